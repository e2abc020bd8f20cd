// Stand-in for the Umeng social SDK's UMSsoHandler: a platform the share and sign-in service offers.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public class UMSsoHandler {
	protected SHARE_MEDIA platform;

	protected UMSsoHandler(SHARE_MEDIA platform) {
		this.platform = platform;
	}

	public void addToSocialSDK() {
		SocializeConfig.getInstance().handlers.add(this);
	}

	/** Sign-in completes without opening another app, so there is no result to take in. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public String toString() {
		return platform.toString();
	}
}
