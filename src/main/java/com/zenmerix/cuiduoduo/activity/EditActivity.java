/*
 * Lets the user edit one text value and hands it back to the caller. The title, input type and
 * starting text arrive as intent extras and are applied once the views are bound. The OK text in
 * the action bar returns the trimmed text under the "data" key with RESULT_OK and closes the
 * screen.
 */
package com.zenmerix.cuiduoduo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.common.util.SystemUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 文本编辑
 * 
 */
@EActivity(R.layout.activity_edit)
public class EditActivity extends BaseActivity {

	@ViewById
	TextView actionbar_title, actionbar_right_text, actionbar_left_text;

	@ViewById
	EditText edittext;

	@Extra
	String title, data;

	@Extra
	int inputType;

	@AfterViews
	void afterViews() {
		setBack(actionbar_left_text);
		if (!TextUtils.isEmpty(title)) {
			actionbar_title.setText(title);
		}
		actionbar_right_text.setText(R.string.ok);
		// An inputType of 0 or less keeps the input type set in the layout.
		if (inputType > 0) {
			edittext.setInputType(inputType);
		}
		if (!TextUtils.isEmpty(data)) {
			// Both label words are stripped before editing, so they never appear in the text that
			// is returned.
			data = data.replace("必选", "").replace("可选", "");
			edittext.setText(data);
			SystemUtil.moveEdittext(edittext);
		}
	}

	@Click(R.id.actionbar_right_text)
	void clickOk() {
		setResult(
				RESULT_OK,
				new Intent().putExtra("data", edittext.getText().toString()
						.trim()));
		finish();
	}

}
