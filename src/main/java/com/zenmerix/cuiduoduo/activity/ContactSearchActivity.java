/*
 * Takes a search keyword and opens ContactSearchResultActivity with it. A text watcher shows the
 * clear button only while the field holds text. Tapping the right action-bar text starts the
 * search, and an empty keyword shows the field's hint as a toast instead.
 */
package com.zenmerix.cuiduoduo.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.activity_contact_search)
public class ContactSearchActivity extends BaseActivity {

	@ViewById
	TextView actionbar_left_text, actionbar_title, actionbar_right_text;
	@ViewById
	EditText search_text;
	@ViewById
	View search_clear;

	@App
	AppApplication application;
	@Bean
	ApplicationBean applicationBean;

	@StringRes
	String search;

	@AfterViews
	void afterViews() {
		setBack(actionbar_left_text);
		actionbar_title.setText("搜索好友");
		actionbar_right_text.setText(search);
		search_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// afterTextChanged also fires for the setText("") in search_clear, so clearing
				// hides the button too.
				if (!TextUtils.isEmpty(s.toString())) {
					search_clear.setVisibility(View.VISIBLE);
				} else {
					search_clear.setVisibility(View.GONE);
				}
			}
		});
	}

	@Click
	void search_clear() {
		search_text.setText("");
	}

	@Click
	void actionbar_right_text() {
		String keyword = search_text.getText().toString();
		if (TextUtils.isEmpty(keyword)) {
			// The field's hint doubles as the prompt shown when nothing was typed.
			applicationBean.showToast(search_text.getHint().toString());
		} else {
			// The keyword goes under KEYWORD_EXTRA, which the result screen reads into its keyword
			// field.
			ContactSearchResultActivity_.intent(this).extra(ContactSearchResultActivity_.KEYWORD_EXTRA, keyword)
					.start();
		}
	}

}
