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
 * Grid of feature values (areas, types, qualities, colours, shapes) for single choice. Each cell is
 * checkable, so the grid's checked position shows as the checked cell.
 */
@EBean
public class FeaturesGridAdapter extends MdBaseAdapter<String> {

    @SystemService
    LayoutInflater inflater;

    /**
     * A null array empties the grid.
     */
    public void setData(String[] features) {
        setData(features != null ? Arrays.asList(features) : null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_features_grid_item, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(getItem(position));
        return convertView;
    }

    static class ViewHolder {
        TextView name;
    }
}
