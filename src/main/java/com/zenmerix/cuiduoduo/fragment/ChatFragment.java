/*
 * Hosts the chat tab: depending on login state and the chat role, it shows a login prompt, a
 * no-permission panel, or three child fragments (messages, contacts, groups) that are switched by
 * a radio group. It also listens for chat SDK events: new and command messages, contact changes,
 * connection changes and group changes. Each event is saved as an invite record, or sets a status,
 * and then refreshes whichever child fragment is visible on the UI thread. Listeners are
 * registered in initView and onResume and removed in onDestroyView, and initView runs again on
 * login or logout events.
 */
package com.zenmerix.cuiduoduo.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMGroupChangeListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.DemoHXSDKHelper;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.activity.ChatSearchContactActivity_;
import com.zenmerix.cuiduoduo.activity.ChatSearchGroupActivity_;
import com.zenmerix.cuiduoduo.activity.ChatSearchMessageActivity_;
import com.zenmerix.cuiduoduo.activity.CommonDialogActivity_;
import com.zenmerix.cuiduoduo.activity.ContactSearchActivity_;
import com.zenmerix.cuiduoduo.activity.ContactStatusActivity;
import com.zenmerix.cuiduoduo.activity.ContactStatusActivity_;
import com.zenmerix.cuiduoduo.activity.GroupAddActivity_;
import com.zenmerix.cuiduoduo.activity.LoginActivity_;
import com.zenmerix.cuiduoduo.activity.MainActivity;
import com.zenmerix.cuiduoduo.adapter.MessageListSwipeAdapter;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.bean.LoginBean;
import com.zenmerix.cuiduoduo.common.MyEvent;
import com.zenmerix.cuiduoduo.common.util.DialogUtil;
import com.zenmerix.cuiduoduo.common.util.FragmentUtil;
import com.zenmerix.cuiduoduo.common.util.ScreenUtil;
import com.zenmerix.cuiduoduo.database.InviteMessgeDao;
import com.zenmerix.cuiduoduo.database.UserDao;
import com.zenmerix.cuiduoduo.module.InviteMessage;
import com.zenmerix.cuiduoduo.module.RoleType;
import com.zenmerix.cuiduoduo.module.UserInfo;
import com.zenmerix.cuiduoduo.widget.NestRadioGroup;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;
import org.androidannotations.annotations.res.StringRes;
import org.json.JSONObject;

/**
 * Implements four SDK listener interfaces, so this single fragment instance receives message,
 * contact, connection and group callbacks, which may arrive off the main thread.
 */
