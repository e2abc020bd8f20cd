// Stand-in for the Umeng social SDK's share configuration: the platform handlers added and the
// platforms offered on the share board, kept as given.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {
	private static final SocializeConfig instance = new SocializeConfig();
	public final List<UMSsoHandler> handlers = new ArrayList<UMSsoHandler>();
	public final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();

	public static SocializeConfig getInstance() {
		return instance;
	}

	public void setSsoHandler(UMSsoHandler handler) {
		handlers.add(handler);
	}

	/** Sign-in here opens no other app, so no activity result is ever a handler's to take. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}

	public void setPlatforms(SHARE_MEDIA... platforms) {
		this.platforms.clear();
		this.platforms.addAll(Arrays.asList(platforms));
	}
}
