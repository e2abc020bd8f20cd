/*
 * Fills each row of a swipeable conversation list from an EMConversation: a title and avatar, an
 * unread badge, the last message's digest and time, a failed-send marker, and pinned and blocked
 * markers. generateView inflates a row and stores a ViewHolder of its child views as the row's
 * tag, and fillValues reads that tag back, so it relies on generateView having run for the same
 * view. The tops and blocks lists are set from outside and only read here. The delete button asks
 * for confirmation; handleDel then removes the conversation from the chat manager and the
 * invite-message store, and refreshDel drops it from the adapter.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.Constant;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.log.FxLog;
import com.zenmerix.cuiduoduo.common.util.StringUtil;
import com.zenmerix.cuiduoduo.database.InviteMessgeDao;
import com.zenmerix.cuiduoduo.module.UserInfo;
import com.zenmerix.cuiduoduo.utils.SmileUtils;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.res.StringRes;

@EBean
public class MessageListSwipeAdapter extends MdBaseSwipeAdapter<EMConversation> {

	private static final String TAG = MessageListSwipeAdapter.class
			.getSimpleName();

	@RootContext
	Context context;
	@RootContext
	Activity activity;

	@StringRes(R.string.location_recv)
	String location_recv;
	@StringRes(R.string.picture)
	String picture;
	@StringRes(R.string.video)
	String video;
	@StringRes(R.string.location_prefix)
	String location_prefix;
	@StringRes(R.string.voice)
	String voice;
	@StringRes(R.string.voice_call)
	String voice_call;
	@StringRes(R.string.file)
	String file;

	@SystemService
	LayoutInflater inflater;

	@App
	AppApplication application;
	@Bean
	ApplicationBean applicationBean;
	@Bean
	InviteMessgeDao inviteMessgeDao;

	/**
	 * User names of pinned conversations; while this is null, fillValues leaves each row's pin
	 * marker and background as they were.
	 */
	List<String> tops;
	/**
	 * User names of blocked conversations; while this is null, the block icon's visibility is left
	 * as it was.
	 */
	List<String> blocks;

	public void setTops(List<String> tops) {
		this.tops = tops;
	}

	public List<String> getTops() {
		return tops;
	}

	public void setBlocks(List<String> blocks) {
		this.blocks = blocks;
	}

	public List<String> getBlocks() {
		return blocks;
	}

	/**
	 * Minute-precision pattern for last-message times, built once in afterInject and shared by
	 * every row.
	 */
	SimpleDateFormat format;

	@AfterInject
	void afterInject() {
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	}

	/**
	 * Child views of one row, cached so fillValues can skip repeated findViewById lookups.
	 */
	static class ViewHolder {
		SwipeLayout swipe;
		ImageView head;
		TextView unread;
		TextView name;
		TextView message;
		TextView time;

		ImageView status;

		TextView del;
		TextView top;
		ImageView block;

		View message_layout;
	}

	/**
	 * Returns the id of the SwipeLayout inside each row layout.
	 */
	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	/**
	 * The row is inflated with a null parent, so the layout root's own layout params are not
	 * resolved against viewGroup.
	 */
	@Override
	public View generateView(int position, ViewGroup viewGroup) {
		View convertView = inflater.inflate(
				R.layout.view_message_list_item_swipe, null);
		ViewHolder holder = new ViewHolder();
		holder.swipe = (SwipeLayout) convertView.findViewById(R.id.swipe);

		holder.head = (ImageView) convertView.findViewById(R.id.head);
		holder.unread = (TextView) convertView.findViewById(R.id.unread);
		holder.name = (TextView) convertView.findViewById(R.id.name);
		holder.message = (TextView) convertView.findViewById(R.id.message);
		holder.time = (TextView) convertView.findViewById(R.id.time);
		holder.status = (ImageView) convertView.findViewById(R.id.status);

		holder.del = (TextView) convertView.findViewById(R.id.del);
		holder.top = (TextView) convertView.findViewById(R.id.top);
		holder.block = (ImageView) convertView.findViewById(R.id.block);

		holder.message_layout = convertView.findViewById(R.id.message_layout);

		convertView.setTag(holder);
		return convertView;
	}

	@Override
	public void fillValues(int position, final View convertView) {
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		final EMConversation item = getItem(position);

		if (item != null) {
			// Swipe is turned back on first because rows are reused, and the row's previous item
			// may have been a system channel that turned it off.
			holder.swipe.setSwipeEnabled(true);
			final String username = item.getUserName();
			if (item.getType() == EMConversation.EMConversationType.GroupChat) {
				holder.head.setImageResource(R.drawable.chat_message_group);
				EMGroup group = EMChatManager.getInstance().getGroup(username);
				holder.name.setText(group != null ? group.getGroupName()
						: username);
			} else if (item.getType() == EMConversation.EMConversationType.Chat) {
				final TextView nameView = holder.name;
				final ImageView headView = holder.head;
				// Four fixed user names are system channels: each gets a fixed title and icon, and
				// swiping is turned off for it.
				if (item.getUserName().equals("admin_latest_news")) {
					nameView.setText("最新资讯");
					headView.setImageResource(R.drawable.chat_message_news);
					holder.swipe.setSwipeEnabled(false);
				} else if (item.getUserName().equals("admin_system_msg")) {
					nameView.setText("系统消息");
					headView.setImageResource(R.drawable.chat_message_sys);
					holder.swipe.setSwipeEnabled(false);
				} else if (item.getUserName().equals("admin_collect_tip")) {
					nameView.setText("收藏提醒");
					headView.setImageResource(R.drawable.chat_message_collect);
					holder.swipe.setSwipeEnabled(false);
				} else if (item.getUserName().equals("admin_my_buy")) {
					nameView.setText("我的求购");
					headView.setImageResource(R.drawable.chat_message_buy);
					holder.swipe.setSwipeEnabled(false);
				} else {
					holder.swipe.setSwipeEnabled(true);
					// For ordinary contacts, the callback fills in the name and avatar through the
					// captured views; when the user comes back null, both keep whatever they
					// showed before.
					application.getContact(item.getUserName(),
							new AppApplication.UserListener() {
								@Override
								public void getUser(UserInfo user) {
									if (user != null) {
										nameView.setText(StringUtil
												.getNickName(user));
										applicationBean.loadUrlImage(headView,
												user.thumb_s,
												R.drawable.user_logo, 10);
									}
								}
							});
				}
			}
			showUnread(holder, item.getUnreadMsgCount());
			// For an empty conversation, the digest, time and failure icon are cleared.
			if (item.getMsgCount() != 0) {
				// 把最后一条消息的内容作为item的message内容
				EMMessage lastMessage = item.getLastMessage();
				// SmileUtils turns the digest into a Spannable, and BufferType.SPANNABLE keeps its
				// spans on the TextView.
				Spannable span = SmileUtils.getSmiledText(context,
						getMessageDigest(lastMessage));
				holder.message.setText(span, TextView.BufferType.SPANNABLE);

				holder.time.setText(format.format(new Date(lastMessage
						.getMsgTime())));
				// The failure icon appears only for outgoing messages whose status is FAIL;
				// incoming messages and any other status hide it.
				if (lastMessage.direct == EMMessage.Direct.SEND
						&& lastMessage.status == EMMessage.Status.FAIL) {
					holder.status.setVisibility(View.VISIBLE);
				} else {
					holder.status.setVisibility(View.GONE);
				}

			} else {
				holder.message.setText("");
				holder.time.setText("");
				holder.status.setVisibility(View.GONE);
			}

			// The listener is replaced on every bind, so a reused row deletes the conversation it
			// shows now, captured as item and username.
			holder.del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					holder.swipe.close(true);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							activity);
					builder.setMessage("是否删除" + username + "的消息");
					builder.setNegativeButton(R.string.cancel, null);
					builder.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									handleDel(item);
								}

							});

					builder.create().show();
				}
			});

			// Pinned rows show the top marker and a gray background; other rows get the selector
			// background back, because a recycled row may have been pinned.
			if (tops != null) {
				if (tops.contains(item.getUserName())) {
					holder.top.setVisibility(View.VISIBLE);
					holder.message_layout
							.setBackgroundResource(R.drawable.list_item_gray);
				} else {
					holder.top.setVisibility(View.GONE);
					holder.message_layout
							.setBackgroundResource(R.drawable.list_item_selector);
				}
			}
			if (blocks != null) {
				holder.block.setVisibility(blocks.contains(item.getUserName()) ? View.VISIBLE
						: View.GONE);
			}
		}

	}

	/**
	 * A count of 5 shows "5"; zero or less hides the badge with INVISIBLE, so the row keeps its
	 * spacing.
	 */
	void showUnread(ViewHolder holder, int count) {
		if (count > 0) {
			holder.unread.setText(String.valueOf(count));
			holder.unread.setVisibility(View.VISIBLE);
		} else {
			holder.unread.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 根据消息内容和消息类型获取消息内容提示
	 * 
	 * @param message
	 * @return
	 */
	private String getMessageDigest(EMMessage message) {
		String digest = "";
		// Media types map to fixed bracketed labels, and only TXT uses the message body. Any type
		// not listed is logged and yields an empty digest.
		switch (message.getType()) {
		case LOCATION: // 位置消息
			digest = "[位置]";
			break;
		case IMAGE: // 图片消息
			ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
			digest = "[图片]";
			break;
		case VOICE:// 语音消息
			digest = "[声音]";
			break;
		case VIDEO: // 视频消息
			digest = "[视频]";
			break;
		case TXT: // 文本消息
			// Text flagged with the voice-call attribute (missing counts as false) gets the
			// voice_call string put before its body.
			if (!message
					.getBooleanAttribute(Constant.MESSAGE_ATTR_IS_VOICE_CALL,
							false)) {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = txtBody.getMessage();
			} else {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = voice_call + txtBody.getMessage();
			}
			break;
		case FILE: // 普通文件消息
			digest = "[文件]";
			break;
		default:
			FxLog.e(TAG, "unknow type");
			return "";
		}

		return digest;
	}

	/**
	 * The conversation is removed from the chat manager first. If the invite-message delete then
	 * throws SQLException, the error is only logged and refreshDel is skipped, so the adapter
	 * still holds the item.
	 */
	void handleDel(EMConversation item) {
		EMChatManager.getInstance().deleteConversation(item.getUserName(),
				item.isGroup(), false);
		try {
			inviteMessgeDao.deleteMessage(item.getUserName());
			refreshDel(item);
		} catch (SQLException e) {
			FxLog.e(e.getMessage());
		}
	}

	/**
	 * removeData belongs to the base adapter; notifyDataSetChanged then redraws the list without
	 * the deleted row.
	 */
	void refreshDel(EMConversation item) {
		removeData(item);
		notifyDataSetChanged();
	}
}
