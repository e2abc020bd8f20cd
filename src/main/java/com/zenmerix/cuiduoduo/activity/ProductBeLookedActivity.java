/*
 * Shows a paged, pull-to-refresh list of products fetched through the REST client's
 * beLookedProducts call, optionally filtered by the keyword extra. afterViews wires the list and
 * starts the first load. handleData runs on a background thread, builds the paging request and
 * hands the rows to refreshView on the UI thread, which appends or replaces adapter data and
 * switches between the list and the empty layout. Both methods share current_page: handleData
 * moves it before a request and refreshView steps it back when a requested next page comes back
 * empty. A successful login or logout event reloads the first page.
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
import com.zenmerix.cuiduoduo.adapter.ProductLookListAdapter;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.MyEvent;
import com.zenmerix.cuiduoduo.module.ProductInfo;
import com.zenmerix.cuiduoduo.module.RoleType;
import com.zenmerix.cuiduoduo.module.UserInfo;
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

@EActivity(R.layout.activity_product_belooked)
public class ProductBeLookedActivity extends BaseActivity {

    @ViewById
    TextView actionbar_title, actionbar_left_text;

    @ViewById
    PullToRefreshListView listview;
    @Bean
    ProductLookListAdapter adapter;
    @ViewById
    View empty_layout;

    @Bean
    ApplicationBean applicationBean;
    @App
    AppApplication application;
    @Extra
    String title;
    
    @Extra
    public String keyword;

    @Bean
    MyRestErrorHandler restErrorHandler;

    /**
     * One-based page index sent with each request; changed only by handleData and rolled back by
     * refreshView.
     */
    private int current_page = 1;
    private int page_size = 10;

    @AfterViews
    void afterViews() {
        setBack(actionbar_left_text);

        actionbar_title.setText(title);

        // Starts with both pull directions; refreshView narrows this to pull-down only once the
        // server reports no more pages.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setPullToRefreshOverScrollEnabled(false);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row opens the product detail screen with that row's id; a null item
                // opens nothing.
                ProductInfo productInfo = (ProductInfo) parent.getItemAtPosition(position);
                if (productInfo != null) {
                	ProductDetailActivity_
                            .intent(activity)
                            .extra(ProductDetailActivity_.PRODUCT_ID_EXTRA, productInfo.id)
                            .start();
                }
            }
        });
        // pause image loading while the list is scrolling
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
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
        // Pull-down reloads from page 1, pull-up requests the next page.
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

    @Click(R.id.clickReload)
    void clickReload() {
        handleData(false);
    }

    @Background
    public void handleData(boolean more) {
        showLoading();
        List<ProductInfo> lists = null;
        UserInfo userInfo = application.getCurUser();
        // Only a user whose role_auth_num has the 4 bit set gets a request; anyone else gets an
        // empty list, and the refresh ends.
        if (userInfo != null && ((userInfo.role_auth_num & RoleType.RoleTypeProductList) != 0)) {
            // E.g. on page 3, pull-up asks for page 4 while pull-down resets to page 1.
            if (more) {
                current_page++;
            } else {
                current_page = 1;
            }
            MultiValueMap<String, String> request = new LinkedMultiValueMap<String, String>();
            request.add("current_page", String.valueOf(current_page));
            request.add("page_size", String.valueOf(page_size));
            if(!TextUtils.isEmpty(keyword)){
                request.add("keyword", keyword);
            }
            ProductsResult result = application.getRestClient().beLookedProducts(request);
            // lists stays null when the result check fails, so refreshView treats the call as an
            // empty page.
            if (restErrorHandler.checkResult(result)) {
                lists = result.data;
            }
            // A null result counts as "no more pages", which disables pull-up loading in
            // refreshView.
            refreshView(lists, more, result == null?false : result.is_more);
        } else {
            refreshView(null, false, false);
        }
        hideLoading();
    }

    @UiThread
    void refreshView(List<ProductInfo> lists, boolean more, boolean isLoad) {
        // An appended page with no rows undoes the increment from handleData, so a later pull-up
        // retries the same page: page 4 empty goes back to 3, and the next pull-up asks for 4
        // again.
        if (more) {
            if (lists != null && lists.size() > 0) {
                adapter.addData(lists);
            } else {
                current_page--;
            }
        } else {
            // Pull-down and the unauthorised case replace all rows instead of appending.
            adapter.setData(lists);
        }
        adapter.notifyDataSetChanged();
        listview.onRefreshComplete();
        listview.setMode(isLoad ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
        // The empty layout replaces the list whenever the adapter has no rows, including after a
        // failed first-page load.
        if (adapter.isEmpty()) {
            empty_layout.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        } else {
            empty_layout.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The role check in handleData depends on the current user, so the list is reloaded from page
     * 1 after a successful login.
     */
    public void onEventMainThread(MyEvent.LoginEvent event) {
        switch (event.getState()) {
            case Success:
                handleData(false);
                break;
            default:
                break;
        }
    }

    /**
     * The list is also reloaded after a successful logout, which can leave it empty.
     */
    public void onEventMainThread(MyEvent.LogoutEvent event) {
        switch (event.getState()) {
            case Success:
                handleData(false);
                break;
            default:
                break;
        }
    }

}
