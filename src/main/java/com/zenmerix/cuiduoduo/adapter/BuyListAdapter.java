/*
 * Binds BuyDetailInfo items to list rows that show the buyer's avatar, nickname, area, formatted
 * creation time and a wrapping row of tag chips. getView recycles rows through a ViewHolder kept
 * in each row's tag. The injected inflater, context and applicationBean must be filled in before
 * the first getView call.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wefika.flowlayout.FlowLayout;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.util.ScreenUtil;
import com.zenmerix.cuiduoduo.common.util.StringUtil;
import com.zenmerix.cuiduoduo.module.BuyDetailInfo;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

@EBean
public class BuyListAdapter extends MdBaseAdapter<BuyDetailInfo> {

    @SystemService
    LayoutInflater inflater;
    @RootContext
    Activity activity;
    @RootContext
    Context context;
    @Bean
    ApplicationBean applicationBean;


    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated and its child views are looked up once. Recycled rows reuse the
        // holder stored in their tag, so every field must be rebound below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_buy_list_item, null);
            holder.head = (ImageView) convertView.findViewById(R.id.head);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            holder.area = (TextView) convertView.findViewById(R.id.area);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.tags_layout = (FlowLayout) convertView.findViewById(R.id.tags_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BuyDetailInfo item = getItem(position);
        // A null item leaves a recycled row showing its previous contents.
        if (item != null) {
            holder.nickname.setText(item.buyer.nickname);
            holder.area.setText(item.area);
            holder.time.setText(StringUtil.formatTime(item.created_at));
            applicationBean.loadUrlImage(holder.head, item.buyer.head_path, R.drawable.error_imge, 10);
            // Cleared first because a recycled row still holds the chips of the item it showed
            // before, also when this item has none.
            holder.tags_layout.removeAllViews();
            // Items with null or empty tags get no chips, and because the layout was just cleared
            // the row shows none.
            if (item.tags != null && !item.tags.isEmpty()) {
                for (String tag : item.tags) {
                    // Sizes of 8 and 5 are converted by ScreenUtil.dip2px for this context. Each
                    // chip gets its own LayoutParams, so the left and top margins space chips
                    // apart also when FlowLayout wraps them onto new lines.
                    final int margin = ScreenUtil.dip2px(context, 8);
                    FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = margin;
                    params.topMargin = margin;
                    final int padding = ScreenUtil.dip2px(context, 5);
                    TextView view = new TextView(context);
                    view.setLayoutParams(params);
                    view.setText(tag);
                    view.setTextColor(Color.WHITE);
                    view.setBackgroundResource(R.drawable.shape_blue_radius);
                    view.setPadding(padding, padding, padding, padding);
                    holder.tags_layout.addView(view);
                }
            }
        }
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        ImageView head;
        TextView nickname, time, area;
        FlowLayout tags_layout;
    }
}
