/*
 * Shows one paged product list in a pull-to-refresh ListView, driven by public filter fields set
 * by a caller or by fragment arguments. handleData builds the query from whichever filters are
 * set, fetches one page through the application's REST client off the UI thread, and hands the
 * rows to refreshView on the UI thread. Pull-down and the empty-state button reload page 1;
 * pull-up requests the next page, which refreshView appends or, when it is empty, rolls the page
 * counter back. The server's is_more flag decides whether pull-up stays enabled. Login and logout
 * events rerun afterViews to reload while the fragment is visible.
 */
package com.zenmerix.cuiduoduo.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.activity.ProductDetailActivity_;
import com.zenmerix.cuiduoduo.adapter.ProductListSwipeAdapter;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.MyEvent;
import com.zenmerix.cuiduoduo.module.ProductInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler;
import com.zenmerix.cuiduoduo.rest.result.ProductsResult;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 分页获取商品列表
 * 
 */
@EFragment(R.layout.view_common_pulllistview)
public class ProductListFragment extends BaseFragment {
	@App
	AppApplication application;
	@Bean
	ApplicationBean applicationBean;
	@Bean
	ProductListSwipeAdapter adapter;

	@ViewById
	PullToRefreshListView listview;
	@ViewById
	View empty_layout;

	@Bean
	MyRestErrorHandler restErrorHandler;

	@FragmentArg
	public String keyword; // 关键词
	@FragmentArg
	public String factory_type; // 批发商类别
	@FragmentArg
	public String is_selling; // 是否在售
	@FragmentArg
	public long start_time; // 开始上架时间
	@FragmentArg
	public long end_time; // 上架结束时间
	@FragmentArg
	public int from_price; // 售价区间的
	@FragmentArg
	public int to_price; // 售价区间的
	@FragmentArg
	public String area; // 产地
	@FragmentArg
	public String type; // 种类
	@FragmentArg
	public String shape; // 描述
	@FragmentArg
	public String quality; // 品质
	@FragmentArg
	public String color; // 颜色
	@FragmentArg
	public String factory_id; // 商铺
	@FragmentArg
	public String reject_id;
	@FragmentArg
	public String order_time;
	@FragmentArg
	public String order_price;
	
	/**
	 * 1-based number of the page last requested; incremented before a load-more fetch and reset to
	 * 1 for a fresh load.
	 */
	private int current_page = 1;
	/**
	 * Rows per page, sent as page_size with every request.
	 */
	private int page_size = 10;

	@AfterViews
	void afterViews() {
		// Starts with both directions enabled; refreshView narrows this to pull-down only once the
		// server reports no further pages.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setPullToRefreshOverScrollEnabled(false);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ProductInfo productInfo = (ProductInfo) parent.getItemAtPosition(position);
				if (productInfo != null) {
					ProductDetailActivity_.intent(getActivity()).extra(ProductDetailActivity_.PRODUCT_ID_EXTRA, productInfo.id).start();
				}
			}
		});

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading is paused during any scroll or fling and resumed only when the
				// list comes to rest.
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

		// Initial load of page 1; afterViews also reruns on login or logout, which re-registers
		// the listeners and reloads.
		handleData(false);
	}

	@Click(R.id.empty_btn)
	void clickReload() {
		handleData(false);
	}

	@Background
	public void handleData(boolean more) {
		// Runs off the UI thread, so all view changes are left to refreshView.
		showLoading();

		List<ProductInfo> datas = null;

		// Example: after pages 1 to 3 are shown, a pull-up sends current_page 4, while a pull-down
		// sends 1 again and the adapter's rows are replaced.
		if (more) {
			current_page++;
		} else {
			current_page = 1;
		}

		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		params.add("current_page", String.valueOf(current_page));
		params.add("page_size", String.valueOf(page_size));

		// Each filter is sent only when set: strings must be non-empty and numbers greater than
		// zero, so 0, null and "" all mean no filter.
		if (!TextUtils.isEmpty(factory_type)) {
			params.add("factory_type", factory_type);
		}

		if (!TextUtils.isEmpty(is_selling)) {
			params.add("is_selling", is_selling);
		}

		if (!TextUtils.isEmpty(keyword)) {
			params.add("keyword", keyword);
		}

		if (start_time > 0) {
			params.add("start_time", String.valueOf(start_time));
		}

		if (end_time > 0) {
			params.add("end_time", String.valueOf(end_time));
		}

		if (from_price > 0) {
			params.add("from_price", String.valueOf(from_price));
		}

		if (to_price > 0) {
			params.add("to_price", String.valueOf(to_price));
		}

		if (!TextUtils.isEmpty(area)) {
			params.add("area", area);
		}

		if (!TextUtils.isEmpty(type)) {
			params.add("type", type);
		}

		if (!TextUtils.isEmpty(shape)) {
			params.add("shape", shape);
		}

		if (!TextUtils.isEmpty(quality)) {
			params.add("quality", quality);
		}

		if (!TextUtils.isEmpty(color)) {
			params.add("color", color);
		}

		if (!TextUtils.isEmpty(factory_id)) {
			params.add("factory_id", factory_id);
		}

		if (!TextUtils.isEmpty(reject_id)) {
			params.add("reject_id", reject_id);
		}

		if (!TextUtils.isEmpty(order_time)) {
			params.add("order_time", order_time);
		}
		if (!TextUtils.isEmpty(order_price)) {
			params.add("order_price", order_price);
		}

		// datas stays null when the error handler rejects the result, and refreshView treats that
		// as a page with no rows.
		ProductsResult result = application.getRestClient().products(params);
		if (restErrorHandler.checkResult(result)) {
			datas = result.data;
		}

		// A null result counts as having no further pages, which disables pull-up.
		refreshView(datas, more, result == null ? false : result.is_more);

		hideLoading();
	}

	@UiThread
	void refreshView(List<ProductInfo> productInfos, boolean more, boolean isLoad) {
		// Load-more appends rows. An empty or null page decrements current_page so the next
		// pull-up asks for the same number again: a failed page 4 returns the counter to 3.
		if (more) {
			if (productInfos != null && productInfos.size() > 0) {
				adapter.addData(productInfos);
			} else {
				current_page--;
			}
		} else {
			// A fresh load replaces the adapter's rows, even when productInfos is null.
			adapter.setData(productInfos);
		}
		adapter.notifyDataSetChanged();
		// Ends the refresh indicator for either direction before the mode is changed.
		listview.onRefreshComplete();

		listview.setMode(isLoad ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);

		// The empty layout takes the list's place whenever the adapter holds no rows, whether the
		// fetch failed or returned nothing.
		if (adapter.isEmpty()) {
			empty_layout.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		} else {
			empty_layout.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only a successful login reloads, and only while the fragment is visible; afterViews
	 * re-registers the listeners and fetches page 1.
	 */
	public void onEventMainThread(MyEvent.LoginEvent event) {
		switch (event.getState()) {
		case Success:
			if (isVisible()) {
				afterViews();
			}
			break;
		}
	}

	public void onEventMainThread(MyEvent.LogoutEvent event) {
		switch (event.getState()) {
		case Success:
			if (isVisible()) {
				afterViews();
			}
			break;
		}
	}

	/**
	 * Redraws rather than reloads, and only when the event's product equals one of the loaded
	 * rows.
	 */
	public void onEventMainThread(MyEvent.ProductHistoryEvent event) {
		if (event.product != null && adapter.getDatas().contains(event.product)) {
			adapter.notifyDataSetChanged();
		}
	}
}
