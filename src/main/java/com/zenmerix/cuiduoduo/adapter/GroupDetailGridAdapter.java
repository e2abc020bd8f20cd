package com.zenmerix.cuiduoduo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.util.StringUtil;
import com.zenmerix.cuiduoduo.module.UserInfo;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;

/**
 * A group's members (account names) as a grid of avatars and names. Where the current user may
 * invite (the group allows it, or they own it) one more cell, the last, is the add-member button.
 * In delete mode, set for the owner, every other member shows a delete mark that removes them from
 * the group.
 */
@EBean
public class GroupDetailGridAdapter extends MdBaseAdapter<String> {

    @SystemService
    LayoutInflater inflater;
    @App
    AppApplication application;
    @Bean
    ApplicationBean applicationBean;

    boolean isDel;
    EMGroup group;

    public void setIsDel(boolean isDel) {
        this.isDel = isDel;
    }

    public void setGroup(EMGroup group) {
        this.group = group;
    }

    /**
     * The same rule as the detail screen's tap on the last cell.
     */
    private boolean canInvite() {
        return group == null || group.isAllowInvites()
                || group.getOwner().equals(EMChatManager.getInstance().getCurrentUser());
    }

    @Override
    public int getCount() {
        return super.getCount() + (canInvite() ? 1 : 0);
    }

    /**
     * Inflates a new cell every time, so the contact callback below can only reach the cell it was
     * asked for.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(R.layout.view_group_detail_grid_item, null);
        final ImageView head = (ImageView) convertView.findViewById(R.id.head);
        final TextView nickname = (TextView) convertView.findViewById(R.id.nickname);
        View del = convertView.findViewById(R.id.del);

        final String item = getItem(position);
        if (item == null) {
            // Past the members: the add-member cell.
            head.setImageResource(R.drawable.roominfo_add_btn);
            nickname.setText("");
            del.setVisibility(View.GONE);
        } else {
            head.setImageResource(R.drawable.user_logo);
            nickname.setText(item);
            application.getContact(item, new AppApplication.UserListener() {
                @Override
                public void getUser(UserInfo user) {
                    if (user != null) {
                        nickname.setText(StringUtil.getNickName(user));
                        applicationBean.loadUrlImage(head, user.thumb_s, R.drawable.user_logo, 10);
                    }
                }
            });
            boolean canDel = isDel && group != null && !item.equals(group.getOwner());
            del.setVisibility(canDel ? View.VISIBLE : View.GONE);
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleDel(item);
                }
            });
        }
        return convertView;
    }

    /**
     * The member leaves the grid only when the chat service removed them from the group.
     */
    @Background
    void handleDel(String username) {
        try {
            EMGroupManager.getInstance().removeUserFromGroup(group.getGroupId(), username);
            refreshDel(username);
        } catch (EaseMobException e) {
            applicationBean.showToast("删除失败：" + e.getMessage());
        }
    }

    @UiThread
    void refreshDel(String username) {
        removeData(username);
        notifyDataSetChanged();
    }
}
