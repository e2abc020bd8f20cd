/*
 * Serializable message wrapper pairing an untyped payload with its kind and time.
 */
package com.zenmerix.cuiduoduo.module;

import java.io.Serializable;

public class MessageInfo implements Serializable {
	
	public long time;
	
	public MessageType type = MessageType.ChatMsg;
	
	public Object msg;
	
	/**
	 * This is the only constructor, so the ChatMsg default is always replaced by the type passed
	 * in.
	 */
	public MessageInfo(MessageType type, Object msg, long time) {
		this.type = type;
		this.msg = msg;
		this.time = time;
	}
}
