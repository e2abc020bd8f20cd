/*
 * Runs the app's account flows against the REST client: password login, registration, third-party
 * login and logout. The three REST login and registration calls and logout run on a background
 * thread through @Background. They report outcomes as MyEvent objects on the default EventBus
 * instead of returning them. A successful login or registration stores the returned UserInfo in
 * the application, updates the RyConfiguration from application.getConfiguration(), starts the
 * chat login through loginIm and opens the main screen. After the chat login succeeds, loginIm
 * seeds four fixed admin conversations. logout replaces the user and blanks the saved credentials
 * before calling logoutIm.
 */
package com.zenmerix.cuiduoduo.bean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.Constant;
import com.zenmerix.cuiduoduo.activity.LoginActivity_;
import com.zenmerix.cuiduoduo.activity.MainActivity_;
import com.zenmerix.cuiduoduo.activity.RegistActivity_;
import com.zenmerix.cuiduoduo.common.MyEvent;
import com.zenmerix.cuiduoduo.common.log.FxLog;
import com.zenmerix.cuiduoduo.module.UserInfo;
import com.zenmerix.cuiduoduo.module.UserType;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler;
import com.zenmerix.cuiduoduo.rest.result.BaseResult;
import com.zenmerix.cuiduoduo.rest.result.UserInfoResult;

import de.greenrobot.event.EventBus;

import java.util.Hashtable;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 登入
 */
@EBean
public class LoginBean {

    /**
     * Log tag passed to most FxLog.d calls in this class.
     */
    private static String TAG = LoginBean.class.getSimpleName();

    @App
    AppApplication application;

    @RootContext
    Context context;

    /**
     * context starts the screens in most flows; activity is used only when loginThrid opens the
     * registration screen.
     */
    @RootContext
    Activity activity;

    /**
     * All four REST flows pass their result through checkResult, and a false return is handled as
     * a failure.
     */
    @Bean
    MyRestErrorHandler restErrorHandler;

    @Bean
    ApplicationBean applicationBean;

    /**
     * Returns true when application.hasLogin() holds; otherwise it opens LoginActivity_ and
     * returns false, so callers should stop on false. FLAG_ACTIVITY_NEW_TASK lets the start work
     * when context is not an Activity, and CLEAR_TOP removes screens above an existing login
     * screen.
     */
    public boolean checkLogin() {
        boolean ret = true;
        if (!application.hasLogin()) {
            ret = false;
            LoginActivity_.intent(context)
                    .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .start();
        }
        return ret;
    }

    @Background
    public void login(String account, String pass) {
        // application.isLogin stays true for the whole request and is reset in finally, so
        // success, rejection and exceptions all clear it.
        try {
            application.isLogin = true;
            MultiValueMap<String, String> requestParam = new LinkedMultiValueMap<String, String>();
            requestParam.add("account", account);
            requestParam.add("pass", pass);

            // A blocking network call, which is acceptable here because the method runs off the
            // main thread.
            final UserInfoResult result = application.getRestClient().login(requestParam);
            // Any exception thrown in this block, such as one caused by a null result.data, lands
            // in the catch below and is reported as Fail.
            if (restErrorHandler.checkResult(result)) {
                FxLog.d(TAG, "login success");
                UserInfo userInfo = result.data;
                application.setUser(userInfo);

                // The config user id and SYS_LAST_LOGIN_ID get the typed account, and
                // USER_PASSWORD gets the typed pass, not the values returned by the server.
                RyConfiguration config = application.getConfiguration();
                config.setUserId(account);
                RyConfiguration.Editor editor = config.edit();
                editor.putString(Constant.SYS_LAST_LOGIN_ID, account);
                editor.putString(Constant.USER_PASSWORD, pass);
                editor.apply();

                // Success is posted before the chat login starts, so listeners get it whatever the
                // later LoginImEvent says.
                EventBus.getDefault().post(new MyEvent.LoginEvent(MyEvent.Status.Success));

                // 登录环信
                loginIm(userInfo.account, userInfo.pass);
                // 跳转到主页
                MainActivity_.intent(context).start();
            } else {
                EventBus.getDefault().post(new MyEvent.LoginEvent(MyEvent.Status.Fail));
            }
        } catch (Exception e) {
            FxLog.e(e.getMessage());
            EventBus.getDefault().post(new MyEvent.LoginEvent(MyEvent.Status.Fail));
        } finally {
            application.isLogin = false;
        }
    }


