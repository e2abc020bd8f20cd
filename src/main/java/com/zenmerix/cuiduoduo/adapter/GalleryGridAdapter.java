/*
 * Shows device photos in a grid of square cells, each with a check mark and a mask that marks
 * selected photos. afterInject sizes cells from the screen width and creates the selection list,
 * which callers change through getSelectItem. getView reuses cell views, loads each photo from a
 * local file path (preferring the thumbnail path from thumbnailsMap) and shows the mask and check
 * when the photo is in the selection.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.util.ScreenUtil;
import com.zenmerix.cuiduoduo.module.GalleryInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

@EBean
public class GalleryGridAdapter extends MdBaseAdapter<GalleryInfo> {

	@RootContext
	Context context;
	@SystemService
	LayoutInflater inflater;
	@Bean
	ApplicationBean applicationBean;

	/**
	 * Live selection list: getSelectItem returns this list itself, so outside code adds and
	 * removes photos and getView reads the result on each redraw.
	 */
	private ArrayList<GalleryInfo> selectItem;

	private int width;
	private Handler handler;

	public ArrayList<GalleryInfo> getSelectItem() {
		return selectItem;
	}

	/**
	 * 保存Gallery相关Thumbnails的地址
	 */
	private HashMap<Integer, String> thumbnailsMap;

	public void setThumbnailsMap(HashMap<Integer, String> thumbnailsMap) {
		this.thumbnailsMap = thumbnailsMap;
	}

	@AfterInject
	void afterInject() {
		// A quarter of the display width, used for both sides of a cell; a 1080 px wide screen
		// gives 270 px square cells.
		width = ScreenUtil.getDisplayWidth(context) / 4;
		selectItem = new ArrayList<GalleryInfo>();

		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.view_chat_gallery_item,
					parent, false);
			// The square size is applied only when a view is first inflated; reused views keep the
			// params they already have.
			convertView.setLayoutParams(new AbsListView.LayoutParams(width, width));
			holder.photo_item = (ImageView) convertView
					.findViewById(R.id.photo_item);
			holder.photo_check = (CheckBox) convertView
					.findViewById(R.id.photo_check);
			// 遮罩
			holder.photo_mask = convertView.findViewById(R.id.photo_mask);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.photo_item.setMaxWidth(width);
		holder.photo_item.setMaxHeight(width);
		// data
		GalleryInfo item = getItem(position);
		if (item != null) {
			// 加载缩略图: 没有缩略图时使用原图
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.showImageOnLoading(R.drawable.error_imge);
			builder.showImageForEmptyUri(R.drawable.error_imge);
			builder.showImageOnFail(R.drawable.error_imge);
			builder.cacheInMemory(true);
			builder.cacheOnDisk(false);
			// Integer downsampling and two-byte RGB_565 pixels keep each decoded thumbnail small
			// in memory.
			builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
			builder.bitmapConfig(Bitmap.Config.RGB_565);
			String uri = item.data;
			// Falls back to item.data when there is no map or when its entry for item.id is null
			// or empty.
			if (thumbnailsMap != null
					&& !TextUtils.isEmpty(thumbnailsMap.get(item.id)))
				uri = thumbnailsMap.get(item.id);
			applicationBean.getImageLoader().displayImage("file://" + uri,
					holder.photo_item, builder.build());
			// checkbox
			boolean isSelected = selectItem.contains(item);
			holder.photo_mask.setVisibility(isSelected ? View.VISIBLE
					: View.GONE);
			holder.photo_check.setChecked(isSelected);
		}
		return convertView;
	}

	static class ViewHolder {

		ImageView photo_item;
		CheckBox photo_check;
		View photo_mask;
	}
}
