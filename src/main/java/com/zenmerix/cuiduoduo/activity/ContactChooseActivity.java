/*
 * Lets the user pick friends to add to a new or existing chat group. It returns, as the
 * "newmembers" string array, the picked accounts that are not already members. Friends are loaded
 * from userDao on a background thread, given an initial letter, sorted by it and filtered by the
 * keyword if one is set; refreshView then shows them on the UI thread in a sticky-header list. The
 * list adapter's selection list feeds the horizontal grid, so ticking a row or tapping a grid item
 * both change that one list, and refreshSelected redraws both views. The sidebar jumps the list to
 * the last row whose letter sorts at or before the touched letter.
 */
package com.zenmerix.cuiduoduo.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.ContactGridAdapter;
import com.zenmerix.cuiduoduo.adapter.ContactListAdapter;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.util.StringUtil;
import com.zenmerix.cuiduoduo.database.UserDao;
import com.zenmerix.cuiduoduo.module.UserInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler;
import com.zenmerix.cuiduoduo.widget.Sidebar;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@EActivity(R.layout.activity_contact_choose)
public class ContactChooseActivity extends BaseActivity {
	@ViewById
	TextView actionbar_left_text, actionbar_right_text, actionbar_title, letter;
	@ViewById
	TextView search_content;
	@ViewById
	View empty_layout, search_layout;
	@ViewById
	ImageView search_clear;
	@ViewById
	Sidebar sidebar;
	@ViewById
	ExpandableStickyListHeadersListView listview;
	@ViewById
	RecyclerView recyclerView;

	@App
	AppApplication application;
	@Bean
	ApplicationBean applicationBean;
	@Bean
	UserDao userDao;
	@Bean
	ContactListAdapter listAdapter;
	@Bean
	ContactGridAdapter gridAdapter;
	@Bean
	MyRestErrorHandler restErrorHandler;

	@Extra
	String groupId;

	private String curKeyword;
	private List<String> exitingMembers;
	protected boolean isCreatingNewGroup;

