/*
 * Shows the user's viewed-product history as a paged pull-to-refresh list. handleData fetches one
 * page from lookHistories on a background thread and hands it to refreshView on the UI thread.
 * refreshView either replaces or extends the adapter's rows and switches between the list and the
 * empty layout. Pulling down reloads page 1, pulling up requests the next page, and tapping a row
 * opens ProductDetailActivity for that product's id.
 */
package com.zenmerix.cuiduoduo.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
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
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.activity_product_history)
public class ProductHistoryActivity extends BaseActivity {

    @App
    AppApplication application;

    @Bean
    ApplicationBean applicationBean;

    @ViewById
    TextView actionbar_left_text;

    @ViewById
    TextView actionbar_title;

    @ViewById
    PullToRefreshListView listview;

    @ViewById
    View empty_layout;

    @Bean
    ProductListAdapter adapter;

    @Bean
    MyRestErrorHandler restErrorHandler;

    /**
     * Last page requested. handleData advances it before each pull-up request, and refreshView
     * rolls it back when that page comes back empty.
     */
    private int current_page = 1;
    /**
     * Rows requested per page, sent as the page_size parameter.
     */
    private int page_size = 10;

    @AfterViews
    void afterViews() {
        setBack(actionbar_left_text);
        actionbar_title.setText("曾经看过");
        adapter.setIsHistory(true);
        // BOTH enables pull-down reload and pull-up paging. This screen never narrows the mode, so
        // pull-up stays available even after the last page.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setPullToRefreshOverScrollEnabled(false);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ProductInfo pi = (ProductInfo) parent.getItemAtPosition(position);
                // A null item is ignored, so a tap that resolves to no product opens nothing.
                if (pi != null) {
                    ProductDetailActivity_.intent(activity)
                            .extra(ProductDetailActivity_.PRODUCT_ID_EXTRA, pi.id)
                            .start();
                }
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading pauses while the list moves and resumes once it settles, so a
                // fling does not start downloads for rows that only pass by.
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

        // The first load always starts from page 1.
        handleData(false);
    }

    /**
     * The reload button in the empty layout repeats a first-page load.
     */
    @Click(R.id.empty_reload)
    void clickReload() {
        handleData(false);
    }

    @UiThread
    void refreshView(List<ProductInfo> lists, boolean more) {
        // An empty or failed next page is not appended. Decrementing undoes the increment in
        // handleData: page 3 coming back empty sets the counter back to 2, so the next pull-up
        // asks for page 3 again.
        if (more) {
            if (null != lists && lists.size() > 0) {
                adapter.addData(lists);
            } else {
                current_page--;
            }
        } else {
            // A first-page load replaces all rows with the request's result, which is null when
            // checkResult rejected the response.
            adapter.setData(lists);
        }
        adapter.notifyDataSetChanged();
        // Ends the pull animation whatever the outcome, so a failed request does not leave the
        // indicator running.
        listview.onRefreshComplete();
        // When there are no rows, the list is swapped for empty_layout, whose reload button calls
        // clickReload.
        if (adapter.isEmpty()) {
            empty_layout.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        } else {
            empty_layout.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        }
    }

    @Background
    public void handleData(boolean more) {
        showLoading();
        List<ProductInfo> result = null;
        if (more) {
            current_page++;
        } else {
            current_page = 1;
        }
        MultiValueMap<String, String> requestVars = new LinkedMultiValueMap<String, String>();
        requestVars.add("current_page", String.valueOf(current_page));
        requestVars.add("page_size", String.valueOf(page_size));
        ProductsResult productsResult = application.getRestClient().lookHistories(requestVars);
        // Only a response accepted by restErrorHandler supplies rows. Otherwise result stays null,
        // and refreshView treats it as no data.
        if (restErrorHandler.checkResult(productsResult)) {
            result = productsResult.data;
        }
        refreshView(result, more);
        hideLoading();
    }

    /**
     * Redraws the list when a history event concerns a product already shown, matched through the
     * product's equals.
     */
    public void onEventMainThread(MyEvent.ProductHistoryEvent event) {
        if (event.product != null && adapter.getDatas().contains(event.product)) {
            adapter.notifyDataSetChanged();
        }

    }

}
