/*
 * Shows the user's own purchase requests as a paged list with pull-down refresh and pull-up
 * loading. afterViews sets up the list, marks the "admin_my_buy" chat conversation as read, posts
 * a MessageChangedEvent, and loads page 1. handleData runs off the UI thread, fetches one page
 * through the REST client, and hands the list to refreshView on the UI thread, which appends or
 * replaces adapter data. The current_page field is shared by both methods and is rolled back when
 * a pull-up load returns nothing.
 */
package com.zenmerix.cuiduoduo.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.MyBuyListAdapter;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.MyEvent;
import com.zenmerix.cuiduoduo.module.BuyDetailInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler;
import com.zenmerix.cuiduoduo.rest.result.MyBuysResult;

import de.greenrobot.event.EventBus;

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
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.activity_message_buy)
public class MessageBuyActivity extends BaseActivity {
	@ViewById
	TextView actionbar_left_text;
	@ViewById
	TextView actionbar_title;

	@Bean
	MyRestErrorHandler restErrorHandler;
	@App
	AppApplication application;

	@Bean
	MyBuyListAdapter adapter;
	@ViewById
	PullToRefreshListView listview;
	@ViewById
	View empty_layout;

	/**
	 * Page of the last request, 1-based; handleData advances or resets it and refreshView undoes
	 * an advance that brought no rows.
	 */
	private int current_page = 1;
	private int page_size = 10;
	@Extra
	String keyword;
	@Extra
	String buy_id;
	@Bean
	ApplicationBean applicationBean;

	@AfterViews
	void afterViews() {
		setBack(actionbar_left_text);
		actionbar_title.setText("我的求购");

		listview.setMode(PullToRefreshBase.Mode.BOTH);
		// 是否允许下拉超滚出现空白头部
		listview.setPullToRefreshOverScrollEnabled(false);
		listview.getRefreshableView().setAdapter(adapter);

		// Tapping a row opens the detail screen for that request's id; null items, such as
		// positions with no data item, are ignored.
		listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BuyDetailInfo item = (BuyDetailInfo) parent.getItemAtPosition(position);
				if (item != null) {
					BuyDetailActivity_.intent(activity).buy_id(item.id).start();
				}
			}
		});
		listview.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading is paused during scrolling and resumed once the list comes to
				// rest.
				if (scrollState == SCROLL_STATE_IDLE) {
					applicationBean.getImageLoader().resume();
				} else {
					applicationBean.getImageLoader().pause();
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				handleData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				handleData(true);
			}
		});
		// Opening this screen counts as reading the related admin messages, and the event lets
		// other listeners refresh unread counts.
		EMConversation emConversation = EMChatManager.getInstance().getConversationByType(
				"admin_my_buy", EMConversation.EMConversationType.Chat);
		emConversation.markAllMessagesAsRead();
		EventBus.getDefault().post(new MyEvent.MessageChangedEvent());
		handleData(false);

	}

	@Click(R.id.reload)
	void clickReload() {
		handleData(false);
	}

	@Background
	void handleData(boolean more) {
		showLoading();
		// Pull-up advances the page; any other load starts again from page 1.
		if (more) {
			current_page++;
		} else {
			current_page = 1;
		}
		List<BuyDetailInfo> lists = null;
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		params.add("current_page", String.valueOf(current_page));
		params.add("page_size", String.valueOf(page_size));
		if (!TextUtils.isEmpty(keyword)) {
			// The keyword filter is sent only when the extra is non-empty.
			params.add("keyword", keyword);
		}
		MyBuysResult result = application.getRestClient().myBuys(params);
		// lists stays null when the result fails the error handler's check, so a failed refresh
		// clears the adapter, while a failed pull-up only rolls back the page.
		if (restErrorHandler.checkResult(result)) {
			lists = result.data;
		}
		refreshView(lists, more);
		hideLoading();
	}

	@UiThread
	void refreshView(List<BuyDetailInfo> lists, boolean more) {
		if (more) {
			if (lists != null && lists.size() > 0) {
				adapter.addData(lists);
			} else {
				// Example: on page 2, a pull-up requests page 3; if it returns no rows the counter
				// goes back to 2, so the next pull-up asks for page 3 again.
				current_page--;
			}

		} else {
			adapter.setData(lists);
		}
		adapter.notifyDataSetChanged();
		// Ends the pull indicator whether or not data arrived.
		listview.onRefreshComplete();

		// The empty placeholder replaces the list whenever the adapter has no rows, including
		// after a failed refresh.
		if (adapter.isEmpty()) {
			empty_layout.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		} else {
			empty_layout.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}
	}

}