    /**
     * @param account   手机号
     * @param pass      密码
     * @param login_uid
     */
    @Background
    public void register(String account, String pass, UserType userType, String login_uid,
                         String company_name, String contact_people, String vercode) {
        // Registration sends mobile and vercode, where login sends account. On success it also
        // calls handleProductHistory and otherwise follows the same steps and event flow as login.
        try {
            application.isLogin = true;
            MultiValueMap<String, String> requestParam = new LinkedMultiValueMap<String, String>();
            requestParam.add("vercode", vercode);
            requestParam.add("mobile", account);
            requestParam.add("pass", pass);

            // For example, Personal with an empty login_uid sends only vercode, mobile, pass and
            // role=personal. Shop sends role=shop plus area, company_name and contact_people. A
            // type that is neither Personal, Factory nor Shop sends no role but still sends the
            // company fields.
            if (userType == UserType.Personal) {
                requestParam.add("role", "personal");
                // login_uid is non-empty when registration comes from loginThrid's code-205
                // branch, which passes the third-party uid.
                if (!TextUtils.isEmpty(login_uid))
                    requestParam.add("login_uuid", login_uid);
            } else {
                if (userType == UserType.Factory) {
                    requestParam.add("role", "factory");
                } else if (userType == UserType.Shop) {
                    requestParam.add("role", "shop");
                }
                // area is read from application.getLocation() at call time and is not a parameter.
                requestParam.add("area", application.getLocation());
                requestParam.add("company_name", company_name);
                requestParam.add("contact_people", contact_people);
            }

            final UserInfoResult result = application.getRestClient().register(requestParam);
            if (restErrorHandler.checkResult(result)) {
                FxLog.d(TAG, "register success");
                final UserInfo userInfo = result.data;
                application.setUser(userInfo);
                RyConfiguration config = application.getConfiguration();
                config.setUserId(account);
                RyConfiguration.Editor editor = config.edit();
                editor.putString(Constant.SYS_LAST_LOGIN_ID, account);
                editor.putString(Constant.USER_PASSWORD, pass);
                editor.apply();

                // 注册成功后处理用户浏览产品的历史记录
                application.handleProductHistory();

                // 登录环信
                loginIm(userInfo.account, userInfo.pass);

                // Unlike login, Success is posted after loginIm; because loginIm only starts the
                // chat login, the chat result still arrives later as a separate LoginImEvent.
                EventBus.getDefault().post(new MyEvent.LoginEvent(MyEvent.Status.Success));
                // 跳转到主页
                MainActivity_.intent(context).start();
            } else {
                EventBus.getDefault().post(new MyEvent.LoginEvent(MyEvent.Status.Fail));
            }
        } catch (Exception e) {
            FxLog.e(e.getMessage());
            EventBus.getDefault().post(new MyEvent.LoginEvent(MyEvent.Status.Fail));
        } finally {
            application.isLogin = false;
        }
    }


    /**
     * Returns at once, and the callback posts LoginImEvent Success or Fail. Callers pass the
     * account and pass from the server's UserInfo, not the typed credentials.
     */
    public void loginIm(String userid, String password) {
        EMChatManager.getInstance().login(userid, password, new EMCallBack() {// 回调

            @Override
            public void onSuccess() {
                FxLog.d(TAG, "EMChatManager login success");
                // Groups and conversations are loaded before getAllConversations is read, so the
                // containsKey checks below see stored conversations.
                EMGroupManager.getInstance().loadAllGroups();
                EMChatManager.getInstance().loadAllConversations();

                Hashtable<String, EMConversation> mConversations = EMChatManager.getInstance().getAllConversations();

                // 添加admin消息入会话表
                if (!mConversations.containsKey("admin_latest_news")) {
                    // Each admin id is seeded only when it has no conversation yet, so repeated
                    // logins add no duplicates. A placeholder with empty text is imported, wrapped
                    // in a new conversation that is put into the map, and marked read so it shows
                    // no unread count.
                    EMMessage receivedMsg = createReceivedTextMsg("admin_latest_news", "");
                    EMChatManager.getInstance().importMessage(receivedMsg, false);
                    EMConversation conversation = new EMConversation("admin_latest_news");
                    conversation.addMessage(receivedMsg);
                    mConversations.put("admin_latest_news", conversation);
                    conversation.markAllMessagesAsRead();
                }

                if (!mConversations.containsKey("admin_system_msg")) {
                    EMMessage receivedMsg = createReceivedTextMsg("admin_system_msg", "");
                    EMChatManager.getInstance().importMessage(receivedMsg, false);
                    EMConversation conversation = new EMConversation("admin_system_msg");
                    conversation.addMessage(receivedMsg);
                    mConversations.put("admin_system_msg", conversation);
                    conversation.markAllMessagesAsRead();
                }

                if (!mConversations.containsKey("admin_collect_tip")) {
                    EMMessage receivedMsg = createReceivedTextMsg("admin_collect_tip", "");
                    EMChatManager.getInstance().importMessage(receivedMsg, false);
                    EMConversation conversation = new EMConversation("admin_collect_tip");
                    conversation.addMessage(receivedMsg);
                    mConversations.put("admin_collect_tip", conversation);
                    conversation.markAllMessagesAsRead();
                }

                if (!mConversations.containsKey("admin_my_buy")) {
                    EMMessage receivedMsg = createReceivedTextMsg("admin_my_buy", "");
                    EMChatManager.getInstance().importMessage(receivedMsg, false);
                    EMConversation conversation = new EMConversation("admin_my_buy");
                    conversation.addMessage(receivedMsg);
                    mConversations.put("admin_my_buy", conversation);
                    conversation.markAllMessagesAsRead();
                }

                // Posted only after all four admin conversations have been checked or seeded.
                EventBus.getDefault().post(new MyEvent.LoginImEvent(MyEvent.Status.Success));
            }


            @Override
            public void onError(int code, String message) {
                // Only the message is logged, not the error code, and no TAG is passed here.
                FxLog.d("EMChatManager login error:" + message);
                EventBus.getDefault().post(new MyEvent.LoginImEvent(MyEvent.Status.Fail));
            }

            @Override
            public void onProgress(int progress, String status) {
            }

        });
    }

