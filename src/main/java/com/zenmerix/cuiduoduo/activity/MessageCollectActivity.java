/*
 * Shows paged alerts about favourited products, with pull-down refresh and pull-up loading.
 * afterViews sets up the list without dividers, marks the "admin_collect_tip" conversation as
 * read, posts a MessageChangedEvent, and loads page 1. handleData fetches a page on a background
 * thread and passes it to refreshView on the UI thread. Both methods share current_page, which is
 * rolled back when a pull-up load brings no rows.
 */
package com.zenmerix.cuiduoduo.activity;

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
import com.zenmerix.cuiduoduo.adapter.MessageCollectAdapter;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.MyEvent;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler;
import com.zenmerix.cuiduoduo.rest.result.CollectTipResult;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.activity_message_collect)
public class MessageCollectActivity extends BaseActivity {
	@ViewById
	TextView actionbar_left_text;
	@ViewById
	TextView actionbar_title;

	@Bean
	MyRestErrorHandler restErrorHandler;
	@App
	AppApplication application;

	@Bean
	MessageCollectAdapter adapter;
	@ViewById
	PullToRefreshListView listview;
	@ViewById
	View empty_layout;

	/**
	 * 1-based page of the last request; it is advanced on pull-up, reset to 1 on refresh, and
	 * decremented if a pull-up was empty.
	 */
	private int current_page = 1;
	private int page_size = 10;

	@Bean
	ApplicationBean applicationBean;

	@AfterViews
	void afterViews() {
		setBack(actionbar_left_text);
		actionbar_title.setText("收藏提醒");

		listview.setMode(PullToRefreshBase.Mode.BOTH);
		// 是否允许下拉超滚出现空白头部
		listview.setPullToRefreshOverScrollEnabled(false);
		listview.getRefreshableView().setAdapter(adapter);
		listview.getRefreshableView().setDivider(null);

		// A row opens the product detail for that alert's product_id; positions with no item are
		// ignored.
		listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CollectTipResult.Content item = (CollectTipResult.Content) parent.getItemAtPosition(position);
				if (item != null) {
					ProductDetailActivity_.intent(activity).product_id(item.product_id).start();
				}
			}
		});

		listview.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Images load only while the list is idle, which keeps scrolling light.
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
		// Marking these admin messages read and posting the event lets any listener update unread
		// badges when the screen opens.
		EMConversation emConversation = EMChatManager.getInstance()
				.getConversationByType("admin_collect_tip", EMConversation.EMConversationType.Chat);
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
		// Pull-up requests the next page; pull-down and reload start again at page 1.
		if (more) {
			current_page++;
		} else {
			current_page = 1;
		}
		List<CollectTipResult.Content> lists = null;
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		params.add("current_page", String.valueOf(current_page));
		params.add("page_size", String.valueOf(page_size));
		CollectTipResult result = application.getRestClient().collectTip(params);
		// A failed check leaves lists null: a refresh then empties the adapter, and a pull-up
		// keeps the existing rows.
		if (restErrorHandler.checkResult(result)) {
			lists = result.data;
			// A second change event follows each successful load, in addition to the one posted
			// when the screen opens.
			EventBus.getDefault().post(new MyEvent.MessageChangedEvent());
		}
		refreshView(lists, more);
		hideLoading();
	}

	@UiThread
	void refreshView(List<CollectTipResult.Content> lists, boolean more) {
		if (more) {
			if (lists != null && lists.size() > 0) {
				adapter.addData(lists);
			} else {
				// Example: after page 3 is requested and comes back empty, the counter returns to
				// 2, so the next pull-up retries page 3.
				current_page--;
			}

		} else {
			adapter.setData(lists);
		}
		adapter.notifyDataSetChanged();
		// Stops the pull indicator after both successful and failed loads.
		listview.onRefreshComplete();

		// Toggles between the empty placeholder, which holds the reload button, and the list,
		// based on how many rows the adapter holds.
		if (adapter.isEmpty()) {
			empty_layout.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		} else {
			empty_layout.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}
	}

}
