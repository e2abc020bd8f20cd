/*
 * Shows one product, loaded by the product_id extra, with an image pager, price and seller
 * details, favourite toggle, image download, sharing, chat and links to related screens.
 * handleData fetches the detail on a background thread and passes it to refreshView on the UI
 * thread. That method fills the text views and rebuilds the image pager and its dot indicators. It
 * also records the product in the application history and sets the factory and hasFav fields that
 * the click handlers depend on. Favourite changes go through background add and delete calls, and
 * each one ends in refreshFav to redraw the icon. Role checks decide whether the description and
 * seller sections can be shown.
 */
package com.zenmerix.cuiduoduo.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshObservableScrollView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.ImageViewPagerAdapter;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.bean.ShareBean;
import com.zenmerix.cuiduoduo.common.MyEvent;
import com.zenmerix.cuiduoduo.common.config.URL;
import com.zenmerix.cuiduoduo.common.log.FxLog;
import com.zenmerix.cuiduoduo.common.util.DialogUtil;
import com.zenmerix.cuiduoduo.common.util.ImageUtil;
import com.zenmerix.cuiduoduo.common.util.ScreenUtil;
import com.zenmerix.cuiduoduo.common.util.StringUtil;
import com.zenmerix.cuiduoduo.module.FactoryInfo;
import com.zenmerix.cuiduoduo.module.PictureInfo;
import com.zenmerix.cuiduoduo.module.ProductInfo;
import com.zenmerix.cuiduoduo.module.RoleType;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler;
import com.zenmerix.cuiduoduo.rest.result.BaseResult;
import com.zenmerix.cuiduoduo.rest.result.ProductDetailResult;
import com.zenmerix.cuiduoduo.widget.ActionSheet;
import com.zenmerix.cuiduoduo.widget.ObservableScrollView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.activity_product_detail)
public class ProductDetailActivity extends BaseActivity {
    @ViewById
    ViewPager view_pager;
    @ViewById
    RadioGroup dot_group;
    
    @Extra
    String product_id;

    @ViewById
    TextView name, price, phones, size, area, contact_people, customer_service_name,
            factory_name, description;
    @ViewById
    Button download;
    @ViewById
    CheckBox descript_check, seller_check;
    @ViewById
    View descript_layout, seller_layout;
    @ViewById
    RelativeLayout picture_layout;
    @ViewById
    ImageView fav;
    @Bean
    ImageViewPagerAdapter adapterAd;

    /**
     * These are parallel lists with one entry per picture, rebuilt on each refreshView. The URL
     * list holds full-size paths and drives both the download action and the download button's
     * visibility.
     */
    private List<ImageView> imageViewList = new ArrayList<ImageView>();
    private List<String> imageUrlList = new ArrayList<String>();
    @ViewById
    PullToRefreshObservableScrollView product_scrollview;
    @ViewById
    RelativeLayout action_bar;

    @Bean
    MyRestErrorHandler restErrorHandler;

    @App
    AppApplication application;

    @Bean
    ApplicationBean applicationBean;
    @Bean
    ShareBean shareBean;

    /**
     * Set from the server's is_collect flag in refreshView. Flipped only after an add or delete
     * call passes the result check.
     */
    private boolean hasFav;
    /**
     * factory and product stay null until a load succeeds, so the handlers that use them do
     * nothing before then.
     */
    private FactoryInfo factory;
    private ProductInfo product;

