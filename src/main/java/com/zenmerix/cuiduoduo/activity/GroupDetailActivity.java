/*
 * Shows and manages one chat group named by the groupId extra: its member grid, its name, join,
 * exit or dissolve actions, and three per-group switches stored in the local database. afterViews
 * checks that the group exists locally and wires the switches and the grid. It then starts
 * handleData, which reloads the group from the server into the group field, and handleSet, which
 * loads or builds the SessionSet row. Background methods do the network and database work and
 * return to the UI thread through refreshView, refreshSet and refreshFinish. The group and
 * sessionSet fields are shared across these threads.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.GroupDetailGridAdapter;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.MyEvent;
import com.zenmerix.cuiduoduo.database.SessionSetDao;
import com.zenmerix.cuiduoduo.module.SessionSet;
import com.zenmerix.cuiduoduo.module.UserInfo;
import com.zenmerix.cuiduoduo.widget.ExpandGridView;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 群组 详情
 */
@EActivity(R.layout.activity_group_detail)
public class GroupDetailActivity extends BaseActivity {

    /**
     * Request codes that tell onActivityResult whether a result came from the member chooser or
     * from the name editor.
     */
    private static final int REQUEST_CODE_ADD_USER = 2;
    public static final int REQUEST_GROUP_NAME = 1;

    @ViewById
    TextView actionbar_left_text, actionbar_title, group_name;
    @ViewById
    Button group_del, group_exit, group_join;
    /**
     * The three switches map to isTop, isBlock and isShowNickName of sessionSet.
     */
    @ViewById
    CheckBox group_top, group_block, group_nickname;
    @ViewById
    ExpandGridView group_grid;

    @Extra
    String groupId;

    /**
     * Starts as the locally cached group and is replaced by the server copy once handleData
     * succeeds.
     */
    private EMGroup group;

    @App
    AppApplication application;

    @Bean
    ApplicationBean applicationBean;

    @Bean
    GroupDetailGridAdapter adapter;

    @Bean
    SessionSetDao sessionSetDao;

    /**
     * Null until handleSet finishes; the three switch handlers do nothing while it is null.
     */
    private SessionSet sessionSet;

