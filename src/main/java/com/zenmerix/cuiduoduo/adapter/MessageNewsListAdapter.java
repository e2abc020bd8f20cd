/*
 * Shows latest-news entries as rows with a thumbnail, text and date, and each row opens a web page
 * when tapped. getView reuses convertView and its cached ViewHolder when it gets one, and inflates
 * and sizes the thumbnail only for new rows. thumbHeight is worked out once in afterInject and
 * shared by every row.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.activity.WebActivity_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.util.ScreenUtil;
import com.zenmerix.cuiduoduo.rest.result.LatestNewsResult;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

@EBean
public class MessageNewsListAdapter extends MdBaseAdapter<LatestNewsResult.Content> {

	@RootContext
	Context context;
	@RootContext
	Activity activity;
	@SystemService
	LayoutInflater inflater;
	@Bean
	ApplicationBean applicationBean;

	int thumbHeight = 0;

	@AfterInject
	void afterInject() {
		// The width left after 40dp of margins, scaled to a 3:4 height. For example, on a 1080px
		// screen where 40dp is 120px, (1080 - 120) * 3 / 4 = 720px.
		thumbHeight = (ScreenUtil.getDisplayWidth(context) - ScreenUtil.dip2px(context,
				40.0F)) * 3 / 4;
	}

	static class ViewHolder {
		ImageView thumb;
		TextView msg;
		TextView time;

		View msg_layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.view_message_news_list_item, null);
			holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
			holder.msg = (TextView) convertView.findViewById(R.id.msg);
			holder.time = (TextView) convertView.findViewById(R.id.time);

			holder.msg_layout = convertView.findViewById(R.id.msg_layout);

			// The thumbnail's height is fixed to thumbHeight with 10dp margins on all sides; these
			// params are set once when the row is created and kept when it is reused.
			int margin = ScreenUtil.dip2px(context, 10.0F);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, thumbHeight);
			lp.leftMargin = margin;
			lp.rightMargin = margin;
			lp.topMargin = margin;
			lp.bottomMargin = margin;
			holder.thumb.setLayoutParams(lp);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final LatestNewsResult.Content item = getItem(position);

		if (item != null) {
			holder.msg.setText(item.msg);
			holder.time.setText(item.date);
			applicationBean.loadUrlImage(holder.thumb, item.thumb_s, R.drawable.error_imge);
			// The click listener is replaced on each bind, so a reused row opens the URL of the
			// item it now shows; starting the intent needs a non-null activity.
			holder.msg_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WebActivity_.intent(activity).title("最新资讯")
							.url(item.content_url).start();
				}
			});
		}

		return convertView;
	}
}
