/*
 * Shows a title and a message passed as extras; on OK it calls application.notLogin and closes.
 * Auto-login is switched off before super.onCreate runs. Back is intercepted: a first press shows
 * a toast and records the time, and a second press within two seconds opens the home screen
 * without finishing this activity.
 */
package com.zenmerix.cuiduoduo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_common_dialog)
public class CommonDialogActivity extends BaseActivity {

	@ViewById
	TextView alert_title, alert_message;
	@Extra
	String title, message;
	
	@Bean
	ApplicationBean applicationBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the flag is already false while the base class's creation
		// runs.
		isNeedAutoLogin = false;
		super.onCreate(savedInstanceState);
	}

	@AfterViews
	void afterViews() {
		alert_title.setText(title);
		alert_message.setText(message);
	}

	@Click(R.id.ok_btn)
	void clickOk() {
		application.notLogin(this);
		finish();
	}
	
	// 定义一个变量，来标识是否退出
	private long exitTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			// exitTime starts at 0, so the first press is always more than 2000 ms later and shows
			// the toast. A second press 1500 ms after that reaches the else branch.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				applicationBean.showToast("再按一次退出" + getString(R.string.app_name));
				exitTime = System.currentTimeMillis();
			} else {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
			}
			// Both branches consume the key, so default back handling never closes this screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
