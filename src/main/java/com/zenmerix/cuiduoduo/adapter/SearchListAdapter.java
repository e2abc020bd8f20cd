/*
 * Shows each stored keyword string in the name TextView of a row inflated from
 * view_search_list_item, and caches that view in a ViewHolder tag for reuse.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.R;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;

/**
 * The stored search keywords, one per row.
 */
@EBean
public class SearchListAdapter extends MdBaseAdapter<String> {

    @SystemService
    LayoutInflater inflater;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against parent without attaching lets the item layout's root layout params
            // apply, unlike the adapters here that pass null.
            convertView = inflater.inflate(R.layout.view_search_list_item, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An out-of-range position gives null, which setText shows as empty text.
        holder.name.setText(getItem(position));
        return convertView;
    }

    static class ViewHolder {
        TextView name;
    }
}
