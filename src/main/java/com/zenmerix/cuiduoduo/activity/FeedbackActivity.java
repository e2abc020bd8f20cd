/*
 * Sends free-text feedback. The input is trimmed and checked on the UI thread, then posted by
 * handleFeedback on a background thread, and the screen closes once the response passes
 * checkResult.
 */
package com.zenmerix.cuiduoduo.activity;

import android.text.TextUtils;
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
import org.androidannotations.annotations.ViewById;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {
    @App
    AppApplication application;
    @Bean
    ApplicationBean applicationBean;

    @ViewById
    EditText content;

    @ViewById
    TextView actionbar_left_text;
    @ViewById
    TextView actionbar_title;

    @Bean
    MyRestErrorHandler restErrorHandler;

    @AfterViews
    void afterViews() {
        setBack(actionbar_left_text);
        actionbar_title.setText("意见反馈");
    }

    @Click(R.id.submit)
    void clickSubmit() {
        // Trimming makes whitespace-only input count as empty, in which case the field's hint text
        // is shown as a toast prompt.
        String contentStr = content.getText().toString().trim();

        if (TextUtils.isEmpty(contentStr)) {
            applicationBean.showToast(content.getHint().toString());
        } else {
            handleFeedback(contentStr);
        }
    }

    @Background
    void handleFeedback(String contentStr) {
        showLoading();
        MultiValueMap<String, String> request = new LinkedMultiValueMap<>();
        // The trimmed text is the only value sent, under the "content" key.
        request.add("content", contentStr);

        BaseResult result = application.getRestClient().feedback(request);
        // On failure the screen stays open with the text in place so the user can resend;
        // hideLoading runs either way.
        if (restErrorHandler.checkResult(result)) {
            finish();
        }

        hideLoading();
    }
}
