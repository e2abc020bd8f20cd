/*
 * Lists the user's collected factories in a pull-to-refresh list, ten per page. afterViews wires
 * the list and loads page one. handleData builds the request on a background thread and hands the
 * result to refreshView on the UI thread, which fills the adapter and swaps between the list and
 * the empty layout. current_page is shared by both and tracks the last page asked for. Through
 * IEdit, edit mode turns taps into selections, and handleDels deletes the selected collections and
 * then reloads.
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
import com.zenmerix.cuiduoduo.activity.FactoryDetailActivity_;
import com.zenmerix.cuiduoduo.adapter.FactoryListSwipeAdapter;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.IEdit;
import com.zenmerix.cuiduoduo.module.FactoryInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler;
import com.zenmerix.cuiduoduo.rest.result.BaseResult;
import com.zenmerix.cuiduoduo.rest.result.CollectedFactoriesResult;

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
public class CollectFactoryFragment extends BaseFragment implements IEdit {

    /**
     * Sent as the type parameter on every request, 0 included.
     */
    @FragmentArg
    int type = 0;

    @ViewById
    PullToRefreshListView listview;

    @ViewById
    View empty_layout;

    @Bean
    FactoryListSwipeAdapter adapter;


    @App
    AppApplication application;

    @Bean
    ApplicationBean applicationBean;

    @Bean
    MyRestErrorHandler restErrorHandler;
    
	/**
	 * Added to the request only when non-empty.
	 */
	@FragmentArg
	public String keyword;


    /**
     * current_page is one-based. handleData(true) advances it, handleData(false) resets it to 1,
     * and refreshView steps it back when a load-more page comes back empty, so the next pull-up
     * asks for the same page again.
     */
    private int current_page = 1, page_size = 10;

    @AfterViews
    void afterViews() {

        // Starts with both pull directions; refreshView drops pull-up once the server reports no
        // more pages.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setPullToRefreshOverScrollEnabled(false);

        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FactoryInfo obj = (FactoryInfo) parent.getItemAtPosition(position);
                if (obj != null) {
                    // In edit mode a tap goes to the adapter's selection instead of opening the
                    // factory detail.
                    if (adapter.isEdit()) {
                        adapter.selectItem(obj);
                    } else {
                        FactoryDetailActivity_.intent(getActivity()).factory_id(obj.id).start();
                    }
                }
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading pauses while the list moves and resumes when it is idle.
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
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                handleData(true);
            }
        });
        handleData(false);
    }

    @Click(R.id.empty_btn)
    void clickReload() {
        handleData(false);
    }


    /**
     * Example: after pages 1 and 2 have loaded, handleData(true) sets current_page to 3 and asks
     * for page 3; if that page has no rows, refreshView sets it back to 2.
     */
    @Background
    public void handleData(boolean more) {

        if (more) {
            current_page ++;
        } else {
            current_page = 1;
        }
        List<FactoryInfo> lists = null;
        MultiValueMap<String, String> request = new LinkedMultiValueMap<>();
        request.add("current_page", String.valueOf(current_page));
        request.add("page_size", String.valueOf(page_size));
		request.add("type", String.valueOf(type));
        if(!TextUtils.isEmpty(keyword)){
			request.add("keyword", keyword);
		}
        CollectedFactoriesResult result = application.getRestClient().collectedFactories(request);

        // If checkResult fails, lists stays null: a reload then hands null to setData, and a
        // load-more rolls the page back.
        if (restErrorHandler.checkResult(result)) {
            lists = result.data;
        }
        // A null result counts as no more pages, which limits the list to pull-down.
        refreshView(lists, more, result == null ? false : result.is_more);
    }

    @UiThread
    void refreshView(List<FactoryInfo> lists, boolean more, boolean isLoad) {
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
     * Joins the selected ids with commas, then drops the leading one: ids 3 and 7 give ",3,7" and
     * then "3,7". With nothing selected, ids stays empty and no request is sent. After a
     * successful delete, page one is reloaded.
     */
    @Override
    @Background
    public void handleDels() {
        String ids = "";
        for (FactoryInfo obj : adapter.getSelects()) {
            ids += "," + obj.id;
        }
        if (!TextUtils.isEmpty(ids)) {
            ids = ids.substring(1);
            MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
            params.add("factory_ids", ids);
            BaseResult result = application.getRestClient().delCollectedFactory(params);
            if (restErrorHandler.checkResult(result)) {
                handleData(false);
            }
        }
    }

    @Override
    public boolean hasCheck() {
        return adapter.getSelects().size() > 0;
    }
}
