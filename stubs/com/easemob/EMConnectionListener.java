// Stand-in for the EaseMob chat SDK's EMConnectionListener: told when a login connects the user.
package com.easemob;

public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int error);
}
