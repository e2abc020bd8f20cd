/*
 * Lists invite and application messages stored locally, filtered by the isGroup extra. afterViews
 * wires the list and then starts two background jobs. handleData loads the rows from the DAO and
 * passes them to refreshView on the UI thread; the reload button runs it again. handleRead marks
 * the matching messages as read and then posts InviteChangedEvent. The image loader is paused
 * while the list scrolls.
 */
package com.zenmerix.cuiduoduo.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.InviteMessageListAdapter;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.MyEvent;
import com.zenmerix.cuiduoduo.common.log.FxLog;
import com.zenmerix.cuiduoduo.database.InviteMessgeDao;
import com.zenmerix.cuiduoduo.module.InviteMessage;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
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
 * 申请与通知
 * 
 */
@EActivity(R.layout.activity_invite_message)
public class InviteMessageActivity extends BaseActivity {

	@App
	AppApplication application;

	@Bean
	MyRestErrorHandler restErrorHandler;
	@Bean
	ApplicationBean applicationBean;
	@Bean
	InviteMessageListAdapter adapter;
	@Bean
	InviteMessgeDao inviteMessgeDao;

	@ViewById
	TextView actionbar_title;
	@ViewById
	TextView actionbar_left_text;

	@ViewById
	ListView listview;
	@ViewById
	View empty_layout;

	@Extra
	String title;
	@Extra
	boolean isGroup;		// 是否是群成员邀请

	@AfterViews
	void afterViews() {
		setBack(actionbar_left_text);
		actionbar_title.setText(title);

		listview.setAdapter(adapter);

		listview.setDivider(null);
		listview.setDividerHeight(0);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Images load only while the list is at rest; during touch scrolling and flinging
				// the loader is paused to spare decoding work.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					applicationBean.getImageLoader().resume();
				} else {
					applicationBean.getImageLoader().pause();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		// Each of these two calls runs off the UI thread, so opening the screen does not block on
		// the database.
		handleData();
		handleRead();
	}

	@Click(R.id.action_reload)
	void clickReload() {
		handleData();
	}

	@Background
	void handleData() {
		// Stays null when the DAO throws. The finally block still calls refreshView, so the
		// adapter then receives null.
		List<InviteMessage> lists = null;
		try {
			lists = inviteMessgeDao.getMessagesList(isGroup);
		} catch (Exception e) {
			FxLog.e(e.getMessage());
		} finally {
			refreshView(lists);
		}
	}

	@Background
	void handleRead() {
		try {
			inviteMessgeDao.updateUnread(isGroup);
			// The event is posted only after updateUnread succeeds; on an SQLException nothing is
			// posted.
			EventBus.getDefault().post(new MyEvent.InviteChangedEvent());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@UiThread
	void refreshView(List<InviteMessage> lists) {
		adapter.setData(lists);
		adapter.notifyDataSetChanged();

		// Exactly one of empty_layout and listview is visible after each refresh, chosen from the
		// adapter's new contents.
		if (adapter.isEmpty()) {
			empty_layout.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		} else {
			empty_layout.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}
	}
}
