/*
 * Lists products returned by likeProducts for the product_id passed in, as a paged pull-to-refresh
 * list. handleData requests one page on a background thread and forwards the rows and the server's
 * is_more flag to refreshView on the UI thread. refreshView replaces or extends the adapter's
 * rows, enables pull-up only while more pages exist, and switches to the empty layout when no rows
 * remain. Tapping a row opens ProductDetailActivity with that row's id.
 */
package com.zenmerix.cuiduoduo.activity;

import android.text.TextUtils;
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
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.activity_product_like_type)
public class ProductLikeTypeActivity extends BaseActivity {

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

    /**
     * The product the list is built around. It is sent as product_id only when it is non-empty.
     */
    @Extra
    String product_id;

    @Bean
    MyRestErrorHandler restErrorHandler;

    /**
     * Page counter shared by handleData and refreshView: reset to 1 on pull-down, advanced on
     * pull-up, and rolled back when a next page comes back empty.
     */
    private int current_page = 1;
    private int page_size = 10;

    @AfterViews
    void afterViews() {
        setBack(actionbar_left_text);
        actionbar_title.setText("类似产品");

        // Both directions start enabled. refreshView switches to pull-down only once the server
        // reports no further pages.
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
                // Pausing the image loader during scrolling and resuming it when idle avoids
                // starting downloads for rows that scroll past.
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

    @Background
    public void handleData(boolean more) {
        showLoading();
        List<ProductInfo> result = null;
        // Stays false unless a non-null response says more pages exist.
        boolean result_more = false;
        if (more) {
            current_page++;
        } else {
            current_page = 1;
        }
        MultiValueMap<String, String> requestVars = new LinkedMultiValueMap<String, String>();
        requestVars.add("current_page", String.valueOf(current_page));
        requestVars.add("page_size", String.valueOf(page_size));
        // An empty product_id leaves the request with only current_page and page_size.
        if (!TextUtils.isEmpty(product_id)) {
            requestVars.add("product_id", product_id);
        }
        ProductsResult productsResult = application.getRestClient().likeProducts(requestVars);
        // A response rejected by restErrorHandler leaves result null, which refreshView treats as
        // no rows.
        if (restErrorHandler.checkResult(productsResult)) {
            result = productsResult.data;
        }
        // Null responses count as no more pages, which turns pull-up off. is_more is read from any
        // non-null response, even one checkResult rejected.
        result_more = productsResult == null ? false : productsResult.is_more;
        refreshView(result, more, result_more);
        hideLoading();
    }

    /**
     * The reload button in the empty layout repeats a first-page load.
     */
    @Click(R.id.empty_reload)
    void clickReload() {
        handleData(false);
    }

    @UiThread
    void refreshView(List<ProductInfo> lists, boolean more, boolean isLoad) {
        if (more) {
            // An empty next page is not appended, and decrementing the counter undoes the
            // increment in handleData: page 2 empty returns the counter to 1.
            if (null != lists && lists.size() > 0) {
                adapter.addData(lists);
            } else {
                current_page--;
            }
        } else {
            // Pull-down and reload replace all rows rather than appending.
            adapter.setData(lists);
        }
        adapter.notifyDataSetChanged();
        listview.onRefreshComplete();
        // Mode is reset on every response, so paging turns back on after a later load that reports
        // is_more.
        listview.setMode(isLoad ?
                PullToRefreshBase.Mode.BOTH :
                PullToRefreshBase.Mode.PULL_FROM_START);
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

    /**
     * Redraws the list when a history event names a product already shown, matched through the
     * product's equals.
     */
    public void onEventMainThread(MyEvent.ProductHistoryEvent event) {
        if (event.product != null && adapter.getDatas().contains(event.product)) {
            adapter.notifyDataSetChanged();
        }

    }

}
