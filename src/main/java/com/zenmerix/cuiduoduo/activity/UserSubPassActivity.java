/*
 * Sets a new sub-account password. clickOk checks both fields on the UI thread, and handlePass
 * sends the password in the background and closes the screen when the server accepts it.
 */
package com.zenmerix.cuiduoduo.activity;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.bean.LoginBean;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler;
import com.zenmerix.cuiduoduo.rest.result.BaseResult;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.activity_user_sub_pass)
public class UserSubPassActivity extends BaseActivity {

	@App
	AppApplication application;

	@ViewById
	TextView actionbar_left_text;
	@ViewById
	TextView actionbar_title;
	@ViewById
	TextView actionbar_right_text;

	@Bean
	ApplicationBean applicationBean;
	@Bean
	MyRestErrorHandler restErrorHandler;
	@Bean
	LoginBean loginBean;

	@ViewById
	EditText pass_new;

	@ViewById
	EditText pass_again;
	
	@AfterViews
	void afterViews() {
		setBack(actionbar_left_text);
		actionbar_title.setText("修改子账号密码");
		actionbar_right_text.setText(R.string.ok);
	}

	@Click(R.id.actionbar_right_text)
	void clickOk() {
		String passNewStr = pass_new.getText().toString();
		String passAgain = pass_again.getText().toString();
		// Checks run in order and the first failure shows a toast and stops. An empty field shows
		// its own hint as the message.
		if (TextUtils.isEmpty(passNewStr)) {
			applicationBean.showToast(pass_new.getHint().toString());
			return;
		}
		// Lengths 6 to 20 pass: 5 characters is rejected, 6 and 20 are accepted, 21 is rejected.
		if (passNewStr.length() < 6 || passNewStr.length() > 20) {
			applicationBean.showToast("密码长度为6-20位");
			return;
		}

		if (TextUtils.isEmpty(passAgain)) {
			applicationBean.showToast(pass_again.getHint().toString());
			return;
		}
		if (passAgain.length() < 6 || passAgain.length() > 20) {

			applicationBean.showToast("密码长度为6-20位");
			return;
		}

		// The match is exact, with no trimming and case-sensitive.
		if (!passNewStr.equals(passAgain)) {
			applicationBean.showToast("两次密码输入不一致");
			return;
		}
		
		handlePass(passNewStr);
	}
	
	/**
	 * Runs off the UI thread and sends only new_pass. On failure the screen stays open so the user
	 * can try again, and the loading indicator is hidden either way.
	 */
	@Background
	void handlePass(String passNewStr){

		showLoading();
		MultiValueMap<String, String> valueMap = new LinkedMultiValueMap<String, String>();
		valueMap.add("new_pass", passNewStr);
		BaseResult result = application.getRestClient().editSubPass(valueMap);
		if (restErrorHandler.checkResult(result)) {
			finish();
		}
		hideLoading();
	}

}
