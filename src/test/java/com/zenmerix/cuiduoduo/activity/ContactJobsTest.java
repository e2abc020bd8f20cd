/*
 * Drives the contact screens through real taps: searching for and adding a member, pinning and
 * blocking from a chat's profile, a remark and deleting a friend, reporting, clearing history and
 * setting a chat status. setUp logs in the same account before each test, so every screen opens as
 * that user. profileFromChat keeps its chat controller in chatScreen so a later step can resume
 * that chat. switchPicture is package-visible, and GroupJobsTest uses it too.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.database.SessionSetDao;
import com.zenmerix.cuiduoduo.database.SessionSetDao_;
import com.zenmerix.cuiduoduo.database.UserDao_;
import com.zenmerix.cuiduoduo.module.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.zenmerix.cuiduoduo.AppTestSupport.click;
import static com.zenmerix.cuiduoduo.AppTestSupport.login;
import static com.zenmerix.cuiduoduo.AppTestSupport.next;
import static com.zenmerix.cuiduoduo.AppTestSupport.screenshot;
import static com.zenmerix.cuiduoduo.AppTestSupport.text;
import static com.zenmerix.cuiduoduo.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

/** Jobs 44-49 and 54 from the contact screens, against the stand-in server and chat service. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContactJobsTest {

	private AppApplication app;
	/**
	 * Set by profileFromChat and read by clearTheChatHistoryWithAContact to resume the paused
	 * chat; it is null until profileFromChat runs.
	 */
	private ActivityController<ChatActivity_> chatScreen;

	@Before
	public void setUp() {
		app = (AppApplication) RuntimeEnvironment.getApplication();
		login(app, "13800000001");
	}

	/**
	 * Idles first so the dialog is shown before it is fetched, presses the positive button of the
	 * latest dialog (cast to AlertDialog), then idles again so the confirmed work runs.
	 */
	static void confirm() {
		ShadowLooper.idleMainLooper();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The profile fills in asynchronously; a non-empty name shows its data has arrived.
	 */
	static ContactDetailActivity_ loaded(ContactDetailActivity_ detail) {
		waitFor(() -> text(detail, R.id.name).length() > 0);
		return detail;
	}

	/**
	 * The contact's profile as ChatActivity's top right button opens it (fromType 1), after saying
	 * things; the chat pauses behind it.
	 */
	private ContactDetailActivity_ profileFromChat(String account, String... say) {
		// setup runs create, start and resume; the controller is kept so the chat can later be
		// paused and resumed.
		chatScreen = Robolectric.buildActivity(ChatActivity_.class,
				ChatActivity_.intent(app).userId(account).chatType(1).get()).setup();
		ChatActivity_ chat = chatScreen.get();
		// Each phrase is typed and sent in turn, so the conversation gains one message per phrase.
		for (String words : say) {
			((TextView) chat.findViewById(R.id.chat_message)).setText(words);
			click(chat, R.id.chat_send);
		}
		click(chat, R.id.actionbar_right_image);
		// The chat is paused as it goes behind the profile, before the profile itself is opened.
		chatScreen.pause();
		return loaded(next(chat, ContactDetailActivity_.class));
	}

	/** What a switch row draws on its right: the on or the off picture. */
	static Drawable.ConstantState switchPicture(Activity activity, int id) {
		// Index 2 of getCompoundDrawables is the right-hand drawable; getCurrent picks the picture
		// for the box's current state, and its ConstantState is what the tests compare.
		return ((CheckBox) activity.findViewById(id)).getCompoundDrawables()[2].getCurrent().getConstantState();
	}

	@Test
	public void findAMemberAndSendAFriendRequest() {
		ContactSearchActivity_ search = Robolectric.buildActivity(ContactSearchActivity_.class).setup().get();
		((TextView) search.findViewById(R.id.search_text)).setText("13800000005");
		click(search, R.id.actionbar_right_text);
		ContactSearchResultActivity_ result = next(search, ContactSearchResultActivity_.class);
		ListView list = ((PullToRefreshListView) result.findViewById(R.id.listview)).getRefreshableView();
		// Waits for more than one adapter item, then clicks position 1, the first one past
		// position 0.
		waitFor(() -> list.getAdapter().getCount() > 1);
		list.performItemClick(list.getChildAt(1), 1, 0);
		ContactDetailActivity_ detail = loaded(next(result, ContactDetailActivity_.class));
		// The add button must be visible before it is tapped; the request goes out only after the
		// dialog is confirmed, and the success toast is polled for.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.chat_add).getVisibility());
		click(detail, R.id.chat_add);
		confirm();
		waitFor(() -> "发送添加好友申请成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aProfileSavesPinAndBlock() {
		ContactDetailActivity_ detail = profileFromChat("13800000002");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.contact_chat_layout).getVisibility());
		// Both switches are tapped, and the stored top and block sets are polled because saving is
		// asynchronous; the lambda wraps the DAO's exceptions in AssertionError.
		click(detail, R.id.chat_top);
		click(detail, R.id.chat_block);
		SessionSetDao dao = SessionSetDao_.getInstance_(app);
		waitFor(() -> {
			try {
				return dao.getTopSet().contains("13800000002") && dao.getBlockSet().contains("13800000002");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// The profile opened again shows the pin read back from storage; unblocking then leaves
		// the two switches in different states, so their pictures must differ, and the screenshot
		// needs this test's native graphics mode.
		ContactDetailActivity_ again = profileFromChat("13800000002");
		waitFor(() -> ((CheckBox) again.findViewById(R.id.chat_top)).isChecked());
		click(again, R.id.chat_block);
		assertNotEquals(switchPicture(again, R.id.chat_top), switchPicture(again, R.id.chat_block));
		screenshot(again, "contact_detail_switches");
	}

	@Test
	public void setAFriendsRemarkAndDeleteAFriend() throws Exception {
		// The friend list is fetched from the server and handed to the app before the profile
		// opens.
		app.setFriens(app.getRestClient().friends().data);
		ContactDetailActivity_ detail = loaded(Robolectric.buildActivity(ContactDetailActivity_.class,
				ContactDetailActivity_.intent(app).userId("13800000003").get()).setup().get());
		click(detail, R.id.remark_layout);
		Intent edit = Shadows.shadowOf(detail).getNextStartedActivity();
		assertEquals(EditActivity_.class.getName(), edit.getComponent().getClassName());
		// The edit screen is never run; its result is delivered directly with the new remark under
		// data, which the profile must show and save to the local user table.
		Shadows.shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("data", "老王"));
		waitFor(() -> "老王".equals(text(detail, R.id.remark)));
		assertEquals("老王", UserDao_.getInstance_(app).queryContact("13800000003").remark_name);

		// Deleting finishes the profile; the server's friend list is fetched again to check the
		// account is gone.
		click(detail, R.id.chat_del);
		waitFor(detail::isFinishing);
		for (UserInfo friend : app.getRestClient().friends().data) {
			assertFalse(friend.account.equals("13800000003"));
		}
	}

	@Test
	public void reportAUser() {
		ContactDetailActivity_ detail = profileFromChat("13800000002");
		click(detail, R.id.chat_compain);
		ContactComplainActivity_ complain = next(detail, ContactComplainActivity_.class);
		click(complain, R.id.actionbar_right_text);
		// Sending with no reason picked toasts a prompt and the screen stays; after reason2 and a
		// description are given, the screen finishes.
		assertEquals("请选择原因", ShadowToast.getTextOfLatestToast());
		click(complain, R.id.reason2);
		((TextView) complain.findViewById(R.id.desc)).setText("一直发广告");
		click(complain, R.id.actionbar_right_text);
		waitFor(complain::isFinishing);
	}

	@Test
	public void clearTheChatHistoryWithAContact() {
		// One phrase sent gives one stored message; after the confirmed clear the count is zero,
		// and the chat, once resumed, shows an empty list.
		ContactDetailActivity_ detail = profileFromChat("13800000004", "你好");
		EMConversation conversation = EMChatManager.getInstance().getConversationByType("13800000004",
				EMConversation.EMConversationType.Chat);
		assertEquals(1, conversation.getMsgCount());
		click(detail, R.id.chat_clear);
		confirm();
		assertEquals(0, conversation.getMsgCount());
		chatScreen.resume();
		waitFor(() -> ((ListView) chatScreen.get().findViewById(R.id.listview)).getCount() == 0);
	}

	@Test
	public void setMyChatStatus() {
		// Opened with STATUS_ONLINE, the online button is checked; after choosing busy and saving,
		// the result carries STATUS_BUSY under data, and getIntExtra would give 0 if it were
		// missing.
		ContactStatusActivity_ status = Robolectric.buildActivity(ContactStatusActivity_.class,
				ContactStatusActivity_.intent(app).stauts(ContactStatusActivity.STATUS_ONLINE).get()).setup().get();
		assertEquals(R.id.status_online, ((RadioGroup) status.findViewById(R.id.status_group)).getCheckedRadioButtonId());
		click(status, R.id.status_busy);
		click(status, R.id.actionbar_right_text);
		assertEquals(ContactStatusActivity.STATUS_BUSY, Shadows.shadowOf(status).getResultIntent().getIntExtra("data", 0));
	}
}
