// Stand-in for the Umeng social SDK's UMImage: an image resource to share and the URL it links to.
package com.umeng.socialize.media;

import android.app.Activity;

public class UMImage {
	private final int resId;
	private String targetUrl;

	public UMImage(Activity activity, int resId) {
		this.resId = resId;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	@Override
	public String toString() {
		return "image #" + Integer.toHexString(resId) + " -> " + targetUrl;
	}
}
