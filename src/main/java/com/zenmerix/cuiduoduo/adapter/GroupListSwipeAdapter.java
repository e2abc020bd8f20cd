/*
 * Drives a swipe list of EMGroup rows. generateView inflates a row and its holder, fillValues
 * binds a group and the action button, and the button opens a confirm dialog. On confirm,
 * handleExit makes the chat-service call off the main thread, then refreshExit drops the row on
 * the main thread. One owner flag, computed when the row is bound, picks the button label, the
 * prompt and the service call.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.MyEvent;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;

/**
 * The user's chat groups, each with the group icon and name. Swiping reveals one action: the owner
 * dissolves the group, any other member leaves it, as on the group's detail screen.
 */
@EBean
public class GroupListSwipeAdapter extends MdBaseSwipeAdapter<EMGroup> {

    /**
     * Used as the dialog's context; it is filled only when the adapter is created from an
     * Activity.
     */
    @RootContext
    Activity activity;
    @SystemService
    LayoutInflater inflater;
    @Bean
    ApplicationBean applicationBean;

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // The swipe library finds the SwipeLayout inside each row by this id.
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup viewGroup) {
        // The library passes this view back to fillValues, which reaches the children only through
        // the holder set as the tag.
        View convertView = inflater.inflate(R.layout.view_group_list_item_swipe, null);
        ViewHolder holder = new ViewHolder();
        holder.swipe = (SwipeLayout) convertView.findViewById(R.id.swipe);
        holder.head = (ImageView) convertView.findViewById(R.id.head);
        holder.name = (TextView) convertView.findViewById(R.id.name);
        holder.del = (TextView) convertView.findViewById(R.id.del);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public void fillValues(int position, View convertView) {
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final EMGroup item = getItem(position);
        if (item != null) {
            holder.head.setImageResource(R.drawable.chat_message_group);
            holder.name.setText(item.getGroupName());
            // Compares the current user to the group's owner; the flag is captured by the click
            // and dialog listeners, so it stays as it was at bind time.
            final boolean isOwner = EMChatManager.getInstance().getCurrentUser().equals(item.getOwner());
            holder.del.setText(isOwner ? "解散" : "退出");
            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row closes before the dialog opens, so it is not left swiped open
                    // whether the user confirms or cancels.
                    holder.swipe.close(true);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage((isOwner ? "是否解散" : "是否退出") + item.getGroupName());
                    // Cancel has no listener and only dismisses the dialog.
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The generated subclass runs this call in a background task, so the
                            // dialog closes at once.
                            handleExit(item, isOwner);
                        }
                    });
                    builder.create().show();
                }
            });
        }
    }

    /**
     * The row goes and GroupExitChangeEvent is posted only when the chat service accepted the
     * call; otherwise its message is shown.
     */
    @Background
    void handleExit(EMGroup item, boolean isOwner) {
        try {
            if (isOwner) {
                EMGroupManager.getInstance().exitAndDeleteGroup(item.getGroupId());
                applicationBean.showToast("解散该群成功");
            } else {
                EMGroupManager.getInstance().exitFromGroup(item.getGroupId());
                applicationBean.showToast("退出该群成功");
            }
            // refreshExit only queues the row's removal on the main thread; the event, keyed by
            // group id, is posted right after for any subscriber.
            refreshExit(item);
            EventBus.getDefault().post(new MyEvent.GroupExitChangeEvent(item.getGroupId()));
        } catch (EaseMobException e) {
            applicationBean.showToast(e.getMessage());
        }
    }

    @UiThread
    void refreshExit(EMGroup item) {
        // Removing the group and notifying the list happen together on the main thread, where the
        // list reads its data.
        removeData(item);
        notifyDataSetChanged();
    }

    /**
     * Child views of one row, stored as its tag by generateView and read back by fillValues.
     */
    static class ViewHolder {
        SwipeLayout swipe;
        ImageView head;
        TextView name;
        TextView del;
    }
}
