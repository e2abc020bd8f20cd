/*
 * Drives the group screens through taps: creating a group from chosen friends, renaming, pinning,
 * reporting and dissolving it, adding a member, hiding nicknames, leaving and asking to join, and
 * searching contacts. Most groups are made directly with EMGroupManager, then reached through
 * ChatActivity_ with chatType 2 and its top right button. failsSignedOut signs out of the chat
 * service, checks that one tap fails with a toast while the screen stays open, and signs back in,
 * so that the same tap can then succeed. The chooser is built from the very intent that was
 * started, and editor results are fed back with receiveResult.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.LoginBean_;
import com.zenmerix.cuiduoduo.database.SessionSetDao_;
import com.zenmerix.cuiduoduo.database.UserDao_;
import com.zenmerix.cuiduoduo.module.UserInfo;

import java.sql.SQLException;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static com.zenmerix.cuiduoduo.AppTestSupport.click;
import static com.zenmerix.cuiduoduo.AppTestSupport.login;
import static com.zenmerix.cuiduoduo.AppTestSupport.next;
import static com.zenmerix.cuiduoduo.AppTestSupport.started;
import static com.zenmerix.cuiduoduo.AppTestSupport.text;
import static com.zenmerix.cuiduoduo.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 51, 52, 48 (group) and 53 against the stand-in server and chat service. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupJobsTest {

	/**
	 * The application; setUp only fetches it, so each test logs in itself.
	 */
	private AppApplication app;

	@Before
	public void setUp() {
		app = (AppApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Logs in, builds MainActivity_ through resume, taps its tab4 button and returns the main
	 * screen.
	 */
	private MainActivity_ chatTab(String account) {
		login(app, account);
		MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
		click(main, R.id.tab4_rbtn);
		return main;
	}

	@Test
	public void createAGroupFromChosenFriends() {
		MainActivity_ main = chatTab("13800000001");
		click(main, R.id.actionbar_right_image);
		// The top right button shows a popup; its type1 item starts GroupAddActivity_.
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.type1).performClick();
		GroupAddActivity_ add = next(main, GroupAddActivity_.class);
		((TextView) add.findViewById(R.id.group_name)).setText("玉友会");
		click(add, R.id.actionbar_right_text);
		// Confirming the name starts ContactChooseActivity_; the chooser is built from that same
		// intent so receiveResult can match it later.
		Intent chooseIntent = started(add, ContactChooseActivity_.class);
		ContactChooseActivity_ choose = Robolectric.buildActivity(ContactChooseActivity_.class, chooseIntent).setup().get();
		ListView list = ((StickyListHeadersListView) choose.findViewById(R.id.listview)).getWrappedList();
		// Waits until the adapter has items and rows are laid out, since performItemClick is given
		// a child view.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getChildCount() > 0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		click(choose, R.id.actionbar_right_text);
		Intent chosen = Shadows.shadowOf(choose).getResultIntent();
		// One friend picked gives a one-element newmembers array.
		assertEquals(1, chosen.getStringArrayExtra("newmembers").length);
		Shadows.shadowOf(add).receiveResult(chooseIntent, Activity.RESULT_OK, chosen);
		waitFor(() -> "创建群组成功".equals(ShadowToast.getTextOfLatestToast()));
		// made turns true if any group has the new name and contains the chosen member.
		boolean made = false;
		for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
			made |= group.getGroupName().equals("玉友会") && group.getMembers().contains(chosen.getStringArrayExtra("newmembers")[0]);
		}
		assertTrue(made);
	}

	/**
	 * chatType 2 opens the chat for a group id; setup runs it through resume.
	 */
	private ActivityController<ChatActivity_> groupChat(String id) {
		return Robolectric.buildActivity(ChatActivity_.class, ChatActivity_.intent(app).userId(id).chatType(2).get())
				.setup();
	}

	/** Signed out of the chat service, the tap shows the failure and the screen stays; then signed in again. */
	private void failsSignedOut(Activity screen, String account, String failure, Runnable tap) {
		// logoutIm signs out of the chat service only; String.valueOf turns a missing toast into
		// the text null instead of throwing, and loginIm signs back in afterwards.
		LoginBean_.getInstance_(app).logoutIm();
		tap.run();
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(failure));
		assertFalse(screen.isFinishing());
		LoginBean_.getInstance_(app).loginIm(account, "");
	}

	private static GroupDetailActivity_ detail(ChatActivity_ chat) {
		click(chat, R.id.actionbar_right_image);
		return next(chat, GroupDetailActivity_.class);
	}

	@Test
	public void manageAGroupAndReportIt() throws Exception {
		login(app, "13800000002");
		// The owner makes the group directly, with 13800000001 as a member.
		String id = EMGroupManager.getInstance().createPrivateGroup("老坑群", "", new String[] { "13800000001" }, true, 200)
				.getGroupId();
		ActivityController<ChatActivity_> chat = groupChat(id);
		GroupDetailActivity_ detail = detail(chat.get());
		// The chat is paused behind the detail screen and resumed after the rename, and its title
		// must then show the new name.
		chat.pause();
		waitFor(() -> ((TextView) detail.findViewById(R.id.group_name)).getText().toString().equals("老坑群"));
		click(detail, R.id.group_name_layout);
		Intent edit = started(detail, EditActivity_.class);
		// The edit screen is skipped; its result with the new name is delivered, and the name is
		// polled in the chat service first.
		Shadows.shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("data", "新坑群"));
		waitFor(() -> EMChatManager.getInstance().getGroup(id).getGroupName().equals("新坑群"));
		chat.resume();
		waitFor(() -> text(chat.get(), R.id.actionbar_title).equals("新坑群"));
		click(detail, R.id.group_top);
		waitFor(() -> {
			try {
				return SessionSetDao_.getInstance_(app).getTopSet().contains(id);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// After pinning, the pin and block switches must draw different pictures.
		assertNotEquals(ContactJobsTest.switchPicture(detail, R.id.group_top),
				ContactJobsTest.switchPicture(detail, R.id.group_block));

		click(detail, R.id.group_complain);
		GroupComplainActivity_ complain = next(detail, GroupComplainActivity_.class);
		click(complain, R.id.reason1);
		click(complain, R.id.actionbar_right_text);
		waitFor(complain::isFinishing);

		// Dissolving first fails while signed out, then succeeds; the detail screen finishes and
		// no group with this id remains.
		failsSignedOut(detail, "13800000002", "解散该群失败", () -> click(detail, R.id.group_del));
		click(detail, R.id.group_del);
		waitFor(detail::isFinishing);
		for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
			assertFalse(group.getGroupId().equals(id));
		}
	}

	/** Job 52: the owner adds a friend; a member sees who says what until the nicknames are switched off, leaves and asks back in. */
	@Test
	public void addAMemberShowNicknamesLeaveAndAskToJoin() throws Exception {
		// The owner's friend list must hold two contacts before the chooser can show them.
		chatTab("13800000002");
		waitFor(() -> {
			try {
				return UserDao_.getInstance_(app).getFriendContactList().size() == 2;
			} catch (SQLException e) {
				throw new AssertionError(e);
			}
		});
		String id = EMGroupManager.getInstance().createPrivateGroup("和田群", "", new String[] { "13800000001" }, true, 200)
				.getGroupId();
		ChatActivity_ ownerChat = groupChat(id).get();
		GroupDetailActivity_ detail = detail(ownerChat);
		GridView grid = (GridView) detail.findViewById(R.id.group_grid);
		// Waits for three grid items, then clicks position 2, which starts ContactChooseActivity_.
		waitFor(() -> grid.getAdapter().getCount() == 3);
		grid.performItemClick(null, 2, 0);
		Intent chooseIntent = started(detail, ContactChooseActivity_.class);
		ContactChooseActivity_ choose = Robolectric.buildActivity(ContactChooseActivity_.class, chooseIntent).setup().get();
		ListView list = ((StickyListHeadersListView) choose.findViewById(R.id.listview)).getWrappedList();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
		// The test does not rely on the row order, so it finds 13800000003 at position 0 or 1.
		int at = "13800000003".equals(((UserInfo) list.getItemAtPosition(0)).account) ? 0 : 1;
		list.performItemClick(list.getChildAt(at), at, 0);
		click(choose, R.id.actionbar_right_text);
		Intent chosen = Shadows.shadowOf(choose).getResultIntent();
		// The first delivery of the chosen result fails while signed out; the second adds the
		// member and closes the detail, leaving the owner, the first member and the new one, in
		// that order.
		failsSignedOut(detail, "13800000002", "添加群成员失败",
				() -> Shadows.shadowOf(detail).receiveResult(chooseIntent, Activity.RESULT_OK, chosen));
		Shadows.shadowOf(detail).receiveResult(chooseIntent, Activity.RESULT_OK, chosen);
		waitFor(detail::isFinishing);
		assertEquals(Arrays.asList("13800000002", "13800000001", "13800000003"), EMChatManager.getInstance().getGroup(id).getMembers());
		((TextView) ownerChat.findViewById(R.id.chat_message)).setText("新到一批料子");
		click(ownerChat, R.id.chat_send);

		// Signed in as the member, the owner's message is row 0, and its nickname view is polled
		// until the sender's name shows.
		login(app, "13800000001");
		ChatActivity_ chat = groupChat(id).get();
		ListView messages = (ListView) chat.findViewById(R.id.listview);
		View row = messages.getAdapter().getView(0, null, messages);
		waitFor(() -> "玉缘珠宝".equals(((TextView) row.findViewById(R.id.nickname)).getText().toString()));
		assertEquals(View.VISIBLE, row.findViewById(R.id.nickname).getVisibility());
		GroupDetailActivity_ mine = detail(chat);
		CheckBox nickname = (CheckBox) mine.findViewById(R.id.group_nickname);
		waitFor(nickname::isChecked);
		// Unticking the nickname switch hides the nickname; a fresh row is built from the adapter
		// on each poll to see the change.
		click(mine, R.id.group_nickname);
		waitFor(() -> messages.getAdapter().getView(0, null, messages).findViewById(R.id.nickname).getVisibility() == View.GONE);

		// Leaving fails while signed out, then succeeds; a new detail screen then shows the join
		// button, and after the join request the member list still lacks this account.
		failsSignedOut(mine, "13800000001", "退出该群失败", () -> click(mine, R.id.group_exit));
		click(mine, R.id.group_exit);
		waitFor(mine::isFinishing);
		GroupDetailActivity_ outside = detail(chat);
		waitFor(() -> outside.findViewById(R.id.group_join).getVisibility() == View.VISIBLE);
		click(outside, R.id.group_join);
		waitFor(() -> "发送请求成功，等待群主同意".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(EMChatManager.getInstance().getGroup(id).getMembers().contains("13800000001"));
	}

	@Test
	public void searchMyContacts() {
		chatTab("13800000002");
		ChatSearchContactActivity_ search = Robolectric.buildActivity(ChatSearchContactActivity_.class).setup().get();
		ListView list = ((StickyListHeadersListView) search.getSupportFragmentManager()
				.findFragmentById(R.id.search_container).getView().findViewById(R.id.listview)).getWrappedList();
		((TextView) search.findViewById(R.id.search_et)).setText("13800000003");
		// The search button is tapped inside the poll, so the search is retried until the list
		// holds exactly one match.
		waitFor(() -> {
			click(search, R.id.search_btn);
			return list.getAdapter() != null && list.getAdapter().getCount() == 1;
		});
	}
}
