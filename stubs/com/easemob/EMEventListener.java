// Stand-in for the EaseMob chat SDK's EMEventListener: hears the chat service's EMNotifierEvents.
package com.easemob;

public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
