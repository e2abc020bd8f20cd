/*
 * Robolectric tests that drive the account screens the way a user would, through AppTestSupport's
 * open, click, type and waitFor, against the server it starts. They cover the first-run guide,
 * login, the stored-credential login at start, registration for each role, password reset,
 * third-party login, logout from the profile screen, sign-out when the chat service reports the
 * account in use elsewhere, and the update check. All of them share the application object and
 * read the started-activity queue through nextStarted, which is why several tests clear that queue
 * before the step they check. Some steps save screenshots.
 */
package com.zenmerix.cuiduoduo;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.zenmerix.cuiduoduo.activity.CommonDialogActivity_;
import com.zenmerix.cuiduoduo.activity.ForgetActivity_;
import com.zenmerix.cuiduoduo.activity.GuidActivity_;
import com.zenmerix.cuiduoduo.activity.LoginActivity_;
import com.zenmerix.cuiduoduo.activity.MainActivity_;
import com.zenmerix.cuiduoduo.activity.RegistActivity_;
import com.zenmerix.cuiduoduo.activity.SettingActivity_;
import com.zenmerix.cuiduoduo.activity.SplashActivity_;
import com.zenmerix.cuiduoduo.activity.UserSettingActivity_;
import com.zenmerix.cuiduoduo.bean.LoginBean_;
import com.zenmerix.cuiduoduo.common.config.URL;
import com.zenmerix.cuiduoduo.fragment.ChatFragment;
import com.zenmerix.cuiduoduo.module.UserInfo;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import static com.zenmerix.cuiduoduo.AppTestSupport.click;
import static com.zenmerix.cuiduoduo.AppTestSupport.findByText;
import static com.zenmerix.cuiduoduo.AppTestSupport.open;
import static com.zenmerix.cuiduoduo.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs (issue 9, jobs 1-9), each from its screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountJobsTest {

    /**
     * The app singleton, whose user, configuration and started-activity queue the tests inspect.
     */
    private AppApplication app;

    /**
     * Starts the server before each test.
     */
    @Before
    public void setUp() {
        AppTestSupport.startServer();
        app = AppApplication_.getInstance();
    }

    /** The next screen the app opened (dropping those it opened before), or null. */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The class name of the next started screen, or null when none is queued.
     */
    private String nextScreen() {
        Intent intent = nextStarted();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Polls until the wanted screen heads the queue, dropping any other screen at the head on the
     * way, but leaves the wanted intent there for nextStarted. With the queue [Login, Main] and
     * Main wanted, the first poll drops Login and the next one finds Main.
     */
    private void waitForScreen(final Class<?> screen) {
        AppTestSupport.waitFor(() -> {
            Intent intent = shadowOf(app).peekNextStartedActivity();
            if (intent != null && !intent.getComponent().getClassName().equals(screen.getName())) {
                nextStarted();
            }
            return intent != null && intent.getComponent().getClassName().equals(screen.getName());
        });
    }

    /**
     * 139 plus the microsecond clock modulo 10^8, padded to 8 digits: at 1234567 microseconds this
     * gives 13901234567. Values repeat every 100 seconds of clock.
     */
    private static String newPhone() {
        return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
    }

    /** Registration's step 2: the phone, the code the server sent to it, the password twice. */
    private static void enterPhoneCodeAndPassword(final RegistActivity_ regist, final String phone) {
        // Waits until the server holds a code for this phone and the send button has gone
        // disabled, then types that code.
        type(regist, R.id.tel, phone);
        click(regist, R.id.check_btn);
        AppTestSupport.waitFor(() -> AppTestSupport.smsCode(phone) != null
                && !regist.findViewById(R.id.check_btn).isEnabled());
        type(regist, R.id.check_text, AppTestSupport.smsCode(phone));
        type(regist, R.id.pass_new, "abc123");
        type(regist, R.id.pass_again, "abc123");
    }

    @Test
    public void job1_theFirstRunGuideLeadsToTheMainScreen() {
        open(SplashActivity_.class, null);
        // Advances the main looper 3 seconds so the splash's delayed step runs and starts the
        // guide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        GuidActivity_ guide = open(GuidActivity_.class, nextStarted());
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
        // Steps the pager through pages 1 to 3 one at a time before the entry button is clicked.
        for (int page = 1; page < 4; page++) {
            pager.setCurrentItem(page);
        }
        click(guide, R.id.guid_entry);

        assertEquals(MainActivity_.class.getName(), nextScreen());
        assertTrue(guide.isFinishing());
        // Leaving the guide clears the first-install flag.
        assertFalse(app.getConfiguration().getBoolean("sys_first_install"));
    }

    @Test
    public void job2_logInWithPhoneAndPassword() {
        // setup runs the full lifecycle so that destroy can be called later in the test.
        ActivityController<LoginActivity_> screen = Robolectric.buildActivity(LoginActivity_.class).setup();
        LoginActivity_ login = screen.get();
        AppTestSupport.screenshot(login.getWindow().getDecorView(), "login");
        // The fields are checked in order: phone first, then password, each with its own toast.
        click(login, R.id.login);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.tel, "13800000002");
        click(login, R.id.login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.pass, AppTestSupport.PASSWORD);
        click(login, R.id.login);
        // Waits for the server's answer, after which the login screen finishes.
        AppTestSupport.waitFor(login::isFinishing);

        assertEquals("13800000002", app.getCurUser().account);
        assertEquals("shop", app.getCurUser().role);
        waitForScreen(MainActivity_.class);
        screen.destroy(); // the screen left lets go of its download receiver
        // Checks that no DOWNLOAD_COMPLETE receiver registered by the login screen remains.
        shadowOf(app).assertNoBroadcastListenersOfActionRegistered(login, DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    }

    @Test
    public void job3_theNextStartLogsInWithTheStoredCredentials() throws Exception {
        // Logs in once so the settings hold this account's credentials.
        AppTestSupport.login(app, "13800000004");
        app.setUser(new UserInfo()); // a new start: nothing in memory, the settings stay
        // Cleared so the assertion below sees only the screen this start opens.
        shadowOf(app).clearNextStartedActivities();

        MainActivity_ main = open(MainActivity_.class, null);
        assertFalse(main.isFinishing());
        AppTestSupport.waitFor(app::hasLogin);

        assertEquals("13800000004", app.getCurUser().account);
        assertFalse(app.getCurUser().access_token.isEmpty());
        assertEquals(MainActivity_.class.getName(), nextScreen()); // LoginBean.login opens Main, not Login
        // ... which, being the one task's root, brings the running main screen back rather than a second one
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                app.getPackageManager().getActivityInfo(new ComponentName(app, MainActivity_.class), 0).launchMode);
    }

    @Test
    public void job4_registerWithAnSmsCodeForEachRole() {
        // The three role buttons and the role names the server is expected to give back, by the
        // same index.
        int[] roles = {R.id.role1, R.id.role2, R.id.role3};
        String[] names = {"factory", "shop", "personal"};
        for (int i = 0; i < roles.length; i++) {
            app.setUser(new UserInfo());
            LoginActivity_ login = open(LoginActivity_.class, null);
            click(login, R.id.actionbar_right_text);
            final RegistActivity_ regist = open(RegistActivity_.class, nextStarted());
            click(regist, roles[i]);
            click(regist, R.id.step1_next_btn);
            // The first two roles must show the company fields; the last must not.
            boolean company = i < 2;
            assertEquals(company, regist.findViewById(R.id.company_layout).isShown());

            String phone = newPhone();
            enterPhoneCodeAndPassword(regist, phone);
            if (company) {
                type(regist, R.id.company_name, "测试珠宝" + i);
                type(regist, R.id.contact_people, "张先生");
            }
            if (i == 0) {
                AppTestSupport.screenshot(regist.getWindow().getDecorView(), "regist");
            }
            click(regist, R.id.regist_btn);
            AppTestSupport.waitFor(regist::isFinishing);
            waitForScreen(MainActivity_.class); // as after a login: a first start left no main screen

            assertEquals(phone, app.getCurUser().account);
            assertEquals(names[i], app.getCurUser().role);
        }
    }

    @Test
    public void job5_resetAForgottenPasswordWithACode() {
        // Creates the account directly through the REST client, using the code the server
        // recorded, so that only the reset goes through the screens.
        final String phone = newPhone();
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("mobile", phone);
        app.getRestClient().sendVercode(form);
        form.add("vercode", AppTestSupport.smsCode(phone));
        form.add("pass", "old123");
        form.add("role", "personal");
        assertEquals(200, app.getRestClient().register(form).code);

        LoginActivity_ login = open(LoginActivity_.class, null);
        click(login, R.id.forget);
        final ForgetActivity_ forget = open(ForgetActivity_.class, nextStarted());
        type(forget, R.id.tel, phone);
        click(forget, R.id.check_btn);
        AppTestSupport.waitFor(() -> !forget.findViewById(R.id.check_btn).isEnabled());
        type(forget, R.id.check_text, AppTestSupport.smsCode(phone));
        type(forget, R.id.pass_new, "new123");
        type(forget, R.id.pass_again, "new123");
        AppTestSupport.screenshot(forget.getWindow().getDecorView(), "forget");
        click(forget, R.id.send);
        AppTestSupport.waitFor(forget::isFinishing);

        MultiValueMap<String, String> login2 = new LinkedMultiValueMap<>();
        login2.add("account", phone);
        login2.add("pass", "new123");
        // The new password must work at the server.
        assertEquals(200, app.getRestClient().login(login2).code);
    }

    @Test
    public void job6_anUnboundQqAccountIsSentOnToRegistrationAndThenLogsIn() {
        LoginActivity_ login = open(LoginActivity_.class, null);
        // An account not yet bound sends the user on to registration without logging in.
        click(login, R.id.login_qq);
        waitForScreen(RegistActivity_.class);
        assertFalse(app.hasLogin());
        RegistActivity_ regist = open(RegistActivity_.class, nextStarted());
        String phone = newPhone();
        enterPhoneCodeAndPassword(regist, phone);
        click(regist, R.id.regist_btn);
        AppTestSupport.waitFor(regist::isFinishing);
        // Logging out, and then another account logging in and out, makes sure the later
        // third-party login has to find this account itself rather than reuse the last one.
        LoginBean_.getInstance_(app).logout();
        AppTestSupport.waitFor(() -> EMChatManager.getInstance().getCurrentUser().isEmpty());
        AppTestSupport.login(app, "13800000004"); // another account signs in and out between
        LoginBean_.getInstance_(app).logout();
        AppTestSupport.waitFor(() -> EMChatManager.getInstance().getCurrentUser().isEmpty());
        // Cleared so waitForScreen below sees only screens from the final login.
        shadowOf(app).clearNextStartedActivities();

        click(open(LoginActivity_.class, null), R.id.login_qq); // the registration bound the QQ account
        AppTestSupport.waitFor(app::hasLogin);
        assertEquals(phone, app.getCurUser().account);
        assertEquals(phone, app.getConfiguration().getUserId()); // its settings are its own
        waitForScreen(MainActivity_.class);
        assertEquals(phone, EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void job7_logOutFromTheProfileScreen() throws Exception {
        AppTestSupport.login(app, "13800000005");
        shadowOf(app).clearNextStartedActivities();
        MainActivity_ main = open(MainActivity_.class, null);
        click(main, R.id.tab5_rbtn);
        // Tab 5, then the user row inside container5, opens the user settings screen.
        main.findViewById(R.id.container5).findViewById(R.id.user_layout).performClick();
        UserSettingActivity_ setting = open(UserSettingActivity_.class, nextStarted());
        click(setting, R.id.logout);
        // The logout ActionSheet sits in the window's decor view, so its button is found there by
        // its text.
        View quit = findByText(setting.getWindow().getDecorView(), "退出");
        AppTestSupport.screenshot(setting.getWindow().getDecorView(), "logout_sheet");
        quit.performClick();

        assertEquals(LoginActivity_.class.getName(), nextScreen());
        assertTrue(setting.isFinishing());
        AppTestSupport.waitFor(() -> !app.hasLogin());
        AppTestSupport.settle(); // the logout's background work ends after the user is cleared
        // The stored last login id is emptied by the logout.
        assertEquals("", app.getConfiguration().getString("sys_last_login_id"));
    }

    @Test
    public void job8_theChatServiceReportingTheAccountUsedElsewhereSignsTheUserOut() throws Exception {
        AppTestSupport.login(app, "13800000004");
        shadowOf(app).clearNextStartedActivities();
        FragmentActivity main = open(MainActivity_.class, null);
        ChatFragment chat = (ChatFragment) main.getSupportFragmentManager().findFragmentById(R.id.container4);

        // Calls the fragment's disconnect handler directly with the given error code.
        chat.onDisconnected(-1014);
        // The dialog's intent is taken before waiting on the logout and is opened only after it.
        Intent shown = nextStarted();
        AppTestSupport.waitFor(() -> !app.hasLogin());
        AppTestSupport.settle(); // the logout's background work ends after the user is cleared
        assertEquals("", app.getConfiguration().getString("sys_last_login_id"));
        CommonDialogActivity_ dialog = open(CommonDialogActivity_.class, shown); // after the logout
        assertFalse(dialog.isFinishing());
        // The dialog opened no other screen by itself.
        assertNull(nextScreen());
        assertEquals(main.getString(R.string.connect_conflict),
                ((TextView) dialog.findViewById(R.id.alert_message)).getText().toString());
        AppTestSupport.screenshot(dialog.getWindow().getDecorView(), "common_dialog");

        // OK leads to the login screen and closes the dialog.
        click(dialog, R.id.ok_btn);
        assertEquals(LoginActivity_.class.getName(), nextScreen());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void job9_theUpdateCheckOffersNothingAnOptionalOrAForcedUpdate() throws Exception {
        AppTestSupport.login(app, "13800000002");
        // The build in effect at the start; the first check must offer nothing.
        int installed = URL.APP_BUILD;
        open(MainActivity_.class, null);
        // Waits 1.5 seconds of wall time for the check to come back, then expects no dialog.
        final long end = System.currentTimeMillis() + 1500; // the check's round trip
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > end);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        String[] cases = {"optional", "forced"};
        // URL.APP_BUILD is static, so each case sets the build the next main screen's check will
        // use.
        int[] builds = {installed - 1, 2015000000};
        for (int i = 0; i < cases.length; i++) {
            URL.APP_BUILD = builds[i];
            open(MainActivity_.class, null);
            AlertDialog dialog = updateDialog();
            AppTestSupport.screenshot(dialog.getWindow().getDecorView(), "update_" + cases[i]);
            assertEquals("检测到最新版本：1.0.6", shadowOf(dialog).getTitle().toString());
            assertEquals("现在更新", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            Button cancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            // The cancel button may show only in the optional case.
            assertEquals(i == 0, cancel != null && cancel.getVisibility() == View.VISIBLE);
            if (i == 0) {
                dialog.dismiss();
            } else {
                updateNow(dialog);
            }
            // Cleared so updateDialog waits for the next check's own dialog.
            ShadowAlertDialog.reset();
        }
        // APP_BUILD keeps the last case's value, so the login screen's check and the settings
        // version row each show the dialog again.
        open(LoginActivity_.class, null);
        updateNow(updateDialog());
        click(open(SettingActivity_.class, null), R.id.version_layout);
        updateNow(updateDialog());
    }

    /**
     * Waits until the latest dialog exists and is showing.
     */
    private static AlertDialog updateDialog() {
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** 现在更新: the download goes to Download/cuiduoduo; once done, a file not signed as the app is deleted. */
    private void updateNow(AlertDialog dialog) throws Exception {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // Takes the latest download request's id as the request count minus one: with three
        // requests so far, id 2.
        long id = downloads.getRequestCount() - 1;
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "cuiduoduo/Cuiduoduo_1.0.6_2015101316.apk");
        assertEquals(apk.getPath(), shadowOf(downloads.getRequest(id)).getDestination().getPath());
        Files.write(apk.toPath(), new byte[] {0}); // the download: not a build of the app
        // Reports that download as complete so the app's receiver checks the file, which it must
        // then delete.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(apk.exists());
    }
}
