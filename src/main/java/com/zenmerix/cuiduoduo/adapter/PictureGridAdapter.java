/*
 * Shows pictures as a grid of fixed-height thumbnail cells. Each cell's width is the available
 * width divided by the column count, and its height is three quarters of that width. The size is
 * computed at injection and again whenever setNumColumns is called. getView applies the height to
 * each newly inflated cell and loads the picture's thumb_s URL through ApplicationBean, with an
 * error drawable as fallback.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.util.ScreenUtil;
import com.zenmerix.cuiduoduo.module.PictureInfo;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

@EBean
public class PictureGridAdapter extends MdBaseAdapter<PictureInfo> {

    @RootContext
    Context context;
    @SystemService
    LayoutInflater inflater;
    @Bean
    ApplicationBean applicationBean;

    private int width;
    private int height;
    private int numColumns = 3;
    private int widthTotal;

    @AfterInject
    void afterInject() {
        fixSize();
    }

    /**
     * Uses widthTotal when a caller has supplied a positive value, otherwise the screen width.
     * Example: widthTotal 1080 with 3 columns gives width 360 and height 270 (integer division).
     * numColumns must be non-zero or the division throws.
     */
    private void fixSize() {
        if (widthTotal > 0) {
            width = widthTotal / numColumns;
        } else {
            width = ScreenUtil.getDisplayWidth(context) / numColumns;
        }
        height = width * 3 / 4;
    }

    public void setNumColumns(int widthTotal, int numColumns) {
        this.widthTotal = widthTotal;
        this.numColumns = numColumns;
        fixSize();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_picture_grid_item, null);
            // The height is set only when a cell is first inflated, so a recycled cell keeps the
            // height it was created with.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
            holder.thumb = convertView.findViewById(R.id.thumb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PictureInfo item = getItem(position);
        if (item != null) {
            applicationBean.loadUrlImage(holder.thumb, item.thumb_s, R.drawable.error_imge);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView thumb;
    }

}
