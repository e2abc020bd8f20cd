/*
 * Shows a paged list of purchase requests fetched from the REST client, filtered by the keyword
 * extra when one is given. afterViews wires up the pull-to-refresh list and starts the first load.
 * handleData builds the page request on a background thread and passes the rows to refreshView on
 * the UI thread, which either replaces or appends the adapter's data. current_page is shared by
 * those two steps: handleData moves it forward or resets it, and refreshView steps it back when a
 * further page comes back empty. A BuyChangedEvent, or a tap on the empty view, reloads from page
 * 1.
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
import com.zenmerix.cuiduoduo.adapter.BuyListAdapter;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.MyEvent;
import com.zenmerix.cuiduoduo.module.BuyDetailInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler;
import com.zenmerix.cuiduoduo.rest.result.BuysResult;

import de.greenrobot.event.EventBus;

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
import org.androidannotations.annotations.res.StringRes;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

//求购信息列表页
@EActivity(R.layout.activity_buy_list)
public class BuyListActivity extends BaseActivity {
    @ViewById
    TextView actionbar_title, actionbar_left_text, actionbar_right_text;
    @StringRes
    String topic;
    @ViewById
    PullToRefreshListView listview;
    @ViewById
    View empty_layout;
    @Bean
    BuyListAdapter adapter;
    @App
    AppApplication application;
    @Bean
    MyRestErrorHandler restErrorHandler;
    @Bean
    ApplicationBean applicationBean;

    @Extra
    String keyword;

    //当前页
    private int current_page = 1;
    //每页总数
    private int page_size = 10;

    @AfterViews
    void afterViews() {
        setBack(actionbar_left_text);
        actionbar_title.setText("诚心求购");

        actionbar_right_text.setText(topic);
        actionbar_right_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topic, 0, 0, 0);

        // BOTH lets a pull down reload page 1 and a pull up fetch the next page, through the
        // OnRefreshListener2 set below.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.getRefreshableView().setDivider(null);
        listview.getRefreshableView().setDividerHeight(0);
        listview.setPullToRefreshOverScrollEnabled(false);

        listview.getRefreshableView().setAdapter(adapter);

        listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BuyDetailInfo item = (BuyDetailInfo) parent.getItemAtPosition(position);
                if (item != null) {
                    BuyDetailActivity_.intent(activity).buy_id(item.id).start();
                }
            }
        });
        // Image loading is paused while the list is scrolling and resumed once it is idle.
        listview.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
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

        // Opening the list counts as reading: the unread flag is cleared, and a NoticeEvent with
        // msg "readBuy" is posted so subscribers can react.
        application.getConfiguration().edit().putBoolean("has_unread_buy_msg", false).apply();//把未读求购信息清除

        // 更新求购未读消息
        MyEvent.NoticeEvent event = new MyEvent.NoticeEvent();
        event.setMsg("readBuy");
        EventBus.getDefault().post(event);

    }

    @Click(R.id.actionbar_right_text)
    void clickTopic() {
        BuyModifyActivity_.intent(this).start();
    }

    @Click(R.id.empty_click)
    void clickReload() {
        handleData(false);
    }

    @Background
    void handleData(boolean more) {
        showLoading();
        List<BuyDetailInfo> lists = null;
        if (more) {
            current_page++;
        } else {
            current_page = 1;
        }
        MultiValueMap<String, String> param = new LinkedMultiValueMap<>();
        param.add("current_page", String.valueOf(current_page));
        param.add("page_size", String.valueOf(page_size));
        if (!TextUtils.isEmpty(keyword)) {
            param.add("keyword", keyword);
        }
        // This call blocks, which is why handleData runs with @Background; lists stays null unless
        // checkResult accepts the result.
        BuysResult result = application.getRestClient().buys(param);
        if (restErrorHandler.checkResult(result)) {
            lists = result.data;
        }
        refreshView(lists, more);
        hideLoading();
    }

    @UiThread
    void refreshView(List<BuyDetailInfo> lists, boolean more) {
        if (more) {
            // Example: with page 3 shown, a pull up moves current_page to 4; if that returns null
            // or no rows, it goes back to 3, so the next pull up asks for page 4 again.
            if (lists == null || lists.size() <= 0) {
                current_page--;
            } else {
                adapter.addData(lists);
            }
        } else {
            // A failed first-page load also arrives here with lists null and hands that to
            // setData.
            adapter.setData(lists);
        }
        adapter.notifyDataSetChanged();

        // Ends the pull gesture's spinner on every path, including failures.
        listview.onRefreshComplete();

        // The empty view replaces the list whenever the adapter has no rows after the update.
        if (adapter.isEmpty()) {
            empty_layout.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        } else {
            empty_layout.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        }
    }

    // 求购信息发生变化
    public void onEventMainThread(MyEvent.BuyChangedEvent event) {
        // Delivered on the main thread after BuyModifyActivity saves a request; the list reloads
        // from page 1.
        handleData(false);
    }
}
