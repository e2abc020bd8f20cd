/*
 * Binds each service Content to a row inflated from view_service_list_item. It caches the title,
 * contact-person and phone views in a ViewHolder tag so recycled rows skip the lookups. Each call
 * writes the title as given and puts the two contact fields after fixed Chinese labels.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.rest.result.ServicesResult;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;

/**
 * Service entries of one type: title, contact person and phone. A tap opens the entry's page,
 * which the screen handles.
 */
@EBean
public class ServiceListAdapter extends MdBaseAdapter<ServicesResult.Content> {

    @SystemService
    LayoutInflater inflater;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_service_list_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.contact_people = (TextView) convertView.findViewById(R.id.contact_people);
            holder.contact_phone = (TextView) convertView.findViewById(R.id.contact_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ServicesResult.Content item = getItem(position);
        // getItem returns null for a position outside the data, and the row then keeps its earlier
        // texts.
        if (item != null) {
            holder.title.setText(item.title);
            // Labelled as the factory page labels its contact lines.
            holder.contact_people.setText("联系人：" + item.contact_people);
            // Both labels end in a full-width colon, so the value follows directly. For example, a
            // phone 123 shows as 联系电话：123.
            holder.contact_phone.setText("联系电话：" + item.contact_phone);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        TextView contact_people;
        TextView contact_phone;
    }
}
