/*
 * Builds a swipeable full-screen viewer for a mix of local image files and remote image URLs.
 * afterViews merges the single and array extras into two lists and builds one page per entry,
 * local pages first and then remote ones, into viewList. The pager adapter serves these pre-built
 * pages, and the page listener keeps the title in "current/total" form. Local pages load through a
 * cache or a background task, and remote pages load through the image loader with a progress bar.
 * Tapping any image closes the activity.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.util.PathUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.log.FxLog;
import com.zenmerix.cuiduoduo.task.LoadLocalBigImgTask;
import com.zenmerix.cuiduoduo.utils.ImageCache;
import com.zenmerix.cuiduoduo.widget.HackyViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

import uk.co.senab.photoview.PhotoView;

@EActivity(R.layout.activity_show_big_image)
public class ShowBigImageActivity extends BaseActivity {
	private static final String TAG = ShowBigImageActivity.class.getSimpleName();

	@App AppApplication application;
	@Bean ApplicationBean applicationBean;
	@SystemService LayoutInflater layoutInflater;

	@ViewById TextView actionbar_left_text;
	@ViewById TextView actionbar_title;
	@ViewById HackyViewPager viewPager;

	@Extra Uri uri;
	@Extra Uri[] uris;
	@Extra String remotepath;
	@Extra String[] remotepaths;
	/**
	 * Index of the page shown first, counted in the combined list where every local URI comes
	 * before every remote path.
	 */
	@Extra int postion;

	private ArrayList<Uri> uriList;
	private ArrayList<String> remotepathList;
	private ArrayList<View> viewList;

	/**
	 * Shared by every createViewUri call, so it only holds the result of the most recent cache
	 * lookup.
	 */
	private Bitmap bitmap;
	private ProgressDialog pd;
	private String localFilePath;
	private boolean isDownloaded;

	@AfterViews
	void afterViews(){
		// Must be filled before setAdapter below, because the adapter reads its size and pages
		// directly from this list.
		viewList = new ArrayList<View>();

		uriList = new ArrayList<Uri>();
		if(uri != null){
			uriList.add(uri);
		}
		if(uris != null){
			for (Uri item : uris) {
				uriList.add(item);
			}
		}

		remotepathList = new ArrayList<String>();
		if(remotepath != null){
			remotepathList.add(remotepath);
		}
		if(remotepaths != null){
			for (String item : remotepaths) {
				remotepathList.add(item);
			}
		}

		setBack(actionbar_left_text);

		// Local pages go in before remote pages, so with 2 URIs and 3 remote paths, postion 3
		// opens the second remote image.
		if(uriList.size() > 0){
			for (Uri item : uriList) {
				viewList.add(createViewUri(item));
			}
		}

		if(remotepathList.size() > 0){
			for (String item : remotepathList) {
				viewList.add(createViewRemote(item));
			}
		}

		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		viewPager.setCurrentItem(postion);

		// With no pages the title is left unset. Java evaluates the int sum before the string
		// concatenation, so item 1 of 3 gives 1 + 1 = 2 and then "2/3".
		if(adapter.getCount() > 0){
			actionbar_title.setText(viewPager.getCurrentItem() + 1 + "/" + adapter.getCount());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 显示本地图片
	 */
	public View createViewUri(Uri info) {
		// A fresh page is inflated for every entry with no parent, because the adapter attaches it
		// to the pager later.
		View contentView = layoutInflater.inflate(R.layout.view_show_big_image_page_item, null);
		PhotoView photoView = (PhotoView) contentView.findViewById(R.id.photoView);
		final ProgressBar progress = (ProgressBar) contentView.findViewById(R.id.progress);

		// When the URI is null or its file is missing, the PhotoView is left without an image.
		if(info != null && new File(info.getPath()).exists()){
			DisplayMetrics metrics = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// The cache is keyed by the file path, so a hit shows the image at once and skips the
			// background decode.
			bitmap = ImageCache.getInstance().get(info.getPath());
			if (bitmap == null) {
	        	// Passes the fixed sizes 640 and 960 along with the path and the views that the
	        	// task fills in.
	        	LoadLocalBigImgTask task = new LoadLocalBigImgTask(this, info.getPath(), photoView, progress, 640, 960);
	        	// From API 11, execute() runs tasks one at a time, so the thread pool lets several
	        	// page loads run side by side.
	        	if (Build.VERSION.SDK_INT > 10) {
	        		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	        	} else {
	        		task.execute();
	        	}
	        } else {
	        	photoView.setImageBitmap(bitmap);
	        }
		}
		photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		return contentView;
	}

	/**
	 * 显示网络图片
	 */
	public View createViewRemote(String info) {
		View contentView = layoutInflater.inflate(R.layout.view_show_big_image_page_item, null);
		PhotoView photoView = (PhotoView) contentView.findViewById(R.id.photoView);
		final ProgressBar progress = (ProgressBar) contentView.findViewById(R.id.progress);

		// A null path shows the default image and starts no download.
		if(info != null){
			// 下载图片
			FxLog.d(TAG, "download remote image");
			Map<String, String> maps = new HashMap<String, String>();
			downloadImage(photoView, progress, info, maps);
		}else{
			photoView.setImageResource(R.drawable.default_image);
		}
		// A tap on the image closes the viewer, as on local pages.
		photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		return contentView;
	}

	/*
	 * ViewPager的适配器
	 */
	private PagerAdapter adapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return viewList.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page view is its own key, because instantiateItem returns the view itself.
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are never created here, only attached. Every entry must already exist in
			// viewList at this position.
			View view = viewList.get(position);
			container.addView(view);
			return view;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			// The view is detached but kept in viewList, so it can be attached again when the user
			// swipes back to it.
			View view = viewList.get(position);
			container.removeView(view);
		}
	};

	/**
	 * 获取网络图片的本地路径
	 */
	public String getLocalFilePath(String remoteUrl) {
		String localPath;
		// Keeps only the text after the last '/', so "img/a/b.jpg" maps to the image folder plus
		// "/b.jpg". A name with no '/' is appended whole.
		if (remoteUrl.contains("/")) {
			localPath = PathUtil.getInstance().getImagePath().getAbsolutePath() + "/"
					+ remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1);
		} else {
			localPath = PathUtil.getInstance().getImagePath().getAbsolutePath() + "/" + remoteUrl;
		}
		return localPath;
	}

	/**
	 * 根据图片url，加载网络图片并更新进度条
	 */
	private void downloadImage(final PhotoView photoView, final ProgressBar progress, String remoteFilePath, Map<String, String> headers) {
		String str_pic = getResources().getString(R.string.Download_the_pictures);
		
		// The progress bar appears when loading starts and is hidden on completion, failure and
		// cancellation alike. On success the loaded bitmap is set explicitly on the PhotoView.
		applicationBean.loadUrlImage(photoView, remoteFilePath, R.drawable.default_image, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,	FailReason failReason) {
				progress.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progress.setVisibility(View.GONE);
				photoView.setImageBitmap(loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				progress.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * ViewPager页面切换监听
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
            // Refreshes the title from the pager itself; swiping to index 2 of 5 shows "3/5".
            viewPager.setCurrentItem(position);
            actionbar_title.setText((viewPager.getCurrentItem() + 1) + "/" + adapter.getCount());
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	@Override
	public void onBackPressed() {
		// RESULT_OK is returned only when isDownloaded has been set. Otherwise the caller gets the
		// default result.
		if (isDownloaded) {
			this.setResult(RESULT_OK);
		}
		finish();
	}
}
