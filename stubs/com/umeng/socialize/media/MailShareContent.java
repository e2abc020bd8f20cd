// Stand-in for the Umeng social SDK's MailShareContent: what is shared to the EMAIL platform.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class MailShareContent extends BaseShareContent {
	public MailShareContent() {
		super(SHARE_MEDIA.EMAIL);
	}
}
