package com.zenmerix.cuiduoduo.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.ChatListAdapter;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.MyEvent;
import com.zenmerix.cuiduoduo.common.util.DialogUtil;
import com.zenmerix.cuiduoduo.common.util.StringUtil;
import com.zenmerix.cuiduoduo.database.SessionSetDao;
import com.zenmerix.cuiduoduo.module.SessionSet;
import com.zenmerix.cuiduoduo.module.UserInfo;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * The conversation with one user (chatType 1) or group (chatType 2, userId is the group id),
 * oldest message first. Showing it marks it read. It sends text and pictures; opened from a product
 * (fromType 0) or a buy request (fromType 1) it shows that item's card, which can be sent as a
 * message carrying buy_id, fromType, title and thumb_s. The top right button opens the group's
 * details, or for a user, unless isDetail is false, the contact's chat settings. In a group chat
 * the senders' nicknames show unless the group's nickname display (GroupDetail) is off.
 */
@EActivity(R.layout.activity_chat)
public class ChatActivity extends BaseActivity implements EMEventListener {

	@ViewById
	TextView actionbar_left_text, actionbar_title;
	@ViewById
	ImageView actionbar_right_image;
	@ViewById
	ListView listview;
	@ViewById
	EditText chat_message;
	@ViewById
	View include_product;
	@ViewById
	ImageView product_thumb;
	@ViewById
	TextView product_name;

	@Extra
	String userId;
	@Extra
	int chatType = 1;
	@Extra
	String buy_id;
	@Extra
	String title;
	@Extra
	String thumb_s;
	@Extra
	int fromType;
	@Extra
	boolean isDetail = true;

	@App
	AppApplication application;
	@Bean
	ApplicationBean applicationBean;
	@Bean
	ChatListAdapter adapter;
	@Bean
	SessionSetDao sessionSetDao;

	private EMConversation conversation;

	@AfterViews
	void afterViews() {
		setBack(actionbar_left_text);
		actionbar_title.setText(userId);
		if (chatType == 2) {
			conversation = EMChatManager.getInstance().getConversationByType(userId,
					EMConversation.EMConversationType.GroupChat);
			showNickName();
			actionbar_right_image.setImageResource(R.drawable.chat_detail_group);
			actionbar_right_image.setVisibility(View.VISIBLE);
		} else {
			conversation = EMChatManager.getInstance().getConversationByType(userId,
					EMConversation.EMConversationType.Chat);
			application.getContact(userId, new AppApplication.UserListener() {
				@Override
				public void getUser(UserInfo user) {
					if (user != null) {
						actionbar_title.setText(StringUtil.getNickName(user));
					}
				}
			});
			actionbar_right_image.setImageResource(R.drawable.chat_detail_person);
			actionbar_right_image.setVisibility(isDetail ? View.VISIBLE : View.GONE);
		}

		// The card shows only when the chat was opened from a product or a buy request.
		if (!TextUtils.isEmpty(buy_id)) {
			include_product.setVisibility(View.VISIBLE);
			product_name.setText(title);
			applicationBean.loadUrlImage(product_thumb, thumb_s, R.drawable.error_imge);
		} else {
			include_product.setVisibility(View.GONE);
		}

		listview.setAdapter(adapter);
	}

	/**
	 * The group's name and the messages are read again each time the chat comes to the front: its
	 * detail screen may have renamed the group or cleared the history.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		EMChatManager.getInstance().registerEventListener(this);
		EMGroup group = chatType == 2 ? EMChatManager.getInstance().getGroup(userId) : null;
		if (group != null) {
			actionbar_title.setText(group.getGroupName());
		}
		refreshView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		EMChatManager.getInstance().unregisterEventListener(this);
	}

	/**
	 * Shows every message of the conversation, scrolled to the newest, marks them read and tells
	 * the other screens so they update their unread counts.
	 */
	@UiThread
	void refreshView() {
		conversation.markAllMessagesAsRead();
		EventBus.getDefault().post(new MyEvent.MessageChangedEvent());
		adapter.setData(conversation.getAllMessages());
		adapter.notifyDataSetChanged();
		listview.setSelection(adapter.getCount() - 1);
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		refreshView();
	}

	/** A group with no saved settings shows the nicknames, as SessionSet's default is. */
	void showNickName() {
		SessionSet set = null;
		try {
			set = sessionSetDao.getSessionSet(userId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		adapter.setShowNickName(set == null || set.isShowNickName);
	}

	public void onEventMainThread(MyEvent.GroupNickNameChangedEvent event) {
		if (chatType == 2 && userId.equals(event.groupId)) {
			showNickName();
			adapter.notifyDataSetChanged();
		}
	}

	@Click(R.id.actionbar_right_image)
	void clickDetail() {
		if (chatType == 2) {
			GroupDetailActivity_.intent(this).groupId(userId).start();
		} else {
			ContactDetailActivity_.intent(this).userId(userId).fromType(1).start();
		}
	}

	@Click(R.id.chat_send)
	void clickSend() {
		String text = chat_message.getText().toString();
		if (TextUtils.isEmpty(text)) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		sendMessage(message);
		chat_message.setText("");
	}

	/** The card as a text message: the title is its text, the item is on its attributes. */
	@Click(R.id.product_send)
	void clickSendProduct() {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(title));
		message.setAttribute("buy_id", buy_id);
		message.setAttribute("fromType", String.valueOf(fromType));
		message.setAttribute("title", title);
		message.setAttribute("thumb_s", thumb_s);
		sendMessage(message);
	}

	@Click(R.id.chat_photo)
	void clickPicture() {
		// Up to 9 pictures, from the camera (request 18) or the gallery (request 9162).
		DialogUtil.showPictureDialog(activity, getSupportFragmentManager(), true, 9, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == DialogUtil.REQUEST_PICK && data != null && data.hasExtra("data")) {
				ArrayList<Uri> list = data.getParcelableArrayListExtra("data");
				for (Uri item : list) {
					sendPicture(item.getPath());
				}
			} else if (requestCode == DialogUtil.REQUEST_CAMERA) {
				sendPicture(application.getTempImageFilePath());
			}
		}
	}

	/** The picture's file is both its local copy and, as a file URL, where the other side gets it. */
	void sendPicture(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
		message.addBody(new ImageMessageBody(path, Uri.fromFile(file).toString(), null));
		sendMessage(message);
	}

	void sendMessage(EMMessage message) {
		message.setTo(userId);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				refreshView();
			}

			@Override
			public void onError(int code, String error) {
				// The failed message stays in the list with its failure mark.
				refreshView();
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}
}
