package com.zenmerix.cuiduoduo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.R;

import java.util.Arrays;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;

/**
 * Single-choice list of area names. Each row is a checkable text, so the list's checked position
 * shows as the row's check mark.
 */
@EBean
public class AreaListAdapter extends MdBaseAdapter<String> {

    @SystemService
    LayoutInflater inflater;

    /**
     * A null array empties the list.
     */
    public void setData(String[] areas) {
        setData(areas != null ? Arrays.asList(areas) : null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_area_list_item, parent, false);
            holder.area = (TextView) convertView.findViewById(R.id.area);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.area.setText(getItem(position));
        return convertView;
    }

    static class ViewHolder {
        TextView area;
    }
}
