/*
 * Shows a paged product list, filtered by the fragment's arguments, that can switch between a
 * one-column list and a two-column grid. afterViews uses factory_type and a role check to choose
 * between the products and role_layout; when products are shown, it wires both views and asks for
 * page one. handleData builds the query from the filters that are set and calls the REST client
 * off the UI thread. refreshView then loads that page into both adapters on the UI thread and sets
 * the pull modes from is_more, and current_page is shared between these two steps. Login and
 * logout events rerun the setup, and product-history events redraw matching rows.
 */
package com.zenmerix.cuiduoduo.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.activity.ProductDetailActivity_;
import com.zenmerix.cuiduoduo.adapter.ProductGridAdapter;
import com.zenmerix.cuiduoduo.adapter.ProductListAdapter;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.MyEvent;
import com.zenmerix.cuiduoduo.common.util.ScreenUtil;
import com.zenmerix.cuiduoduo.module.ProductInfo;
import com.zenmerix.cuiduoduo.module.RoleType;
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
 * 进货
 */
@EFragment(R.layout.fragment_getproducts)
public class GetProductsFragemnt extends BaseFragment {
    @App
    AppApplication application;
    @ViewById
    View role_layout;
    @ViewById
    View product_layout;
    @ViewById
    View empty_layout;
    @ViewById
    View product_list_layout;
    @ViewById
    PullToRefreshListView product_list;
    @ViewById
    PullToRefreshGridView product_grid;
    @ViewById
    ImageView list_grid;
    @ViewById
    TextView search_head;
    @Bean
    ProductListAdapter productListAdapter;
    @Bean
    ProductGridAdapter productGridAdapter;
    @Bean
    MyRestErrorHandler restErrorHandler;
    @Bean
    ApplicationBean applicationBean;
    /**
     * current_page starts at 1. handleData moves it forward or resets it, and refreshView steps it
     * back when a load-more request returns nothing, so the next pull-up asks for the same page
     * again. Each request asks for page_size rows, which is fixed at 10.
     */
    private int current_page = 1, page_size = 10;
    /**
     * Chooses which of the two views refreshGrid shows. refreshView gives both adapters the same
     * rows, so switching needs no reload.
     */
    private boolean isGrid = false;
    /**
     * These filters come in as fragment arguments. An absent number stays 0 and an absent string
     * stays null, and handleData leaves those out of the query, so 0, null and empty all mean no
     * filter.
     */
    @FragmentArg
    public String factory_id;
    @FragmentArg
    public int from_price;
    @FragmentArg
    public String reject_id;
    @FragmentArg
    public long start_time;
    @FragmentArg
    public String area;
    @FragmentArg
    public int to_price;
    @FragmentArg
    public long end_time;
    @FragmentArg
    public String is_selling;
    @FragmentArg
    public String factory_type;
    @FragmentArg
    public String type;
    @FragmentArg
    public String keyword;
    @FragmentArg
    public String order_price;
    @FragmentArg
    public String shape;
    @FragmentArg
    public String color;
    @FragmentArg
    public String quality;
    @FragmentArg
    public String order_time;

