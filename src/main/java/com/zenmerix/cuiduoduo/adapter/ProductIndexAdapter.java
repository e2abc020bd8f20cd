package com.zenmerix.cuiduoduo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.util.StringUtil;
import com.zenmerix.cuiduoduo.module.ProductInfo;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

/**
 * The home screen's recently looked products: thumbnail, name, amount, price, area and the time
 * the user looked. Products in the viewing history are greyed out.
 */
@EBean
public class ProductIndexAdapter extends MdBaseAdapter<ProductInfo> {

    @App
    AppApplication application;
    @RootContext
    Context context;
    @SystemService
    LayoutInflater inflater;
    @Bean
    ApplicationBean applicationBean;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_product_list_item, null);
            holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.amount = (TextView) convertView.findViewById(R.id.amount);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.area = (TextView) convertView.findViewById(R.id.area);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProductInfo item = getItem(position);
        if (item != null) {
            if (application.getHistory().contains(item)) {
                int gray = context.getResources().getColor(R.color.gray);
                holder.name.setTextColor(gray);
                holder.amount.setTextColor(gray);
                holder.price.setTextColor(gray);
                holder.area.setTextColor(gray);
                holder.time.setTextColor(gray);
            } else {
                int black = context.getResources().getColor(R.color.black);
                holder.name.setTextColor(black);
                holder.amount.setTextColor(black);
                holder.area.setTextColor(black);
                holder.time.setTextColor(black);
                holder.price.setTextColor(context.getResources().getColor(R.color.orange));
            }
            holder.name.setText(item.name);
            holder.amount.setText(StringUtil.formatAmount(item.amount));
            holder.price.setText(StringUtil.formatPrice(item.price));
            holder.area.setText(item.area);
            holder.time.setText(StringUtil.formatTime(item.look_time));
            applicationBean.loadUrlImage(holder.thumb, item.thumb_s, R.drawable.error_imge);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView thumb;
        TextView name, amount, price, area, time;
    }
}
