/*
 * Lists members matching the keyword extra in a pull-to-refresh list. handleData runs the search
 * in the background on start, on pull and on the reload button. It posts the list to refreshView,
 * which swaps the adapter data, ends the refresh and switches between the list and the empty
 * layout. Tapping a row opens ContactDetailActivity only when checkContactRole accepts the row's
 * factory_type. Image loading is paused while the list scrolls.
 */
package com.zenmerix.cuiduoduo.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.ContactListAdapter;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.module.UserInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler;
import com.zenmerix.cuiduoduo.rest.result.UsersResult;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.activity_contact_search_result)
public class ContactSearchResultActivity extends BaseActivity {

	@ViewById
	TextView actionbar_left_text, actionbar_title, search_head;
	@ViewById
	PullToRefreshListView listview;
	@ViewById
	View empty_layout;

	@Bean
	ContactListAdapter adapter;

	@App
	AppApplication application;
	@Bean
	ApplicationBean applicationBean;
	@Bean
	MyRestErrorHandler restErrorHandler;
	@SystemService
	LayoutInflater layoutInflater;

	@Extra
	String keyword;

	@AfterViews
	void afterViews() {
		setBack(actionbar_left_text);
		actionbar_title.setText("搜索结果");
		search_head.setText(keyword);
		listview.setAdapter(adapter);
		// Only pull from the top is enabled, so each refresh reloads the whole result and nothing
		// is paged.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listview.setPullToRefreshOverScrollEnabled(false);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UserInfo info = (UserInfo) parent.getItemAtPosition(position);
				if (null != info) {
					if (applicationBean.checkContactRole(info.factory_type)) {
						// No fromType is passed, so the detail screen uses its non-1 layout.
						ContactDetailActivity_.intent(activity)
								.userId(info.account).start();
					}
				}
			}
		});
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads pause while the list is touched or flinging and resume once it stops, so
				// scrolling does not wait on image work.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					applicationBean.getImageLoader().resume();
				} else {
					applicationBean.getImageLoader().pause();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				handleData();
			}
		});
		handleData();
	}

	@Click
	void reload_button() {
		handleData();
	}

	@Background
	void handleData() {
		showLoading();
		// datas stays null when the check fails and is still passed on. The adapter, refresh
		// spinner and empty view are updated after every call, success or not.
		List<UserInfo> datas = null;
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add("keyword", keyword);
		UsersResult result = application.getRestClient().searchMember(map);
		if (restErrorHandler.checkResult(result)) {
			datas = result.data;
		}
		refreshView(datas);
		hideLoading();
	}

	@UiThread
	void refreshView(List<UserInfo> datas) {
		adapter.setData(datas);
		adapter.notifyDataSetChanged();
		// Ends the pull indicator after every load, including the first one started from
		// afterViews.
		listview.onRefreshComplete();
		// An empty result hides the list and shows empty_layout.
		if (adapter.isEmpty()) {
			empty_layout.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		} else {
			empty_layout.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}
	}

}
