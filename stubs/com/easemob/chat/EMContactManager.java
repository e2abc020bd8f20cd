// Stand-in for the EaseMob chat SDK's EMContactManager: records the friend requests the logged-in user
// sends, in memory, and hands those waiting for a user to the contact listener set while that user is
// logged in. A request the user answers
// (EMChatManager.acceptInvitation / refuseInvitation) no longer waits; an accepted one makes the two
// friends on the app's backend, as the real chat service and backend share the contact list.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;
import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();
	/** Requests sent, each as {from, to, reason}. */
	private final List<String[]> requests = new ArrayList<String[]>();

	public static EMContactManager getInstance() {
		return instance;
	}

	public synchronized void addContact(String userName, String reason) throws EaseMobException {
		String user = EMChatManager.getInstance().loggedInUser();
		requests.add(new String[] { user, userName, reason });
	}

	/**
	 * The logged-in user answers the friend request of userName, which then no longer waits. The
	 * contact list itself is the app server's (its friends call), so nothing else is kept here.
	 */
	synchronized void answer(String userName) throws EaseMobException {
		String user = EMChatManager.getInstance().loggedInUser();
		for (int i = requests.size() - 1; i >= 0; i--) {
			if (requests.get(i)[0].equals(userName) && requests.get(i)[1].equals(user))
				requests.remove(i);
		}
	}

	/**
	 * The logged-in user accepts the friend request of userName; the stand-in backend at the app's
	 * base_api learns of the friendship through a route of its own, befriend.
	 */
	void accept(String userName) throws EaseMobException {
		String user = EMChatManager.getInstance().loggedInUser();
		answer(userName);
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(
					AppApplication_.getInstance().getString(R.string.base_api) + "/befriend").openConnection();
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(("account=" + URLEncoder.encode(user, "UTF-8") + "&friend_account="
						+ URLEncoder.encode(userName, "UTF-8")).getBytes(StandardCharsets.UTF_8));
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new EaseMobException("befriend: HTTP " + connection.getResponseCode());
		} catch (IOException e) {
			throw new EaseMobException(e.getMessage());
		}
	}

	/**
	 * The friend requests waiting for the logged-in user reach the listener as the service delivers
	 * offline requests when a client starts listening; null stops listening.
	 */
	public void setContactListener(EMContactListener listener) {
		if (listener == null)
			return;
		String user = EMChatManager.getInstance().getCurrentUser();
		List<String[]> waiting = new ArrayList<String[]>();
		synchronized (this) {
			for (String[] request : requests) {
				if (request[1].equals(user))
					waiting.add(request);
			}
		}
		for (String[] request : waiting)
			listener.onContactInvited(request[0], request[2]);
	}
}
