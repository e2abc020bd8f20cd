package com.zenmerix.cuiduoduo.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Vibrator;
import android.support.v4.app.Fragment;

import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMMessage;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.activity.MainActivity_;
import com.zenmerix.cuiduoduo.activity.SettingActivity_;
import com.zenmerix.cuiduoduo.database.UserDao;
import com.zenmerix.cuiduoduo.database.UserDao_;

import java.sql.SQLException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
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

	/** Job 55: new messages ring as the message settings allow; the service's command messages act on the chat tab. */
	@Test
	public void newMessagesFollowTheSettingsAndCommandsAct() throws Exception {
		AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
		login(app, "13800000001");
		MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
		main.findViewById(R.id.tab4_rbtn).performClick();
		ShadowLooper.idleMainLooper();
		ChatFragment found = null;
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof ChatFragment) {
				found = (ChatFragment) fragment;
			}
		}
		ChatFragment chat = found;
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
	}
}
