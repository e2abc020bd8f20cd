/*
 * Binds each collect-reminder Content to a reused row. getView inflates
 * view_message_collect_list_item only for a new row and keeps its two TextViews in a ViewHolder
 * stored as the view's tag. Every call then copies msg and date from the item at that position.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.rest.result.CollectTipResult;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;

/**
 * Reminders about collected products: the text and its date, shown as the server gives it. A tap
 * on a row opens the product, which the screen handles.
 */
@EBean
public class MessageCollectAdapter extends MdBaseAdapter<CollectTipResult.Content> {

    /**
     * MessageCollectAdapter_ sets this when the adapter is built or rebound, and getView needs it
     * for every new row.
     */
    @SystemService
    LayoutInflater inflater;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_message_collect_list_item, null);
            holder.message = (TextView) convertView.findViewById(R.id.message);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CollectTipResult.Content item = getItem(position);
        // getItem gives null for an out-of-range position, and the row is then returned still
        // holding its earlier text.
        if (item != null) {
            holder.message.setText(item.msg);
            holder.time.setText(item.date);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView message;
        TextView time;
    }
}
