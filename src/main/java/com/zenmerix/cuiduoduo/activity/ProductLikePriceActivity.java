/*
 * Lists products returned by likePriceProducts for the product_id passed in, as a paged
 * pull-to-refresh list. handleData builds the page request on a background thread and passes the
 * rows plus the server's is_more flag to refreshView on the UI thread. refreshView replaces or
 * extends the rows, turns pull-up paging on or off, and switches between the list and the empty
 * layout. Tapping a row opens ProductDetailActivity for that row's id.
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
public class ProductLikePriceActivity extends BaseActivity {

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
     * The product the list is built around. It is left out of the request when null or empty.
     */
    @Extra
    String product_id;

    @Bean
    MyRestErrorHandler restErrorHandler;

    /**
     * Page counter shared by handleData, which advances or resets it, and refreshView, which rolls
     * it back after an empty next page.
     */
    private int current_page = 1;
    private int page_size = 10;

    @AfterViews
    void afterViews() {
        setBack(actionbar_left_text);
        actionbar_title.setText("同价产品");

        // Starts with both pull directions enabled. refreshView narrows this once the server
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
                // Image loading is paused while the list is moving and resumed once it is idle, so
                // a fling does not start downloads for rows that only pass by.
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
        // Defaults to false, so anything short of a response saying otherwise disables further
        // paging.
        boolean result_more = false;
        if (more) {
            current_page++;
        } else {
            current_page = 1;
        }
        MultiValueMap<String, String> requestVars = new LinkedMultiValueMap<String, String>();
        requestVars.add("current_page", String.valueOf(current_page));
        requestVars.add("page_size", String.valueOf(page_size));
        // Without a product_id, the request carries only the two paging parameters.
        if (!TextUtils.isEmpty(product_id)) {
            requestVars.add("product_id", product_id);
        }
        ProductsResult productsResult = application.getRestClient().likePriceProducts(requestVars);
        // Rows are taken only from a response accepted by restErrorHandler. Otherwise result stays
        // null and refreshView treats it as no data.
        if (restErrorHandler.checkResult(productsResult)) {
            result = productsResult.data;
        }
        // A null response counts as no more pages. When the response is non-null, is_more is read
        // from it even if checkResult rejected it.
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
            // An empty next page is not appended, and the counter is stepped back: page 4 empty
            // returns it to 3, so a later pull-up asks for page 4 again.
            if (null != lists && lists.size() > 0) {
                adapter.addData(lists);
            } else {
                current_page--;
            }
        } else {
            // A first-page load replaces all rows, so pull-down discards any pages appended
            // earlier.
            adapter.setData(lists);
        }
        adapter.notifyDataSetChanged();
        listview.onRefreshComplete();
        // With isLoad false, only pull-down remains, so pull-up cannot request pages past the end.
        // A later refresh that reports is_more restores BOTH.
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
