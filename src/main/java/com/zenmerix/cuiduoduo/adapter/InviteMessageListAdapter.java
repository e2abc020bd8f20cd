package com.zenmerix.cuiduoduo.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.util.StringUtil;
import com.zenmerix.cuiduoduo.database.InviteMessgeDao;
import com.zenmerix.cuiduoduo.module.InviteMessage;
import com.zenmerix.cuiduoduo.module.InviteMessage.InviteMesageStatus;
import com.zenmerix.cuiduoduo.module.UserInfo;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;

/**
 * Friend and group notices: who, the reason text and the time. A friend request (BEINVITEED
 * without a group) and an application to join the user's group (BEAPPLYED) get agree and refuse
 * buttons; the answer goes to the chat service and the new status is stored with the notice.
 * Answered notices say so; the others are only read.
 */
@EBean
public class InviteMessageListAdapter extends MdBaseAdapter<InviteMessage> {

    @SystemService
    LayoutInflater inflater;
    @App
    AppApplication application;
    @Bean
    ApplicationBean applicationBean;
    @Bean
    InviteMessgeDao inviteMessgeDao;

    SimpleDateFormat format;

    @AfterInject
    void afterInject() {
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    /**
     * Inflates a new row every time, so the contact callback below can only reach the row it was
     * asked for.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(R.layout.view_invite_message_list_item, null);
        final ImageView head = (ImageView) convertView.findViewById(R.id.head);
        final TextView name = (TextView) convertView.findViewById(R.id.name);
        TextView reason = (TextView) convertView.findViewById(R.id.reason);
        TextView time = (TextView) convertView.findViewById(R.id.time);
        TextView status = (TextView) convertView.findViewById(R.id.status);
        View agree = convertView.findViewById(R.id.agree);
        View close = convertView.findViewById(R.id.close);

        final InviteMessage item = getItem(position);
        if (item != null) {
            // Group notices without a sender show the group; the others show the sender's contact.
            if (TextUtils.isEmpty(item.from)) {
                head.setImageResource(R.drawable.chat_message_group);
                name.setText(!TextUtils.isEmpty(item.groupName) ? item.groupName : item.groupId);
            } else {
                head.setImageResource(R.drawable.user_logo);
                name.setText(item.from);
                application.getContact(item.from, new AppApplication.UserListener() {
                    @Override
                    public void getUser(UserInfo user) {
                        if (user != null) {
                            name.setText(StringUtil.getNickName(user));
                            applicationBean.loadUrlImage(head, user.thumb_s, R.drawable.user_logo, 10);
                        }
                    }
                });
            }
            reason.setText(item.reason);
            time.setText(format.format(new Date(item.time)));

            InviteMesageStatus state = item.getStatus();
            boolean canAnswer = (state == InviteMesageStatus.BEINVITEED && item.groupId == null)
                    || state == InviteMesageStatus.BEAPPLYED;
            agree.setVisibility(canAnswer ? View.VISIBLE : View.GONE);
            close.setVisibility(canAnswer ? View.VISIBLE : View.GONE);
            if (state == InviteMesageStatus.AGREED) {
                status.setText("已同意");
                status.setVisibility(View.VISIBLE);
            } else if (state == InviteMesageStatus.REFUSED) {
                status.setText("已拒绝");
                status.setVisibility(View.VISIBLE);
            } else {
                status.setVisibility(View.GONE);
            }
            agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleAnswer(item, true);
                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleAnswer(item, false);
                }
            });
        }
        return convertView;
    }

    /**
     * Answers through the chat service: a friend request from item.from, or item.from's application
     * to join item.groupId. Only when the service accepts the answer is the notice stored as AGREED
     * or REFUSED, and read, and redrawn; otherwise the service's message is shown.
     */
    @Background
    void handleAnswer(InviteMessage item, boolean agree) {
        try {
            if (item.groupId == null) {
                if (agree) {
                    EMChatManager.getInstance().acceptInvitation(item.from);
                } else {
                    EMChatManager.getInstance().refuseInvitation(item.from);
                }
            } else {
                if (agree) {
                    EMGroupManager.getInstance().acceptApplication(item.from, item.groupId);
                } else {
                    EMGroupManager.getInstance().declineApplication(item.from, item.groupId, "");
                }
            }
        } catch (EaseMobException e) {
            applicationBean.showToast((agree ? "同意失败：" : "拒绝失败：") + e.getMessage());
            return;
        }
        item.status = (agree ? InviteMesageStatus.AGREED : InviteMesageStatus.REFUSED).ordinal();
        item.isread = true;
        try {
            inviteMessgeDao.saveInviteMsg(item);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        refreshView();
    }

    @UiThread
    void refreshView() {
        notifyDataSetChanged();
    }
}
