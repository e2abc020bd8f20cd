/*
 * Runs account registration on two panels. On step1 the user picks a role with role1, role2 or
 * role3, which map to Factory, Shop or Personal. On step2 the user enters phone, verification code
 * and password, plus company name and contact person for any role but Personal. The send-code
 * button makes a background request and then starts a 60-second countdown that keeps the button
 * disabled. clickRegist validates the input and hands it to loginBean.register, and the outcome
 * comes back as a MyEvent.LoginEvent in onEventMainThread. A uuid extra skips step1 and registers
 * as Personal.
 */
package com.zenmerix.cuiduoduo.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.bean.LoginBean;
import com.zenmerix.cuiduoduo.common.MyEvent;
import com.zenmerix.cuiduoduo.module.UserType;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler;
import com.zenmerix.cuiduoduo.rest.result.BaseResult;
import com.zenmerix.cuiduoduo.rest.result.CheckMobileResult;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.activity_regist)
public class RegistActivity extends BaseActivity {

    @App
    AppApplication application;
    @Bean
    ApplicationBean applicationBean;

    @Bean
    LoginBean loginBean;

    @Bean
    MyRestErrorHandler restErrorHandler;

    @ViewById
    TextView actionbar_left_text;
    @ViewById
    TextView actionbar_title;

    @ViewById
    View step1;
    @ViewById
    View step2;

    @ViewById
    View company_layout;

    @ViewById
    EditText tel;
    @ViewById
    EditText check_text;
    @ViewById
    EditText pass_new;
    @ViewById
    EditText pass_again;

    @ViewById
    EditText company_name;
    @ViewById
    EditText contact_people;

    @ViewById
    Button check_btn;

    /**
     * Input copies taken from the text fields in clickCheck and clickRegist; sendVercode reads
     * telStr from a background thread.
     */
    private String telStr;
    private String checkTextStr;
    private String passNewStr;
    private String passAgain;

    private String companyNameStr;
    private String contactPeopleStr;

    /**
     * Changed only by a checked role button or by the uuid path. Personal is used when no role is
     * picked.
     */
    private UserType userType = UserType.Personal;

    /**
     * Kept so that a new countdown, or onDestroy, can cancel the running one.
     */
    private CountDownTimer timer;
    private boolean isReg = false;

    @Extra
    String uuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already false while BaseActivity's onCreate
        // runs.
        isNeedAutoLogin = false;
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void afterViews() {
        setBack(actionbar_left_text);
        actionbar_title.setText("注册账号");

        // This SMSSDK handler is registered here and removed in onDestroy through
        // unregisterAllEventHandler.
        EventHandler eventHandler = new EventHandler() {
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
            }
        };

        SMSSDK.registerEventHandler(eventHandler);
        tel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // With a uuid, the role is forced to Personal and step2 is shown at once, with the company
        // fields hidden.
        if (!TextUtils.isEmpty(uuid)) {
            userType = UserType.Personal;
            clickNext();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        SMSSDK.unregisterAllEventHandler();
    }

    @Background
    void handleCheck(String tel) {
        MultiValueMap<String, String> request = new LinkedMultiValueMap<>();
        request.add("mobile", tel);
        CheckMobileResult result = application.getRestClient().checkMobileIsExist(request);
        if (restErrorHandler.checkResult(result)) {
            if (result.data.result.equalsIgnoreCase("yes")) {
                applicationBean.showToast(tel + "已经被注册，请输入其他手机号码");
                initSendBtn();
            }
        }
    }

