/*
 * Lists the user's chat groups and opens a group chat on item tap or the group invite screen on
 * header tap. afterViews wires the list, starts a server fetch and an unread-invite count on
 * background threads, and fills the list at once from the local group cache. refreshView and
 * refreshInvite bring those results back to the UI thread, and the server list replaces the cached
 * one when it arrives. In search mode the list shows a second adapter with no header, and search()
 * fills it by filtering the main adapter's data. Event handlers reload local groups, server groups
 * or the invite count, but only while the fragment is visible.
 */
package com.zenmerix.cuiduoduo.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.activity.ChatActivity_;
import com.zenmerix.cuiduoduo.activity.InviteMessageActivity_;
import com.zenmerix.cuiduoduo.adapter.GroupListSwipeAdapter;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.MyEvent;
import com.zenmerix.cuiduoduo.database.InviteMessgeDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.view_common_listview)
public class GroupFragment extends BaseFragment {
    @App
    AppApplication application;
    @Bean
    GroupListSwipeAdapter adapter;
    @ViewById
    ListView listview;
    @Bean
    InviteMessgeDao inviteMessgeDao;
    @Bean
    GroupListSwipeAdapter searchAdapter;
    private TextView unread;
    @FragmentArg
    boolean isSearch;
    @SystemService
    LayoutInflater inflater;
    @Bean
    ApplicationBean applicationBean;


    @ViewById
    View empty_layout;

    @AfterViews
    void afterViews() {
        // The header is inflated in both modes, so unread is always set and refreshInvite can
        // write to it even when the header is never attached.
        View headerView = this.inflater.inflate(R.layout.view_group_header, null);
        final TextView notify = (TextView) headerView.findViewById(R.id.notify);
        notify.setText("群组通知");
        unread = (TextView) headerView.findViewById(R.id.unread);

        headerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InviteMessageActivity_.intent(getActivity()).title(notify.getText().toString())
                        .isGroup(true).start();
            }
        });

        // Search mode gets no header, so list positions map straight onto searchAdapter items.
        if (this.isSearch) {
            this.listview.setAdapter(searchAdapter);
        } else {
            this.listview.addHeaderView(headerView);
            this.listview.setAdapter(adapter);
        }

        listview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // In normal mode position 0 is the header, added without data, so
                // getItemAtPosition returns null there and the null check skips it.
                EMGroup group = (EMGroup) adapterView.getItemAtPosition(i);
                if (group != null) {
                    ChatActivity_.intent(getActivity()).userId(group.getGroupId()).chatType(2).start();
                }
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading pauses during any scroll or fling and resumes only at idle, so
                // rows load images once the list settles.
                if (scrollState == SCROLL_STATE_IDLE) {
                    applicationBean.getImageLoader().resume();
                } else {
                    applicationBean.getImageLoader().pause();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Both calls return at once because they run in the background, so handleLocal shows the
        // cached groups first and the server list later overwrites them.
        handleData();
        handleInvite();
        handleLocal();
    }

    public void handleLocal() {
        refreshView(EMGroupManager.getInstance().getAllGroups());
    }

    @Background
    public void handleData() {
        // If the server call throws, grouplist stays null and null is still passed to refreshView.
        List<EMGroup> grouplist = null;
        try {
            // 获取群聊列表(从服务器获取本人所有群组)
            grouplist = EMGroupManager.getInstance().getGroupsFromServer();
        } catch (EaseMobException e) {
            e.printStackTrace();
        }

        refreshView(grouplist);
    }

    @Background
    void handleInvite() {
        try {
            // The unread count comes back as a long and is narrowed to int for display and for the
            // parent tab badge.
            int count = (int) inviteMessgeDao.countUnread(true);
            refreshInvite(count);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * REUSE runs the body inline when already on the UI thread and posts to it otherwise.
     * INVISIBLE hides a zero count but keeps the header's layout space.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshInvite(int count) {
        unread.setText(String.valueOf(count));
        if (count > 0) {
            unread.setVisibility(View.VISIBLE);
        } else {
            unread.setVisibility(View.INVISIBLE);
        }
        // Any parent fragment is cast to ChatFragment, so nesting this fragment elsewhere would
        // throw a ClassCastException.
        if (getParentFragment() != null) {
            ((ChatFragment) getParentFragment()).updateTab3Unread(count);
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshView(List<EMGroup> grouplist) {
        // Only the main adapter is updated, so search results stay as they were until search is
        // called again.
        this.adapter.setData(grouplist);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Matching is a case-sensitive substring test on the group name. An empty keyword matches
     * every group, because contains("") is true.
     */
    public void search(String keyword) {
        List<EMGroup> lists = new ArrayList<>();
        for (EMGroup group : adapter.getDatas()) {
            if (group.getGroupName().contains(keyword)) {
                lists.add(group);
            }
        }
        searchAdapter.setData(lists);
        searchAdapter.notifyDataSetChanged();
        // An empty result swaps the list for empty_layout, and any match swaps them back.
        if (searchAdapter.isEmpty()) {
            empty_layout.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        } else {
            empty_layout.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        }
    }

    public void onEventMainThread(MyEvent.LoginImEvent event) {
        switch (event.getState()) {
            // Only a successful IM login triggers a server reload. Other states are ignored.
            case Success:
                if (isVisible()) {
                    handleData();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Group changes reload only from the local cache and make no server call.
     */
    public void onEventMainThread(MyEvent.GroupChangedEvent event) {
        if (isVisible()) {
            handleLocal();
        }

    }

    public void onEventMainThread(MyEvent.InviteChangedEvent event) {
        if (isVisible()) {
            handleInvite();
        }

    }

    public void onEventMainThread(MyEvent.GroupExitChangeEvent event) {
        if (isVisible()) {
            handleLocal();
        }
    }

}