    @AfterViews
    void afterViews() {
        // Sections start visible only for users holding the product-detail role.
        if (applicationBean.checkRole(RoleType.RoleTypeProductDetail)) {
            descript_layout.setVisibility(View.VISIBLE);
            seller_layout.setVisibility(View.VISIBLE);
        } else {
            descript_layout.setVisibility(View.GONE);
            seller_layout.setVisibility(View.GONE);
        }
        // The picture area is three quarters of the screen width tall, e.g. 810px on a 1080px-wide
        // display.
        picture_layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil
                .getDisplayWidth(this) * 3 / 4));

        descript_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The role is checked again on every toggle, so a user without it gets a toast and
                // the section stays as set above.
                if (!applicationBean.checkRole(RoleType.RoleTypeProductDetail)) {
                    applicationBean.showToast("抱歉，你没有该权限查看特别描述，请先登录");
                } else {
                    descript_layout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }
            }
        });
        seller_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!applicationBean.checkRole(RoleType.RoleTypeProductDetail)) {
                    applicationBean.showToast("抱歉，你没有该权限查看卖家信息，请先登录");
                } else {
                    seller_layout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }
            }
        });

        // Only pull-down is enabled; it reloads the same product through handleData.
        product_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        product_scrollview.setPullToRefreshOverScrollEnabled(false);
        // fade the action bar in over the first 500px of scrolling
        product_scrollview.getRefreshableView().setScrollViewListener(
                new ObservableScrollView.ScrollViewListener() {
                    @Override
                    public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
                            int oldx, int oldy) {
                        // Alpha grows linearly up to 255 at 500px, e.g. y = 250 gives (int)(250 /
                        // 500f * 255) = 127.
                        int alpha = 0;
                        if (y <= 0) {
                            alpha = 0;
                        } else if (y > 0 && y < 500) {
                            alpha = (int) ((float) y / 500 * 255);
                        } else {
                            alpha = 255;
                        }
                        action_bar.setBackgroundColor(Color.argb(alpha, 235, 236, 238));
                    }
                });

        product_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ObservableScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                handleData();
            }
        });
        
        // handleData runs in the background, so share setup continues at once without waiting for
        // the product.
        handleData();
        shareBean.configPlatforms();
        shareBean.setShareContent();
    }

    @Click(R.id.back)
    void clickBack() {
        finish();
    }
    
    /**
     * 点击收藏按钮
     */
    @Click(R.id.fav)
    void clickFav() {
        // Without the collect role nothing is sent. Otherwise the current hasFav value decides
        // between deleting and adding.
        if (applicationBean.checkRole(RoleType.RoleTypeProductCollect)) {
            if (hasFav) {
                handleDelFav();
            } else {
                handlAddFav();
            }
        } else {
            applicationBean.showToast(R.string.role_error);
        }
    }

    /**
     * 点击投诉按钮
     */
    @Click(R.id.complain)
    void clickComplain() {
        // Does nothing until a load has set factory.
        if (factory != null) {
            FactroyComplainActivity_.intent(this).extra(FactroyComplainActivity_.FACTORY_ID_EXTRA, factory.id)
                    .start();
        }
    }

    /**
     * 点击选取下载图片
     */
    @Click(R.id.download)
    void clickDownload() {
        // Offers two actions besides cancel: download all pictures and add a favourite, or
        // download only.
        ActionSheet.Builder builder = ActionSheet.createBuilder(this, getSupportFragmentManager());
        builder.setCancelableOnTouchOutside(true);
        builder.setCancelButtonTitle(R.string.cancel);
        builder.setOtherButtonTitles("下载图片并收藏", "仅下载图片");
        builder.setListener(new ActionSheet.ActionSheetListener() {

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, final int index) {
                        // Each picture downloads asynchronously on its own, so one toast appears
                        // per picture, for success or failure. The list is empty until a load with
                        // pictures has finished.
                        if (!imageUrlList.isEmpty()) {
                            for (int i = 0; i < imageUrlList.size(); i++) {
                                String url = imageUrlList.get(i);
                                // Each picture is saved as "zenmerix" + product_id + its index +
                                // ".jpg"; e.g. product 12, picture 3 gives zenmerix123.jpg.
                                final File file = new File(URL.DOWNLOAD_FILES_PATH, "zenmerix"
                                        + product_id + i + ".jpg");
                                applicationBean.getImageLoader().loadImage(url,
                                        new ImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {

                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                                                applicationBean.showToast("下载失败");
                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri,
                                                    View view, Bitmap loadedImage) {
                                                if (ImageUtil.saveBitmap(loadedImage,
                                                        file.getPath(), Bitmap.CompressFormat.JPEG)) {
                                                    applicationBean.showToast("保存成功在："
                                                            + file.getPath());
                                                } else {
                                                    applicationBean.showToast("保存失败");
                                                }
                                            }

                                            @Override
                                            public void onLoadingCancelled(String imageUri,
                                                    View view) {

                                            }
                                        });
                            }
                        }

                        // Index 0 is the first extra button, "download and collect". The favourite
                        // is added only if the product isn't one already.
                        if (index == 0 && !hasFav) {
                            handlAddFav();
                        }
                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }
                });
        builder.show();
    }

    @Click(R.id.share)
    void clickShare(){
        shareBean.openShare();
    }

    @Click(R.id.seller)
    void clickSeller() {
        if (factory != null) {
            FactoryDetailActivity_.intent(this).factory_id(factory.id).start();
        }
    }

    @Click(R.id.phone)
    void clickPhone() {
        // Uses whatever phone text is shown at the moment, which is empty before the product
        // loads.
        mDialog = DialogUtil.showCall(this, phones.getText().toString());
        mDialog.show();
    }

    @Click(R.id.customer_service)
    void clickCusomer() {
        // Chat needs both the factory account and product fields, so it waits for a successful
        // load.
        if (factory != null && product != null) {
            ChatActivity_
                    .intent(this)
                    .userId(factory.account)
                    .chatType(1)
                    .buy_id(product_id)
                    .title(product.name)
                    .thumb_s(product.thumb_s)
                    .fromType(0)
                    .start();
        }
    }

    @Background
    void handleData() {
        showLoading();
        MultiValueMap<String, String> request = new LinkedMultiValueMap<String, String>();
        request.add("product_id", product_id);
        ProductDetailResult result = application.getRestClient().productDetail(request);
        // On failure this.product keeps its earlier value, so a failed pull-to-refresh redraws the
        // previous product. A failed first load leaves it null, which makes refreshView close the
        // screen.
        if (restErrorHandler.checkResult(result)) {
            this.product = result.data;
        }

        refreshView(product);
        hideLoading();

    }

    @Background
    void handlAddFav() {
        // finally redraws the icon even when the call throws, so the icon always matches hasFav
        // afterwards.
        try {
            MultiValueMap<String, String> request = new LinkedMultiValueMap<String, String>();
            request.add("product_id", product_id);
            BaseResult result = application.getRestClient().collectProduct(request);
            if (restErrorHandler.checkResult(result)) {
                hasFav = true;
            }

        } catch (Exception e) {
            FxLog.e(e.getMessage());
        } finally {
            refreshFav();
        }
    }

    @Background
    void handleDelFav() {
        // The delete call sends the id under product_ids, not product_id.
        MultiValueMap<String, String> request = new LinkedMultiValueMap<String, String>();
        request.add("product_ids", product_id);
        BaseResult result = application.getRestClient().delCollectedProduct(request);
        if (restErrorHandler.checkResult(result)) {
            hasFav = false;
        }
        refreshFav();
    }

    /**
     * REUSE runs at once when already on the UI thread, as from refreshView, and posts to it when
     * called from the background favourite methods.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshFav() {
        fav.setImageResource(hasFav ? R.drawable.product_fav_on : R.drawable.product_fav_off);
    }

    @UiThread
    void refreshView(final ProductInfo result) {
        // Refresh is ended before any other work, so the spinner stops even when the screen then
        // closes.
        product_scrollview.onRefreshComplete();
        imageViewList.clear();
        imageUrlList.clear();
        if (result != null) {
            // A product is added to the history and announced through EventBus only when
            // history.contains doesn't already match it, so reloading the same product posts no
            // second event.
            if(!application.getHistory().contains(result)){
                application.getHistory().add(result);
                EventBus.getDefault().post(new MyEvent.ProductHistoryEvent(result));
            }
            factory = result.factory;
            // Only the exact string "1" counts as collected; any other value shows the icon off.
            hasFav = result.is_collect.equals("1");
            name.setText(result.name);
            price.setText(StringUtil.formatPrice2(result.price));
            area.setText(result.area);
            size.setText(result.size);
            // An empty or null description falls back to a fixed placeholder text.
            if (!TextUtils.isEmpty(result.description)) {
                description.setText(result.description);
            } else {
                description.setText("这家伙比较懒，什么也没留下");
            }

            factory_name.setText(result.factory.name);
            contact_people.setText(result.factory.contact_people);
            phones.setText(result.factory.phones);
            customer_service_name.setText(result.factory.customer_service_name);

            imageViewList.clear();
            imageUrlList.clear();
            dot_group.removeAllViews();
            // With no pictures the pager and dots are not set up, and the download button is
            // hidden below.
            if (!result.pictures.isEmpty()) {
                for (int i = 0; i < result.pictures.size(); i++) {
                	PictureInfo productPicturesInfo = result.pictures.get(i);
                    ImageView iv = new ImageView(this);
                    iv.setLayoutParams(new ViewPager.LayoutParams());
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageViewList.add(iv);
                    imageUrlList.add(productPicturesInfo.picture_path);
                    // The pager shows the thumb_m image, while the full picture_path is kept for
                    // download and the big-image viewer.
                    applicationBean.loadUrlImage(iv, productPicturesInfo.thumb_m,
                            R.drawable.error_imge);
                    // Copied to a final local so the click listener opens the viewer at this
                    // picture's index.
                    final int finalI = i;
                    iv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The viewer gets every picture path, rebuilt from result on each
                            // click, plus the tapped index as its start position.
                            String paths[] = new String[result.pictures.size()];
                            for (int i = 0; i < result.pictures.size(); i++) {
                                paths[i] = result.pictures.get(i).picture_path;
                            }
                            ShowBigImageActivity_
                                    .intent(activity)
                                    .remotepaths(paths)
                                    .postion(finalI)
                                    .start();
                        }
                    });

                    // One 10dp-square dot per picture with 5dp on each side, so dot i matches
                    // pager page i.
                    RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(ScreenUtil.dip2px(this, 10),
                            ScreenUtil.dip2px(this, 10));
                    lp.leftMargin = ScreenUtil.dip2px(this, 5);
                    lp.rightMargin = ScreenUtil.dip2px(this, 5);
                    RadioButton rbtn = new RadioButton(this);
                    rbtn.setLayoutParams(lp);
                    // A transparent button drawable hides the radio circle, leaving only the
                    // shape_dot background, which shows the checked state.
                    rbtn.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
                    rbtn.setBackgroundResource(R.drawable.shape_dot);

                    dot_group.addView(rbtn);
                }

                // Runs only in the non-empty branch, so at least one dot exists.
                dot_group.check(dot_group.getChildAt(0).getId());
                adapterAd.setLists(imageViewList);
                view_pager.setAdapter(adapterAd);
                view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        // Keeps the checked dot in step with the page the user swiped to.
                        view_pager.setCurrentItem(position);
                        dot_group.check(dot_group.getChildAt(position).getId());
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
            // Download is offered only when at least one picture URL was collected.
            download.setVisibility(imageUrlList.isEmpty() ? View.GONE : View.VISIBLE);
            refreshFav();
        } else {
            applicationBean.showToast("此产品不存在");
            // A null product, from a failed first load, shows a "not found" toast and closes the
            // screen.
            finish();
        }

    }
    
    @Click(R.id.like_type)
    void clickLike(){
    	ProductLikeTypeActivity_.intent(this).product_id(product_id).start();
    }
    
    @Click(R.id.like_price)
    void clickSame(){
    	ProductLikePriceActivity_.intent(this).product_id(product_id).start();
    }
    
    /**
     * Advances the pager one page every 5 seconds on the UI thread. It assumes pages and dots
     * exist for each index it reaches.
     */
    @UiThread(delay = 5000)
    void play(){
        int nextItem = view_pager.getCurrentItem() + 1;
        // Wraps to the first page once the index reaches 4, e.g. page 3 moves to 0 rather than 4.
        if(nextItem >= 4){
            nextItem = 0;
        }
        view_pager.setCurrentItem(nextItem, true);
        dot_group.check(dot_group.getChildAt(nextItem).getId());
        // The call goes through the delayed UI-thread dispatch, so each run schedules the next one
        // 5 seconds later instead of recursing at once.
        play();
    }
    
}
