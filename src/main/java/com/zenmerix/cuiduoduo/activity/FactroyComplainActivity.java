/*
 * Collects a complaint against one seller: up to four reason checkboxes plus optional free text.
 * The complaint is sent with factory_id through the complain call on a background thread, and the
 * screen closes when the response passes checkResult.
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

@EActivity(R.layout.activity_complain)
public class FactroyComplainActivity extends BaseActivity {
    @ViewById
    TextView actionbar_left_text;
    @ViewById
    TextView actionbar_right_text;
    @ViewById
    TextView actionbar_title;

    @App
    AppApplication application;
    @Bean
    ApplicationBean applicationBean;
    @Bean
    MyRestErrorHandler restErrorHandler;
    @ViewById
    CheckBox reason1, reason2, reason3, reason4;
    @ViewById
    EditText desc;

    /**
     * Identifies the seller being complained about; it is sent as-is with every complaint.
     */
    @Extra
    String factory_id;
    /**
     * String resource shown as the right action bar text, which acts as the submit button.
     */
    @StringRes
    String submit;

    @AfterViews
    void afterViews() {
        setBack(actionbar_left_text);
        actionbar_title.setText("投诉");
        actionbar_right_text.setText(submit);
    }

    @Click(R.id.actionbar_right_text)
    void clickSummit() {

        // Each checked box's text is added with a comma in front, so the result keeps a leading
        // comma. For example, checking boxes 1 and 3 with texts A and C gives ",A,C". With nothing
        // checked, reason stays empty and a toast is shown instead of sending.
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

        if (TextUtils.isEmpty(reason)) {
            applicationBean.showToast("请选择原因");
        } else {
            handleData(reason, desc.getText().toString());
        }

    }

    @Background
    void handleData(String reason, String desc) {

        showLoading();
        MultiValueMap<String, String> request = new LinkedMultiValueMap<>();

        request.add("reason", reason);
        request.add("factory_id", factory_id);
        // reason is always sent; desc is left out when the user typed nothing.
        if (!TextUtils.isEmpty(desc)) {
            request.add("desc", desc);
        }

        BaseResult result = application.getRestClient().complain(request);
        // The screen closes only when checkResult accepts the response. Otherwise it stays open
        // with the selections intact, and hideLoading runs in both cases.
        if (restErrorHandler.checkResult(result)) {
            finish();
        }
        hideLoading();
    }

}
