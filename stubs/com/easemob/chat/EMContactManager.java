// Stand-in for the EaseMob chat SDK's EMContactManager: records the friend requests the logged-in user
// sends, in memory, and hands those waiting for a user to the contact listener set while that user is
// logged in. A request the user answers
// (EMChatManager.acceptInvitation / refuseInvitation) no longer waits.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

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
	 * The friend requests waiting for the logged-in user reach the listener as the service delivers
	 * offline requests when a client starts listening.
	 */
	public void setContactListener(EMContactListener listener) {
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