    /**
     * Runs once the views are bound, and again after a successful login or logout while the
     * fragment is visible. Products are shown only when factory_type is "0", or "1" with the role
     * check passing. A null, empty or other factory_type shows role_layout instead.
     */
    @AfterViews
    void afterViews() {
        // factory type "1" additionally requires role 4
        if (!TextUtils.isEmpty(factory_type) && (factory_type.equals("0") || (factory_type.equals("1") && applicationBean.checkRole(RoleType.RoleTypeProductList)))) {
            role_layout.setVisibility(View.GONE);

            product_list_layout.setVisibility(View.VISIBLE);
            // BOTH allows pull-down, which reloads page one, and pull-up, which loads the next
            // page. refreshView narrows this to PULL_FROM_START once the server says there are no
            // more pages.
            product_list.setMode(PullToRefreshBase.Mode.BOTH);
            product_list.setPullToRefreshOverScrollEnabled(false);
            product_list.setAdapter(productListAdapter);
            product_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                                        int position, long id) {
                    // Reads the row's item through the parent view. A position with no ProductInfo
                    // behind it gives null and opens nothing; otherwise the detail screen opens
                    // with the product id.
                    ProductInfo tmp = (ProductInfo) parent
                            .getItemAtPosition(position);
                    if (tmp != null) {
                        ProductDetailActivity_.intent(getActivity()).extra(ProductDetailActivity_.PRODUCT_ID_EXTRA, tmp.id).start();
                    }
                }
            });
            product_list.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Image loading pauses while the list is moving and resumes once it is idle.
                    if (scrollState == SCROLL_STATE_IDLE) {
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
            product_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(
                        PullToRefreshBase<ListView> refreshView) {
                    // Pull-down resets to page one and replaces the data.
                    handleData(false);
                }

                @Override
                public void onPullUpToRefresh(
                        PullToRefreshBase<ListView> refreshView) {
                    // Pull-up asks for current_page + 1 and appends the result.
                    handleData(true);
                }

            });

            product_grid.setMode(PullToRefreshBase.Mode.BOTH);
            product_grid.setPullToRefreshOverScrollEnabled(false);
            // The grid has two columns with 8dp of spacing each way, converted to pixels for this
            // screen.
            product_grid.getRefreshableView().setNumColumns(2);
            product_grid.getRefreshableView().setHorizontalSpacing(ScreenUtil.dip2px(getActivity(), 8));
            product_grid.getRefreshableView().setVerticalSpacing(ScreenUtil.dip2px(getActivity(), 8));
            product_grid.setAdapter(productGridAdapter);
            product_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                                        int position, long id) {
                    ProductInfo tmp = (ProductInfo) parent
                            .getItemAtPosition(position);
                    if (tmp != null) {
                        ProductDetailActivity_.intent(getActivity()).extra(ProductDetailActivity_.PRODUCT_ID_EXTRA, tmp.id).start();
                    }
                }
            });
            // Pauses and resumes image loading the same way as the list listener does.
            product_grid.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE) {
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
            product_grid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
                @Override
                public void onPullDownToRefresh(
                        PullToRefreshBase<GridView> refreshView) {
                    handleData(false);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                    handleData(true);
                }

            });

            // Setup always starts on the list view. Once data arrives and is not empty,
            // refreshView calls refreshGrid, which restores the mode held in isGrid.
            product_list.setVisibility(View.VISIBLE);
            product_grid.setVisibility(View.GONE);
            handleData(false);
        } else {
            // Without a qualifying factory_type or role, the product area is hidden and nothing is
            // requested.
            role_layout.setVisibility(View.VISIBLE);
            product_list_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Flips between list and grid and applies the change at once, without fetching data.
     */
    @Click(R.id.list_grid)
    void clickListGrid() {
        isGrid = !isGrid;
        refreshGrid();
    }

    /**
     * Shows exactly one of the two views and sets the toggle icon to match isGrid.
     */
    void refreshGrid() {
        if (isGrid) {
            product_list.setVisibility(View.GONE);
            product_grid.setVisibility(View.VISIBLE);
            list_grid.setImageResource(R.drawable.list_grid_2);
        } else {
            product_list.setVisibility(View.VISIBLE);
            product_grid.setVisibility(View.GONE);
            list_grid.setImageResource(R.drawable.list_grid_1);
        }
    }

    /**
     * The empty-state button reloads from page one.
     */
    @Click(R.id.empty_btn)
    void clickReload() {
        handleData(false);
    }

    /**
     * Runs on a background thread, because the subclass sends it to an executor. Example: with
     * current_page at 3, a pull-up sends current_page=4 and page_size=10, while a pull-down sends
     * current_page=1.
     */
    @Background
    public void handleData(boolean more) {
        List<ProductInfo> list = null;

        if (more) {
            current_page++;
        } else {
            current_page = 1;
        }
        MultiValueMap<String, String> param = new LinkedMultiValueMap<String, String>();
        param.add("current_page", String.valueOf(current_page));
        param.add("page_size", String.valueOf(page_size));
        // factory_type is added without an emptiness check, unlike the optional filters below.
        param.add("factory_type", factory_type);

        if (!TextUtils.isEmpty(this.is_selling)) {
            param.add("is_selling", this.is_selling);
        }
        if (!TextUtils.isEmpty(this.keyword)) {
            param.add("keyword", this.keyword);
        }
        // Numeric filters are sent only when they are positive, so the default 0 of a missing
        // argument is never sent.
        if (this.start_time > 0) {
            param.add("start_time", String.valueOf(start_time));
        }
        if (this.end_time > 0) {
            param.add("end_time", String.valueOf(end_time));
        }
        if (this.from_price > 0) {
            param.add("from_price", String.valueOf(this.from_price));
        }
        if (this.to_price > 0) {
            param.add("to_price", String.valueOf(this.to_price));
        }
        if (!TextUtils.isEmpty(this.area)) {
            param.add("area", this.area);
        }
        if (!TextUtils.isEmpty(this.type)) {
            param.add("type", this.type);
        }
        if (!TextUtils.isEmpty(this.quality)) {
            param.add("quality", this.quality);
        }
        if (!TextUtils.isEmpty(this.shape)) {
            param.add("shape", this.shape);
        }
        if (!TextUtils.isEmpty(this.color)) {
            param.add("color", this.color);
        }

        if (!TextUtils.isEmpty(this.factory_id)) {
            param.add("factory_id", this.factory_id);
        }

        if (!TextUtils.isEmpty(this.reject_id)) {
            param.add("reject_id", this.reject_id);
        }
        if (!TextUtils.isEmpty(this.order_time)) {
            param.add("order_time", this.order_time);
        }
        if (!TextUtils.isEmpty(this.order_price)) {
            param.add("order_price", this.order_price);
        }

        // This is a blocking network call, which is why the method must stay off the UI thread.
        ProductsResult result = application.getRestClient().products(param);
        // list stays null unless checkResult accepts the result.
        if (restErrorHandler.checkResult(result)) {
            list = result.data;
        }
        // A null result counts as no more pages, which turns off pull-up loading.
        refreshView(list, more, result != null ? result.is_more : false);
    }

    /**
     * Runs on the UI thread via the subclass. A load-more page is appended, while a reload
     * replaces the data with list as it is, even when it is null. Example: if page 4 comes back
     * empty, current_page drops back to 3.
     */
    @UiThread
    void refreshView(List<ProductInfo> list, boolean more, boolean isLoad) {
        if (more) {
            if (list != null && list.size() > 0) {
                productListAdapter.addData(list);
                productGridAdapter.addData(list);
            } else {
                current_page--;
            }
        } else {
            productListAdapter.setData(list);
            productGridAdapter.setData(list);
        }
        productListAdapter.notifyDataSetChanged();
        productGridAdapter.notifyDataSetChanged();

        // Ends the refresh indicator on both views, since either one may have been the one pulled.
        product_list.onRefreshComplete();
        product_grid.onRefreshComplete();

        // isLoad true keeps pull-up paging on; false leaves only pull-down reload.
        product_list.setMode(isLoad ? PullToRefreshBase.Mode.BOTH
                : PullToRefreshBase.Mode.PULL_FROM_START);
        product_grid.setMode(isLoad ? PullToRefreshBase.Mode.BOTH
                : PullToRefreshBase.Mode.PULL_FROM_START);
        // If either adapter is empty, both views are hidden behind empty_layout. Otherwise
        // refreshGrid chooses the view from isGrid.
        if (productListAdapter.isEmpty() || productGridAdapter.isEmpty()) {
            empty_layout.setVisibility(View.VISIBLE);
            product_list.setVisibility(View.GONE);
            product_grid.setVisibility(View.GONE);
        } else {
            empty_layout.setVisibility(View.GONE);
            refreshGrid();
        }
    }

    /**
     * Rerunning afterViews re-checks the role, attaches the listeners again and reloads page one.
     * This happens only while the fragment is visible.
     */
    public void onEventMainThread(MyEvent.LoginEvent event) {
        switch (event.getState()) {
            case Success:
                if (isVisible()) {
                    afterViews();
                }
                break;

            default:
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

            default:
                break;
        }
    }

    /**
     * Redraws an adapter only when the event's product is among its rows, matched with
     * ProductInfo.equals through List.contains. This updates the display without a reload.
     */
    public void onEventMainThread(MyEvent.ProductHistoryEvent event) {
        if (event.product != null) {
            if (productListAdapter.getDatas().contains(event.product)) {
                productListAdapter.notifyDataSetChanged();
            }
        }
        if (productGridAdapter.getDatas().contains(event.product)) {
            productGridAdapter.notifyDataSetChanged();
        }
    }
}
