/*
 * Shows the user's friends under expandable sticky letter headers with a side letter index, or,
 * when isSearch is set, a filtered list without the index or the notification header. afterViews
 * wires the views and starts two background loads: handleData fetches friends over REST, tags and
 * sorts them by letter, stores them in the database and the application object, then hands them to
 * refreshView; handleInvite counts unread invitations for the header badge. View updates go
 * through the @UiThread methods. search filters the main adapter's rows into searchAdapter, and
 * the event handlers reload while the fragment is visible.
 */
package com.zenmerix.cuiduoduo.fragment;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.activity.InviteMessageActivity_;
import com.zenmerix.cuiduoduo.adapter.ContactListSwipeAdapter;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.MyEvent;
import com.zenmerix.cuiduoduo.common.util.ScreenUtil;
import com.zenmerix.cuiduoduo.common.util.StringUtil;
import com.zenmerix.cuiduoduo.database.InviteMessgeDao;
import com.zenmerix.cuiduoduo.database.UserDao;
import com.zenmerix.cuiduoduo.module.UserInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler;
import com.zenmerix.cuiduoduo.rest.result.UsersResult;
import com.zenmerix.cuiduoduo.widget.Sidebar;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@EFragment(R.layout.fragment_contact)
public class ContactFragment
        extends BaseFragment {

    @ViewById
    ExpandableStickyListHeadersListView listview;
    @ViewById
    TextView letter;
    @ViewById
    Sidebar sidebar;
    @ViewById
    View empty_layout;
    @SystemService
    LayoutInflater inflater;
    @FragmentArg
    boolean isSearch;

    @Bean
    ContactListSwipeAdapter adapter;
    @Bean
    ContactListSwipeAdapter searchAdapter;
    @App
    AppApplication application;
    @Bean
    ApplicationBean applicationBean;
    @Bean
    UserDao userDao;
    @Bean
    InviteMessgeDao inviteMessgeDao;
    @Bean
    MyRestErrorHandler restErrorHandler;
    /**
     * Badge in the header row; the header itself is added to the list only outside search mode.
     */
    private TextView unread;

    @AfterViews
    void afterViews() {
        sidebar.setDialog(letter);
        // 正常contact列表
        View headerView = inflater.inflate(R.layout.view_contact_header, null);
        final TextView notify = (TextView) headerView.findViewById(R.id.notify);
        notify.setText("好友通知");
        unread = (TextView) headerView.findViewById(R.id.unread);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header's label doubles as the title of the invitation screen opened on
                // click.
                InviteMessageActivity_.intent(getActivity())
                        .title(notify.getText().toString())
                        .isGroup(false)
                        .start();
            }
        });
        // Search mode hides the index and adds no header, so searchAdapter rows start at position
        // 0; normal mode adds the header before the adapter is set.
        if (isSearch) {
            sidebar.setVisibility(View.GONE);
            listview.setAdapter(searchAdapter);
        } else {
            sidebar.setVisibility(View.VISIBLE);
            listview.addHeaderView(headerView);
            listview.setAdapter(adapter);

        }
        listview.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
                // 实现分组展开功能
                if (listview.isHeaderCollapsed(headerId)) {
                    listview.expand(headerId);
                } else {
                    listview.collapse(headerId);
                }
            }
        });
        sidebar.setOnTouchingChangedListener(new Sidebar.OnTouchingChangedListener() {
            @Override
            public void onTouchingChanged(String s) {
                // Keeps the last row whose letter is not after the touched one; rows are sorted,
                // so for rows A, A, B, D and a touch on C the loop ends at position 2, the B row.
                // It reads the main adapter, which is the one shown whenever the sidebar is
                // visible.
                int position = 0;
                for (int i = 0; i < adapter.getCount(); i++) {
                    String letter = ((UserInfo) adapter.getItem(i)).letter;
                    if (s.compareTo(letter) >= 0) {
                        position = i;
                    }
                }
                // The list's positions count the header view added above the adapter's rows.
                listview.setSelection(position + listview.getHeaderViewsCount());
            }
        });
        handleData();
        handleInvite();
    }

    @Background
    void handleData() {
        // 加载好友
        List<UserInfo> datas = null;
        // Runs on a background thread, so the blocking REST call does not hold the UI; a failed
        // check leaves datas null.
        UsersResult result = application.getRestClient().friends();
        if (restErrorHandler.checkResult(result, false)) {
            datas = result.data;
            // Every friend is flagged and given its index letter before sorting, since both the
            // comparator and the sidebar read letter.
            for (UserInfo data : datas) {
                data.isFriend = true;
                data.letter = StringUtil.getUserLetter(data);
            }
        }
        // 排序
        if (null != datas && !datas.isEmpty()) {
            // Null or empty results skip sorting, saving and the application update but still
            // reach refreshView, so the adapter receives exactly what was fetched.
            Collections.sort(datas, new Comparator<UserInfo>() {
                @Override
                public int compare(UserInfo lhs, UserInfo rhs) {
                    return lhs.letter.compareTo(rhs.letter);
                }
            });
            // datas and result.data are the same list, so the sorted order is saved; stored
            // friends are cleared first, and a database error is only printed and does not stop
            // the in-memory update.
            try {
                userDao.clearFriend();
                userDao.saveContactList(result.data);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            application.setFriens(datas);
        }
        // 刷新adapter
        refreshView(datas);
    }

    @Background
    void handleInvite() {
        try {
            // The DAO count is narrowed to int for display; on a database error the badge is left
            // unchanged.
            int count = (int) inviteMessgeDao.countUnread(false);
            refreshInvite(count);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * REUSE runs the body directly when already on the main thread and posts it there otherwise.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshInvite(int count) {
        // The number is set even for zero, but the badge is then INVISIBLE, keeping its space in
        // the header layout.
        unread.setText(String.valueOf(count));
        if (count > 0) {
            unread.setVisibility(View.VISIBLE);
        } else {
            unread.setVisibility(View.INVISIBLE);
        }
        // When nested, the same count is pushed to the parent ChatFragment's tab badge.
        if (getParentFragment() != null) {
            ((ChatFragment) getParentFragment()).updateTab2Unread(count);
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshView(List<UserInfo> lists) {
        // Only the main adapter is refilled; searchAdapter keeps its results until search runs
        // again.
        adapter.setData(lists);
        adapter.notifyDataSetChanged();
        showSidebar(lists);
    }

    void showSidebar(List<UserInfo> lists) {
        // Index letters come from the main adapter's rows, not from the lists argument, in row
        // order with duplicates dropped, so sorted rows yield an ordered index.
        List<String> letters = new ArrayList<>();
        for (UserInfo data : adapter.getDatas()) {
            if (!letters.contains(data.letter)) {
                letters.add(data.letter);
            }
        }
        if (getActivity() != null) {
            // The bar is 30dp wide and 20dp tall per letter, right-aligned and centred, e.g. five
            // letters give 100dp; sizing is skipped when no activity is attached, as dip2px needs
            // a context.
            int width = ScreenUtil.dip2px(getActivity(), 30);
            int height = ScreenUtil.dip2px(getActivity(), 20) * letters.size();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
            lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            sidebar.setLayoutParams(lp);
            sidebar.setLetter(letters.toArray(new String[]{}));
        }
    }

    public void search(String keyword) {
        List<UserInfo> datas = new ArrayList<>();
        for (UserInfo data : adapter.getDatas()) {
            // Case-sensitive substring match on nickname, then account, then remark name; the
            // else-if chain adds each row at most once even when several fields match.
            if (data.nickname.contains(keyword)) {
                datas.add(data);
            } else if (data.account.contains(keyword)) {
                datas.add(data);
            } else if (data.remark_name.contains(keyword)) {
                datas.add(data);
            }
        }
        searchAdapter.setData(datas);
        searchAdapter.notifyDataSetChanged();
        // With no match the list is hidden and the empty layout shown in its place.
        if (searchAdapter.isEmpty()) {
            empty_layout.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        } else {
            empty_layout.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        }
        showSidebar(datas);
    }

    public void onEventMainThread(MyEvent.LoginEvent event) {
        switch (event.getState()) {
            case Success:
                // Reloads after a successful login only while visible; other states are ignored.
                if (isVisible()) {
                    handleData();
                }
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(MyEvent.InviteChangedEvent event) {
        if (isVisible()) {
            handleInvite();
        }
    }


    public void onEventMainThread(MyEvent.UserChangedEvent event) {
        if (event.getUser() != null) {
            // Reloads only when the changed user's account matches a current friend row and the
            // fragment is visible; a null user is ignored.
            boolean flag = false;
            List<UserInfo> userInfos = adapter.getDatas();
            for (UserInfo user : userInfos) {
                if (event.getUser().account.equals(user.account)) {
                    flag = true;
                    break;
                }
            }
            if (flag && isVisible()) {
                handleData();
            }
        }
    }

}
