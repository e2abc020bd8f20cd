/*
 * Reports a group. The submit action gathers the texts of the checked reason boxes into one
 * string. If any box is checked, it posts that string on a background thread with the group's id
 * and name from the intent extras. The screen closes when the server accepts the report.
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
public class GroupComplainActivity extends BaseActivity {

    @ViewById
    TextView actionbar_left_text, actionbar_title,actionbar_right_text;
    @StringRes
    String submit;
    @ViewById
    CheckBox reason1, reason2, reason3, reason4, reason5, reason6;
    @ViewById
    EditText desc;

    /**
     * groupId and groupName come from the caller's intent and are sent as given.
     */
    @Extra
    String groupId;
    @Extra
    String groupName;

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
        // The right-hand action bar text serves as the submit button, labelled from the submit
        // string resource.
        actionbar_right_text.setText(submit);
    }

    @Click(R.id.actionbar_right_text)
    void clickSummit() {
        // Each checked box adds a comma and its text, so boxes 1 and 3 labelled A and C give
        // ",A,C"; the string stays empty only when nothing is checked.
        String reason = "";
        if (reason1.isChecked()) {
            reason += "," + reason1.getText().toString();
        }
        if (reason2.isChecked()) {
            reason += "," + reason2.getText().toString();
        }
        if (reason3.isChecked()) {
            reason += "," + reason3.getText().toString();
        }
        if (reason4.isChecked()) {
            reason += "," + reason4.getText().toString();
        }
        if (reason5.isChecked()) {
            reason += "," + reason5.getText().toString();
        }
        if (reason6.isChecked()) {
            reason += "," + reason6.getText().toString();
        }
        // With no box checked no request is made; the free-text description alone is not enough.
        if (TextUtils.isEmpty(reason)) {
            applicationBean.showToast("请选择原因");
        } else {
            handleData(reason, desc.getText().toString());
        }
    }

    @Background
    void handleData(String reason, String desc) {
        showLoading();
        MultiValueMap< String, String> request=new LinkedMultiValueMap<String, String>();
        request.add("reason",reason);
        request.add("target_group_id",groupId);
        request.add("target_group_name",groupName);
        // An empty description is left out of the form rather than sent as an empty value.
        if (!TextUtils.isEmpty(desc)) {
            request.add("desc",desc);
        }
        BaseResult result=application.getRestClient().reportGroup(request);
        // Only an accepted result closes the screen; hideLoading runs either way.
        if(restErrorHandler.checkResult(result)){
            finish();
        }
        hideLoading();
    }

}
