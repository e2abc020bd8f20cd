/*
 * Lists purchase requests. Each row shows the current user's name and avatar, a done or
 * in-progress status, the title, the creation time and a grid of pictures. Every row owns its own
 * PictureGridAdapter, created with the row and kept in its ViewHolder, so rebinding a reused row
 * only swaps the grid's data. Tapping a picture opens a full-size viewer with all of that row's
 * picture paths and the tapped index.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.activity.ShowBigImageActivity_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.util.StringUtil;
import com.zenmerix.cuiduoduo.module.BuyDetailInfo;
import com.zenmerix.cuiduoduo.module.PictureInfo;
import com.zenmerix.cuiduoduo.module.UserInfo;
import com.zenmerix.cuiduoduo.widget.ExpandGridView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.res.ColorRes;

@EBean
public class MyBuyListAdapter extends MdBaseAdapter<BuyDetailInfo> {

	@RootContext
	Context context;
	@RootContext
	Activity activity;

	@SystemService
	LayoutInflater inflater;

	@Bean
	ApplicationBean applicationBean;
	@App
	AppApplication application;

	/**
	 * These hold resolved color values, not resource ids; MyBuyListAdapter_ reads them from
	 * R.color.orange and R.color.green.
	 */
	@ColorRes
	int orange;
	@ColorRes
	int green;

	static class ViewHolder {
		ImageView head;
		TextView nickname;
		TextView is_finish;
		TextView title;
		TextView time;

		ExpandGridView image_grid;
		PictureGridAdapter gridAdapter;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.view_mybuy_list_item, null);

			holder.head = (ImageView) convertView.findViewById(R.id.head);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.nickname);
			holder.is_finish = (TextView) convertView
					.findViewById(R.id.is_finish);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.time = (TextView) convertView.findViewById(R.id.time);

			holder.image_grid = (ExpandGridView) convertView
					.findViewById(R.id.image_grid);
			holder.gridAdapter = PictureGridAdapter_.getInstance_(context);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final BuyDetailInfo item = getItem(position);

		if (item != null) {
			// The name and avatar come from the application's current user, not from the item, so
			// every row shows the same person; with no current user they keep their previous
			// contents.
			UserInfo user = application.getCurUser();
			if(user!=null){
				holder.nickname.setText(user.nickname);
				applicationBean.loadUrlImage(holder.head, user.thumb_s, R.drawable.user_logo, 10);
			}

			// Only the exact string "1" counts as finished, shown in orange; any other value
			// counts as in progress, shown in green.
			if (item.is_finish.equals("1")) {
				holder.is_finish.setText("已完成");
				holder.is_finish.setTextColor(orange);
			} else {
				holder.is_finish.setText("进行中");
				holder.is_finish.setTextColor(green);
			}
			holder.title.setText(item.title);
			holder.time.setText(StringUtil.formatTime(item.created_at,
					"yyyy-MM-dd HH:mm"));

			final PictureGridAdapter gridAdapter = holder.gridAdapter;
			holder.image_grid.setAdapter(gridAdapter);
			// paths collects every picture of this row's grid in order. Tapping the second of
			// three pictures passes three paths and index 1. The inner position shadows the row
			// position.
			holder.image_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					PictureInfo item = (PictureInfo) parent
							.getItemAtPosition(position);
					if (item != null) {
						String[] paths = new String[gridAdapter.getCount()];
						for (int i = 0; i < gridAdapter.getCount(); i++) {
							paths[i] = gridAdapter.getItem(i).picture_path;
						}
						ShowBigImageActivity_.intent(activity)
								.remotepaths(paths).postion(position).start();
					}
				}
			});
			
			// The data is set after the adapter and listener are attached, and
			// notifyDataSetChanged makes the grid redraw with this item's pictures.
			gridAdapter.setData(item.pictures);
			gridAdapter.notifyDataSetChanged();
		}
		return convertView;
	}
}
