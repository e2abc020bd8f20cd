/*
 * Checks how MyRestErrorHandler.checkResult judges server replies, how creating MainActivity_
 * sends a signed-out user to the login screen or signs in a stored account, and how LoginBean_
 * saves and clears the account settings. setUp starts the local server once per JVM through
 * AppTestSupport and takes the application. It then drains the main looper and resets the toast
 * record, so each test starts with no toast seen. onTop fakes which screen is in front, result
 * builds replies by hand, and nextScreen reads which screen the application started last.
 */
package com.zenmerix.cuiduoduo;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zenmerix.cuiduoduo.activity.LoginActivity_;
import com.zenmerix.cuiduoduo.activity.MainActivity_;
import com.zenmerix.cuiduoduo.activity.SplashActivity_;
import com.zenmerix.cuiduoduo.bean.LoginBean_;
import com.zenmerix.cuiduoduo.bean.RyConfiguration;
import com.zenmerix.cuiduoduo.module.UserInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler_;
import com.zenmerix.cuiduoduo.rest.result.BaseResult;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the account jobs rest on: checkResult, BaseActivity's auto-login, LoginBean's settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    /**
     * Application instance from AppApplication_; the tests read and set its isLogin flag and
     * configuration directly.
     */
    private AppApplication app;

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        app = AppApplication_.getInstance();
        // Runs whatever startup work has queued now, so that ShadowToast.reset on the next line
        // also wipes any toast that work showed.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowToast.reset();
    }

    /**
     * Builds a reply with only code and msg set; every other field keeps BaseResult's defaults.
     */
    private static BaseResult result(int code, String msg) {
        BaseResult result = new BaseResult();
        result.code = code;
        result.msg = msg;
        return result;
    }

    /**
     * Makes the ActivityManager shadow report one running task whose top activity is className, so
     * code asking which screen is in front sees that one.
     */
    private void onTop(String className) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, className);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /**
     * Takes the next intent the application started, or null when there is none; each call
     * consumes one, so two calls in a row see different starts.
     */
    private String nextScreen() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void checkResultPassesOnly200AndTellsTheServersMessage() {
        MyRestErrorHandler handler = MyRestErrorHandler_.getInstance_(app);

        // A 200 passes with the first message and shows no toast, yet the same code with the
        // second message is toasted unless false is passed as the second argument; the toast
        // depends on the message and on that flag.
        assertTrue(handler.checkResult(result(200, "成功")));
        assertNull(ShadowToast.getLatestToast());
        assertTrue(handler.checkResult(result(200, "已保存"), false));
        assertNull(ShadowToast.getLatestToast());
        assertTrue(handler.checkResult(result(200, "已保存")));
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());

        // A 400 fails and shows the server's message.
        assertFalse(handler.checkResult(result(400, "账号或密码错误")));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(handler.checkResult(null));
        // Two toasts in all: the second 200 one and the 400 one; a null result returns false
        // without adding a toast.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void a401OpensTheLoginScreenUnlessLoggingInOrAlreadyThere() {
        MyRestErrorHandler handler = MyRestErrorHandler_.getInstance_(app);

        // With MainActivity_ on top, a 401 starts LoginActivity_ with NEW_TASK and CLEAR_TOP set
        // and shows no toast.
        onTop(MainActivity_.class.getName());
        assertFalse(handler.checkResult(result(401, "请先登录")));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity_.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
        assertNull(ShadowToast.getLatestToast());

        // Already on the login screen, a 401 starts nothing.
        onTop(LoginActivity_.class.getName());
        assertFalse(handler.checkResult(result(401, "请先登录")));
        assertNull(nextScreen());

        app.isLogin = true; // a 401 while logging in is told like any other refusal
        assertFalse(handler.checkResult(result(401, "请先登录")));
        assertNull(nextScreen());
        // The login screen is still on top from the previous step, so the toast, not a screen
        // start, is what the 401 produces here.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void baseActivitySendsANewUserToLoginAndLeavesOthersWhereTheyAre() {
        // Nothing is stored yet, so creating MainActivity_ starts LoginActivity_ and finishes
        // itself.
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).create().get();
        assertEquals(LoginActivity_.class.getName(), nextScreen());
        assertTrue(main.isFinishing());

        // SplashActivity_ makes no such jump on create, even when signed out.
        Robolectric.buildActivity(SplashActivity_.class).create();
        assertNull(nextScreen());

        // After a seeded account logs in, the intents queued so far are dropped; a new
        // MainActivity_ then stays open, and isLogin is already false because login waited for
        // sign-in to end.
        AppTestSupport.login(app, "13800000002");
        shadowOf(app).clearNextStartedActivities();
        main = Robolectric.buildActivity(MainActivity_.class).create().get();
        assertNull(nextScreen());
        assertFalse(main.isFinishing());
        assertFalse(app.isLogin);
    }

    @Test
    public void baseActivityWithAWrongStoredPasswordStaysSignedOut() {
        // Stores a last-login id and a wrong password under the global keys, the way an earlier
        // sign-in would leave them.
        RyConfiguration config = app.getConfiguration();
        config.setUserId("13800000002");
        config.edit().putString("sys_last_login_id", "13800000002").putString("user_password", "wrong").apply();

        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).create().get();
        // With a stored account the screen stays open while the sign-in runs asynchronously; the
        // test polls until isLogin is false and a toast exists, then expects the server's refusal
        // message.
        assertFalse(main.isFinishing());
        AppTestSupport.waitFor(() -> !app.isLogin && ShadowToast.getLatestToast() != null);
        assertFalse(app.hasLogin());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginStoresTheAccountAndPasswordAndLogoutClearsThem() {
        AppTestSupport.login(app, "13800000006");
        RyConfiguration config = app.getConfiguration();
        // Login saves the account under sys_last_login_id and the password under user_password,
        // read back with the account as the first argument.
        assertEquals("13800000006", config.getString("sys_last_login_id"));
        assertEquals(AppTestSupport.PASSWORD, config.getString("13800000006", "user_password"));
        assertTrue(app.hasLastLoginUser());

        // Logout is asynchronous, so the test waits for hasLogin to turn false; both keys then
        // read back empty, and the current user's role equals a fresh UserInfo's default.
        LoginBean_.getInstance_(app).logout();
        AppTestSupport.waitFor(() -> !app.hasLogin());
        assertEquals("", config.getString("sys_last_login_id"));
        assertEquals("", config.getString("13800000006", "user_password"));
        assertFalse(app.hasLastLoginUser());
        assertEquals(new UserInfo().role, app.getCurUser().role);
    }
}
