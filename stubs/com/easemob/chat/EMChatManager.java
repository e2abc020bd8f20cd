// Stand-in for the EaseMob chat SDK's EMChatManager: a chat service that does its work in memory, in
// the app's process. Login and logout set the current user; each user has their own conversations. A
// message sent or imported is stored in the conversation of the other side (of the group, when it is
// sent to one), and a sent one reaches the recipient, or each other member of the group. Sending,
// deleting and clearing tell the event listeners that the conversation list changed; login tells the
// connection listeners. A file download copies the remote URL to the local path.
package com.easemob.chat;

import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMGroupChangeListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private volatile String currentUser;
	private final Map<String, Hashtable<String, EMConversation>> conversations = new ConcurrentHashMap<String, Hashtable<String, EMConversation>>();
	private final Set<EMConnectionListener> connectionListeners = new CopyOnWriteArraySet<EMConnectionListener>();
	final Set<EMGroupChangeListener> groupListeners = new CopyOnWriteArraySet<EMGroupChangeListener>();
	private final Set<EMEventListener> eventListeners = new CopyOnWriteArraySet<EMEventListener>();

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String userName, String password, EMCallBack callBack) {
		if (userName == null || userName.isEmpty()) {
			callBack.onError(-1, "no user name");
			return;
		}
		currentUser = userName;
		callBack.onSuccess();
		for (EMConnectionListener listener : connectionListeners) {
			try {
				listener.onConnected();
			} catch (RuntimeException e) {
				listenerFailed(e);
			}
		}
	}

	public void logout(EMCallBack callBack) {
		currentUser = null;
		callBack.onSuccess();
	}

	/** The logged-in user, or "" when nobody is. */
	public String getCurrentUser() {
		return currentUser == null ? "" : currentUser;
	}

	/** The logged-in user; the service refuses the call when nobody is. */
	String loggedInUser() throws EaseMobException {
		String user = getCurrentUser();
		if (user.isEmpty())
			throw new EaseMobException("not logged in");
		return user;
	}

	/** Everything is held in memory, so there is nothing to load. */
	public void loadAllConversations() {
	}

	/** The logged-in user's conversations by user name or group id; changes to it are kept. */
	public Hashtable<String, EMConversation> getAllConversations() {
		return conversationsOf(getCurrentUser());
	}

	private Hashtable<String, EMConversation> conversationsOf(String user) {
		Hashtable<String, EMConversation> table = conversations.get(user);
		if (table == null) {
			conversations.putIfAbsent(user, new Hashtable<String, EMConversation>());
			table = conversations.get(user);
		}
		return table;
	}

	public EMConversation getConversationByType(String userName, EMConversation.EMConversationType type) {
		return conversation(getAllConversations(), userName, type);
	}

	/** The conversation with userName in the table, made when there is none yet. */
	private static EMConversation conversation(Hashtable<String, EMConversation> table, String userName,
			EMConversation.EMConversationType type) {
		synchronized (table) {
			EMConversation conversation = table.get(userName);
			if (conversation == null) {
				conversation = new EMConversation(userName, type);
				table.put(userName, conversation);
			}
			return conversation;
		}
	}

	/** Stores the message; a received message counts as unread only when {@code unread} is true. */
	public void importMessage(EMMessage message, boolean unread) {
		message.unread = unread && message.direct == EMMessage.Direct.RECEIVE;
		store(message);
	}

	public void sendMessage(EMMessage message, EMCallBack callBack) {
		message.direct = EMMessage.Direct.SEND;
		message.status = EMMessage.Status.SUCCESS;
		store(message);
		deliver(message);
		callBack.onSuccess();
		notify(EMNotifierEvent.Event.EventConversationListChanged, message);
	}

	/**
	 * A message to a user reaches that user's conversations as a received, unread copy; one to a group
	 * reaches the group's conversation of each other member.
	 */
	private void deliver(EMMessage message) {
		String to = message.getTo();
		if (to == null)
			return;
		EMGroup group = EMGroupManager.getInstance().getGroup(to);
		if (group == null) {
			receive(to, message.getFrom(), EMConversation.EMConversationType.Chat, message);
			return;
		}
		for (String member : group.getMembers()) {
			if (!member.equals(message.getFrom()))
				receive(member, to, EMConversation.EMConversationType.GroupChat, message);
		}
	}

	private void receive(String user, String other, EMConversation.EMConversationType type, EMMessage message) {
		conversation(conversationsOf(user), other, type).addMessage(message.receivedCopy());
	}

	private void store(EMMessage message) {
		String to = message.getTo();
		boolean group = EMGroupManager.getInstance().getGroup(to) != null;
		String other = group || message.direct == EMMessage.Direct.SEND ? to : message.getFrom();
		getConversationByType(other, group ? EMConversation.EMConversationType.GroupChat
				: EMConversation.EMConversationType.Chat).addMessage(message);
	}

	public void clearConversation(String userName) {
		EMConversation conversation = getAllConversations().get(userName);
		if (conversation != null) {
			conversation.messages.clear();
			notify(EMNotifierEvent.Event.EventConversationListChanged, null);
		}
	}

	public void deleteConversation(String userName, boolean isGroup, boolean deleteMessages) {
		if (getAllConversations().remove(userName) != null)
			notify(EMNotifierEvent.Event.EventConversationListChanged, null);
	}

	/** Accepts the friend request userName sent to the logged-in user. */
	public void acceptInvitation(String userName) throws EaseMobException {
		EMContactManager.getInstance().accept(userName);
	}

	public void refuseInvitation(String userName) throws EaseMobException {
		EMContactManager.getInstance().answer(userName);
	}

	public EMGroup getGroup(String groupId) {
		return EMGroupManager.getInstance().getGroup(groupId);
	}

	public List<EMGroup> getAllGroups() {
		return EMGroupManager.getInstance().getAllGroups();
	}

	public EMGroup createOrUpdateLocalGroup(EMGroup group) {
		EMGroupManager.getInstance().putGroup(group);
		return group;
	}

	/** Copies remoteUrl (with the headers, for http) to localPath on a thread of its own. */
	public void downloadFile(final String remoteUrl, final String localPath, final Map<String, String> headers,
			final EMCallBack callBack) {
		new Thread("EMChatManager download") {
			@Override
			public void run() {
				File file = new File(localPath);
				try {
					URLConnection connection = new URL(remoteUrl).openConnection();
					for (Map.Entry<String, String> header : headers.entrySet()) {
						connection.setRequestProperty(header.getKey(), header.getValue());
					}
					long length = connection.getContentLengthLong();
					file.getParentFile().mkdirs();
					try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
						byte[] buffer = new byte[8192];
						long done = 0;
						for (int n; (n = in.read(buffer)) != -1; done += n) {
							out.write(buffer, 0, n);
							if (length > 0)
								callBack.onProgress((int) ((done + n) * 100 / length), null);
						}
					}
					callBack.onSuccess();
				} catch (Exception e) {
					Log.w("EMChatManager", "download of " + remoteUrl + " failed", e);
					callBack.onError(-1, String.valueOf(e.getMessage()));
				}
			}
		}.start();
	}

	public void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	public void addGroupChangeListener(EMGroupChangeListener listener) {
		groupListeners.add(listener);
	}

	public void removeGroupChangeListener(EMGroupChangeListener listener) {
		groupListeners.remove(listener);
	}

	public void registerEventListener(EMEventListener listener) {
		eventListeners.add(listener);
	}

	public void unregisterEventListener(EMEventListener listener) {
		eventListeners.remove(listener);
	}

	/** There are no notifications of its own to clear when the app comes to the front. */
	public void activityResumed() {
	}

	private void notify(EMNotifierEvent.Event event, EMMessage message) {
		EMNotifierEvent notifierEvent = new EMNotifierEvent(event, message);
		for (EMEventListener listener : eventListeners) {
			try {
				listener.onEvent(notifierEvent);
			} catch (RuntimeException e) {
				listenerFailed(e);
			}
		}
	}

	/** A listener that fails (say, a screen gone since it registered) does not stop the service's call. */
	static void listenerFailed(RuntimeException e) {
		Log.w("EMChatManager", "a listener failed", e);
	}
}
