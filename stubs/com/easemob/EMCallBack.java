// Stand-in for the EaseMob chat SDK's EMCallBack: how the in-process chat service answers a call.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
