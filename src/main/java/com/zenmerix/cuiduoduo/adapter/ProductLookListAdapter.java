/*
 * Binds ProductInfo rows for the seller's view-statistics list. New rows are inflated from
 * view_product_look_list_item with six views cached in a ViewHolder tag. Each call fills the name,
 * the formatted amount and price, the look count, the formatted look_time and the thumbnail.
 * Unlike ProductListAdapter, it applies no history colouring.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.util.StringUtil;
import com.zenmerix.cuiduoduo.module.ProductInfo;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;

/**
 * The seller's own products that others looked at: thumbnail, name, amount, price, how many times
 * it was looked at and when last.
 */
@EBean
public class ProductLookListAdapter extends MdBaseAdapter<ProductInfo> {

    @SystemService
    LayoutInflater inflater;
    /**
     * Loads thumbnails with error_imge standing in while loading, for an empty url and on failure.
     */
    @Bean
    ApplicationBean applicationBean;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_product_look_list_item, null);
            holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.amount = (TextView) convertView.findViewById(R.id.amount);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.look_num = (TextView) convertView.findViewById(R.id.look_num);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProductInfo item = getItem(position);
        // A null item, from an out-of-range position, leaves a reused row showing its previous
        // product.
        if (item != null) {
            holder.name.setText(item.name);
            holder.amount.setText(StringUtil.formatAmount(item.amount));
            holder.price.setText(StringUtil.formatPrice(item.price));
            // An empty count reads as zero, as on the seller centre: "" gives "浏览0次".
            holder.look_num.setText("浏览" + (TextUtils.isEmpty(item.look_num) ? "0" : item.look_num) + "次");
            // Always look_time, never created_at, passed through the same StringUtil.formatTime
            // that the product list uses.
            holder.time.setText(StringUtil.formatTime(item.look_time));
            applicationBean.loadUrlImage(holder.thumb, item.thumb_s, R.drawable.error_imge);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView thumb;
        TextView name, amount, price, look_num, time;
    }
}
