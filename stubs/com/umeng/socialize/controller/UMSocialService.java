// Stand-in for the Umeng social SDK's UMSocialService, a plain share and sign-in service: it keeps the
// share content it is given and, when the share board opens, writes that content to the log. A
// third-party sign-in completes at once with a user id made from the platform and the device (its
// ANDROID_ID); the platform info for it carries that id ("uid") and a nickname ("screen_name").
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class UMSocialService {
	private static final String TAG = "UMSocialService";
	private String shareContent;
	private UMImage shareImage;
	private final Map<SHARE_MEDIA, BaseShareContent> shareMedia = new LinkedHashMap<SHARE_MEDIA, BaseShareContent>();

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getInstance();
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}

	public void setShareMedia(BaseShareContent content) {
		shareMedia.put(content.platform, content);
	}

	public void openShare(Activity activity, boolean silent) {
		Log.i(TAG, "share board: text=" + shareContent + " image=" + shareImage + " platforms="
				+ getConfig().platforms + " handlers=" + getConfig().handlers);
		for (BaseShareContent content : shareMedia.values()) {
			Log.i(TAG, "share to " + content.platform + ": " + content);
		}
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		Bundle value = new Bundle();
		value.putString("uid", uid(context, platform));
		listener.onComplete(value, platform);
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		String uid = uid(context, platform);
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("uid", uid);
		info.put("screen_name", platform.toString().toLowerCase() + "_" + uid.substring(uid.length() - 4));
		listener.onComplete(200, info);
	}

	private static String uid(Context context, SHARE_MEDIA platform) {
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return platform.toString().toLowerCase() + "-" + (device != null ? device : "device");
	}
}
