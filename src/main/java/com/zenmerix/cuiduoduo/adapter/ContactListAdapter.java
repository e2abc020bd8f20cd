/*
 * List adapter for UserInfo contacts grouped under sticky letter headers, with an optional
 * checkbox mode for picking contacts. setModify turns the checkboxes on or off and redraws.
 * getSelects exposes the list created by afterInject, whose members show as checked. setExits
 * supplies account ids whose checkboxes are disabled. Headers come from the pinyin of each
 * nickname: getHeaderId groups rows by its first character and getHeaderView displays it.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.util.StringUtil;
import com.zenmerix.cuiduoduo.module.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.res.StringRes;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

@EBean
public class ContactListAdapter extends MdBaseAdapter<UserInfo> implements StickyListHeadersAdapter {

    @SystemService
    LayoutInflater inflater;
    @StringRes
    String user_role;
    @Bean
    ApplicationBean applicationBean;
    /**
     * When false the checkbox is hidden, but its checked and enabled state is still bound.
     */
    boolean isModify;
    /**
     * Membership is tested with contains, so it depends on how UserInfo defines equality. Nothing
     * in this class adds to it.
     */
    List<UserInfo> selects;
    List<String> exits;

    public void setModify(boolean modify) {
        isModify = modify;
        notifyDataSetChanged();
    }

    public List<UserInfo> getSelects() {
        return selects;
    }

    public void setExits(List<String> exits) {
        this.exits = exits;
    }

    public List<String> getExits() {
        return exits;
    }

    @AfterInject
    void afterInject() {
        selects = new ArrayList<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_contact_list_item, null);
            holder.check = (CheckBox) convertView.findViewById(R.id.check);
            holder.head = (ImageView) convertView.findViewById(R.id.head);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            holder.role_name = (TextView) convertView.findViewById(R.id.role_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.check.setVisibility(isModify ? View.VISIBLE : View.GONE);
        final UserInfo item = getItem(position);
        if (item != null) {
            holder.nickname.setText(StringUtil.getNickName(item));
            // user_role is a format string from resources, and the role name fills its
            // placeholder.
            holder.role_name.setText(String.format(user_role, item.role_name));
            applicationBean.loadUrlImage(holder.head, item.head_path, R.drawable.error_imge, 10);
            if (selects != null) {
                holder.check.setChecked(selects.contains(item));
            }
            // Accounts listed in exits get a disabled checkbox. When exits is null, the enabled
            // state stays as the recycled row had it.
            if (exits != null) {
                holder.check.setEnabled(!exits.contains(item.account));
            }
        }
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup viewGroup) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.view_index_list_item, null);
            holder.index = (TextView) convertView.findViewById(R.id.index);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        final UserInfo item = getItem(position);
        if (item != null) {
            holder.index.setText(StringUtil.getPinYin(item.nickname));
        }
        return convertView;
    }

    /**
     * Rows whose pinyin starts with the same character share a header; for example, a first
     * character 'L' gives id 76. A null item gets 0. Items must be ordered by this character for
     * each letter's header to appear once.
     */
    @Override
    public long getHeaderId(int position) {
        final UserInfo item = getItem(position);
        return item != null ? StringUtil.getPinYin(item.nickname).charAt(0) : 0;
    }

    static class ViewHolder {
        ImageView head;
        CheckBox check;
        TextView nickname, role_name;
    }

    static class HeaderViewHolder {
        TextView index;
    }
}
