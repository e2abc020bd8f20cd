/*
 * Paged list of products that others have viewed, with optional filters supplied as fragment
 * arguments. handleData builds the request from current_page, page_size and whichever filters are
 * set, then calls beLookedProducts. It hands the list to refreshView, which replaces the adapter's
 * data for a pull-down or reload and appends to it for a pull-up, then switches between the list
 * and the empty panel. Both methods share current_page: handleData moves it before the request,
 * and refreshView moves it back when a next page brings nothing.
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
 * 被看过的产品
 */
@EFragment(R.layout.view_common_pulllistview)
public class ProductBeLookedListFragment extends BaseFragment {

    //PARAMS
    @FragmentArg
    public String is_selling;
    @FragmentArg
    public String keyword;
    /**
     * Times and prices are sent only when above zero, so 0, the value when no argument is
     * supplied, means no bound on that side.
     */
    @FragmentArg
    public long start_time;
    @FragmentArg
    public long end_time;
    @FragmentArg
    public int from_price;
    @FragmentArg
    public int to_price;
    @FragmentArg
    public String area;
    @FragmentArg
    public String type;
    @FragmentArg
    public String quality;
    @FragmentArg
    public String color;

    //VIEWS
    @ViewById
    PullToRefreshListView listview;
    @ViewById
    View empty_layout;

    @Bean
    ProductListSwipeAdapter adapter;
    @Bean
    ApplicationBean applicationBean;
    @App
    AppApplication application;
    @Bean
    MyRestErrorHandler restErrorHandler;

    /**
     * 1-based number of the last requested page; a fresh load resets it to 1.
     */
    private int current_page = 1;
    private int page_size = 10;

    @AfterViews
    void afterViews() {
        // BOTH lets pull-down reload from page 1 and pull-up fetch the next page, routed through
        // OnRefreshListener2 below.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setPullToRefreshOverScrollEnabled(false);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductInfo data = (ProductInfo) parent.getItemAtPosition(position);
                // A null item at the tapped position is ignored; otherwise the product id goes to
                // the detail screen.
                if (data != null) {
                    ProductDetailActivity_.intent(getActivity()).extra(ProductDetailActivity_.PRODUCT_ID_EXTRA, data.id).start();
                }
            }
        });

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading is paused while the list moves and resumed only when it comes to
                // rest.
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

    @Click(R.id.empty_btn)
    void clickReload() {
        // The empty panel's button reloads from the first page.
        handleData(false);
    }

    @Background
    public void handleData(boolean more) {
        showLoading();

        // With pages 1 and 2 shown, a pull-up requests page 3; a pull-down or reload goes back to
        // page 1.
        if (more) {
            current_page++;
        } else {
            current_page = 1;
        }

        List<ProductInfo> lists = null;

        MultiValueMap<String, String> request = new LinkedMultiValueMap<String, String>();
        request.add("current_page", String.valueOf(current_page));
        request.add("page_size", String.valueOf(page_size));

        // Each filter is added only when set, so unset filters are left out of the request
        // entirely.
        if (!TextUtils.isEmpty(is_selling)) {
            request.add("is_selling", is_selling);
        }

        if (!TextUtils.isEmpty(keyword)) {
            request.add("keyword", keyword);
        }

        if (start_time > 0) {
            request.add("start_time", String.valueOf(start_time));
        }

        if (end_time > 0) {
            request.add("end_time", String.valueOf(end_time));
        }

        if (from_price > 0) {
            request.add("from_price", String.valueOf(from_price));
        }

        if (to_price > 0) {
            request.add("to_price", String.valueOf(to_price));
        }

        if (!TextUtils.isEmpty(area)) {
            request.add("area", area);
        }

        if (!TextUtils.isEmpty(type)) {
            request.add("type", type);
        }

        if (!TextUtils.isEmpty(quality)) {
            request.add("quality", quality);
        }

        if (!TextUtils.isEmpty(color)) {
            request.add("color", color);
        }

        ProductsResult result = application.getRestClient().beLookedProducts(request);
        // On a failed check lists stays null, which refreshView treats like an empty page.
        if (restErrorHandler.checkResult(result)) {
            lists = result.data;
        }
        refreshView(lists, more);

        hideLoading();
    }

    @UiThread
    void refreshView(List<ProductInfo> lists, boolean more) {
        if (more) {
            // For an append, an empty or null page undoes the increment. If page 3 returns
            // nothing, current_page goes back to 2, so the next pull-up asks for page 3 again.
            if (lists != null && lists.size() > 0) {
                adapter.addData(lists);
            } else {
                current_page--;
            }
        } else {
            // A fresh load replaces everything, and passes null when the request failed.
            adapter.setData(lists);
        }
        adapter.notifyDataSetChanged();

        // Ends whichever pull indicator started this load.
        listview.onRefreshComplete();

        // The empty panel depends on the adapter's total contents, so a failed append to a
        // nonempty list still shows the list.
        if (adapter.isEmpty()) {
            empty_layout.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        } else {
            empty_layout.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        }
    }

    public void onEventMainThread(MyEvent.ProductHistoryEvent event) {
        if (event.product != null) {
            // Redraws only when the viewed product is already among the adapter's items, as
            // matched by contains.
            if (adapter.getDatas().contains(event.product)) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
