// Stand-in for the EaseMob chat SDK's EMGroup: a group of the in-process EMGroupManager's store, with its
// owner, members, and the join applications and invitations waiting for an answer.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroup {
	private final String groupId;
	String groupName;
	private final String owner;
	final List<String> members = new ArrayList<String>();
	private final boolean membersOnly;
	private final boolean allowInvites;
	/** User name to reason, for applications to join and invitations nobody has answered. */
	final Map<String, String> pending = new LinkedHashMap<String, String>();

	EMGroup(String groupId, String groupName, String owner, boolean membersOnly, boolean allowInvites) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.owner = owner;
		this.membersOnly = membersOnly;
		this.allowInvites = allowInvites;
		members.add(owner);
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getOwner() {
		return owner;
	}

	public List<String> getMembers() {
		synchronized (EMGroupManager.getInstance()) {
			return new ArrayList<String>(members);
		}
	}

	public boolean isMembersOnly() {
		return membersOnly;
	}

	public boolean isAllowInvites() {
		return allowInvites;
	}
}