    /**
     * Builds an incoming text message that appears to come from the given id, addressed to the
     * current chat user and stamped with the current time. It is called only from the chat login's
     * onSuccess.
     */
    private EMMessage createReceivedTextMsg(String from, String text) {
        EMMessage receivedMsg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        TextMessageBody body = new TextMessageBody(text);
        receivedMsg.addBody(body);
        receivedMsg.setFrom(from);
        receivedMsg.setTo(EMChatManager.getInstance().getCurrentUser());
        receivedMsg.setMsgTime(System.currentTimeMillis());
        return receivedMsg;
    }

    /**
     * Uses the same REST login call with login_uuid, login_type and login_data in place of account
     * and pass. It saves no password and sets the config user id to the server's account. It does
     * not touch isLogin.
     */
    @Background
    public void loginThrid(String login_uid, String login_type, String login_data) {
        try {
            MultiValueMap<String, String> requestParam = new LinkedMultiValueMap<String, String>();
            requestParam.add("login_uuid", login_uid);
            requestParam.add("login_type", login_type);
            requestParam.add("login_data", login_data);

            final UserInfoResult result = application.getRestClient().login(requestParam);
            if (restErrorHandler.checkResult(result)) {
                UserInfo userInfo = result.data;
                application.setUser(userInfo);
                application.getConfiguration().setUserId(userInfo.account);

                EventBus.getDefault().post(new MyEvent.LoginEvent(MyEvent.Status.Success));

                // 登录环信
                loginIm(userInfo.account, userInfo.pass);
                // 跳转到主页
                MainActivity_.intent(context).start();
            } else if (result != null && result.code == 205) {
                // When checkResult rejects the result and its code is 205, the uid goes to
                // RegistActivity_ so that register can send it as login_uuid. No LoginEvent is
                // posted in this branch.
                RegistActivity_.intent(activity).uuid(login_uid).start();
            } else {
                EventBus.getDefault().post(new MyEvent.LoginEvent(MyEvent.Status.Fail));
            }
        } catch (Exception e) {
            FxLog.e(e.getMessage());
            EventBus.getDefault().post(new MyEvent.LoginEvent(MyEvent.Status.Fail));
        }
    }

    /**
     * On a rejected result or an exception, only a Fail LogoutEvent is posted and the stored user
     * and credentials stay unchanged.
     */
    @Background
    public void logout() {
        try {
            BaseResult result = application.getRestClient().logout();
            if (restErrorHandler.checkResult(result)) {
                // The user is replaced with an empty UserInfo rather than null.
                UserInfo userInfo = new UserInfo();
                application.setUser(userInfo);

                RyConfiguration config = application.getConfiguration();
                RyConfiguration.Editor editor = config.edit();
                // Only these two keys are blanked; the config user id is left as it was.
                editor.putString(Constant.SYS_LAST_LOGIN_ID, "");
                editor.putString(Constant.USER_PASSWORD, "");
                editor.apply();

                // 退出环信
                logoutIm();

                EventBus.getDefault().post(new MyEvent.LogoutEvent(MyEvent.Status.Success));
            } else {
                EventBus.getDefault().post(new MyEvent.LogoutEvent(MyEvent.Status.Fail));
            }
        } catch (Exception e) {
            FxLog.e(e.getMessage());
            EventBus.getDefault().post(new MyEvent.LogoutEvent(MyEvent.Status.Fail));
        }
    }

    /**
     * The outcome is only logged, and no event is posted, so logout's Success does not wait for
     * it.
     */
    public void logoutIm() {
        EMChatManager.getInstance().logout(new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                FxLog.d(TAG, "EMChatManager logout success");
            }

            @Override
            public void onError(int code, String message) {
                FxLog.d(TAG, "EMChatManager logout error:" + message);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }
}
