/*
 * Changes the sub-account name. Both fields must be non-empty, and each empty field shows its own
 * hint as the toast. The background request sends the old and new account. On success it updates
 * the cached current user, broadcasts a UserChangedEvent and closes. On failure it toasts and
 * stays open.
 */
package com.zenmerix.cuiduoduo.activity;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.MyEvent;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler;
import com.zenmerix.cuiduoduo.rest.result.BaseResult;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.activity_user_account)
public class UserAccountActivity extends BaseActivity {
	@App AppApplication application;
	@Bean ApplicationBean applicationBean;
	@Bean MyRestErrorHandler restErrorHandler;

	@ViewById TextView actionbar_left_text;
	@ViewById TextView actionbar_right_text;
	@ViewById TextView actionbar_title;
	@ViewById EditText account_old;
	@ViewById EditText account_new;

	@AfterViews
	void afterViews(){
		setBack(actionbar_left_text);
		actionbar_title.setText("修改子账号");
		actionbar_right_text.setText(R.string.ok);
	}

	@Click(R.id.actionbar_right_text)
	void clickOk(){
		String oldStr = account_old.getText().toString();
		String newStr = account_new.getText().toString();

		// Each field's hint doubles as the prompt, so changing the hint text changes this message.
		if(TextUtils.isEmpty(oldStr)){
			applicationBean.showToast(account_old.getHint().toString());
			return;
		}
		if(TextUtils.isEmpty(newStr)){
			applicationBean.showToast(account_new.getHint().toString());
			return;
		}

		handleData(oldStr, newStr);
	}

	/**
	 * Runs off the main thread so the blocking REST call does not freeze the UI.
	 */
	@Background
	void handleData(String oldStr, String newStr){
		showLoading();

		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add("old_account", oldStr);
		map.add("new_account", newStr);
		BaseResult baseResult = application.getRestClient().editSubAccount(map);
		if(restErrorHandler.checkResult(baseResult)){
			applicationBean.showToast("修改成功");
			// The cached user is updated before the event is posted, so subscribers that reload
			// the user read the new account.
			application.getCurUser().account = newStr;
			EventBus.getDefault().post(new MyEvent.UserChangedEvent());
			finish();
		}else{
			applicationBean.showToast("修改失败");
		}

		// Runs on both paths, including after finish has been called.
		hideLoading();
	}
}
