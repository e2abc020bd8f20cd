// Stand-in for the Umeng social SDK's WXCallbackActivity, which takes WeChat's answers: with no WeChat
// behind the share and sign-in stand-in, none come, and it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
