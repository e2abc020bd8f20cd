/*
 * Shows the user centre screen, using AndroidAnnotations to inject views, beans and string
 * resources. afterViews shows either the login prompt or the current user's account, phone, role
 * with a status label and avatar, and then sets up sharing. Click handlers open other activities,
 * a share panel, a toast or a call dialog. Login, logout and user-change events call afterViews
 * again while the fragment is visible, so afterViews must be safe to run more than once.
 */
package com.zenmerix.cuiduoduo.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.activity.FeedbackActivity_;
import com.zenmerix.cuiduoduo.activity.LoginActivity_;
import com.zenmerix.cuiduoduo.activity.SettingActivity_;
import com.zenmerix.cuiduoduo.activity.UserSettingActivity_;
import com.zenmerix.cuiduoduo.activity.WebActivity_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.bean.ShareBean;
import com.zenmerix.cuiduoduo.common.MyEvent;
import com.zenmerix.cuiduoduo.common.config.URL;
import com.zenmerix.cuiduoduo.common.util.DialogUtil;
import com.zenmerix.cuiduoduo.module.UserInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.fragment_user)
public class UserFragment extends BaseFragment {

    @ViewById
    TextView account;
    @ViewById
    TextView role;
    @ViewById
    TextView tel;
    @ViewById
    ImageView head;
    @ViewById
    View login_layout;
    @ViewById
    View user_layout;
    @ViewById
    TextView actionbar_title;

    @ViewById
    TextView about;

    @App
    AppApplication application;
    @Bean
    ApplicationBean applicationBean;
    @Bean
    ShareBean shareBean;

    /**
     * Format strings with one placeholder each, filled in afterViews.
     */
    @StringRes
    String user_role;
    @StringRes
    String user_tel;
    @StringRes
    String user_nickname;

    /**
     * Page addresses opened in WebActivity by the help and about handlers.
     */
    @StringRes
    String faq_http;
    @StringRes
    String about_http;

    @ViewById
    TextView help;
    @ViewById
    TextView recomment;


    @AfterViews
    void afterViews() {
        actionbar_title.setText("设置中心");
        // Exactly one of the two layouts is visible, so both are set on each run to undo the
        // previous state.
        if (application.hasLogin()) {
            login_layout.setVisibility(View.GONE);
            user_layout.setVisibility(View.VISIBLE);
            UserInfo user = application.getCurUser();
            account.setText(String.format(user_nickname,user.account));
            tel.setText(String.format(user_tel,user.tel));
            String statusStr = "";
            // Factory accounts (nonzero factory_id) are labelled from factory_status, and other
            // accounts from status. Factory_status 2 or status 1 adds no label, and unlisted
            // values also leave it empty. For example, factory_id 5 with factory_status 3 appends
            // the under-review label, while factory_id 0 with status 1 appends nothing.
            if (user.factory_id != 0) {
                if (user.factory_status != 2) {
                    if (user.factory_status == 0) {
                        statusStr = "(已被禁用)";
                    }
                    if (user.factory_status == 1) {
                        statusStr = "(审核不通过)";
                    }
                    if (user.factory_status == 3) {
                        statusStr = "(审核中)";
                    }
                }
            } else {
                if (user.status != 1) {
                    if (user.status == 0) {
                        statusStr = "(已被禁用)";
                    }
                    if (user.status == 2) {
                        statusStr = "(审核不通过)";
                    }
                    if (user.status == 3) {
                        statusStr = "(审核中)";
                    }
                }
            }
            // A null role_name is replaced by a fixed fallback, so the formatted text never
            // contains "null".
            String roleNameStr = "未知";
            if (user.role_name != null) {
                roleNameStr = user.role_name;
            }
            // The role and the status label are joined and then put into user_role, e.g. role "A"
            // with status 0 gives "A(已被禁用)" in its placeholder.
            role.setText(String.format(user_role, roleNameStr + statusStr));
            // user_logo is passed as the fallback image; the 10 is passed through unchanged to
            // loadUrlImage.
            applicationBean.loadUrlImage(head, user.thumb_s, R.drawable.user_logo, 10);
        } else {
            login_layout.setVisibility(View.VISIBLE);
            user_layout.setVisibility(View.GONE);
        }
        // Sharing is configured again on every run, including the reruns triggered by events.
        shareBean.configPlatforms();
        shareBean.setShareContent();
    }

    @Click(R.id.login_layout)
    void clickLogin(){
        LoginActivity_.intent(this).start();
    }

    @Click(R.id.faq)
    void clickCharge(){
        applicationBean.showToast("该功能暂未开放");
    }

    @Click(R.id.user_layout)
    void clickUser(){
        // Checked again at click time, so a stale layout cannot open user settings while logged
        // out.
        if (application.hasLogin()) {
            UserSettingActivity_.intent(this).start();
        }
    }

    @Click(R.id.help)
    void clickHelp(){
        WebActivity_.intent(this).title("帮助与服务").url(faq_http).start();
    }

    @Click(R.id.setting)
    void clickSetting(){
        SettingActivity_.intent(this).start();
    }

    @Click(R.id.recomment)
    void clickRecomment(){
        shareBean.openShare();
    }

    @Click(R.id.feedback)
    void clickFeedback(){
        FeedbackActivity_.intent(this).start();
    }

    @Click(R.id.about)
    void clickAbout(){
        // The label text becomes the page title, and the app version is added as a query
        // parameter.
        WebActivity_.intent(this).title(about.getText().toString()).url(about_http + "?version="+ URL.APP_VERSION).start();
    }

    @Click(R.id.call)
    void clickCall(){
        // The dialog is kept in mDialog as well as shown.
        mDialog = DialogUtil.showCall(getActivity(), "010-55501234");
        mDialog.show();
    }

    /**
     * Refreshes only while the fragment is visible, and only on a successful state; other states
     * are ignored.
     */
    public void onEventMainThread(MyEvent.LoginEvent event) {
        switch (event.getState()) {
            case Success:
                if (isVisible()) {
                    afterViews();
                }
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(MyEvent.LogoutEvent event) {
        switch (event.getState()) {
            case Success:
                if (isVisible()) {
                    afterViews();
                }
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(MyEvent.UserChangedEvent event) {
        // Compared with equals against the current user, so a change to some other user or a null
        // user is ignored.
        if (event.getUser() != null && event.getUser().equals(application.getCurUser())) {
            if (isVisible()) {
                afterViews();
            }
        }
    }

}
