/*
 * Changes the password. Three fields are checked in order: each must be non-empty, with its hint
 * shown as the toast, and 6 to 20 characters long. Then the new and repeated passwords must match.
 * The old and new values are posted through editPass in the background. The screen closes only
 * when the result passes the error handler's check.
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

@EActivity(R.layout.activity_user_pass)
public class UserPassActivity extends BaseActivity {
	@App AppApplication application;
	@Bean ApplicationBean applicationBean;
	@Bean LoginBean loginBean;
	@Bean MyRestErrorHandler restErrorHandler;

	@ViewById TextView actionbar_left_text;
	@ViewById TextView actionbar_right_text;
	@ViewById TextView actionbar_title;
	@ViewById EditText pass_old;
	@ViewById EditText pass_new;
	@ViewById EditText pass_again;

	@AfterViews
	void afterViews(){
		setBack(actionbar_left_text);
		actionbar_title.setText("修改密码");
		actionbar_right_text.setText(R.string.ok);
	}

	@Click(R.id.actionbar_right_text)
	void clickOk(){
		String oldStr = pass_old.getText().toString();
		String newStr = pass_new.getText().toString();
		String againStr = pass_again.getText().toString();

		if(TextUtils.isEmpty(oldStr)){
			applicationBean.showToast(pass_old.getHint().toString());
			return;
		}else if(oldStr.length() < 6 || oldStr.length() > 20){
			applicationBean.showToast("密码长度为6-20位");
			return ;
		}
		if(TextUtils.isEmpty(newStr)){
			applicationBean.showToast(pass_new.getHint().toString());
			return;
		}else if(newStr.length() < 6 || newStr.length() > 20){
			applicationBean.showToast("密码长度为6-20位");
			return ;
		}
		if(TextUtils.isEmpty(againStr)){
			applicationBean.showToast(pass_again.getHint().toString());
			return;
		}else if(againStr.length() < 6 || againStr.length() > 20){
			applicationBean.showToast("密码长度为6-20位");
			return ;
		}
		// Reached only when all three fields are within range, so a mismatch message never hides a
		// length problem.
		if(!newStr.equals(againStr)){
			applicationBean.showToast("两次密码输入不一致");
			return ;
		}

		handlePass(oldStr, newStr);
	}

	@Background
	void handlePass(String oldStr, String newStr){
		showLoading();

		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add("old_pass", oldStr);
		map.add("new_pass", newStr);
		BaseResult baseResult = application.getRestClient().editPass(map);
		// On failure the screen stays open with the input intact, so the user can retry.
		// hideLoading runs in both cases.
		if(restErrorHandler.checkResult(baseResult)){
			finish();
		}

		hideLoading();
	}
}
