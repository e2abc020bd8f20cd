/*
 * Lists factories of a given type in pinyin order under expandable sticky headers, with a side
 * index and pull-to-refresh at both ends. afterViews first decides whether the list may appear:
 * type "0" always, type "1" only with the factory-list role, otherwise a role notice replaces it
 * and nothing loads. handleData posts the type and optional keyword to the factories endpoint on a
 * background thread, sorts the result and passes it to refreshView on the UI thread. refreshView
 * refills the adapter, ends the refresh indicator, toggles the empty view and rebuilds the
 * sidebar. Reloads also come from pulls, the reload button and login or logout events.
 */
package com.zenmerix.cuiduoduo.fragment;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableStickyListHeadersListView;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.activity.FactoryDetailActivity_;
import com.zenmerix.cuiduoduo.adapter.FactoriesListAdapter;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.MyEvent;
import com.zenmerix.cuiduoduo.common.util.ScreenUtil;
import com.zenmerix.cuiduoduo.common.util.StringUtil;
import com.zenmerix.cuiduoduo.module.FactoryInfo;
import com.zenmerix.cuiduoduo.module.RoleType;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler;
import com.zenmerix.cuiduoduo.rest.result.FactoriesResult;
import com.zenmerix.cuiduoduo.widget.Sidebar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@EFragment(R.layout.fragment_factory_list)
public class FactoryListFragment
        extends BaseFragment {

    @Bean
    FactoriesListAdapter adapter;
    @ViewById
    View empty_layout;
    @ViewById
    PullToRefreshExpandableStickyListHeadersListView listview;
    @ViewById
    TextView letter;
    @ViewById
    Sidebar sidebar;
    @App
    AppApplication application;
    @Bean
    ApplicationBean applicationBean;
    /**
     * Read on every handleData, so a new value takes effect on the next load; empty or null is
     * left out of the request.
     */
    @FragmentArg
    public String keyword;
    @FragmentArg
    String type;
    @Bean
    MyRestErrorHandler restErrorHandler;
    @ViewById
    View factory_list_layout;
    @ViewById
    View role_layout;

    public FactoriesListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Unwraps twice: the refreshable sticky-header view, then the ListView it wraps.
     */
    public ListView getListView() {
        return listview.getRefreshableView().getWrappedList();
    }

    @AfterViews
    void afterViews() {
        // type must be supplied, since equals is called on it; any value other than "0" or an
        // allowed "1" shows role_layout and skips all wiring and loading.
        if (type.equals("0") || (type.equals("1")&&applicationBean.checkRole(RoleType.RoleTypeFactroyList))) {
            role_layout.setVisibility(View.GONE);
            factory_list_layout.setVisibility(View.VISIBLE);
            // BOTH lets a pull from either end fire onRefresh, and each pull reloads the whole
            // list.
            listview.setMode(PullToRefreshBase.Mode.BOTH);
            listview.setPullToRefreshOverScrollEnabled(false);
            listview.getRefreshableView().setAdapter(adapter);
            listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FactoryInfo factory = (FactoryInfo) parent.getItemAtPosition(position);
                    // The null check skips positions that map to no factory.
                    if (null != factory) {
                        FactoryDetailActivity_.intent(getActivity())
                                .factory_id(factory.id)
                                .start();
                    }
                }
            });
            listview.getRefreshableView().setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
                @Override
                public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
                    // 实现分组展开功能
                    if (listview.getRefreshableView().isHeaderCollapsed(headerId)) {
                        listview.getRefreshableView().expand(headerId);
                    } else {
                        listview.getRefreshableView().collapse(headerId);
                    }
                }
            });
            listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableStickyListHeadersListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ExpandableStickyListHeadersListView> refreshView) {
                    handleData();
                }
            });
            sidebar.setDialog(letter);
            sidebar.setOnTouchingChangedListener(new Sidebar.OnTouchingChangedListener() {
                @Override
                public void onTouchingChanged(String s) {
                    // Pinyin of each name is recomputed per touch and the last row not after the
                    // touched letter wins; no header view is added here, so position needs no
                    // offset.
                    int position = 0;
                    for (int i = 0; i < adapter.getCount(); i++) {
                        String letter = StringUtil.getPinYin(((FactoryInfo) adapter.getItem(i)).name);
                        if (s.compareTo(letter) >= 0) {
                            position = i;
                        }
                    }
                    listview.getRefreshableView().setSelection(position);
                }
            });
            handleData();
        }else {
            role_layout.setVisibility(View.VISIBLE);
            factory_list_layout.setVisibility(View.GONE);
        }
    }

    @Click(R.id.reload)
    void clickReload() {
        handleData();
    }

    @Background
    public void handleData() {
        showLoading();
        List<FactoryInfo> datas = null;
        // type is always sent; keyword only when non-empty.
        MultiValueMap<String, String> request = new LinkedMultiValueMap<>();
        request.add("type", type);
        if (!TextUtils.isEmpty(keyword)) {
            request.add("keyword", keyword);
        }
        FactoriesResult result = application.getRestClient().factories(request);
        // On a failed check datas stays null and refreshView receives null.
        if (restErrorHandler.checkResult(result)) {
            datas = result.data.factories;
        }
        // 排序
        if (null != datas && !datas.isEmpty()) {
            // Orders by pinyin of the name, computed twice per comparison, so the index built in
            // refreshView follows the same order.
            Collections.sort(datas, new Comparator<FactoryInfo>() {
                @Override
                public int compare(FactoryInfo lhs, FactoryInfo rhs) {
                    String letter1 = StringUtil.getPinYin(lhs.name);
                    String letter2 = StringUtil.getPinYin(rhs.name);
                    return letter1.compareTo(letter2);
                }
            });
        }
        // 刷新adapter
        refreshView(datas);
        // refreshView is queued to the UI thread, so this can run before the list is actually
        // refilled.
        hideLoading();
    }

    @UiThread
    void refreshView(List<FactoryInfo> lists) {
        // A load that ends after the screen was left has no activity to size the sidebar with.
        if (getActivity() == null) {
            return;
        }
        adapter.setData(lists);
        adapter.notifyDataSetChanged();
        // Reached on every load of an open screen, including failed ones, so the refresh indicator
        // always ends.
        listview.onRefreshComplete();
        if (adapter.isEmpty()) {
            empty_layout.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        } else {
            empty_layout.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        }
        // Index entries are the distinct pinyin strings of the rows in row order, so names with
        // different pinyin get separate entries.
        List<String> letters = new ArrayList<>();
        for (FactoryInfo data : adapter.getDatas()) {
            String name = StringUtil.getPinYin(data.name);
            if (!letters.contains(name)) {
                letters.add(name);
            }
        }
        // 30dp wide and 20dp per entry tall, e.g. four entries give 80dp, pinned right and centred
        // vertically.
        int width = ScreenUtil.dip2px(getActivity(), 30);
        int height = ScreenUtil.dip2px(getActivity(), 20) * letters.size();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        sidebar.setLayoutParams(lp);
        sidebar.setLetter(letters.toArray(new String[]{}));
    }

    public void onEventMainThread(MyEvent.LoginEvent event) {
        switch (event.getState()) {
            case Success:
                // Successful login or logout reloads whether or not the fragment is visible; other
                // states are ignored.
                handleData();
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(MyEvent.LogoutEvent event) {
        switch (event.getState()) {
            case Success:
                handleData();
                break;
            default:
                break;
        }
    }
}
