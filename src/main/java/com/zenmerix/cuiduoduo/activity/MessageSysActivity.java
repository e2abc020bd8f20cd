/*
 * Shows the system messages as a paged list: pull down reloads from page one and pull up appends
 * the next page. On opening, it marks the "admin_system_msg" chat conversation as read, posts a
 * MessageChangedEvent and loads the first page. handleData runs on a background thread, calls
 * systemMsg with the page number and size, and passes the returned list to refreshView on the UI
 * thread. refreshView fills the adapter and shows either the list or the empty layout.
 * current_page is shared by both steps: it advances before the request and is stepped back when a
 * load-more returns nothing.
 */
package com.zenmerix.cuiduoduo.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.MessageSysListAdapter;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.MyEvent;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler;
import com.zenmerix.cuiduoduo.rest.result.SystemMsgResult;
import com.zenmerix.cuiduoduo.rest.result.SystemMsgResult.Content;

import de.greenrobot.event.EventBus;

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

@EActivity(R.layout.activity_message_sys)
public class MessageSysActivity extends BaseActivity {

    @ViewById
    TextView actionbar_left_text;
    @ViewById
    TextView actionbar_title;
    @ViewById
    PullToRefreshListView listview;

    @Bean
    MessageSysListAdapter adapter;
    @App
    AppApplication application;
    @Bean
    ApplicationBean applicationBean;
    @ViewById
    View empty_layout;
    @Bean
    MyRestErrorHandler restErrorHandler;

    /**
     * Page counter starting at 1. A fresh load resets it to 1 and a load-more increments it.
     * refreshView decrements it again when that page is null or empty, so the next pull-up retries
     * the same page.
     */
    private int current_page = 1;
    private int page_size = 10;

    @AfterViews
    void afterViews() {
        setBack(actionbar_left_text);


        actionbar_title.setText("系统消息");

        // Both pull directions are enabled; the listener below turns pull-down into
        // handleData(false) and pull-up into handleData(true).
        listview.setMode(Mode.BOTH);
        listview.setPullToRefreshOverScrollEnabled(false);
        listview.getRefreshableView().setAdapter(adapter);
        listview.getRefreshableView().setDivider(null);
        listview.getRefreshableView()
                .setOnScrollListener(new OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view,
                                                     int scrollState) {
                        // Images are loaded only while the list is idle; any scrolling state
                        // pauses the loader.
                        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE)
                            applicationBean.getImageLoader().resume();
                        else
                            applicationBean.getImageLoader().pause();
                    }

                    @Override
                    public void onScroll(AbsListView view,
                                         int firstVisibleItem, int visibleItemCount,
                                         int totalItemCount) {
                    }
                });
        listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                handleData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                handleData(true);
            }
        });

        // Entering the screen marks every message of this conversation as read. The
        // MessageChangedEvent follows, so subscribers observe the new read state.
        EMConversation conversation = EMChatManager.getInstance().getConversationByType("admin_system_msg", EMConversation.EMConversationType.Chat);
        conversation.markAllMessagesAsRead();
        EventBus.getDefault().post(new MyEvent.MessageChangedEvent());

        handleData(false);
    }

    @Click(R.id.reload_layout)
    void clickReload() {
        handleData(false);
    }

    @Background
    void handleData(boolean more) {
        // The page is fixed before the parameters are built. For example, current_page 2 becomes 3
        // for a pull-up, or 1 for a pull-down or reload.
        showLoading();
        if(more) current_page++;
        else current_page = 1;
        List<Content> list = null;
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        params.add("current_page", String.valueOf(current_page));
        params.add("page_size", String.valueOf(page_size));
        SystemMsgResult result = application.getRestClient().systemMsg(params);
        // A rejected result leaves list null and skips the event; refreshView treats that like an
        // empty page.
        if(restErrorHandler.checkResult(result)) {
            list = result.data;
            EventBus.getDefault().post(new MyEvent.MessageChangedEvent());
        }

        // refreshView is posted to the UI thread, so hideLoading can run before the list is
        // actually updated.
        refreshView(list, more);

        hideLoading();
    }

    @UiThread
    void refreshView(List<Content> list, boolean more) {
        // An empty or failed load-more rolls the page back, for example from 4 to 3. A fresh load
        // always replaces the adapter data, with null if the request failed.
        if(more) {
            if(list != null && list.size()> 0) adapter.addData(list);
            else current_page--;
        } else {
            adapter.setData(list);
        }
        adapter.notifyDataSetChanged();
        // The refresh indicator is stopped after every load, successful or not.
        listview.onRefreshComplete();

        // With no items in the adapter, the empty layout is shown in place of the list.
        if(adapter.isEmpty()) {
            empty_layout.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        } else {
            empty_layout.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        }
    }

}
