/*
 * These Robolectric tests drive the main screen's chat tab and its three child lists:
 * conversations, contacts and groups. Messages, contact requests and groups are first created
 * through the chat SDK, and each test then checks what the tab shows and what the local database
 * holds. The screen and main fields always hold the one live main screen. chatTab(String) closes
 * any earlier screen before it logs in and builds a new one, so only one chat tab hears the SDK's
 * events, and tearDown closes the last one. Loading is asynchronous, so the tests poll conditions
 * with waitFor rather than reading views at once.
 */
package com.zenmerix.cuiduoduo.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.activity.ChatActivity_;
import com.zenmerix.cuiduoduo.activity.InviteMessageActivity_;
import com.zenmerix.cuiduoduo.activity.MainActivity_;
import com.zenmerix.cuiduoduo.activity.MessageNewsActivity_;
import com.zenmerix.cuiduoduo.activity.WebActivity_;
import com.zenmerix.cuiduoduo.bean.LoginBean_;
import com.zenmerix.cuiduoduo.database.InviteMessgeDao;
import com.zenmerix.cuiduoduo.database.InviteMessgeDao_;
import com.zenmerix.cuiduoduo.database.SessionSetDao_;
import com.zenmerix.cuiduoduo.module.InviteMessage;
import com.zenmerix.cuiduoduo.database.UserDao_;
import com.zenmerix.cuiduoduo.module.SessionSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static com.zenmerix.cuiduoduo.AppTestSupport.login;
import static com.zenmerix.cuiduoduo.AppTestSupport.next;
import static com.zenmerix.cuiduoduo.AppTestSupport.settle;
import static com.zenmerix.cuiduoduo.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 39-43, 46, 50 and 55 (the rows each chat event writes) from the chat tab, against the stand-in server and chat service. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessageJobsTest {

	/**
	 * Set in setUp from Robolectric's application; passed to login and to the DAO lookups.
	 */
	private AppApplication app;
	/**
	 * Controller of the main screen that chatTab(String) built, or null when none is open; close
	 * drives it to destroy.
	 */
	private ActivityController<MainActivity_> screen;
	/**
	 * Activity of that screen, used to read unread_total from its window and to check the
	 * activities it started; it still points at the last screen after close.
	 */
	private MainActivity_ main;

	@Before
	public void setUp() {
		app = (AppApplication) RuntimeEnvironment.getApplication();
	}

	/** from, logged in, says words to 'to' on the chat screen. */
	private void say(String from, String to, String words) {
		// Logging in as the sender first makes the message go out under from's account.
		login(app, from);
		ChatActivity_ chat = Robolectric.buildActivity(ChatActivity_.class,
				ChatActivity_.intent(app).userId(to).chatType(1).get()).setup().get();
		((TextView) chat.findViewById(R.id.chat_message)).setText(words);
		chat.findViewById(R.id.chat_send).performClick();
		// Runs the posted send work before the caller's next login switches the account.
		ShadowLooper.idleMainLooper();
	}

	@After
	public void tearDown() {
		close();
	}

	/** Closes the main screen, as a new login's does. */
	private void close() {
		// The null check lets close run twice, once from chatTab and once from tearDown, without
		// error.
		if (screen != null) {
			// Pause, stop and destroy in that order so the old screen's listeners go down before
			// another screen is built.
			screen.pause().stop().destroy();
			screen = null;
		}
	}

	/** The user's chat tab on a new main screen. */
	private ChatFragment chatTab(String account) {
		// Closing first keeps the old screen's chat tab from also getting events meant for the new
		// login.
		close();
		login(app, account);
		screen = Robolectric.buildActivity(MainActivity_.class).setup();
		main = screen.get();
		return chatTab(main);
	}

	/** The chat tab of this main screen, opened. */
	static ChatFragment chatTab(MainActivity_ main) {
		// Clicks the fourth tab button, then idles the looper so the fragment transaction commits
		// and the ChatFragment shows up in getFragments.
		main.findViewById(R.id.tab4_rbtn).performClick();
		ShadowLooper.idleMainLooper();
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof ChatFragment) {
				return (ChatFragment) fragment;
			}
		}
		// Throwing AssertionError fails the test with a message instead of returning null.
		throw new AssertionError("no chat tab");
	}

	/**
	 * The listview id is either a plain ListView or a StickyListHeadersListView; for the sticky
	 * one its wrapped inner list is returned, so callers always get a ListView whose adapter
	 * positions they can use.
	 */
	static ListView list(Fragment fragment) {
		View view = fragment.getView().findViewById(R.id.listview);
		return view instanceof ListView ? (ListView) view : ((StickyListHeadersListView) view).getWrappedList();
	}

	/**
	 * Looks up the child fragment in the given container of the chat tab; the tests use container1
	 * for the conversation MessageFragment, container2 for the ContactFragment and container3 for
	 * the group list.
	 */
	static Fragment sub(ChatFragment chat, int container) {
		return chat.getChildFragmentManager().findFragmentById(container);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Checks only EMConversation items, matching on the user name, and returns -1 when there is no
	 * match; waitFor conditions use -1 to mean the row is not shown yet.
	 */
	static int position(ListView list, String account) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof EMConversation && ((EMConversation) item).getUserName().equals(account)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void conversationsShowUnreadCountsAndPinnedOnesFirst() throws Exception {
		// Account 06 sends first and 04 second; the assertion below expects 04's row above 06's.
		say("13800000006", "13800000001", "在吗");
		say("13800000004", "13800000001", "你好");
		ChatFragment chat = chatTab("13800000001");
		ListView list = list(sub(chat, R.id.chat_container1));
		waitFor(() -> position(list, "13800000006") >= 0);
		assertTrue(position(list, "13800000004") < position(list, "13800000006"));
		// The sum of every SDK conversation's unread count must equal tab1_total; for example, one
		// unread message from each sender gives "2".
		int unread = 0;
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			unread += conversation.getUnreadMsgCount();
		}
		assertEquals(String.valueOf(unread), text(chat.getView(), R.id.tab1_total));
		// The main screen's badge is the sum of the three tab counts; for example, 2 + 0 + 1 must
		// show "3".
		int total = unread + Integer.parseInt(text(chat.getView(), R.id.tab2_total))
				+ Integer.parseInt(text(chat.getView(), R.id.tab3_total));
		assertEquals(String.valueOf(total), text(main.getWindow().getDecorView(), R.id.unread_total));

		// Pins 01's session with 06; after handleData reloads, 06 must move to row 0 even though
		// it is the older conversation.
		SessionSet top = new SessionSet();
		top.account = "13800000001";
		top.sessionId = "13800000006";
		top.isTop = true;
		SessionSetDao_.getInstance_(app).getDao().createOrUpdate(top);
		((MessageFragment) sub(chat, R.id.chat_container1)).handleData();
		waitFor(() -> position(list, "13800000006") == 0);
	}

	@Test
	public void deleteAConversation() {
		say("13800000005", "13800000001", "有货吗");
		ChatFragment chat = chatTab("13800000001");
		ListView list = list(sub(chat, R.id.chat_container1));
		waitFor(() -> position(list, "13800000005") >= 0);
		int at = position(list, "13800000005");
		// getView builds a fresh row for that position, and clicking its del button raises a
		// confirmation dialog; idling lets the dialog appear.
		list.getAdapter().getView(at, null, list).findViewById(R.id.del).performClick();
		ShadowLooper.idleMainLooper();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> position(list, "13800000005") < 0);
		// The conversation must also be gone from the SDK's own map, not just from the list.
		assertFalse(EMChatManager.getInstance().getAllConversations().containsKey("13800000005"));
	}

	@Test
	public void readTheLatestNews() {
		ChatFragment chat = chatTab("13800000001");
		ListView list = list(sub(chat, R.id.chat_container1));
		// The news entry is found like any conversation, by its user name.
		waitFor(() -> position(list, MessageFragment.ADMIN_LATEST_NEWS) >= 0);
		int at = position(list, MessageFragment.ADMIN_LATEST_NEWS);
		// Uses the laid-out child at that index as the clicked view.
		list.performItemClick(list.getChildAt(at), at, 0);
		MessageNewsActivity_ news = next(main, MessageNewsActivity_.class);
		ListView items = ((PullToRefreshListView) news.findViewById(R.id.listview)).getRefreshableView();
		// Waits until there are more than two items before building row 1.
		waitFor(() -> items.getAdapter().getCount() > 2);
		View row = items.getAdapter().getView(1, null, items);
		// The click on the row's msg_layout must start WebActivity_, which is checked through the
		// news screen's shadow.
		row.findViewById(R.id.msg_layout).performClick();
		assertEquals(WebActivity_.class.getName(),
				Shadows.shadowOf(news).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void browseFriendsAndAcceptAFriendRequest() throws Exception {
		login(app, "13800000005");
		// Account 05 sends 01 a contact request with this reason before 01's screen exists, so it
		// waits as a pending invitation.
		EMContactManager.getInstance().addContact("13800000001", "我是绿翠工厂");
		ChatFragment chat = chatTab("13800000001");
		chat.getView().findViewById(R.id.tab2_rbtn).performClick();
		Fragment contacts = sub(chat, R.id.chat_container2);
		ListView list = list(contacts);
		// Waits until the contacts list has more than one row and tab2 counts the pending request.
		waitFor(() -> list.getAdapter().getCount() > 1 && !"0".equals(text(chat.getView(), R.id.tab2_total)));
		assertFalse(UserDao_.getInstance_(app).getFriendContactList().isEmpty());

		// Row 0 opens the invitation screen.
		list.getAdapter().getView(0, null, list).performClick();
		InviteMessageActivity_ invites = next(main, InviteMessageActivity_.class);
		ListView rows = (ListView) invites.findViewById(R.id.listview);
		waitFor(() -> rows.getAdapter().getCount() > 0);
		int at = 0;
		// Scans the rows until one carries the request's reason text.
		while (!"我是绿翠工厂".equals(text(rows.getAdapter().getView(at, null, rows), R.id.reason))) {
			at++;
		}
		// Copied into an effectively final local so the lambda below can use it.
		int row = at;
		rows.getAdapter().getView(row, null, rows).findViewById(R.id.agree).performClick();
		// After agreeing, the row's status text must change to "已同意".
		waitFor(() -> "已同意".equals(text(rows.getAdapter().getView(row, null, rows), R.id.status)));

		// On a new start the answered request is no longer unread, and each is in the other's 好友 list.
		ChatFragment again = chatTab("13800000001");
		// On a fresh screen for 01 the new friend must be in the contacts list, and once events
		// settle the tab2 count must be "0".
		waitFor(() -> hasFriend(again, "13800000005"));
		settle();
		assertEquals("0", text(again.getView(), R.id.tab2_total));
		// The other side, 05, must also list 01 as a friend.
		ChatFragment theirs = chatTab("13800000005");
		waitFor(() -> hasFriend(theirs, "13800000001"));
	}

	/**
	 * Reads the ContactFragment adapter's data directly instead of its views and matches on the
	 * account.
	 */
	static boolean hasFriend(ChatFragment chat, String account) {
		return ((ContactFragment) sub(chat, R.id.chat_container2)).adapter.getDatas().stream()
				.anyMatch(user -> user.account.equals(account));
	}

	@Test
	public void browseMyGroups() throws Exception {
		login(app, "13800000002");
		// Account 02 creates a private group with 01 as a member; its id is kept to match the row
		// and the intent later.
		String id = EMGroupManager.getInstance().createPrivateGroup("翡翠同行群", "", new String[] { "13800000001" },
				true, 200).getGroupId();
		ChatFragment chat = chatTab("13800000001");
		chat.getView().findViewById(R.id.tab3_rbtn).performClick();
		ListView list = list(sub(chat, R.id.chat_container3));
		waitFor(() -> list.getAdapter().getCount() > 1);
		// The condition both finds the group row and clicks it, then returns true so polling
		// stops; the click therefore happens once.
		waitFor(() -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object item = list.getAdapter().getItem(i);
				if (item instanceof EMGroup && ((EMGroup) item).getGroupId().equals(id)) {
					// A null view is passed; only the position and id are given to the click.
					list.performItemClick(null, i, 0);
					return true;
				}
			}
			return false;
		});
		Intent open = Shadows.shadowOf(main).getNextStartedActivity();
		// The opened chat must carry the group id as userId and chatType 2.
		assertEquals(id, open.getStringExtra("userId"));
		assertEquals(2, open.getIntExtra("chatType", 0));
	}

	@Test
	public void eachChatEventWritesItsInvitationRow() throws Exception {
		// After a logout and a login, only the new main screen's chat tab hears that a group is dissolved.
		chatTab("13800000001");
		LoginBean_.getInstance_(app).logout();
		waitFor(() -> !app.hasLogin());
		ChatFragment chat = chatTab("13800000001");
		// Lets the new screen's listeners register before the group events fire.
		settle();
		String g4 = EMGroupManager.getInstance().createPrivateGroup("散伙群", "", new String[] { "13800000002" }, true, 200)
				.getGroupId();
		// Deleting the group that 01 just created must raise tab3_total to "1"; the final
		// assertion requires exactly one g4 row, so only one listener may have written it.
		EMGroupManager.getInstance().exitAndDeleteGroup(g4);
		waitFor(() -> "1".equals(text(chat.getView(), R.id.tab3_total)));
		// The listener callbacks are called directly with literal ids.
		chat.onGroupDestroy("g3", "旧群");
		chat.onContactAgreed("13800000006");
		chat.onContactRefused("13800000005");
		chat.onApplicationReceived("g1", "翠友群", "13800000004", "想进群");
		// Logs in as 02 to create g2 with 01 as a member, then logs back in as 01 so the
		// invitation rows belong to 01.
		login(app, "13800000002");
		String g2 = EMGroupManager.getInstance().createPrivateGroup("玉石群", "", new String[] { "13800000001" }, true, 200)
				.getGroupId();
		login(app, "13800000001");
		chat.onInvitationReceived(g2, "玉石群", "13800000002", "");
		chat.onInvitationReceived("g0", "不在的群", "13800000002", "");
		InviteMessgeDao dao = InviteMessgeDao_.getInstance_(app);
		List<String> friends = new ArrayList<String>(), groups = new ArrayList<String>();
		// getMessagesList(false) gives the contact rows and getMessagesList(true) the group rows;
		// each is rendered as its fields joined by spaces, with the status named through the
		// enum's ordinal.
		for (InviteMessage row : dao.getMessagesList(false)) {
			friends.add(row.from + " " + InviteMessage.InviteMesageStatus.values()[row.status] + " " + row.reason);
		}
		for (InviteMessage row : dao.getMessagesList(true)) {
			groups.add(row.groupId + " " + row.groupName + " " + InviteMessage.InviteMesageStatus.values()[row.status] + " "
					+ row.reason);
		}
		assertTrue(friends.containsAll(Arrays.asList("13800000006 BEAGREED 13800000006同意了你的好友申请",
				"13800000005 BEREFUSED 13800000005拒绝了你的好友申请")));
		assertTrue(groups.containsAll(Arrays.asList("g1 翠友群 BEAPPLYED 申请加入群组'翠友群'：想进群",
				g2 + " 玉石群 BEINVITEED 13800000002邀请你加入'玉石群'群聊", "g3 旧群 BEREFUSED 群组'旧群'已解散")));
		// Exactly one row for g4, not one per listener.
		assertEquals(1, groups.stream().filter(row -> row.startsWith(g4 + " ")).count());
	}
}