    @AfterViews
    void afterViews() {
        // With no id or no locally known group the screen closes at once and nothing else is set
        // up.
        if (TextUtils.isEmpty(groupId)) {
            finish();
        } else {
            // Only a locally cached group is accepted here; the server is consulted later in
            // handleData.
            group = EMChatManager.getInstance().getGroup(groupId);
            if (group == null)
                finish();
            else {
                actionbar_title.setText("群信息");
                setBack(actionbar_left_text);

                // Listeners are attached before refreshSet calls setChecked, so loading stored
                // values fires them too. Any box whose state changes writes the row back through
                // its handler.
                group_top.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        handleTop(isChecked);
                    }
                });
                group_block.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        handleBlock(isChecked);
                    }
                });
                group_nickname.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        handleNickName(isChecked);
                    }
                });

                // Non-owners see exit, including when the owner is empty; the owner sees dissolve,
                // and the adapter is switched to delete mode.
                if (TextUtils.isEmpty(group.getOwner())
                        || !group.getOwner().equals(EMChatManager.getInstance().getCurrentUser())) {
                    group_exit.setVisibility(View.VISIBLE);
                    group_del.setVisibility(View.GONE);
                }

                if (EMChatManager.getInstance().getCurrentUser().equals(group.getOwner())) {
                    group_exit.setVisibility(View.GONE);
                    group_del.setVisibility(View.VISIBLE);
                    adapter.setIsDel(true);
                }
                adapter.setGroup(group);
                group_grid.setAdapter(adapter);
                group_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        boolean canInvite = true;
                        if (group != null) {
                            // 非公开群，除群主外其他人不能邀请人
                            canInvite = group.isAllowInvites() || EMChatManager.getInstance().getCurrentUser().equals(group.getOwner());
                        }
                        // 点击的是添加群成员按钮
                        if (canInvite && position == parent.getAdapter().getCount() - 1) {
                            // With 5 items, position 4 is the add tile and opens the chooser for
                            // this group; when inviting is not allowed, the last position is
                            // handled as a member instead.
                            ContactChooseActivity_.intent(activity).groupId(group.getGroupId()).startForResult(REQUEST_CODE_ADD_USER);
                        } else {
                            // Items are member ids; the detail screen opens only if the contact is
                            // found and passes checkContactRole.
                            final String item = (String) parent.getItemAtPosition(position);
                            if (item != null) {
                                application.getContact(item, new AppApplication.UserListener() {
                                    @Override
                                    public void getUser(UserInfo user) {
                                        if (user != null && applicationBean.checkContactRole(user.factory_type))
                                            ContactDetailActivity_.intent(activity).userId(item).start();
                                    }
                                });
                            }
                        }
                    }
                });
                handleData();
                handleSet();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;

        if (requestCode == REQUEST_GROUP_NAME) {
            // The new name is shown at once, before the server update; handleName calls
            // refreshView to show the group's own name again if the change fails.
            String result = data.getStringExtra("data");
            group_name.setText(result);
            // update remote group
            handleName(result);
        } else if (requestCode == REQUEST_CODE_ADD_USER) {// 添加群成员
            String[] newmembers = data.getStringArrayExtra("newmembers");
            handleAddMember(newmembers);
        }
    }

    @Click(R.id.group_complain)
    void clickComplain() {
        // The report screen gets the id and name from the current group object.
        GroupComplainActivity_.intent(this).groupId(group.getGroupId())
                .groupName(group.getGroupName()).start();
    }

    @Click(R.id.group_name_layout)
    void clickGroupName() {
        // The editor starts with the name currently shown and returns its text in the data extra.
        EditActivity_.intent(this).title("修改群名").data(group_name.getText().toString()).startForResult(REQUEST_GROUP_NAME);
    }

    @Click(R.id.group_join)
    void clickGroupJoin() {
        handleJoin();
    }

    @Click(R.id.group_exit)
    void clickGroupExit() {
        handleExit();
    }

    @Click(R.id.group_del)
    void clickGroupDel() {
        handleDel();
    }

    @Click(R.id.group_clear)
    void clickClear() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("清空群聊天信息？");
        builder.setNegativeButton(R.string.cancel, null);
        // Only the positive button clears the local conversation; cancel just dismisses.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (group != null)
                    EMChatManager.getInstance().clearConversation(group.getGroupId());
            }
        });
        // Stored in mDialog, a field of the parent class.
        mDialog = builder.create();
        mDialog.show();
    }

    @Background
    void handleData() {
        showLoading();
        try {
            // 从服务器获取详情
            EMGroup returnGroup = EMGroupManager.getInstance().getGroupFromServer(groupId);
            // createOrUpdateLocalGroup stores the server copy locally, and its return value
            // replaces the field.
            group = EMChatManager.getInstance().createOrUpdateLocalGroup(returnGroup);
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
        // hideLoading comes before refreshView, which still runs after a failed fetch and then
        // shows the cached group.
        hideLoading();
        refreshView();
    }

    @Background
    void handleJoin() {
        showLoading();
        // Message strings are read once up front so both branches and the catch can use them.
        String joinRequest = getResources().getString(R.string.Request_to_join);
        String requestSent = getResources().getString(R.string.send_the_request_is);
        String joined = getResources().getString(R.string.Join_the_group_chat);
        String joinFailed = getResources().getString(R.string.Failed_to_join_the_group_chat);
        try {
            // A members-only group gets a join request carrying joinRequest, while a public group
            // is joined directly. The toast follows the same split.
            if (group.isMembersOnly()) {// 如果是私有群，
                EMGroupManager.getInstance().applyJoinToGroup(group.getGroupId(), joinRequest);
            } else { // 公开群
                EMGroupManager.getInstance().joinGroup(group.getGroupId());
            }
            if (group.isMembersOnly())
                applicationBean.showToast(requestSent);
            else
                applicationBean.showToast(joined);
            // The screen closes only after a successful join; a failure shows joinFailed plus the
            // exception message and stays open.
            refreshFinish();
        } catch (EaseMobException e) {
            // The failure message is joinFailed followed directly by the exception text.
            applicationBean.showToast(joinFailed + e.getMessage());
        }
        hideLoading();
    }

    @Background
    void handleExit() {
        showLoading();
        try {
            EMGroupManager.getInstance().exitFromGroup(group.getGroupId()); // 需异步执行
            applicationBean.showToast("退出该群成功");
            // The event is posted and the screen closed only when the exit succeeds; a failure
            // shows the service's message and the screen stays open.
            EventBus.getDefault().post(new MyEvent.GroupExitChangeEvent(group.getGroupId()));
            refreshFinish();
        } catch (EaseMobException e) {
            e.printStackTrace();
            applicationBean.showToast("退出该群失败：" + e.getMessage());
        }
        hideLoading();
    }

    @Background
    void handleDel() {
        showLoading();
        try {
            EMGroupManager.getInstance().exitAndDeleteGroup(group.getGroupId()); // 需异步执行
            applicationBean.showToast("解散该群成功");
            // As with exit, the event is posted and the screen closed only on success.
            EventBus.getDefault().post(new MyEvent.GroupExitChangeEvent(group.getGroupId()));
            refreshFinish();
        } catch (EaseMobException e) {
            e.printStackTrace();
            applicationBean.showToast("解散该群失败：" + e.getMessage());
        }
        hideLoading();
    }

    @Background
    void handleSet() {
        try {
            // Settings are keyed by group id; a missing row is replaced by defaults: not pinned,
            // not blocked, nicknames shown.
            sessionSet = sessionSetDao.getSessionSet(group.getGroupId());
            if (sessionSet == null) {
                // The default object is not saved here; it is written only when a switch handler
                // calls createOrUpdate.
                sessionSet = new SessionSet();
                sessionSet.account = application.getAccount();
                sessionSet.sessionId = group.getGroupId();
                sessionSet.isTop = false;
                sessionSet.isBlock = false;
                sessionSet.isShowNickName = true;
            }
        } catch (SQLException e) {
            // On a database error sessionSet may stay null, and refreshSet then leaves the
            // switches as they are.
            e.printStackTrace();
        }
        refreshSet();
    }

    @UiThread
    void refreshSet() {
        if (sessionSet != null) {
            group_top.setChecked(sessionSet.isTop);
            group_block.setChecked(sessionSet.isBlock);
            group_nickname.setChecked(sessionSet.isShowNickName);
        }
    }

    @Background
    void handleTop(boolean isCheck) {
        if (sessionSet != null) {
            // All three handlers change one field of the shared sessionSet and save the whole row,
            // so each save also carries the other two current values.
            sessionSet.isTop = isCheck;
            try {
                sessionSetDao.getDao().createOrUpdate(sessionSet);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Background
    void handleBlock(boolean isCheck) {
        if (sessionSet != null) {
            sessionSet.isBlock = isCheck;
            try {
                sessionSetDao.getDao().createOrUpdate(sessionSet);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Background
    void handleNickName(boolean isCheck) {
        if (sessionSet != null) {
            sessionSet.isShowNickName = isCheck;
            try {
                sessionSetDao.getDao().createOrUpdate(sessionSet);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // The event is posted after the save attempt, whether or not it threw.
            EventBus.getDefault().post(new MyEvent.GroupNickNameChangedEvent(groupId));
        }
    }

    @Background
    void handleName(String result) {
        try {
            // Only the owner's rename reaches the server; for anyone else no call is made and the
            // new text stays in group_name.
            if (EMChatManager.getInstance().getCurrentUser().equals(group.getOwner()))
                EMGroupManager.getInstance().changeGroupName(groupId, result);
        } catch (EaseMobException e) {
            e.printStackTrace();
            // The name shown goes back to the group's own.
            applicationBean.showToast("修改群名失败：" + e.getMessage());
            refreshView();
        }
    }

    @Background
    void handleAddMember(String[] newmembers) {
        try {
            // The owner adds members directly and reloads the group; other members send an
            // invitation whose message starts with the group name.
            if (EMChatManager.getInstance().getCurrentUser().equals(group.getOwner())) {
                // 创建者调用add方法
                EMGroupManager.getInstance().addUsersToGroup(groupId, newmembers);
                handleData();
            } else {
                // 一般成员调用invite方法
                EMGroupManager.getInstance().inviteUser(groupId, newmembers, group.getGroupName() + "邀请你加入群聊");
            }
            // The screen closes only when adding succeeded.
            refreshFinish();
        } catch (EaseMobException e) {
            e.printStackTrace();
            applicationBean.showToast("添加群成员失败：" + e.getMessage());
        }
    }

    @UiThread
    void refreshView() {
        if (group != null) {
            // Name and members are read from the group field as last set by handleData.
            group_name.setText(group.getGroupName());
            List<String> groupMembers = group.getMembers();
            // The count in the title includes every member, the owner too.
            actionbar_title.setText("群信息" + "(" + groupMembers.size() + "人" + ")");

            List<String> lists = new ArrayList<String>();
            lists.addAll(groupMembers);
            // The owner is moved to the front when present, e.g. [b, owner, c] becomes [owner, b,
            // c]; if the owner is absent the order is kept.
            if (lists.remove(group.getOwner())) {
                lists.add(0, group.getOwner());
            }
            adapter.setData(lists);
            adapter.notifyDataSetChanged();

            // The join button shows only when this group is not among the groups the current user
            // belongs to.
            if (EMGroupManager.getInstance().getAllGroups().contains(group)) {
                group_join.setVisibility(View.GONE);
            } else {
                group_join.setVisibility(View.VISIBLE);
            }
        }
    }

    @UiThread
    void refreshFinish() {
        // Posted to the UI thread so background methods can set RESULT_OK and close the screen.
        setResult(RESULT_OK);
        finish();
    }


}
