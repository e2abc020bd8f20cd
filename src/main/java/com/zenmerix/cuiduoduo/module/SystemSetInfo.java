/*
 * Notification switches, each held as a String flag rather than a boolean.
 */
package com.zenmerix.cuiduoduo.module;

public class SystemSetInfo {
	public String is_push_notice;
	public String is_chat_msg_notice;
	public String is_newest_msg_notice;
	public String is_collect_msg_notice;
	public String is_system_msg_notice;
}
