package com.zenmerix.cuiduoduo.fragment;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.activity.ChatActivity_;
import com.zenmerix.cuiduoduo.activity.MessageBuyActivity_;
import com.zenmerix.cuiduoduo.activity.MessageCollectActivity_;
import com.zenmerix.cuiduoduo.activity.MessageNewsActivity_;
import com.zenmerix.cuiduoduo.activity.MessageSysActivity_;
import com.zenmerix.cuiduoduo.adapter.MessageListSwipeAdapter;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.MyEvent;
import com.zenmerix.cuiduoduo.common.util.StringUtil;
import com.zenmerix.cuiduoduo.database.SessionSetDao;
import com.zenmerix.cuiduoduo.module.UserInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * The logged-in user's chat conversations, newest first with the pinned ones on top; blocked ones
 * are marked. The four admin conversations open their own feeds, any other row the chat. Outside
 * search mode it feeds the parent ChatFragment's first badge; in search mode it shows the results
 * of search() instead.
 */
@EFragment(R.layout.fragment_message)
public class MessageFragment extends BaseFragment {

	public static String ADMIN_MY_BUY = "admin_my_buy";
	public static String ADMIN_COLLECT_TIP = "admin_collect_tip";
	public static String ADMIN_SYSTEM_MSG = "admin_system_msg";
	public static String ADMIN_LATEST_NEWS = "admin_latest_news";// 最新消息

	@App
	AppApplication application;
	@Bean
	ApplicationBean applicationBean;
	@Bean
	SessionSetDao sessionSetDao;
	@Bean
	MessageListSwipeAdapter adapter;
	@Bean
	MessageListSwipeAdapter searchAdapter;

	@FragmentArg
	boolean isSearch;

	@ViewById
	ListView listview;
	@ViewById
	View include_neterror, empty_layout;

	@AfterViews
	void afterViews() {
		listview.setAdapter(isSearch ? searchAdapter : adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMConversation item = (EMConversation) parent.getItemAtPosition(position);
				if (item != null) {
					openConversation(item);
				}
			}
		});
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading pauses while the list moves and resumes when it stops.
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
		handleData();
	}

	void openConversation(EMConversation item) {
		String username = item.getUserName();
		if (ADMIN_LATEST_NEWS.equals(username)) {
			MessageNewsActivity_.intent(getActivity()).start();
		} else if (ADMIN_SYSTEM_MSG.equals(username)) {
			MessageSysActivity_.intent(getActivity()).start();
		} else if (ADMIN_COLLECT_TIP.equals(username)) {
			MessageCollectActivity_.intent(getActivity()).start();
		} else if (ADMIN_MY_BUY.equals(username)) {
			MessageBuyActivity_.intent(getActivity()).start();
		} else {
			ChatActivity_.intent(getActivity()).userId(username).chatType(item.isGroup() ? 2 : 1).start();
		}
	}

	/**
	 * Conversations that hold messages, the pinned ones first, each part by its last message,
	 * newest first.
	 */
	@Background
	public void handleData() {
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			if (conversation.getMsgCount() != 0) {
				list.add(conversation);
			}
		}
		List<String> tops = new ArrayList<String>();
		List<String> blocks = new ArrayList<String>();
		try {
			tops = sessionSetDao.getTopSet();
			blocks = sessionSetDao.getBlockSet();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		final List<String> topSet = tops;
		Collections.sort(list, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation lhs, EMConversation rhs) {
				boolean lhsTop = topSet.contains(lhs.getUserName());
				boolean rhsTop = topSet.contains(rhs.getUserName());
				if (lhsTop != rhsTop) {
					return lhsTop ? -1 : 1;
				}
				long lhsTime = lhs.getLastMessage().getMsgTime();
				long rhsTime = rhs.getLastMessage().getMsgTime();
				return lhsTime == rhsTime ? 0 : (lhsTime > rhsTime ? -1 : 1);
			}
		});
		refreshView(list, tops, blocks);
	}

	@UiThread(propagation = UiThread.Propagation.REUSE)
	void refreshView(List<EMConversation> list, List<String> tops, List<String> blocks) {
		adapter.setTops(tops);
		adapter.setBlocks(blocks);
		adapter.setData(list);
		adapter.notifyDataSetChanged();
		searchAdapter.setTops(tops);
		searchAdapter.setBlocks(blocks);

		int total = 0;
		for (EMConversation conversation : list) {
			total += conversation.getUnreadMsgCount();
		}
		// When a parent fragment exists, it is the ChatFragment whose first tab shows this count.
		if (getParentFragment() != null) {
			((ChatFragment) getParentFragment()).updateTab1Unread(total);
		}
	}

	/**
	 * Keeps the loaded conversations whose account, group name or contact name contains the
	 * keyword; an empty keyword keeps all. Call it on the UI thread.
	 */
	public void search(String keyword) {
		List<EMConversation> lists = new ArrayList<EMConversation>();
		for (EMConversation conversation : adapter.getDatas()) {
			if (getName(conversation).contains(keyword) || conversation.getUserName().contains(keyword)) {
				lists.add(conversation);
			}
		}
		searchAdapter.setData(lists);
		searchAdapter.notifyDataSetChanged();
		if (searchAdapter.isEmpty()) {
			empty_layout.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		} else {
			empty_layout.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The group's name, or the contact's name when the contact is already known; else the account.
	 */
	private String getName(EMConversation conversation) {
		if (conversation.isGroup()) {
			EMGroup group = EMChatManager.getInstance().getGroup(conversation.getUserName());
			return group != null ? group.getGroupName() : conversation.getUserName();
		}
		UserInfo user = application.getContactList().get(conversation.getUserName());
		return user != null ? StringUtil.getNickName(user) : conversation.getUserName();
	}

	/**
	 * ChatFragment passes true when the chat connection is up, which hides the error row, and
	 * false when it is lost.
	 */
	public void showError(boolean isConnected) {
		include_neterror.setVisibility(isConnected ? View.GONE : View.VISIBLE);
	}

	/** A conversation was read somewhere: reload, so rows and badges show the new counts. */
	public void onEventMainThread(MyEvent.MessageChangedEvent event) {
		handleData();
	}
}
