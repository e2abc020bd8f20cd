/*
 * Kinds of message that MessageInfo can carry, defaulting there to ChatMsg.
 */
package com.zenmerix.cuiduoduo.module;

public enum MessageType {
	LatestNews,
	BuyChatMsg,
	SystemMsg,
	CollectTip,
	ChatMsg,
}