@EFragment(R.layout.fragment_chat)
public class ChatFragment extends BaseFragment implements EMEventListener, EMContactListener, EMConnectionListener,
        EMGroupChangeListener {
    private static final String TAG = ChatFragment.class.getSimpleName();

    @Bean
    UserDao userDao;
    @Bean
    InviteMessgeDao inviteMessgeDao;
    @Bean
    LoginBean loginBean;
    @App
    AppApplication application;
    @Bean
    ApplicationBean applicationBean;
    @SystemService
    LayoutInflater layoutInflater;
    /**
     * Injected by resource name; it is not read in this class.
     */
    @StringArrayRes
    String[] chat_add_type_array;
    /**
     * Injected string resource, used as the initial text of the left action-bar label.
     */
    @StringRes
    String status;

    /**
     * Holds one indicator child per tab; showFragment makes only the child at the selected index
     * visible.
     */
    @ViewById
    LinearLayout tabstrip;
    /**
     * Unread badges; getTotal parses their text as integers, so the text must always be a number,
     * which the updateTab*Unread methods ensure.
     */
    @ViewById
    TextView tab1_total, tab2_total, tab3_total;
    @ViewById
    ImageView actionbar_right_image;
    @ViewById
    TextView actionbar_title, actionbar_left_text;
    /**
     * chat_layout wraps the tab UI, and the three containers each hold one child fragment that
     * stays attached while hidden.
     */
    @ViewById
    View chat_layout, chat_container1, chat_container2, chat_container3;
    /**
     * initView keeps only one of login_layout, role_layout and chat_layout visible at a time.
     */
    @ViewById
    View login_layout, role_layout, search_layout;
    @ViewById
    NestRadioGroup chat_group;
    /**
     * Set in afterViews; the cast requires the host activity to be MainActivity.
     */
    private MainActivity mainActivity;
    /**
     * Tracks the fragment of the selected tab; showFragment assigns it.
     */
    private BaseFragment curFragment;
    private MessageFragment messageFragment;
    private ContactFragment contactFragment;
    private GroupFragment groupFragment;

    @Bean
    DemoHXSDKHelper helper;

    /**
     * Set to true only after the conflict dialog is started; onResume checks it and
     * onSaveInstanceState saves it under "isConflict".
     */
    public boolean isConflict = false;
    private boolean isAccountRemovedDialogShow;
    private boolean isConflictDialogShow;
    private android.app.AlertDialog.Builder conflictBuilder;
    private android.app.AlertDialog.Builder accountRemovedBuilder;
    /**
     * Set to true after the account-removed dialog is started; saved under "account_removed" and
     * checked in onResume.
     */
    private boolean isCurrentAccountRemoved = false;
    @Bean
    MessageListSwipeAdapter messageAdapter;

    /**
     * Lets callers tell whether the account-removed path has run, so they can stop normal chat
     * work.
     */
    public boolean getCurrentAccountRemoved() {
        return isCurrentAccountRemoved;
    }

    /**
     * Maps a ContactStatusActivity status code to a label and puts it in parentheses after the
     * title text, so STATUS_BUSY gives the title with the busy label. An unmatched code leaves
     * text empty and yields the title with empty parentheses.
     */
    public String getStauts(int status) {
        String text = "";
        switch (status) {
            case ContactStatusActivity.STATUS_ONLINE:// 在线
                text = "在线";
                break;
            case ContactStatusActivity.STATUS_BUSY:// 在忙
                text = "在忙";
                break;
            case ContactStatusActivity.STATUS_OUT:// 离开
                text = "离开";
                break;
        }
        return String.format("消息中心(%s)", text);
    }

    @AfterViews
    void afterViews() {
        // Stored before initView, although initView itself does not use it.
        mainActivity = (MainActivity) getActivity();
        actionbar_title.setText("消息中心");
        actionbar_left_text.setText(status);
        // The status label gets its text but stays hidden here; clickStatus only works if
        // something else makes it visible.
        actionbar_left_text.setVisibility(View.GONE);
        actionbar_right_image.setImageResource(R.drawable.add);
        initView();
    }

    /**
     * Chooses one of three states. Not logged in shows the login prompt, logged in with the chat
     * role builds the tab UI, and logged in without the role shows the role panel. The method runs
     * again on every successful login or logout event, so the chat branch can run more than once
     * and rebuild the child fragments each time.
     */
    void initView() {
        if (!application.hasLogin()) {
            login_layout.setVisibility(View.VISIBLE);
            role_layout.setVisibility(View.GONE);
            chat_layout.setVisibility(View.GONE);
            actionbar_right_image.setVisibility(View.GONE);
        } else if (applicationBean.checkRole(RoleType.RoleTypeChat)) {
            login_layout.setVisibility(View.GONE);
            role_layout.setVisibility(View.GONE);
            actionbar_right_image.setVisibility(View.VISIBLE);
            chat_layout.setVisibility(View.VISIBLE);
            // Maps each radio button id to a tab index; any other id is ignored and leaves the
            // current tab unchanged.
            chat_group.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(NestRadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.tab1_rbtn:
                            showFragment(0);
                            break;
                        case R.id.tab2_rbtn:
                            showFragment(1);
                            break;
                        case R.id.tab3_rbtn:
                            showFragment(2);
                            break;
                    }
                }
            });


            // New instances are built on every pass, and replaceFragment puts them into the
            // containers. All three stay attached, and tabs switch by visibility, so each child
            // keeps its state while hidden.
            messageFragment = MessageFragment_.builder().build();
            contactFragment = ContactFragment_.builder().build();
            groupFragment = GroupFragment_.builder().build();
            FragmentUtil.replaceFragment(getChildFragmentManager(), messageFragment, R.id.chat_container1);
            FragmentUtil.replaceFragment(getChildFragmentManager(), contactFragment, R.id.chat_container2);
            FragmentUtil.replaceFragment(getChildFragmentManager(), groupFragment, R.id.chat_container3);
            // Sets the first tab directly so the containers and indicator are correct whether or
            // not check() below triggers the listener.
            showFragment(0);
            chat_group.check(R.id.tab1_rbtn);
            // These three registrations pair with the removals in onDestroyView; the contact
            // listener is a single slot, so setting it replaces any earlier one.
            EMContactManager.getInstance().setContactListener(this);
            EMChatManager.getInstance().addConnectionListener(this);
            EMChatManager.getInstance().addGroupChangeListener(this);
            EMChat.getInstance().setAutoLogin(false);
            EMChat.getInstance().setAppInited();
        } else {
            login_layout.setVisibility(View.GONE);
            role_layout.setVisibility(View.VISIBLE);
            actionbar_right_image.setVisibility(View.GONE);
            chat_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Each tab click goes through check(), so the checked-change listener is the one place that
     * switches the visible tab.
     */
    @Click(R.id.tab1_rbtn)
    void clickTab1() {
        chat_group.check(R.id.tab1_rbtn);
    }

    @Click(R.id.tab2_rbtn)
    void clickTab2() {
        chat_group.check(R.id.tab2_rbtn);
    }

    @Click(R.id.tab3_rbtn)
    void clickTab3() {
        chat_group.check(R.id.tab3_rbtn);
    }

    /**
     * Opens login with NEW_TASK and CLEAR_TOP; after a successful login the LoginEvent handler
     * calls initView to swap in the chat UI.
     */
    @Click(R.id.btn_login)
    void clickLogin() {
        LoginActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the SDK resume call once the session ended through a conflict or removal, because
        // the user has already been logged out.
        if (!isConflict && !isCurrentAccountRemoved) {
            EMChatManager.getInstance().activityResumed();
        }
        // register the event listener when enter the foreground
        EMChatManager.getInstance().registerEventListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Undoes every registration made in initView and onResume. Clearing the contact listener to
     * null stops callbacks that use getActivity() after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EMChatManager.getInstance().unregisterEventListener(this);
        EMChatManager.getInstance().removeConnectionListener(this);
        EMChatManager.getInstance().removeGroupChangeListener(this);
        EMContactManager.getInstance().setContactListener(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves both session-ending flags so they can be read back after the fragment is
        // recreated.
        outState.putBoolean("isConflict", isConflict);
        outState.putBoolean("account_removed", isCurrentAccountRemoved);
        super.onSaveInstanceState(outState);
    }

    /**
     * Example: position 1 shows only chat_container2, sets curFragment to contactFragment and
     * makes only the tabstrip child at index 1 visible. A position outside 0 to 2 hides all
     * containers and keeps the previous curFragment.
     */
    void showFragment(int position) {
        chat_container1.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        chat_container2.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        chat_container3.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
        switch (position) {
            case 0:
                curFragment = messageFragment;
                break;
            case 1:
                curFragment = contactFragment;
                break;
            case 2:
                curFragment = groupFragment;
                break;
        }

        // Updates the indicators only when the tabstrip has a child for this position, so a
        // shorter strip leaves them unchanged instead of hiding them all.
        if (position < tabstrip.getChildCount()) {
            for (int i = 0; i < tabstrip.getChildCount(); i++) {
                tabstrip.getChildAt(i).setVisibility(i == position ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    @Click(R.id.actionbar_left_text)
    void clickStatus() {
        // Passes the latest connection or status value, kept in curStatus, to the status screen.
        ContactStatusActivity_.intent(getActivity()).stauts(curStatus).start();
    }

    @Click(R.id.actionbar_left_image)
    void clickSearch() {
        // Opens the search screen that matches the checked tab; if no tab is checked, nothing
        // opens.
        switch (chat_group.getCheckedRadioButtonId()) {
            case R.id.tab1_rbtn://search message
                ChatSearchMessageActivity_.intent(getActivity()).start();
                break;
            case R.id.tab2_rbtn://search contact
                ChatSearchContactActivity_.intent(getActivity()).start();
                break;
            case R.id.tab3_rbtn://search group
                ChatSearchGroupActivity_.intent(getActivity()).start();
                break;
        }
    }

    @Click(R.id.actionbar_right_image)
    void clickAdd() {
        // A new popup is built on each click. Its two entries each dismiss it before opening the
        // group-add or contact-search screen.
        final PopupWindow popupWindow = new PopupWindow(getActivity());
        View popView = layoutInflater.inflate(R.layout.view_popwindow_chat, null);
        popView.findViewById(R.id.type1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                GroupAddActivity_.intent(getActivity()).start();
            }
        });
        popView.findViewById(R.id.type2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                ContactSearchActivity_.intent(getActivity()).start();
            }
        });
        // Focusable plus outside-touchable plus a background drawable let a tap outside or the
        // back key dismiss the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setContentView(popView);
        // Width is 120 dp converted to pixels for this screen; height follows the content.
        popupWindow.setWidth(ScreenUtil.dip2px(getActivity(), 120));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置显示的位置
        popupWindow.showAsDropDown(actionbar_right_image, 0, 0);
    }

    /**
     * Builds a bare UserInfo with only the account set; onContactAdded saves and caches it until
     * fuller profile data arrives.
     */
    private UserInfo setUserHead(String username) {
        UserInfo user = new UserInfo();
        user.account = username;
        return user;
    }

    @Override
    public void onEvent(com.easemob.EMNotifierEvent event) {
        // The payload is cast before the event type is checked, and only the new-message and
        // command branches use it.
        EMMessage message = (EMMessage) event.getData();
        // 提示新消息
        switch (event.getEvent()) {
            // Plays the notifier for the message, then refreshes the message list on the UI thread
            // only if that child is visible. A hidden list is not refreshed here.
            case EventNewMessage:
                helper.getNotifier().onNewMsg(message);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (messageFragment.isVisible())
                            messageFragment.handleData();
                    }
                });
                break;
            case EventOfflineMessage:
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (messageFragment.isVisible())
                            messageFragment.handleData();
                    }
                });
                break;

            case EventConversationListChanged:
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (messageFragment.isVisible())
                            messageFragment.handleData();
                    }
                });
                break;
            // Command messages carry admin actions and are not shown in the list; handleCmdMessage
            // dispatches them by sender.
            case EventNewCMDMessage:
                handleCmdMessage(message);
                break;
            default:
                break;
        }
    }


    /**
     * Each username gets a bare UserInfo, which is written to the database only when the in-memory
     * contact map lacks it. Every name, new or known, is then put into the map, so a known
     * contact's entry is replaced by the bare one. clearContact runs after the map update, and the
     * contact list refreshes only if visible.
     */
    @Override
    public void onContactAdded(List<String> usernameList) {
        Map<String, UserInfo> localUsers = application.getContactList();
        Map<String, UserInfo> toAddUsers = new HashMap<String, UserInfo>();
        for (String username : usernameList) {
            UserInfo user = setUserHead(username);
            if (!localUsers.containsKey(username)) {
                try {
                    userDao.saveContact(user);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            toAddUsers.put(username, user);
        }
        localUsers.putAll(toAddUsers);
        // 刷新ui
        application.clearContact();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (contactFragment.isVisible())
                    contactFragment.handleData();
            }
        });
    }

    /**
     * Removes each user from the in-memory map and the database, and removes their invite records
     * when application.isFriend still returns true after those removals. Each database step has
     * its own try, so one failure does not stop the others or the loop. All three visible children
     * are refreshed, because the user can appear in messages, contacts and groups.
     */
    @Override
    public void onContactDeleted(final List<String> usernameList) {
        // 被删除
        Map<String, UserInfo> localUsers = application.getContactList();
        for (String username : usernameList) {
            localUsers.remove(username);
            try {
                userDao.deleteContact(username);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            try {
                if (application.isFriend(username)) {
                    inviteMessgeDao.deleteMessage(username);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
        application.clearContact();
        // 刷新ui
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (messageFragment.isVisible())
                    messageFragment.handleData();
                if (contactFragment.isVisible())
                    contactFragment.handleData();
                if (groupFragment.isVisible())
                    groupFragment.handleData();
            }
        });

    }

    /**
     * Before saving a new friend invite, deletes every earlier personal invite (one with no
     * groupId) from the same user, so only the newest remains. deleteMessage runs once per
     * matching row, so two old rows mean two calls. A failed list read leaves msgs null and skips
     * the cleanup.
     */
    @Override
    public void onContactInvited(String username, String reason) {
        List<InviteMessage> msgs = null;
        try {
            msgs = inviteMessgeDao.getMessagesList();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (msgs != null && !msgs.isEmpty()) {
            for (InviteMessage inviteMessage : msgs) {
                if (inviteMessage.groupId == null && inviteMessage.from.equals(username)) {
                    try {
                        application.getFriends();
                        inviteMessgeDao.deleteMessage(username);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        // 自己封装的javabean
        InviteMessage msg = new InviteMessage();
        msg.from = username;
        msg.time = System.currentTimeMillis();
        msg.reason = reason;
        msg.status = InviteMessage.InviteMesageStatus.BEINVITEED.ordinal();
        notifyNewIviteMessage(msg);
        // 刷新ui
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (contactFragment.isVisible())
                    contactFragment.handleInvite();
            }
        });

    }

    /**
     * If any personal invite from this user is already stored, the method returns without saving
     * an agreed record, playing a tone or refreshing the UI.
     */
    @Override
    public void onContactAgreed(String username) {
        List<InviteMessage> msgs = null;
        try {
            msgs = inviteMessgeDao.getMessagesList();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        for (InviteMessage inviteMessage : msgs) {
            if (inviteMessage.groupId == null && inviteMessage.from.equals(username)) {
                return;
            }
        }
        // 自己封装的javabean
        InviteMessage msg = new InviteMessage();
        msg.from = username;
        msg.time = System.currentTimeMillis();
        msg.reason = username + "同意了你的好友申请";
        msg.status = InviteMessage.InviteMesageStatus.BEAGREED.ordinal();
        notifyNewIviteMessage(msg);
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (contactFragment.isVisible()) {
                    contactFragment.handleData();
                    contactFragment.handleInvite();
                }
            }
        });

    }

    /**
     * Always records a refusal and plays the tone, with no duplicate check, then refreshes invites
     * only if the contact list is visible.
     */
    @Override
    public void onContactRefused(String username) {
        InviteMessage msg = new InviteMessage();
        msg.from = username;
        msg.time = System.currentTimeMillis();
        msg.reason = username + "拒绝了你的好友申请";
        msg.status = InviteMessage.InviteMesageStatus.BEREFUSED.ordinal();
        notifyNewIviteMessage(msg);
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (contactFragment.isVisible())
                    contactFragment.handleInvite();
            }
        });

    }

    /**
     * 连接到服务器
     */
    @Override
    public void onConnected() {
        // Written from the SDK callback thread; clickStatus reads it later to seed the status
        // screen.
        curStatus = ContactStatusActivity.STATUS_ONLINE;
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (messageFragment.isVisible())
                    messageFragment.showError(true);
            }
        });
    }

    /**
     * 离开服务器
     */
    @Override
    public void onDisconnected(final int error) {
        // Set before the error branch, so every disconnect, including removal or conflict, leaves
        // the status as away.
        curStatus = ContactStatusActivity.STATUS_OUT;
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The two special codes end the session through the dialog methods. Any other code
                // only shows the error state on a visible message list.
                if (error == -1023) {
                    // 显示帐号已经被移除
                    showAccountRemovedDialog();
                } else if (error == -1014) {
                    // 显示帐号在其他设备登陆dialog
                    showConflictDialog();
                } else {
                    if (messageFragment.isVisible())
                        messageFragment.showError(false);
                }
            }
        });
    }

    /**
     * Records a request from another user to join one of this user's groups; the group name and
     * the applicant's reason are combined in the stored text.
     */
    @Override
    public void onApplicationReceived(String groupId, String groupName, String applyer, String reason) {
        InviteMessage msg = new InviteMessage();
        msg.from = applyer;
        msg.time = System.currentTimeMillis();
        msg.groupId = groupId;
        msg.groupName = groupName;
        msg.reason = "申请加入群组'" + groupName + "'：" + reason;
        msg.status = InviteMessage.InviteMesageStatus.BEAPPLYED.ordinal();
        notifyNewIviteMessage(msg);
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (groupFragment.isVisible())
                    groupFragment.handleInvite();
            }
        });
    }

    @Override
    public void onApplicationAccept(String groupId, String groupName, String accepter) {
        // No sender is set, because the record is about the group, not a person.
        InviteMessage msg = new InviteMessage();
        msg.time = System.currentTimeMillis();
        msg.groupId = groupId;
        msg.groupName = groupName;
        msg.reason = "被加入群组'" + groupName + "'";
        msg.status = InviteMessage.InviteMesageStatus.BEAGREED.ordinal();
        notifyNewIviteMessage(msg);
        // 刷新ui
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (messageFragment.isVisible())
                    messageFragment.handleData();
                if (groupFragment.isVisible()) {
                    groupFragment.handleData();
                    groupFragment.handleInvite();
                }
            }
        });

    }

    /**
     * Saved and notified only; no child fragment is refreshed, so a visible list shows it on its
     * next reload.
     */
    @Override
    public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {
        InviteMessage msg = new InviteMessage();
        msg.time = System.currentTimeMillis();
        msg.groupId = groupId;
        msg.groupName = groupName;
        msg.reason = '\'' + groupName + "'拒绝你的群申请：" + reason;
        msg.status = InviteMessage.InviteMesageStatus.BEREFUSED.ordinal();
        notifyNewIviteMessage(msg);

    }

    @Override
    public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {

        // Continues only if the group is already in the SDK's local group list. Otherwise the
        // invitation is dropped without a record or tone.
        boolean hasGroup = false;
        for (EMGroup group : EMChatManager.getInstance().getAllGroups()) {
            if (group.getGroupId().equals(groupId)) {
                hasGroup = true;
                break;
            }
        }
        if (!hasGroup)
            return;

        InviteMessage msg = new InviteMessage();
        msg.time = System.currentTimeMillis();
        msg.groupId = groupId;
        msg.groupName = groupName;
        msg.reason = inviter + "邀请你加入'" + groupName + "'群聊";
        msg.status = InviteMessage.InviteMesageStatus.BEINVITEED.ordinal();
        notifyNewIviteMessage(msg);
        // 刷新ui
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (messageFragment.isVisible())
                    messageFragment.handleData();
                if (groupFragment.isVisible()) {
                    groupFragment.handleData();
                    groupFragment.handleInvite();
                }
            }
        });

    }

    @Override
    public void onInvitationAccpted(String groupId, String inviter, String reason) {

        // The same local-group check as onInvitationReceived; an unknown group ends the method
        // silently.
        boolean hasGroup = false;
        for (EMGroup group : EMChatManager.getInstance().getAllGroups()) {
            if (group.getGroupId().equals(groupId)) {
                hasGroup = true;
                break;
            }
        }
        if (!hasGroup)
            return;

        InviteMessage msg = new InviteMessage();
        msg.time = System.currentTimeMillis();
        msg.groupId = groupId;
        msg.reason = inviter + "邀请你加入群聊：" + reason;
        msg.status = InviteMessage.InviteMesageStatus.AGREED.ordinal();
        notifyNewIviteMessage(msg);
        // 刷新ui
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (messageFragment.isVisible())
                    messageFragment.handleData();
                // Checks only for null, not isVisible, so the group list refreshes here even when
                // its tab is hidden.
                if (groupFragment != null) {
                    groupFragment.handleData();
                    groupFragment.handleInvite();
                }
            }
        });

    }

    @Override
    public void onInvitationDeclined(String groupId, String invitee, String reason) {

        InviteMessage msg = new InviteMessage();
        msg.time = System.currentTimeMillis();
        msg.groupId = groupId;
        EMGroup group = EMChatManager.getInstance().getGroup(groupId);
        // Falls back to the raw id when the group is not known locally; for example, an unknown
        // group "g1" produces text that names g1.
        msg.groupName = group != null ? group.getGroupName() : groupId;
        msg.reason = "被拒绝加入群组'" + msg.groupName + "':" + reason;
        msg.status = InviteMessage.InviteMesageStatus.BEREFUSED.ordinal();
        notifyNewIviteMessage(msg);
    }

    @Override
    public void onUserRemoved(String groupId, String groupName) {

        // Removal from a group reuses the refused status; only the text tells it apart from a
        // declined application.
        InviteMessage msg = new InviteMessage();
        msg.time = System.currentTimeMillis();
        msg.groupId = groupId;
        msg.groupName = groupName;
        msg.reason = "你被群组'" + groupName + "'踢出";
        msg.status = InviteMessage.InviteMesageStatus.BEREFUSED.ordinal();
        notifyNewIviteMessage(msg);
        // 刷新ui
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (groupFragment.isVisible()) {
                    groupFragment.handleData();
                    groupFragment.handleInvite();
                }
            }
        });
    }

    /**
     * Dissolution is also stored with the refused status; the message and group lists are
     * refreshed because the group's conversation and membership are affected.
     */
    @Override
    public void onGroupDestroy(String groupId, String groupName) {

        // 群被解散
        InviteMessage msg = new InviteMessage();
        msg.time = System.currentTimeMillis();
        msg.groupId = groupId;
        msg.groupName = groupName;
        msg.reason = "群组'" + groupName + "'已解散";
        msg.status = InviteMessage.InviteMesageStatus.BEREFUSED.ordinal();
        notifyNewIviteMessage(msg);
        // 刷新ui
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (messageFragment.isVisible())
                    messageFragment.handleData();
                if (groupFragment.isVisible()) {
                    groupFragment.handleData();
                    groupFragment.handleInvite();
                }
            }
        });

    }

    /**
     * 保存提示消息
     *
     * @param msg
     */
    private void notifyNewIviteMessage(InviteMessage msg) {

        saveInviteMsg(msg);

        // 提示有新消息
        helper.getNotifier().viberateAndPlayTone(null);

    }

    /**
     * A null message is skipped, and a SQLException is only printed, so callers never see a save
     * failure.
     */
    private void saveInviteMsg(InviteMessage msg) {
        // 保存msg
        try {
            if (null != msg) {
                inviteMessgeDao.saveInviteMsg(msg);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示帐号在别处登录dialog
     */
    private void showConflictDialog() {
        isConflictDialogShow = true;

        loginBean.logout();
        getResources().getString(R.string.Logoff_notification);
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The dialog is a separate activity started with NEW_TASK and CLEAR_TOP, so it can
            // start from this callback path and clears activities above it.
            CommonDialogActivity_.intent(getActivity()).title("提示").message(getString(R.string.connect_conflict)).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
            isConflict = true;
        }
    }

    /**
     * 帐号被移除的dialog
     */
    private void showAccountRemovedDialog() {
        isAccountRemovedDialogShow = true;

        loginBean.logout();
        if (getActivity() != null && !getActivity().isFinishing()) {
            CommonDialogActivity_.intent(getActivity()).title("提示").message(getString(R.string.em_user_remove)).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
            isCurrentAccountRemoved = true;
        }

    }

    /**
     * A zero or negative total hides the badge but still writes the number, so getTotal can parse
     * it. The sum of all three badges is then pushed to MainActivity for the bottom-tab count.
     */
    public void updateTab1Unread(int total) {
        tab1_total.setText(String.valueOf(total));
        if (total > 0) {
            tab1_total.setVisibility(View.VISIBLE);
        } else {
            tab1_total.setVisibility(View.INVISIBLE);
        }
        if (getActivity() != null) {
            ((MainActivity) getActivity()).updateUnread(getTotal());
        }
    }

    /**
     * Same rule as updateTab1Unread for the contacts badge; the whole sum is recomputed, not just
     * this tab.
     */
    public void updateTab2Unread(int total) {
        tab2_total.setText(String.valueOf(total));
        if (total > 0) {
            tab2_total.setVisibility(View.VISIBLE);
        } else {
            tab2_total.setVisibility(View.INVISIBLE);
        }
        if (getActivity() != null) {
            ((MainActivity) getActivity()).updateUnread(getTotal());
        }
    }

    /**
     * Same rule for the groups badge; calls made while detached update the badge but skip
     * MainActivity.
     */
    public void updateTab3Unread(int total) {
        tab3_total.setText(String.valueOf(total));
        if (total > 0) {
            tab3_total.setVisibility(View.VISIBLE);
        } else {
            tab3_total.setVisibility(View.INVISIBLE);
        }
        if (getActivity() != null) {
            ((MainActivity) getActivity()).updateUnread(getTotal());
        }
    }

    /**
     * Adds the three numbers shown in the badges; for example "3", "0" and "5" give 8. Text that
     * is not an integer makes Integer.valueOf throw NumberFormatException.
     */
    public int getTotal() {
        return Integer.valueOf(tab1_total.getText().toString()) + Integer.valueOf(tab2_total.getText().toString()) + Integer.valueOf(tab3_total.getText().toString());
    }

    /**
     * Starts as away. onConnected, onDisconnected and ImStautsChangedEvent update it, and
     * clickStatus sends it to the status screen.
     */
    private int curStatus = ContactStatusActivity.STATUS_OUT;

    /**
     * Takes the status chosen elsewhere, so the next clickStatus opens with that choice.
     */
    public void onEventMainThread(MyEvent.ImStautsChangedEvent event) {
        curStatus = event.stauts;
    }

    /**
     * On a successful login, initView rebuilds the layout into the chat or role state; other
     * states leave the view as it is.
     */
    public void onEventMainThread(MyEvent.LoginEvent event) {
        switch (event.getState()) {
            case Success:
                initView();
                break;
            default:
                break;
        }

    }

    /**
     * On a successful logout, initView returns the layout to the login prompt; any other state is
     * ignored.
     */
    public void onEventMainThread(MyEvent.LogoutEvent event) {
        switch (event.getState()) {
            case Success:
                initView();
                break;
            default:
                break;
        }

    }

    /**
     * Dispatches on the sender account of the command message. Each branch reads a JSON string
     * from the "ext" attribute, and a sender that matches no branch is ignored.
     */
    void handleCmdMessage(final EMMessage cmdMessage) {
        // Approval needs no payload and only shows a dialog on the UI thread, because this runs on
        // the SDK callback thread.
        if (cmdMessage.getFrom().equals("admin_pass_auth")) {
            //后台审核
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDialog = DialogUtil.showDialog(getActivity(), "恭喜你，你的账号审核通过", false, true);
                    mDialog.show();
                }
            });
        } else if (cmdMessage.getFrom().equals("admin_no_pass_auth")) {
            //后台审核
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // optString returns an empty string when "reason" is missing, so the
                        // dialog then shows the rejection text with nothing after it.
                        String ext = cmdMessage.getStringAttribute("ext");
                        String reason = new JSONObject(ext).optString("reason");
                        mDialog = DialogUtil.showDialog(getActivity(), "对不起，您的账号审核不通过，" + reason, false, true);
                        mDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (cmdMessage.getFrom().equals("admin_delete_friend")) {
            //被好友删除
            try {
                // Deletion by the other side goes through onContactDeleted with a one-item list,
                // so it gets the same database cleanup and refresh of all three children.
                String ext = cmdMessage.getStringAttribute("ext");
                String account = new JSONObject(ext).optString("account");
                onContactDeleted(Arrays.asList(account));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (cmdMessage.getFrom().equals("admin_member_info_change")) {
            //对方用户资料变更
            try {
                String ext = cmdMessage.getStringAttribute("ext");
                JSONObject json = new JSONObject(ext);
                String account = json.optString("account");
                String new_nickname = json.optString("new_nickname");
                String head_path = json.optString("head_path");
                String thumb_m = json.optString("thumb_m");
                String thumb_s = json.optString("thumb_s");
                // Only a contact already in the local database is updated. The four fields are
                // overwritten even when missing from the JSON, since optString then gives empty
                // strings.
                UserInfo userInfo = userDao.queryContact(account);
                if (userInfo != null) {
                    userInfo.nickname = new_nickname;
                    userInfo.head_path = head_path;
                    userInfo.thumb_m = thumb_m;
                    userInfo.thumb_s = thumb_s;
                    userDao.getDao().createOrUpdate(userInfo);
                    application.clearContact();
                }
                // The UI refresh is posted even when no contact matched, so visible lists reload
                // anyway.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 刷新ui
                        if (messageFragment.isVisible())
                            messageFragment.handleData();
                        if (contactFragment.isVisible())
                            contactFragment.handleData();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