    @Click(R.id.actionbar_left_text)
    void clickBack() {
        // In the uuid flow step1 was never used, so back closes the screen instead of returning to
        // it.
        if (!TextUtils.isEmpty(uuid)) {
            finish();
            return;
        }
        // From step2, back returns to step1 and keeps the entered data. From step1 it closes the
        // screen.
        if (step2.isShown()) {
            step1.setVisibility(View.VISIBLE);
            step2.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @CheckedChange({R.id.role1, R.id.role2, R.id.role3})
    void clickRoleChange(CompoundButton button, boolean isChecked) {
        // Unchecked events are ignored, so the button that loses its check cannot overwrite the
        // role just chosen. An unknown id leaves userType as it was.
        if (isChecked) {
            switch (button.getId()) {
                case R.id.role1:
                    userType = UserType.Factory;
                    break;
                case R.id.role2:
                    userType = UserType.Shop;
                    break;
                case R.id.role3:
                    userType = UserType.Personal;
                    break;
                default:
                    break;
            }
        }
    }

    @Click(R.id.step1_next_btn)
    void clickNext() {
        step1.setVisibility(View.GONE);
        step2.setVisibility(View.VISIBLE);

        // The company fields are shown for Factory and Shop and hidden for Personal, matching the
        // checks in clickRegist.
        company_layout.setVisibility(userType == UserType.Personal ? View.GONE : View.VISIBLE);
    }

    @Click(R.id.check_btn)
    void clickCheck() {
        // The phone number is taken untrimmed. When it is empty, the field's hint is shown as the
        // toast.
        telStr = tel.getText().toString();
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
        if (restErrorHandler.checkResult(result)) {
            createTimer();
        }
        hideLoading();
    }

    @UiThread
    void createTimer() {
        // Cancelling the old timer first stops two countdowns from updating the button at once.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Counts 60000 ms in ticks of 1000 ms. Integer division drops the fraction, so 59400 ms
        // left shows "等待59秒". Every tick disables the button, and onFinish re-enables it.
        timer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                check_btn.setText(String.format("等待%s秒", millisUntilFinished / 1000));
                check_btn.setEnabled(false);
            }

            @Override
            public void onFinish() {
                initSendBtn();
            }
        }.start();
    }

    @UiThread
    void initSendBtn() {
        check_btn.setText("发送验证码");
        check_btn.setEnabled(true);
    }

    @Click(R.id.regist_btn)
    void clickRegist() {
        // The company fields are always read, but they are required only for non-Personal roles.
        // For Personal they are passed on as whatever they hold, possibly empty.
        companyNameStr = company_name.getText().toString().trim();
        contactPeopleStr = contact_people.getText().toString().trim();
        if (userType != UserType.Personal) {
            if (TextUtils.isEmpty(companyNameStr)) {
                applicationBean.showToast(company_name.getHint().toString());
                return;
            }
            if (TextUtils.isEmpty(contactPeopleStr)) {
                applicationBean.showToast(contact_people.getHint().toString());
                return;
            }
        }

        telStr = tel.getText().toString();
        checkTextStr = check_text.getText().toString();
        passNewStr = pass_new.getText().toString();
        passAgain = pass_again.getText().toString();
        // Only the first failing check shows a toast. Passwords are not trimmed and must be 6 to
        // 20 characters inclusive, so "abc12" (5) is rejected and a 20-character one passes.
        // Equality is checked only after both lengths pass.
        if (TextUtils.isEmpty(telStr)) {
            applicationBean.showToast(tel.getHint().toString());
        } else if (TextUtils.isEmpty(checkTextStr)) {
            applicationBean.showToast(check_text.getHint().toString());
        } else if (TextUtils.isEmpty(passNewStr)) {
            applicationBean.showToast(pass_new.getHint().toString());
        } else if (passNewStr.length() < 6 || passNewStr.length() > 20) {
            applicationBean.showToast("密码长度为6-20位");
        } else if (TextUtils.isEmpty(passAgain)) {
            applicationBean.showToast(pass_again.getHint().toString());
        } else if (passAgain.length() < 6 || passAgain.length() > 20) {
            applicationBean.showToast("密码长度为6-20位");
        } else if (!passNewStr.equals(passAgain)) {
            applicationBean.showToast("两次密码输入不一致");
        } else {
            loginBean.register(telStr, passNewStr, userType, uuid, companyNameStr, contactPeopleStr, checkTextStr);
        }
    }

    /**
     * Every LoginEvent hides the loading indicator, but only Success closes the screen. Any other
     * state leaves step2 open for another try.
     */
    public void onEventMainThread(MyEvent.LoginEvent event) {
        hideLoading();
        switch (event.getState()) {
            case Success:
                finish();
                break;
        }
    }
}
