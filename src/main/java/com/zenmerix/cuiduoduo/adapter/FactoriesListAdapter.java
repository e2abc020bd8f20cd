/*
 * Feeds a sticky-header list of FactoryInfo rows. getView binds one row per item, while the list
 * library asks getHeaderId which neighbouring rows belong together and getHeaderView for the
 * header drawn above each run. Both header methods read the same StringUtil.getPinYin(name) value,
 * so the grouping and the label come from one source. Row and header views are recycled through a
 * holder kept as each view's tag, so findViewById runs only when a view is first inflated.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.util.StringUtil;
import com.zenmerix.cuiduoduo.module.FactoryInfo;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Shops or factories grouped under sticky A-Z headers, the pinyin letter of each name; the data
 * comes sorted by that letter. Each row shows the thumbnail, name and area.
 */
@EBean
public class FactoriesListAdapter extends MdBaseAdapter<FactoryInfo> implements StickyListHeadersAdapter {

    /**
     * Filled by the annotation framework before any view is asked for; rows and headers are both
     * inflated from it.
     */
    @SystemService
    LayoutInflater inflater;
    @Bean
    ApplicationBean applicationBean;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means nothing to recycle: inflate a row, look up its three children
        // once and keep them in a holder set as the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_factory_list_item, null);
            holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.area = (TextView) convertView.findViewById(R.id.area);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FactoryInfo item = getItem(position);
        if (item != null) {
            holder.name.setText(item.name);
            holder.area.setText(item.area);
            // The small-image URL goes to ApplicationBean with error_imge passed as the fallback
            // drawable.
            applicationBean.loadUrlImage(holder.thumb, item.thumb_s, R.drawable.error_imge);
        }
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        // Same recycling as getView: a header is inflated once, then reused through its tag.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.view_index_list_item, null);
            holder.index = (TextView) convertView.findViewById(R.id.index);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        FactoryInfo item = getItem(position);
        if (item != null) {
            // The label is the whole getPinYin value, whose first character getHeaderId uses as
            // the group key, so the label begins with the character that groups the rows below it.
            holder.index.setText(StringUtil.getPinYin(item.name));
        }
        return convertView;
    }

    /**
     * Rows whose names share the first pinyin character share a header: the id is that
     * character's code, e.g. 'A' gives 65.
     */
    @Override
    public long getHeaderId(int position) {
        FactoryInfo item = getItem(position);
        // A null item falls under header id 0.
        return item != null ? StringUtil.getPinYin(item.name).charAt(0) : 0;
    }

    /**
     * Child views of one row, stored as the row's tag so a recycled row needs no lookups.
     */
    static class ViewHolder {
        ImageView thumb;
        TextView name, area;
    }

    static class HeaderViewHolder {
        TextView index;
    }
}
