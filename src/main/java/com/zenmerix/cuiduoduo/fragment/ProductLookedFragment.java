/*
 * Shows a paged, pull-to-refresh list of products from the REST client's lookHistories call,
 * filtered by the fragment arguments. afterViews wires the list, its item taps and its pull
 * gestures, then loads page 1. handleData builds the request and calls the network off the UI
 * thread, then hands the rows to refreshView on the UI thread, which replaces or appends adapter
 * data. Both share current_page: handleData advances or resets it before the request, and
 * refreshView steps it back when a next page brings nothing.
 */
package com.zenmerix.cuiduoduo.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.activity.ProductDetailActivity_;
import com.zenmerix.cuiduoduo.adapter.ProductListAdapter;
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
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EFragment(R.layout.fragment_looked_product)
public class ProductLookedFragment extends BaseFragment {

    @App
    AppApplication application;

    @Bean
    MyRestErrorHandler restErrorHandler;

    @Bean
    ProductListAdapter adapter;

    @ViewById
    PullToRefreshListView listview;

    @Bean
    ApplicationBean applicationBean;

    /**
     * Filter arguments are sent only when set: strings when non-empty, numbers when above zero, so
     * 0 or an empty string means no filter.
     */
    @FragmentArg
    public String is_selling;

    @FragmentArg
    public int from_price;

    @FragmentArg
    public long end_time;

    @FragmentArg
    public long start_time;

    @FragmentArg
    public String color;

    @FragmentArg
    public String type;

    @FragmentArg
    public int to_price;

    @FragmentArg
    public String area;

    @FragmentArg
    public String quality;

    @FragmentArg
    public String keyword;

    /**
     * 1-based index of the page last requested; a next-page pull raises it before the request is
     * built.
     */
    private int current_page = 1;

    /**
     * Fixed at 10 products per request.
     */
    private int page_size = 10;

    @AfterViews
    void afterViews() {
        // BOTH enables a pull at the top as well as at the bottom of the list.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setPullToRefreshOverScrollEnabled(false);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen with the tapped product's id; a null item opens nothing.
                ProductInfo product = (ProductInfo) parent.getItemAtPosition(position);
                if (product != null) {
                    ProductDetailActivity_.intent(getActivity()).extra(ProductDetailActivity_.PRODUCT_ID_EXTRA, product.id).start();
                }
            }
        });
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull from the end loads the next page; a pull from the start reloads page 1.
                handleData(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END);
            }
        });
        // Initial load of page 1 with the current filter arguments.
        handleData(false);
    }

    @Background
    public void handleData(boolean more) {
        showLoading();
        // The page moves before the request: from page 2, a next-page pull asks for page 3 and a
        // reload asks for page 1.
        if (more) {
            current_page++;
        } else {
            current_page = 1;
        }
        List<ProductInfo> lists = null;
        // LinkedMultiValueMap keeps insertion order, so the paging keys come first and are
        // followed by whichever filters are set.
        MultiValueMap<String, String> request = new LinkedMultiValueMap<>();
        request.add("current_page", String.valueOf(current_page));
        request.add("page_size", String.valueOf(page_size));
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

        // Blocking call, which is fine here because this body runs on a background thread; if
        // checkResult rejects the result, lists stays null.
        ProductsResult result = application.getRestClient().lookHistories(request);
        if (restErrorHandler.checkResult(result)) {
            lists = result.data;
        }
        // refreshView is posted to the UI thread, so hideLoading runs without waiting for the list
        // update.
        refreshView(lists, more);
        hideLoading();
    }

    @UiThread
    void refreshView(List<ProductInfo> lists, boolean more) {
        // A non-empty next page is appended; an empty or failed one undoes the increment so the
        // next pull asks for the same page again, e.g. page 3 empty sets the counter back to 2 and
        // the next pull requests 3.
        if (more) {
            if (lists != null && lists.size() > 0) {
                adapter.addData(lists);
            } else {
                current_page--;
            }
        } else {
            // A reload replaces every row with whatever page 1 returned.
            adapter.setData(lists);
        }
        // Both paths end by redrawing and stopping the pull indicator, failures included.
        adapter.notifyDataSetChanged();
        listview.onRefreshComplete();
    }

    /**
     * Redraws the list when the event's product is among the loaded rows, without refetching;
     * contains relies on ProductInfo's equality.
     */
    public void onEventMainThread(MyEvent.ProductHistoryEvent event) {
        if (event.product != null) {
            if(adapter.getDatas().contains(event.product)){
                adapter.notifyDataSetChanged();
            }
        }
    }
}
