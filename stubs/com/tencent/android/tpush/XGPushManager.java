// Stand-in for the XG push SDK's XGPushManager: no push service behind it; registering answers at once
// with a token made from the device (its ANDROID_ID) and the app's package.
package com.tencent.android.tpush;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class XGPushManager {
	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String token = UUID.nameUUIDFromBytes((context.getPackageName() + "/" + device).getBytes()).toString().replace("-", "");
		callback.onSuccess(token, 0);
	}
}
