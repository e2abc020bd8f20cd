/*
 * Shows a paged, pull-to-refresh list of service entries filtered by the type extra and an
 * optional keyword, and opens a web page for a tapped entry. handleData runs in the background: it
 * resets or advances current_page, posts the request through the rest client, and hands the rows
 * and the server's is_more flag to refreshView on the UI thread, which replaces or appends adapter
 * data. The first display, pull-down, reload and every keyword change load from page 1, while
 * pull-up loads the next page. The keyword changes through the search screen's result or the clear
 * button.
 */
package com.zenmerix.cuiduoduo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.ServiceListAdapter;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler;
import com.zenmerix.cuiduoduo.rest.result.ServicesResult;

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

@EActivity(R.layout.activity_service)
public class ServiceActivity extends BaseActivity {

	/**
	 * Request code that onActivityResult uses to recognise the search screen's reply.
	 */
	public static final int REQUEST_SEARCH = 1;
	@App
	AppApplication application;
	@Bean
	ApplicationBean applicationBean;
	@Bean
	MyRestErrorHandler restErrorHandler;
	@Extra
	String type;
	@ViewById
	TextView actionbar_left_text, actionbar_title;
	@ViewById
	ImageView search_clear;
	@ViewById
	TextView search_content;
	@ViewById
	View search_layout;
	@ViewById
	PullToRefreshListView listview;
	@ViewById
	View empty_layout;

	@Bean
	ServiceListAdapter adapter;
	@Extra
	String keyword;

	/**
	 * One-based page sent to the server; handleData advances it before a load-more request, and
	 * refreshView rolls it back when that page brings nothing.
	 */
	private int current_page = 1;

	private int page_size = 10;

	@AfterViews
	void afterViews() {
		setBack(actionbar_left_text);
		actionbar_title.setText(type);
		// Both pull directions start enabled; refreshView narrows this to pull-down only once the
		// server reports no further pages.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setPullToRefreshOverScrollEnabled(false);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The null check skips any row position that has no Content behind it.
				ServicesResult.Content content = (ServicesResult.Content) parent.getItemAtPosition(position);
				if (content != null) {
					WebActivity_.intent(activity).title(content.title).url(content.content_url)
							.service(content).start();
				}
			}
		});
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading pauses while the list moves and resumes once scrolling stops.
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
		handleData(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SEARCH) {
			// clickSearch hides the search bar before opening the search screen, so it is
			// shown again here, whatever the result.
			search_layout.setVisibility(View.VISIBLE);
			if (resultCode == RESULT_OK) {
				if (data != null && data.hasExtra("data")) {
					keyword = data.getStringExtra("data");
					refreshSearch();
				}
			}
		}
	}

	@Click(R.id.search_clear)
	void clickSearchClear() {
		// An empty keyword means no filter: handleData omits the parameter and refreshSearch hides
		// the clear button.
		keyword = "";
		refreshSearch();
	}

	/**
	 * Updates the search bar, shows the clear button only for a non-empty keyword, and reloads
	 * from page 1 so results never mix keywords.
	 */
	void refreshSearch() {
		search_content.setText(keyword);
		search_clear.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
		handleData(false);
	}

	@Click(R.id.search_content)
	void clickSearch() {
		search_layout.setVisibility(View.GONE);
		SearchCommonActivity_.intent(this).keyword(keyword).startForResult(REQUEST_SEARCH);
	}

	@Click(R.id.reload)
	void clickReload() {
		handleData(false);
	}

	/**
	 * Runs off the UI thread. Example: after three pages a pull-up makes current_page 4; if page 4
	 * comes back empty, refreshView returns it to 3, so the next pull-up asks for page 4 again.
	 */
	@Background
	void handleData(boolean more) {
		showLoading();
		if (more) {
			current_page++;
		} else {
			current_page = 1;
		}
		ServicesResult result;
		List<ServicesResult.Content> lists = null;
		MultiValueMap<String, String> request = new LinkedMultiValueMap<String, String>();
		request.add("current_page", String.valueOf(current_page));
		request.add("page_size", String.valueOf(page_size));
		request.add("type", type);
		if (!TextUtils.isEmpty(keyword))
			request.add("keyword", keyword);
		result = application.getRestClient().services(request);
		// A rejected result leaves lists null, which refreshView treats like an empty page, so a
		// failed load-more is also rolled back.
		if (restErrorHandler.checkResult(result)) {
			lists = result.data;
		}
		// A null result counts as "no more pages", which turns pull-up off.
		refreshView(lists, more, result == null ? false : result.is_more);
		hideLoading();
	}

	@UiThread
	void refreshView(List<ServicesResult.Content> lists, boolean more, boolean isLoad) {
		if (more) {
			if (lists != null && lists.size() > 0) {
				adapter.addData(lists);
			} else {
				current_page--;
			}
		} else {
			adapter.setData(lists);
		}
		adapter.notifyDataSetChanged();
		listview.onRefreshComplete();
		// Pull-up stays available only while the server says more pages exist.
		listview.setMode(isLoad ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
		// The empty layout replaces the list whenever the adapter holds no rows, including after a
		// failed first-page load.
		if (adapter.isEmpty()) {
			empty_layout.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		} else {
			empty_layout.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}
	}

}
