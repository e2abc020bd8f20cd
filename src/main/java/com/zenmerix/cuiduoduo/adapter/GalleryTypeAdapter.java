/*
 * Lists photo albums, each row with a cover image, the album name, a photo count and a check mark
 * for the one chosen album. getView reuses row views and loads the cover from a local path,
 * preferring the thumbnail path stored in thumbnailsMap under the item's imageId. The chosen album
 * is set through setSelectItem and shows on the next redraw.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.module.GalleryTypeInfo;

import java.util.HashMap;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.res.StringRes;

@EBean
public class GalleryTypeAdapter extends MdBaseAdapter<GalleryTypeInfo> {

	@RootContext
	Context context;
	@SystemService
	LayoutInflater inflater;
	@Bean
	ApplicationBean applicationBean;

	@StringRes(R.string.gallery_count)
	String gallery_count;

	/**
	 * 保存Gallery相关Thumbnails的地址
	 */
	private HashMap<Integer, String> thumbnailsMap;

	public void setThumbnailsMap(HashMap<Integer, String> thumbnailsMap) {
		this.thumbnailsMap = thumbnailsMap;
	}

	/**
	 * Compared by reference in getView, so only this exact instance shows checked; null leaves
	 * every row unchecked.
	 */
	private GalleryTypeInfo selectItem;

	/**
	 * No redraw happens here, so the check marks change only when the list next redraws.
	 */
	public void setSelectItem(GalleryTypeInfo gallaryTypeInfo) {
		this.selectItem = gallaryTypeInfo;
	}

	@AfterInject
	void afterInject() {

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.view_chat_gallery_type_item,
					parent, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.check = (CheckBox) convertView.findViewById(R.id.check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// data
		GalleryTypeInfo item = getItem(position);
		if (item != null) {
			// 加载缩略图: 没有缩略图时使用原图
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.showImageOnLoading(R.drawable.error_imge);
			builder.showImageForEmptyUri(R.drawable.error_imge);
			builder.showImageOnFail(R.drawable.error_imge);
			builder.cacheInMemory(true);
			// Unlike the photo grid, album covers are also kept in the disk cache.
			builder.cacheOnDisk(true);
			builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
			builder.bitmapConfig(Bitmap.Config.RGB_565);

			String uri = item.data;
			// The map is keyed by the cover image's id; a missing map or an empty entry falls back
			// to item.data.
			if (thumbnailsMap != null
					&& !TextUtils.isEmpty(thumbnailsMap.get(item.imageId)))
				uri = thumbnailsMap.get(item.imageId);
			applicationBean.getImageLoader().displayImage("file://" + uri,
					holder.icon, builder.build());
			// 名字
			holder.name.setText(item.bucket_display_name);
			// count
			holder.count
					.setText(String.format(gallery_count, item.count));
			// check
			boolean isSel = selectItem != null
					&& selectItem == item;
			holder.check.setChecked(isSel);
		}
		return convertView;
	}

	static class ViewHolder {

		ImageView icon;
		TextView name;
		TextView count;
		CheckBox check;

	}

}
