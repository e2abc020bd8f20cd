/*
 * Lists the user's collected products in a pull-to-refresh list, ten per page, narrowed by the
 * filters passed as fragment arguments. afterViews sets the adapter's delete type, wires the list
 * and loads page one. handleData runs on a background thread, shows the loading dialog, builds the
 * request from the page and the filters that are set, and passes the result to refreshView on the
 * UI thread. current_page is shared between them. Through IEdit, selected items can be deleted,
 * after which the list reloads and a ProductChangedEvent goes out on EventBus.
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
import com.zenmerix.cuiduoduo.common.IEdit;
import com.zenmerix.cuiduoduo.common.MyEvent;
import com.zenmerix.cuiduoduo.module.ProductInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler;
import com.zenmerix.cuiduoduo.rest.result.BaseResult;
import com.zenmerix.cuiduoduo.rest.result.ProductsResult;

import de.greenrobot.event.EventBus;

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

@EFragment(R.layout.view_common_pulllistview)
public class CollectProductFragment extends BaseFragment implements IEdit {

    @ViewById
    PullToRefreshListView listview;

    @ViewById
    View empty_layout;

    @Bean
    ProductListSwipeAdapter adapter;

    
    @App
    AppApplication application;

    @Bean
    ApplicationBean applicationBean;

    @Bean
    MyRestErrorHandler restErrorHandler;

    
    /**
     * Sent only when non-empty.
     */
    @FragmentArg
    public String keyword;
    
    /** 是否在售 */
    @FragmentArg
    boolean is_selling;
    /** 开始时间 */
    @FragmentArg
    long start_time;
    /** 结束时间 */
    @FragmentArg
    long end_time;
    /** 起始价格 */
    @FragmentArg
    int from_price;
    /** 结束价格 */
    @FragmentArg
    int to_price;
    /** 地区 */
    @FragmentArg
    String area;
    /** 种类 */
    @FragmentArg
    String type;

    /** 质量 */
    @FragmentArg
    String quality;
    
    /** 颜色 */
    @FragmentArg
    String color;
    
    /**
     * One-based: advanced by a load-more, reset to 1 by a reload, and stepped back by refreshView
     * when a load-more page is empty.
     */
    private int current_page = 1, page_size = 10;

    @AfterViews
    void afterViews() {
    	adapter.setDelType(ProductListSwipeAdapter.DelType.Collect);
        // Both pull directions at first; refreshView keeps pull-up only while the server reports
        // more pages.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setPullToRefreshOverScrollEnabled(false);

        listview.setAdapter(adapter);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                handleData(false);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                handleData(true);
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductInfo obj = (ProductInfo) parent.getItemAtPosition(position);
                if (obj != null) {
                    // In edit mode a tap selects the product instead of opening its detail.
                    if (adapter.isEdit()) {
                        adapter.selectItem(obj);
                    } else {
                        ProductDetailActivity_.intent(getActivity()).product_id(obj.id).start();
                    }
                }
            }
        });

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Pauses image loading while the list moves and resumes it when idle.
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
        handleData(false);
    }

    @Click(R.id.empty_btn)
    void clickReload() {
        handleData(false);
    }

    @Background
    public void handleData(boolean more) {
    	
    	// Posted to the main thread, like the hideLoading at the end; showLoading() makes the
    	// dialog cancellable by the back key and by an outside touch.
    	showLoading();
        if (more) {
            current_page ++;
        } else {
            current_page = 1;
        }
        List<ProductInfo> lists = null;
        MultiValueMap<String, String> request = new LinkedMultiValueMap<>();
        request.add("current_page", String.valueOf(current_page));
        request.add("page_size", String.valueOf(page_size));
        if(!TextUtils.isEmpty(keyword)){
			request.add("keyword", keyword);
		}
        // Only true narrows the list, to products on sale; false sends no selling filter.
        if(is_selling){
        	request.add("is_selling", "1");
		}
        // Times and prices are sent only when above 0, so 0 means no bound: from_price 0 with
        // to_price 500 sends only to_price=500.
        if(start_time > 0){
        	request.add("start_time", String.valueOf(start_time));
		}
        if(end_time > 0){
        	request.add("end_time", String.valueOf(end_time));
		}
        if(from_price > 0){
        	request.add("from_price", String.valueOf(from_price));
		}
        if(to_price > 0){
        	request.add("to_price", String.valueOf(to_price));
		}
        // Text filters are left out when null or empty.
        if(!TextUtils.isEmpty(area)){
        	request.add("area", area);
		}
        if(!TextUtils.isEmpty(type)){
        	request.add("type", type);
		}
        if(!TextUtils.isEmpty(quality)){
        	request.add("quality", quality);
		}
        if(!TextUtils.isEmpty(color)){
        	request.add("color", color);
		}
        ProductsResult result = application.getRestClient().collectedProducts(request);

        // On a failed check, lists stays null: a reload passes null to setData, and a load-more
        // rolls current_page back.
        if (restErrorHandler.checkResult(result)) {
            lists = result.data;
        }
        // A null result is read as no more pages.
        refreshView(lists, more, result == null ? false : result.is_more);
        
        // Reached after both a passed and a failed check, so the dialog closes either way.
        hideLoading();
    }

    @UiThread
    void refreshView(List<ProductInfo> lists, boolean more, boolean isLoad) {
        // Example: with pages 1 and 2 shown, a pull-up asks for page 3; an empty answer sets
        // current_page back to 2 and leaves the adapter's rows as they are.
        if (more) {
            if (lists != null && lists.size() > 0) {
                adapter.addData(lists);
            } else {
                current_page --;
            }
        } else {
            adapter.setData(lists);
        }
        adapter.notifyDataSetChanged();
        listview.onRefreshComplete();
        listview.setMode(isLoad ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);

        // Either the empty layout or the list is visible, never both.
        if (adapter.isEmpty()) {
            empty_layout.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        } else {
            empty_layout.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setEdit(boolean edit) {
        adapter.setEdit(edit);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void selectAll() {
        adapter.selectsAll();
    }

    /**
     * Builds a comma list of the selected ids: 12 and 15 give "12,15" once the leading comma is
     * cut, and nothing selected sends nothing. On success, page one reloads and a
     * ProductChangedEvent is posted so other subscribers can update.
     */
    @Override
    @Background
    public void handleDels() {
        String ids = "";
        for (ProductInfo obj : adapter.getSelects()) {
            ids += "," + obj.id;
        }
        if (!TextUtils.isEmpty(ids)) {
            ids = ids.substring(1);
            MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
            params.add("product_ids", ids);
            BaseResult result = application.getRestClient().delCollectedProduct(params);
            if (restErrorHandler.checkResult(result)) {
                handleData(false);
                EventBus.getDefault().post(new MyEvent.ProductChangedEvent());
            }
        }
    }

    /**
     * True once at least one product is selected.
     */
    @Override
    public boolean hasCheck() {
        return adapter.getSelects().size() > 0;
    }
}
