/*
 * Submits a report against the account passed as an extra. The checked reason boxes are joined
 * into one string and sent with an optional description through the REST client on a background
 * thread. The screen closes only when restErrorHandler accepts the result; otherwise it stays open
 * so the user can try again.
 */
package com.zenmerix.cuiduoduo.activity;

import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler;
import com.zenmerix.cuiduoduo.rest.result.BaseResult;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.activity_chat_complain)
public class ContactComplainActivity extends BaseActivity {

	@ViewById
	TextView actionbar_left_text, actionbar_right_text, actionbar_title;
	@ViewById
	EditText desc;
	@ViewById
	CheckBox reason1, reason2, reason3, reason4, reason5, reason6;
	@StringRes
	String submit;

	@Extra
	String account;

	@App
	AppApplication application;
	@Bean
	ApplicationBean applicationBean;
	@Bean
	MyRestErrorHandler restErrorHandler;

	@AfterViews
	void afterViews() {
		setBack(actionbar_left_text);
		actionbar_title.setText("举报");
		actionbar_right_text.setText(submit);
	}

	/**
	 * 监听提交点击事件
	 */
	@Click(R.id.actionbar_right_text)
	void clickSummit() {
		// Each checked box appends "," plus its label, so the string starts with a comma. For
		// example, boxes 2 and 5 checked give ",label2,label5". An empty string means nothing is
		// checked.
		String reason = "";
		if (reason1.isChecked()) {
			reason += ("," + reason1.getText().toString());
		}
		if (reason2.isChecked()) {
			reason += ("," + reason2.getText().toString());
		}
		if (reason3.isChecked()) {
			reason += ("," + reason3.getText().toString());
		}
		if (reason4.isChecked()) {
			reason += ("," + reason4.getText().toString());
		}
		if (reason5.isChecked()) {
			reason += ("," + reason5.getText().toString());
		}
		if (reason6.isChecked()) {
			reason += ("," + reason6.getText().toString());
		}

		// With no reason checked, a toast is shown and nothing is sent.
		if (TextUtils.isEmpty(reason)) {
			applicationBean.showToast("请选择原因");
		} else {
			handleData(reason, desc.getText().toString());
		}
	}

	@Background
	void handleData(String reason, String desc) {
		showLoading();

		MultiValueMap<String, String> request = new LinkedMultiValueMap<String, String>();
		request.add("reason", reason);
		request.add("target_account", account);
		// reason and target_account are always sent; desc is added only when it is not empty.
		if (!TextUtils.isEmpty(desc)) {
			request.add("desc", desc);
		}

		BaseResult result = application.getRestClient().reportUser(request);

		// A failed check leaves the screen open. hideLoading runs in both cases.
		if (restErrorHandler.checkResult(result)) {
			finish();
		}

		hideLoading();
	}
}
