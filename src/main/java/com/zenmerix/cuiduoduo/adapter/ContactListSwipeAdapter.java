/*
 * Swipeable list adapter for the user's friends, grouped under sticky headers by each contact's
 * letter field. Each row swipes open to delete and remark actions that confirm in a dialog. These
 * then call the REST client on a background thread and, on success, update the local database and
 * the application's contact data before refreshing the list on the UI thread. Tapping a closed row
 * opens the contact's detail screen when applicationBean.checkContactRole accepts the contact's
 * factory_type. The injected fields, including the Activity root context used for dialogs and
 * navigation, must be set before rows are built.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.activity.ContactDetailActivity_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.MyEvent;
import com.zenmerix.cuiduoduo.common.util.StringUtil;
import com.zenmerix.cuiduoduo.database.UserDao;
import com.zenmerix.cuiduoduo.module.UserInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler;
import com.zenmerix.cuiduoduo.rest.result.BaseResult;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

@EBean
public class ContactListSwipeAdapter extends MdBaseSwipeAdapter<UserInfo> implements StickyListHeadersAdapter {

    @SystemService
    LayoutInflater inflater;

    @Bean
    ApplicationBean applicationBean;

    @App
    AppApplication application;

    @RootContext
    Context context;
    @RootContext
    Activity activity;

    @Bean
    UserDao userDao;

    @Bean
    MyRestErrorHandler restErrorHandler;

    /**
     * The position is ignored, because every row's swipe layout carries the id swipe.
     */
    @Override
    public int getSwipeLayoutResourceId(int i) {
        return R.id.swipe;
    }

    /**
     * Only inflates the row and caches its views in the tag. Data and listeners are bound
     * separately in fillValues, which reads the holder back.
     */
    @Override
    public View generateView(int position, ViewGroup viewGroup) {
        final ViewHolder holder = new ViewHolder();
        View convertView = inflater.inflate(R.layout.view_contact_list_item_swipe, null);
        holder.swipe = (SwipeLayout) convertView.findViewById(R.id.swipe);
        holder.head = (ImageView) convertView.findViewById(R.id.head);
        holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
        holder.role_name = (TextView) convertView.findViewById(R.id.role_name);
        holder.del = convertView.findViewById(R.id.del);
        holder.remark = convertView.findViewById(R.id.remark);
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Listeners are set again on each bind and capture this position's item. They replace those of
     * the row's previous item, so the actions act on the contact the row now shows.
     */
    @Override
    public void fillValues(int position, View convertView) {
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final UserInfo item = getItem(position);
        if (item != null) {
            holder.nickname.setText(StringUtil.getNickName(item));
            applicationBean.loadUrlImage(holder.head, item.thumb_s, R.drawable.user_logo, 10);

            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the row with animation before asking for confirmation. The delete
                    // runs only from the positive button.
                    holder.swipe.close(true);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("是否删除" + item.nickname);
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handleDel(item);
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            });

            holder.remark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.swipe.close(true);
                    // The edit field starts with the current remark name. The text is read only
                    // when OK is pressed, and an empty string is sent as it is.
                    final EditText editText = (EditText) inflater.inflate(R.layout.view_common_edit, null);
                    editText.setText(item.remark_name);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("修改备注");
                    builder.setView(editText);
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handleRemark(item, editText.getText().toString());
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a fully closed row opens the detail screen; taps on an open or
                    // half-open row are ignored.
                    if (holder.swipe.getOpenStatus() == SwipeLayout.Status.Close) {
                        if (item != null && applicationBean.checkContactRole(item.factory_type)) {
                            ContactDetailActivity_.intent(activity).userId(item.account).start();
                        }
                    }
                }
            });
        }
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
            holder.index.setText(item.letter);
        }
        return convertView;
    }

    /**
     * Rows with a null or empty letter all get id 0 and share one header. Otherwise the id is the
     * first character's code; for example, 'A' gives 65.
     */
    @Override
    public long getHeaderId(int position) {
        final UserInfo item = getItem(position);
        return item != null && !TextUtils.isEmpty(item.letter) ? item.letter.charAt(0) : 0;
    }

    /**
     * Runs off the UI thread because it makes a blocking REST call. The contact is removed from
     * the database, the application's contact list and this adapter only when checkResult accepts
     * the reply. A database error is printed, and the other removals still happen.
     */
    @Background
    void handleDel(UserInfo item) {
        final MultiValueMap<String, String> request = new LinkedMultiValueMap<>();
        request.add("friend_account", item.account);
        final BaseResult result = application.getRestClient().deleteFriend(request);
        if (restErrorHandler.checkResult(result)) {
            try {
                userDao.deleteContact(item.account);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            application.getContactList().remove(item.account);
            refreshDel(item);
            applicationBean.showToast("删除好友成功");
        }
    }

    /**
     * Adapter data is changed and redrawn on the UI thread, as the list view requires.
     */
    @UiThread
    void refreshDel(UserInfo item) {
        removeData(item);
        notifyDataSetChanged();
    }

    /**
     * Follows the same pattern as handleDel. The new remark is copied into the item only after the
     * server accepts it; the item is then saved, application.clearContact is called, the list is
     * redrawn and a UserChangedEvent is posted on the default EventBus. A database error skips
     * clearContact but not the redraw or the event.
     */
    @Background
    void handleRemark(UserInfo item, String remarkName) {
        final MultiValueMap<String, String> request = new LinkedMultiValueMap<>();
        request.add("account", item.account);
        request.add("remark_name", remarkName);
        final BaseResult result = application.getRestClient().setFriendRemarkName(request);
        if (restErrorHandler.checkResult(result)) {
            item.remark_name = remarkName;
            try {
                userDao.saveContact(item);
                application.clearContact();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            refreshRemark(item);
            EventBus.getDefault().post(new MyEvent.UserChangedEvent(item));
        }
    }

    /**
     * The item was already updated in place, so a redraw is all that is needed.
     */
    @UiThread
    void refreshRemark(UserInfo item) {
        notifyDataSetChanged();
    }


    static class HeaderViewHolder {
        TextView index;
    }

    /**
     * Holds the views looked up once in generateView and read back in fillValues.
     */
    static class ViewHolder {
        SwipeLayout swipe;
        ImageView head;
        TextView nickname, role_name;
        View del, remark;
    }
}
