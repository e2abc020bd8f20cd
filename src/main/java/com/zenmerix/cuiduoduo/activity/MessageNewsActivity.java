/*
 * Shows the latest-news messages as a paged list: pull down reloads from page one and pull up
 * appends the next page. On opening, it marks the "admin_latest_news" chat conversation as read,
 * posts a MessageChangedEvent and loads the first page. handleData runs on a background thread,
 * sends the page number and size to the REST client, and passes the returned list to refreshView
 * on the UI thread. refreshView updates the adapter and shows either the list or the empty layout.
 * The two steps share current_page: it moves before each request and is moved back when a
 * load-more brings nothing.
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
import com.zenmerix.cuiduoduo.adapter.MessageNewsListAdapter;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.MyEvent;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler;
import com.zenmerix.cuiduoduo.rest.result.LatestNewsResult;
import com.zenmerix.cuiduoduo.rest.result.LatestNewsResult.Content;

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

@EActivity(R.layout.activity_message_news)
public class MessageNewsActivity extends BaseActivity {

    @ViewById
    TextView actionbar_left_text;
    @ViewById
    TextView actionbar_title;
    @ViewById
    PullToRefreshListView listview;
    @Bean
    MessageNewsListAdapter adapter;
    @App
    AppApplication application;
    @Bean
    ApplicationBean applicationBean;
    @ViewById
    View empty_layout;
    @Bean
    MyRestErrorHandler restErrorHandler;

    /**
     * One-based page number sent to the server. A fresh load resets it to 1 and a load-more
     * increments it. refreshView decrements it again when that page comes back null or empty, so
     * the next pull-up asks for the same page.
     */
    private int current_page = 1;
    private int page_size = 10;

    @AfterViews
    void afterViews() {
        setBack(actionbar_left_text);

        actionbar_title.setText("最新资讯");

        // BOTH enables pull-down and pull-up; the refresh listener below maps them to
        // handleData(false) and handleData(true).
        listview.setMode(Mode.BOTH);
        listview.setPullToRefreshOverScrollEnabled(false);
        listview.getRefreshableView().setAdapter(adapter);
        listview.getRefreshableView().setDivider(null);
        listview.getRefreshableView()
                .setOnScrollListener(new OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view,
                                                     int scrollState) {
                        // Image loading is paused while the list is moving and resumed only when
                        // scrolling reaches the idle state.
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

        // Opening the screen counts as reading. All messages of this conversation are marked read
        // before the event is posted, so subscribers see the updated state.
        EMConversation conversation = EMChatManager.getInstance().getConversationByType("admin_latest_news", EMConversation.EMConversationType.Chat);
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
        // The page number is chosen before the request is built. For example, after two pull-ups
        // current_page is 3, and a pull-down or reload sets it back to 1.
        showLoading();
        if(more) current_page++;
        else current_page = 1;
        List<Content> list = null;
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        params.add("current_page", String.valueOf(current_page));
        params.add("page_size", String.valueOf(page_size));
        LatestNewsResult result = application.getRestClient().latestNews(params);
        // When checkResult rejects the result, list stays null and no event is posted; refreshView
        // then handles it as an empty page.
        if(restErrorHandler.checkResult(result)) {
            list = result.data;
            EventBus.getDefault().post(new MyEvent.MessageChangedEvent());
        }

        // refreshView is a UI-thread method, so from here it is queued on the main thread and
        // hideLoading may run before it does.
        refreshView(list, more);

        hideLoading();
    }

    @UiThread
    void refreshView(List<Content> list, boolean more) {
        // For a load-more, an empty or failed page undoes the increment: if page 3 returns
        // nothing, current_page goes back to 2. A fresh load replaces the adapter contents with
        // list, even when list is null.
        if(more) {
            if(list != null && list.size()> 0) adapter.addData(list);
            else current_page--;
        } else {
            adapter.setData(list);
        }
        adapter.notifyDataSetChanged();
        // The pull indicator is ended whether the request succeeded or not.
        listview.onRefreshComplete();

        // When the adapter holds no items, for example after a failed first load, the empty layout
        // replaces the list.
        if(adapter.isEmpty()) {
            empty_layout.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        } else {
            empty_layout.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        }
    }

}
