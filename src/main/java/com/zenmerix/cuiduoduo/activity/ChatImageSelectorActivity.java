/*
 * Shows the images passed in as datas in a swipeable zoomable pager, where each can be checked or
 * unchecked and an original-size option toggled. The check flag on each item is the selection
 * state; refreshView derives the title, size label and send button from it. Each check change also
 * posts a GalleryEvent so the gallery screen can update its own selection. Back returns
 * RESULT_CANCELED and send returns RESULT_OK, both carrying the checked items' file Uris and the
 * original flag; missing or empty datas closes the screen at once.
 */
package com.zenmerix.cuiduoduo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.MyEvent;
import com.zenmerix.cuiduoduo.common.util.StorageUtils;
import com.zenmerix.cuiduoduo.module.GalleryInfo;
import com.zenmerix.cuiduoduo.widget.HackyViewPager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

import uk.co.senab.photoview.PhotoView;

@EActivity(R.layout.activity_chat_image_selector)
public class ChatImageSelectorActivity extends BaseActivity {
	@ViewById
	TextView actionbar_left_text, actionbar_title, actionbar_right_text;
	@ViewById
	HackyViewPager viewPager;
	@ViewById
	CheckBox select_check, original_check;

	@StringRes
	String preview, original, gallery_send;

	@Extra
	ArrayList<GalleryInfo> datas;
	/**
	 * refreshView writes this back into original_check on each refresh, so the field, not the
	 * checkbox, holds the choice.
	 */
	@Extra
	boolean isOriginal;

	@Bean
	ApplicationBean applicationBean;

	private PhotoPageAdapter adapter;

	@AfterViews
	void afterViews() {
		// Closes before the pager or any code that indexes datas is set up.
		if (datas == null || datas.size() == 0) {
			finish();
			return;
		}
		setBack(actionbar_left_text);
		actionbar_title.setText("选择图片");
		adapter = new PhotoPageAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				// setChecked fires the check listener only when the state differs; it then writes
				// the same value back to the new page's item and posts an event the gallery
				// ignores.
				select_check.setChecked(datas.get(position).check);
				refreshView();
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}
		});
		// onPageSelected does not run for the page shown first.
		select_check.setChecked(datas.get(viewPager.getCurrentItem()).check);

		// Attached after the initial setChecked, so syncing the first page posts no event.
		select_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				GalleryInfo info = datas.get(viewPager.getCurrentItem());
				info.check = isChecked;
				refreshView();
				MyEvent.GalleryEvent event = new MyEvent.GalleryEvent();
				event.setGallery(info);
				EventBus.getDefault().post(event);
			}
		});
		original_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Kept in the field because refreshView reapplies it to the checkbox.
				isOriginal = isChecked;
			}
		});
		refreshView();
	}

	@Click(R.id.actionbar_left_text)
	void clickBack() {
		// Same payload as clickSend; only the result code differs, and the gallery keeps just the
		// original flag from a cancel.
		Intent intent = new Intent();
		intent.putExtra("data", getPathSelect());
		intent.putExtra("isOriginal", original_check.isChecked());
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	@Click(R.id.actionbar_right_text)
	void clickSend() {
		Intent intent = new Intent();
		intent.putExtra("data", getPathSelect());
		intent.putExtra("isOriginal", original_check.isChecked());
		setResult(RESULT_OK, intent);
		finish();
	}

	@UiThread(propagation = UiThread.Propagation.REUSE)
	void refreshView() {
		adapter.notifyDataSetChanged();
		// Sums byte sizes of checked items for the original-size label, formatted by
		// StorageUtils.size.
		int totalSize = 0;
		Iterator<GalleryInfo> iterator = datas.iterator();
		while (iterator.hasNext()) {
			GalleryInfo info = iterator.next();
			if (info.check) {
				totalSize += info.size;
			}
		}
		original_check.setText(String.format(original, StorageUtils.size(totalSize)));
		// Setting the same value again does not fire the listener, so this causes no loop.
		original_check.setChecked(isOriginal);
		// One-based position, so page index 2 of 5 reads 3/5.
		actionbar_title.setText((viewPager.getCurrentItem() + 1) + "/" + datas.size());
		int count = getCountSelect();
		actionbar_right_text.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		// The send text shows the checked count against the total passed in, not against the
		// gallery's limit.
		actionbar_right_text.setText(String.format(gallery_send, count, datas.size()));
	}

	private int getCountSelect() {
		int count = 0;
		Iterator<GalleryInfo> iterator = datas.iterator();
		while (iterator.hasNext()) {
			GalleryInfo info = iterator.next();
			if (info.check) {
				count++;
			}
		}
		return count;
	}

	private ArrayList<Uri> getPathSelect() {
		ArrayList<Uri> pathList = new ArrayList<Uri>();
		Iterator<GalleryInfo> iterator = datas.iterator();
		while (iterator.hasNext()) {
			GalleryInfo info = iterator.next();
			if (info.check) {
				pathList.add(Uri.fromFile(new File(info.data)));
			}
		}
		return pathList;
	}

	void cancel() {
		setResult(RESULT_CANCELED, null);
		finish();
	}

	/**
	 * Creates one PhotoView per page on demand; the page count follows datas.
	 */
	private class PhotoPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			// The view itself is returned as the page key, which is why isViewFromObject compares
			// by identity.
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			showImageView(photoView, datas.get(position).data);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Resets zoom on a page before its view is removed.
			if (object instanceof PhotoView) {
				((PhotoView) object).setScale(1f);
			}
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	void showImageView(final PhotoView photoView, String url) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(R.drawable.chat_image_downloading);
		builder.showImageForEmptyUri(R.drawable.chat_image_download_failed);
		builder.showImageOnFail(R.drawable.chat_image_download_failed);
		builder.cacheInMemory(false);
		builder.cacheOnDisk(false);
		builder.imageScaleType(ImageScaleType.EXACTLY);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		applicationBean.getImageLoader().displayImage("file://" + url, photoView, builder.build(), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				// CENTER_INSIDE while the placeholder shows, FIT_CENTER once the bitmap arrives; a
				// failed load keeps CENTER_INSIDE for the failure image.
				photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

}
