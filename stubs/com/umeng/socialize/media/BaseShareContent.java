// Stand-in for the Umeng social SDK's share content of one platform: title, text, link and image.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * setShareImage and setShareMedia write the same field; nothing set is checked.
 */
public class BaseShareContent {
	public final SHARE_MEDIA platform;
	private String title, shareContent, targetUrl;
	private UMImage image;

	protected BaseShareContent(SHARE_MEDIA platform) {
		this.platform = platform;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareImage(UMImage image) {
		this.image = image;
	}

	public void setShareMedia(UMImage image) {
		this.image = image;
	}

	@Override
	public String toString() {
		return "title=" + title + " text=" + shareContent + " url=" + targetUrl + " image=" + image;
	}
}