	@AfterViews
	void afterViews() {
		setBack(actionbar_left_text);
		actionbar_title.setText("选择好友");
		actionbar_right_text.setText(R.string.ok);

		// 如果是创建新组，则没有existingMembers
		if (groupId == null) {
			isCreatingNewGroup = true;
		} else {
			// 获取此群组的成员列表
			EMGroup group = EMChatManager.getInstance().getGroup(groupId);
			exitingMembers = group.getMembers();
		}

		// Covers both the new-group case and a group whose member list is null, so the later
		// contains calls always have a list.
		if (exitingMembers == null) {
			exitingMembers = new ArrayList<String>();
		}

		// Existing members go to the adapter. Rows whose checkbox is disabled are not toggled by
		// the click handler below.
		listAdapter.setExits(exitingMembers);
		listAdapter.setModify(true);
		listview.setAdapter(listAdapter);
		listview.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
			@Override
			public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
				if (listview.isHeaderCollapsed(headerId)) {
					listview.expand(headerId);
				} else {
					listview.collapse(headerId);
				}
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserInfo item = (UserInfo) parent.getItemAtPosition(position);
				if (item != null) {
					CheckBox check = (CheckBox) view.findViewById(R.id.check);
					// A disabled checkbox is not toggled, but refreshSelected still runs.
					if (check.isEnabled()) {
						check.toggle();

						if (check.isChecked()) {
							// The contains checks keep an item from being added twice or removed
							// when absent.
							if (!listAdapter.getSelects().contains(item)) {
								listAdapter.getSelects().add(item);
							}
						} else {
							if (listAdapter.getSelects().contains(item)) {
								listAdapter.getSelects().remove(item);
							}
						}
					}

					refreshSelected();
				}
			}
		});

		sidebar.setOnTouchingChangedListener(new Sidebar.OnTouchingChangedListener() {
			@Override
			public void onTouchingChanged(String touchedLetter) {
				// Keeps the last index whose letter is less than or equal to the touched letter,
				// which relies on the sort in handleData. For example, with letters A, A, C, D and
				// B touched, the result is index 1, the last A. If no row matches, it stays 0.
				int position = 0;
				for (int i = 0; i < listAdapter.getCount(); i++) {
					String letter = listAdapter.getItem(i).letter;
					if (touchedLetter.compareTo(letter) >= 0) {
						position = i;
					}
				}
				listview.setSelection(position);
			}
		});

		// The grid is fed from the list adapter's selections and is set again in refreshSelected
		// after each change.
		gridAdapter.setData(listAdapter.getSelects());
		gridAdapter.setOnItemClickListener(new ContactGridAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				UserInfo item = gridAdapter.getDatas().get(position);
				if (listAdapter.getSelects().contains(item)) {
					listAdapter.getSelects().remove(item);
				}
				refreshSelected();
			}
		});

		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(manager);
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(gridAdapter);

		handleData();
	}

	public static final int REQUEST_SEARCH = 1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result shows search_layout again. Any other result leaves it hidden and keeps
		// the keyword.
		if (resultCode == RESULT_OK && requestCode == REQUEST_SEARCH) {
			search_layout.setVisibility(View.VISIBLE);

			if (data != null && data.hasExtra("data")) {
				curKeyword = data.getStringExtra("data");
				refreshSearch();
			}
		}
	}

	@Click(R.id.search_et)
	void clickSearch() {
		search_layout.setVisibility(View.GONE);
		SearchCommonActivity_.intent(this).keyword(curKeyword).startForResult(REQUEST_SEARCH);
	}

	@Click(R.id.search_clear)
	void clickSearchClear() {
		curKeyword = "";
		refreshSearch();
	}

	void refreshSearch() {
		search_content.setText(curKeyword);
		search_clear.setVisibility(TextUtils.isEmpty(curKeyword) ? View.GONE : View.VISIBLE);

		handleData();
	}

	/**
	 * Returns the selected accounts minus those already in the group. For example, selections a,
	 * b, c with existing member b give [a, c]. The result can be empty even when rows are
	 * selected, and clickOk still returns it.
	 */
	private List<String> getToBeAddMembers() {
		List<String> members = new ArrayList<String>();
		int length = listAdapter.getSelects().size();
		for (int i = 0; i < length; i++) {
			String username = listAdapter.getSelects().get(i).account;
			if (!exitingMembers.contains(username)) {
				members.add(username);
			}
		}
		return members;
	}

	@Click(R.id.actionbar_right_text)
	void clickOk() {
		// With nothing selected, a toast is shown and the screen stays open.
		if (listAdapter.getSelects().size() == 0) {
			applicationBean.showToast("没有选择任何成员");
		} else {
			setResult(RESULT_OK, new Intent().putExtra("newmembers", getToBeAddMembers().toArray(new String[0])));
			finish();
		}
	}

	@Click(R.id.reload_btn)
	void clickReload() {
		handleData();
	}

	@Background
	void handleData() {
		showLoading();
		
		List<UserInfo> lists = null;
		try {
			lists = userDao.getFriendContactList();

			if (lists != null && !lists.isEmpty()) {
				for (UserInfo item : lists) {// 获取首字母
					item.isFriend = true;
					item.letter = StringUtil.getUserLetter(item);
				}

				// Sorting by letter groups rows for the sticky headers and gives the ordering the
				// sidebar lookup expects.
				Collections.sort(lists, new Comparator<UserInfo>() {
					@Override
					public int compare(UserInfo lhs, UserInfo rhs) {
						return lhs.letter.compareTo(rhs.letter);
					}
				});
			}

			// Keeps items whose remark name, nickname or account contains the keyword, using a
			// case-sensitive substring test. A null or empty list skips filtering.
			if (!TextUtils.isEmpty(curKeyword)) {
				List<UserInfo> temp = new ArrayList<UserInfo>();
				if (lists != null && !lists.isEmpty()) {
					for (UserInfo item : lists) {
						if (item.remark_name.contains(curKeyword) || item.nickname.contains(curKeyword) || item.account.contains(curKeyword)) {
							temp.add(item);
						}
					}
					lists = temp;
				}
			}
		} catch (SQLException e) {
			// If the DAO throws, lists stays null and is still passed to refreshView.
			e.printStackTrace();
		}

		refreshView(lists);
		hideLoading();
	}

	@UiThread
	void refreshView(List<UserInfo> lists) {
		listAdapter.setData(lists);
		listAdapter.notifyDataSetChanged();

		// Emptiness is read from the adapter after setData and decides whether empty_layout or the
		// list is shown.
		if (listAdapter.isEmpty()) {
			empty_layout.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		} else {
			empty_layout.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 刷新已选中联系人栏
	 */
	void refreshSelected() {
		listAdapter.notifyDataSetChanged();

		gridAdapter.setData(listAdapter.getSelects());
		gridAdapter.notifyDataSetChanged();
		// Scrolls to the newest item at the end. With no items there is no valid last index, so
		// the scroll is skipped.
		if (gridAdapter.getDatas().size() > 0) {
			recyclerView.scrollToPosition(gridAdapter.getDatas().size() - 1);
		}
	}
}
