/*
 * Shows products as grid cells, each as tall as half the screen width. Each cell holds the
 * product's thumbnail, name, formatted amount and formatted price, and products in the
 * application's history list are greyed out. The screen width is read once in afterInject, so that
 * must run before the first getView. Cells are recycled through a ViewHolder kept in the view tag.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.util.ScreenUtil;
import com.zenmerix.cuiduoduo.common.util.StringUtil;
import com.zenmerix.cuiduoduo.module.ProductInfo;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

@EBean
public class ProductGridAdapter extends MdBaseAdapter<ProductInfo> {
    @App
    AppApplication application;
    @RootContext
    Context context;
    @SystemService
    LayoutInflater inflater;
    @Bean
    ApplicationBean applicationBean;
    /**
     * Screen width in pixels, cached at injection and used only for the cell height.
     */
    int displayWidth;

    @AfterInject
    void afterInject() {
        displayWidth = ScreenUtil.getDisplayWidth(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_product_grid_item, null);
            // Example: a display 1080 pixels wide gives every cell a height of 540.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, displayWidth / 2));
            holder.thumb = convertView.findViewById(R.id.thumb);
            holder.name = convertView.findViewById(R.id.name);
            holder.amount = convertView.findViewById(R.id.amount);
            holder.price = convertView.findViewById(R.id.price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProductInfo item = getItem(position);
        if (item != null) {
            // History membership uses the list's contains, so it depends on ProductInfo equality.
            // Both branches set every colour because a recycled cell may still carry the other
            // branch's colours.
            if (application.getHistory().contains(item)) {
                int gray = context.getResources().getColor(R.color.gray);
                holder.name.setTextColor(gray);
                holder.amount.setTextColor(gray);
                holder.price.setTextColor(gray);
            } else {
                int black = context.getResources().getColor(R.color.black);
                holder.name.setTextColor(black);
                holder.amount.setTextColor(black);
                holder.price.setTextColor(context.getResources().getColor(R.color.orange));
            }
            holder.name.setText(item.name);
            holder.amount.setText(StringUtil.formatAmount(item.amount));
            holder.price.setText(StringUtil.formatPrice(item.price));
            applicationBean.loadUrlImage(holder.thumb, item.thumb_s, R.drawable.error_imge);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView thumb;
        TextView name, amount, price;
        TextView time;

    }

}
