package com.zenmerix.cuiduoduo.fragment;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Process;
import android.os.Vibrator;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.activity.ChatSearchMessageActivity_;
import com.zenmerix.cuiduoduo.activity.ContactDetailActivity_;
import com.zenmerix.cuiduoduo.activity.MainActivity_;
import com.zenmerix.cuiduoduo.activity.SettingActivity_;
import com.zenmerix.cuiduoduo.bean.LoginBean_;
import com.zenmerix.cuiduoduo.database.UserDao;
import com.zenmerix.cuiduoduo.database.UserDao_;

import java.sql.SQLException;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import static com.zenmerix.cuiduoduo.AppTestSupport.login;
import static com.zenmerix.cuiduoduo.AppTestSupport.settle;
import static com.zenmerix.cuiduoduo.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 55: what the chat service delivers to the chat tab. A class of its own, so that the app's
 * singleton DemoHXSDKHelper, and the notifier it makes once, belong to this test's application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessageArrivalTest {

	private static EMMessage from(String sender, String ext) {
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.setFrom(sender);
		message.setAttribute("ext", ext);
		return message;
	}

	/** The chat tab of a new main screen. */
	private static ChatFragment chatTab() {
		return MessageJobsTest.chatTab(Robolectric.buildActivity(MainActivity_.class).setup().get());
	}

	/**
	 * Job 55: new messages ring as the message settings allow, and notify in the background unless
	 * blocked (job 45); the service's command messages act on the chat tab; a change of account
	 * brings the new account's contacts to the notifications and the message search (job 53).
	 */
	@Test
	public void newMessagesFollowTheSettingsAndCommandsAct() throws Exception {
		AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
		login(app, "13800000001");
		ChatFragment chat = chatTab();
		// The friends as the tab's latest contact list loaded them, and no sync left to undo a command.
		waitFor(() -> ((ContactFragment) MessageJobsTest.sub(chat, R.id.chat_container2)).adapter.getCount() == 3);
		settle();
		UserDao users = UserDao_.getInstance_(app);
		SettingActivity_ settings = Robolectric.buildActivity(SettingActivity_.class).setup().get();
		settings.findViewById(R.id.message_chat).performClick();
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		chat.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, from("13800000006", null)));
		assertFalse(Shadows.shadowOf(vibrator).isVibrating());
		chat.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, from("admin_system_msg", null)));
		assertTrue(Shadows.shadowOf(vibrator).isVibrating());

		chat.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewCMDMessage, from("admin_no_pass_auth", "{\"reason\":\"证件不清晰\"}")));
		ShadowLooper.idleMainLooper();
		assertEquals("对不起，您的账号审核不通过，证件不清晰",
				Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		MultiValueMap<String, String> request = new LinkedMultiValueMap<>();
		request.add("friend_account", "13800000002");
		app.getRestClient().deleteFriend(request); // gone on the server too, as when the friend deletes me
		chat.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewCMDMessage,
				from("admin_delete_friend", "{\"account\":\"13800000002\"}")));
		assertNull(users.queryContact("13800000002"));
		assertFalse(app.getContactList().containsKey("13800000002"));

		// A member known here but not a friend, so no friends sync the tab starts rewrites the change.
		app.getContact("13800000006", null);
		waitFor(() -> {
			try {
				return users.queryContact("13800000006") != null;
			} catch (SQLException e) {
				throw new AssertionError(e);
			}
		});
		chat.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewCMDMessage,
				from("admin_member_info_change", "{\"account\":\"13800000006\",\"new_nickname\":\"阿玉新号\"}")));
		assertEquals("阿玉新号", users.queryContact("13800000006").nickname);

		// With the app in the background, a message notifies, naming the sender, unless its contact is blocked (job 45).
		settings.findViewById(R.id.message_chat).performClick();
		RunningAppProcessInfo process = new RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
		process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
		Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));
		ContactDetailActivity_ detail = Robolectric.buildActivity(ContactDetailActivity_.class,
				ContactDetailActivity_.intent(app).userId("13800000003").get()).setup().get();
		waitFor(() -> ((TextView) detail.findViewById(R.id.name)).length() > 0);
		settle();
		detail.findViewById(R.id.chat_block).performClick();
		settle();
		ShadowNotificationManager notifications = Shadows.shadowOf(
				(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		chat.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, from("13800000003", null)));
		assertTrue(notifications.getAllNotifications().isEmpty());
		chat.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, from("13800000004", null)));
		assertEquals("南阳玉坊发来一条消息", Shadows.shadowOf(notifications.getAllNotifications().get(0)).getContentText());

		// After a change of account on this phone, the new account's friend is named and found by name (jobs 55, 53).
		LoginBean_.getInstance_(app).logout();
		waitFor(() -> !app.hasLogin());
		login(app, "13800000006");
		ChatFragment theirs = chatTab();
		waitFor(() -> ((ContactFragment) MessageJobsTest.sub(theirs, R.id.chat_container2)).adapter.getCount() == 1);
		settle();
		EMMessage message = from("13800000005", null);
		message.setTo("13800000006");
		message.addBody(new TextMessageBody("到了一批新料"));
		EMChatManager.getInstance().importMessage(message, true);
		theirs.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
		assertEquals("四会玉雕厂发来一条消息", Shadows.shadowOf(notifications.getAllNotifications().get(0)).getContentText());
		ChatSearchMessageActivity_ search = Robolectric.buildActivity(ChatSearchMessageActivity_.class).setup().get();
		((TextView) search.findViewById(R.id.search_et)).setText("四会玉雕厂");
		ListView found = MessageJobsTest.list(search.getSupportFragmentManager().findFragmentById(R.id.search_container));
		waitFor(() -> {
			search.findViewById(R.id.search_btn).performClick();
			return found.getAdapter().getCount() == 1;
		});
	}
}
