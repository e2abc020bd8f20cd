/*
 * Binds each system-message Content to a row. A new row is inflated from
 * view_message_sys_list_item and its two TextViews are kept in a ViewHolder tag, so reused rows
 * skip the lookups. Every call then writes msg and date.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.rest.result.SystemMsgResult;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;

/**
 * System messages: the text and its date, shown as the server gives it.
 */
@EBean
public class MessageSysListAdapter extends MdBaseAdapter<SystemMsgResult.Content> {

    @SystemService
    LayoutInflater inflater;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_message_sys_list_item, null);
            holder.msg = (TextView) convertView.findViewById(R.id.msg);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SystemMsgResult.Content item = getItem(position);
        // An out-of-range position gives a null item, which leaves a reused row's old message and
        // time in place rather than clearing them.
        if (item != null) {
            holder.msg.setText(item.msg);
            holder.time.setText(item.date);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView msg;
        TextView time;
    }
}
