// Stand-in for the EaseMob chat SDK's EMChat: the app's settings for the in-process chat service, which
// logs in only when the app asks and needs no start-up.
package com.easemob.chat;

public class EMChat {
	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	public void setAutoLogin(boolean autoLogin) {
	}

	public void setAppInited() {
	}
}
