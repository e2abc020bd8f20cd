// Stand-in for the EaseMob chat SDK's EMGroupManager: keeps the groups in memory, in the app's process.
// A group belongs to the users among its members; the logged-in user's groups are those that list
// them. Applications to join a members-only group and invitations by a member who is not the owner are
// recorded on the group, waiting for the other side; deleting a group tells the group listeners.
package com.easemob.chat;

import com.easemob.EMGroupChangeListener;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();
	private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	private long lastId = System.currentTimeMillis();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** Everything is held in memory, so there is nothing to load. */
	public void loadAllGroups() {
	}

	public synchronized EMGroup createPrivateGroup(String groupName, String desc, String[] members,
			boolean allowInvite, int maxUsers) throws EaseMobException {
		EMGroup group = new EMGroup(String.valueOf(++lastId), groupName, user(), true, allowInvite);
		addMembers(group, members);
		groups.put(group.getGroupId(), group);
		return group;
	}

	public synchronized List<EMGroup> getAllGroups() {
		List<EMGroup> list = new ArrayList<EMGroup>();
		String user = EMChatManager.getInstance().getCurrentUser();
		for (EMGroup group : groups.values()) {
			if (group.members.contains(user))
				list.add(group);
		}
		return list;
	}

	public List<EMGroup> getGroupsFromServer() throws EaseMobException {
		user();
		return getAllGroups();
	}

	public synchronized EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		return group(groupId);
	}

	public synchronized void joinGroup(String groupId) throws EaseMobException {
		addMembers(group(groupId), new String[] { user() });
	}

	public synchronized void applyJoinToGroup(String groupId, String reason) throws EaseMobException {
		group(groupId).pending.put(user(), reason);
	}

	public synchronized void exitFromGroup(String groupId) throws EaseMobException {
		group(groupId).members.remove(user());
	}

	public void exitAndDeleteGroup(String groupId) throws EaseMobException {
		EMGroup group;
		synchronized (this) {
			user();
			group = group(groupId);
			groups.remove(groupId);
		}
		for (EMGroupChangeListener listener : EMChatManager.getInstance().groupListeners) {
			try {
				listener.onGroupDestroy(groupId, group.getGroupName());
			} catch (RuntimeException e) {
				EMChatManager.listenerFailed(e);
			}
		}
	}

	public synchronized void changeGroupName(String groupId, String groupName) throws EaseMobException {
		user();
		group(groupId).groupName = groupName;
	}

	public synchronized void addUsersToGroup(String groupId, String[] newMembers) throws EaseMobException {
		user();
		addMembers(group(groupId), newMembers);
	}

	public synchronized void inviteUser(String groupId, String[] invitees, String reason) throws EaseMobException {
		user();
		EMGroup group = group(groupId);
		for (String invitee : invitees) {
			group.pending.put(invitee, reason);
		}
	}

	/** Takes in the user whose application to join waits on the group. */
	public synchronized void acceptApplication(String userName, String groupId) throws EaseMobException {
		user();
		EMGroup group = group(groupId);
		group.pending.remove(userName);
		addMembers(group, new String[] { userName });
	}

	public synchronized void declineApplication(String userName, String groupId, String reason) throws EaseMobException {
		user();
		group(groupId).pending.remove(userName);
	}

	public synchronized void removeUserFromGroup(String groupId, String userName) throws EaseMobException {
		user();
		group(groupId).members.remove(userName);
	}

	synchronized EMGroup getGroup(String groupId) {
		return groups.get(groupId);
	}

	synchronized void putGroup(EMGroup group) {
		groups.put(group.getGroupId(), group);
	}

	private void addMembers(EMGroup group, String[] users) {
		for (String user : users) {
			if (!group.members.contains(user))
				group.members.add(user);
		}
	}

	private EMGroup group(String groupId) throws EaseMobException {
		EMGroup group = groups.get(groupId);
		if (group == null)
			throw new EaseMobException("no group " + groupId);
		return group;
	}

	private String user() throws EaseMobException {
		return EMChatManager.getInstance().loggedInUser();
	}
}
