/*
 * Resets a forgotten password in two steps: the check button asks the server to send a
 * verification code to the entered phone number, and the send button posts the number, new
 * password and code. Click handlers read the fields on the UI thread into the string fields.
 * @Background methods then use those fields for the REST calls. A code request accepted by
 * checkResult starts a 60-second countdown that disables the check button; an accepted reset
 * closes the screen.
 */
package com.zenmerix.cuiduoduo.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;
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
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.activity_forget)
public class ForgetActivity extends BaseActivity {

    @App
    AppApplication application;

    @ViewById
    TextView actionbar_left_text, actionbar_title;
    @ViewById
    EditText tel;
    @ViewById
    EditText check_text, pass_new, pass_again;
    @ViewById
    Button check_btn;

    private CountDownTimer timer;
    private String telStr;
    private String checkTextStr;
    private String passNewStr;
    private String passAgain;

    @Bean
    MyRestErrorHandler restErrorHandler;
    @Bean
    ApplicationBean applicationBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag already holds while the parent's onCreate runs.
        isNeedAutoLogin = false;
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void afterViews() {
        setBack(actionbar_left_text);
        actionbar_title.setText("忘记密码");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so they no longer write to the button once the screen is gone.
        if (timer != null) timer.cancel();
    }

    @Click(R.id.check_btn)
    void clickCheck() {
        telStr = tel.getText().toString();
        // An empty number shows the field's own hint as the prompt and sends nothing.
        if (TextUtils.isEmpty(telStr)) {
            applicationBean.showToast(tel.getHint().toString());
        } else {
            sendVercode();
        }
    }

    @Background
    void sendVercode() {
        showLoading();
        MultiValueMap<String, String> request = new LinkedMultiValueMap<>();
        request.add("mobile", telStr);
        BaseResult result = application.getRestClient().sendVercode(request);
        // The countdown starts only when checkResult accepts the result; hideLoading runs either
        // way.
        if (restErrorHandler.checkResult(result)) {
            createTimer();
        }
        hideLoading();
    }

    @UiThread
    void createTimer() {
        // Any earlier countdown is cancelled first, so two timers never fight over the button's
        // text and enabled state.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left come from integer division, e.g. 45500 ms gives 45, so the
                // label reads 已发送45s.
                check_btn.setText(String.format("已发送%ss", millisUntilFinished / 1000));
                check_btn.setEnabled(false);
            }

            @Override
            public void onFinish() {
                // Restores the label and re-enables the button so another code can be requested.
                check_btn.setText("发送验证码");
                check_btn.setEnabled(true);
            }
        };
        timer.start();
    }

    @Click(R.id.send)
    void clickSend() {
        telStr = tel.getText().toString();
        checkTextStr = check_text.getText().toString();
        passNewStr = pass_new.getText().toString();
        passAgain = pass_again.getText().toString();
        // Fields are checked top to bottom and only the first empty one is reported, by its hint;
        // the two passwords must then match exactly.
        if (TextUtils.isEmpty(telStr)) {
            applicationBean.showToast(tel.getHint().toString());
        } else if (TextUtils.isEmpty(checkTextStr)) {
            applicationBean.showToast(check_text.getHint().toString());
        } else if (TextUtils.isEmpty(passNewStr)) {
            applicationBean.showToast(pass_new.getHint().toString());
        } else if (TextUtils.isEmpty(passAgain)) {
            applicationBean.showToast(pass_again.getHint().toString());
        } else if (!passNewStr.equals(passAgain)) {
            applicationBean.showToast("两次密码输入不一致");
        } else {
            handleForgot();
        }
    }

    @Background
    void handleForgot() {
        showLoading();
        MultiValueMap<String, String> request = new LinkedMultiValueMap<>();
        request.add("mobile", telStr);
        request.add("pass", passNewStr);
        request.add("vercode", checkTextStr);
        BaseResult result = application.getRestClient().forgotResetPass(request);
        // The screen closes only on an accepted result; otherwise it stays open with the input
        // kept.
        if (restErrorHandler.checkResult(result)) {
            finish();
        }
        hideLoading();
    }
}
