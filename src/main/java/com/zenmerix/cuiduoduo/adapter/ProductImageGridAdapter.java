/*
 * Shows a grid of image Uris that always ends with one extra add cell. getCount reports the data
 * size plus one. getView draws the last position as the add cell with no delete button and every
 * other position as its image with a delete button. Tapping delete removes that Uri from the
 * adapter, refreshes the grid, and then tells the registered listener, if there is one.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.util.ScreenUtil;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

@EBean
public class ProductImageGridAdapter extends MdBaseAdapter<Uri> {

    @RootContext
    Context context;
    @SystemService
    LayoutInflater inflater;

    private int width;
    private int height;
    private int numColumns = 3;

    @Bean
    ApplicationBean applicationBean;

    private ProductImageChangeLisenter lisenter;

    @AfterInject
    void afterInject() {
        fixSize();
    }

    private void fixSize() {
        // Always based on the screen width: 1080 pixels and 3 columns give a cell 360 wide and 270
        // tall.
        width = ScreenUtil.getDisplayWidth(context) / numColumns;
        height = width * 3 / 4;
    }

    /**
     * For an empty data list this returns 1, so the add cell still appears at position 0.
     */
    public int getCount() {
        return super.getCount() + 1;
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
        fixSize();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh cell is inflated on every call and convertView is not reused, so no cell carries
        // an image or listener left over from another position.
        ViewHolder holder = new ViewHolder();
        View view = inflater.inflate(R.layout.view_product_image_grid_item, null);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        holder.picture = view.findViewById(R.id.picture);
        holder.del = view.findViewById(R.id.del);
        if (position == getCount() - 1) {
            holder.picture.setImageResource(R.drawable.pc_image_add);
            holder.del.setVisibility(View.GONE);
        } else {
            final Uri item = getItem(position);
            if (item != null) {
                applicationBean.loadUrlImage(holder.picture, item.toString(),
                        R.drawable.error_imge);
                holder.del.setVisibility(View.VISIBLE);
                // The listener captures this Uri rather than the position, so it removes the right
                // item even after earlier removals have shifted positions.
                holder.del.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        removeData(item);
                        notifyDataSetChanged();
                        if (lisenter != null) {
                            lisenter.remove(item);
                        }
                    }
                });
            } else {
                holder.picture.setImageResource(R.drawable.error_imge);
            }
        }
        return view;
    }

    public void setLisenter(ProductImageChangeLisenter lisenter) {
        this.lisenter = lisenter;
    }

    static class ViewHolder {
        ImageView picture, del;
    }

    public interface ProductImageChangeLisenter {
        void remove(Uri uri);
    }

}
