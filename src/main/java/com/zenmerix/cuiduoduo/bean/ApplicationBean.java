package com.zenmerix.cuiduoduo.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.module.RoleType;
import com.zenmerix.cuiduoduo.module.UserInfo;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

/**
 * Shared helpers for screens, adapters and beans: toasts, image loading through Universal Image
 * Loader, and the role checks against the logged-in user's role_auth_num.
 */
@EBean
public class ApplicationBean {

    @RootContext
    Context context;

    @App
    AppApplication application;

    /**
     * The loader is process-wide; it is configured by the first bean built and reused after that.
     */
    @AfterInject
    void afterInject() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                            .cacheInMemory(true).cacheOnDisk(true).build())
                    .build();
            imageLoader.init(config);
        }
    }

    public ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    /**
     * Runs on the UI thread, so background tasks may call it too.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void showToast(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * The placeholder drawable shows while loading, for an empty url and when loading fails.
     */
    private DisplayImageOptions.Builder options(int defaultRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    public void loadUrlImage(ImageView imageView, String url, int defaultRes) {
        getImageLoader().displayImage(url, imageView, options(defaultRes).build());
    }

    /**
     * Same as above with the loaded picture's corners rounded by roundPixels.
     */
    public void loadUrlImage(ImageView imageView, String url, int defaultRes, int roundPixels) {
        getImageLoader().displayImage(url, imageView,
                options(defaultRes).displayer(new RoundedBitmapDisplayer(roundPixels)).build());
    }

    public void loadUrlImage(ImageView imageView, String url, int defaultRes, ImageLoadingListener listener) {
        getImageLoader().displayImage(url, imageView, options(defaultRes).build(), listener);
    }

    /**
     * True when the logged-in user's role_auth_num holds every bit of role (see RoleType).
     */
    public boolean checkRole(int role) {
        UserInfo user = application.getCurUser();
        return user != null && (user.role_auth_num & role) == role;
    }

    /**
     * Whether a member's details may be opened: a shop ("0") needs RoleTypeShopDetail, a factory
     * ("1") RoleTypeFactoryDetail, and anyone else RoleTypeContactDetail.
     */
    public boolean checkContactRole(String factoryType) {
        if ("0".equals(factoryType)) {
            return checkRole(RoleType.RoleTypeShopDetail);
        } else if ("1".equals(factoryType)) {
            return checkRole(RoleType.RoleTypeFactoryDetail);
        }
        return checkRole(RoleType.RoleTypeContactDetail);
    }
}
