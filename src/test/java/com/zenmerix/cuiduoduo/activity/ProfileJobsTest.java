/*
 * Drives the profile tab's screens under Robolectric and checks both what they show and what the
 * server keeps afterwards. Each test logs in an account through AppTestSupport, then opens a
 * screen: either UserFragment_ hosted in a bare FragmentActivity through meTab, or an activity
 * through open. It clicks and types, then waits for the background work to show up as a changed
 * current user, a toast or a finishing activity. Robolectric never runs a screen started for a
 * result, so the test hands results back itself with receiveResult. Tests that change server data
 * (nickname, avatar, passwords, sub-account name) set it back at the end, because later tests log
 * in to the same accounts.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.soundcloud.android.crop.Crop;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.AppTestSupport;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.LoginBean_;
import com.zenmerix.cuiduoduo.common.MyEvent;
import com.zenmerix.cuiduoduo.common.config.URL;
import com.zenmerix.cuiduoduo.common.util.FileUtil;
import com.zenmerix.cuiduoduo.fragment.UserFragment_;
import com.zenmerix.cuiduoduo.module.UserInfo;
import com.zenmerix.cuiduoduo.rest.result.UserInfoResult;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import static com.zenmerix.cuiduoduo.AppTestSupport.findByText;
import static com.zenmerix.cuiduoduo.AppTestSupport.next;
import static com.zenmerix.cuiduoduo.AppTestSupport.open;
import static com.zenmerix.cuiduoduo.AppTestSupport.screenshot;
import static com.zenmerix.cuiduoduo.AppTestSupport.text;
import static com.zenmerix.cuiduoduo.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.zenmerix.cuiduoduo.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** The profile tab's jobs (56-65), each driven from its screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileJobsTest {

    /**
     * The application singleton; the current user, the REST client and the shared preferences that
     * the tests read are all reached through it.
     */
    private AppApplication app;

    @Before
    public void setUp() {
        // Read afresh before every test so each test works on the application Robolectric set up
        // for it.
        app = AppApplication_.getInstance();
        // Every test either logs in or loads a page from the server, so the server is started
        // before each one.
        AppTestSupport.startServer();
    }

    /**
     * The login completes asynchronously, so this blocks until the application's current user
     * carries the requested account; without the wait, the next step could still see the previous
     * user.
     */
    private void login(String account) {
        AppTestSupport.login(app, account);
        waitFor(() -> account.equals(app.getCurUser().account));
    }

    /**
     * Polls rather than asserting at once, because toasts that report a server answer appear only
     * after the background call returns, well after the click.
     */
    private static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * performClick returns true only when the view has a click listener, so the assert also
     * catches a view that is not wired up; idling the main looper then runs whatever the listener
     * posted before the test reads state.
     */
    private static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
        ShadowLooper.idleMainLooper();
    }

    /**
     * commitNow attaches the fragment synchronously, and the idle runs what it posts while
     * starting, so its views can be queried as soon as this returns.
     */
    private FragmentActivity meTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, UserFragment_.builder().build()).commitNow();
        ShadowLooper.idleMainLooper();
        return host;
    }

    /**
     * Pairs arguments as key, value, key, value: form("account", "a", "pass", "p") gives
     * account=[a] and pass=[p]. With an odd count the last key has no value and the index goes
     * past the array end. A repeated key gathers both values, because add appends.
     */
    private static MultiValueMap<String, String> form(String... pairs) {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        return form;
    }

    /**
     * Logs in straight through the REST client, without any screen, so the test can read what the
     * server has stored for the account.
     */
    private UserInfoResult serverLogin(String account, String pass) {
        return app.getRestClient().login(form("account", account, "pass", pass));
    }

    /**
     * Writes nickname and head path straight to the server; the tests use it to put the account's
     * profile back as it was.
     */
    private void save(String nickname, String head) {
        app.getRestClient().saveMember(form("nickname", nickname, "head_path", head));
    }

    // ---- jobs ----

    @Test
    public void job56TheMeTabShowsTheLoginPanelThenTheAccountSummary() throws Exception {
        // Nobody is logged in yet, so the tab shows the login panel and hides the account summary,
        // and tapping the panel asks for LoginActivity_.
        FragmentActivity tab = meTab();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.login_layout).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.user_layout).getVisibility());
        click(tab, R.id.login_layout);
        assertEquals(LoginActivity_.class.getName(),
                shadowOf(tab).getNextStartedActivity().getComponent().getClassName());

        // The tab stays open through the login, so the summary checked next must be redrawn by the
        // fragment already on screen.
        login("13800000002");
        assertEquals(View.VISIBLE, tab.findViewById(R.id.user_layout).getVisibility());
        assertEquals("账号：13800000002", text(tab, R.id.account));
        assertEquals("手机：13800000002", text(tab, R.id.tel));
        assertEquals("身份：商家", text(tab, R.id.role));
        screenshot(tab, "fragment_user");
    }

    @Test
    public void theStatusSuffixComesFromFactoryStatusForSellersAndStatusForOthers() {
        // Loops over factory_status 0 to 4, keeping status at 0, and expects the suffix at that
        // index. For example, factory_status 3 expects the fourth entry, while 2 and 4 expect no
        // suffix.
        login("13800000003");
        FragmentActivity tab = meTab();
        UserInfo user = app.getCurUser();
        String[] factorySuffix = {"(已被禁用)", "(审核不通过)", "", "(审核中)", ""};
        for (int s = 0; s < factorySuffix.length; s++) {
            user.factory_status = s;
            user.status = 0;
            // The assertion follows the post without any wait, so the fragment has to redraw the
            // role line during the post itself.
            EventBus.getDefault().post(new MyEvent.UserChangedEvent(user));
            assertEquals("身份：工厂" + factorySuffix[s], text(tab, R.id.role));
        }
        // With factory_id 0 and no role name, the role reads as the unknown role and the suffix
        // now follows status. Note that indexes 1 and 2 are swapped compared with the factory
        // table.
        user.factory_id = 0;
        user.role_name = null;
        String[] statusSuffix = {"(已被禁用)", "", "(审核不通过)", "(审核中)", ""};
        for (int s = 0; s < statusSuffix.length; s++) {
            user.status = s;
            user.factory_status = 0;
            EventBus.getDefault().post(new MyEvent.UserChangedEvent(user));
            assertEquals("身份：未知" + statusSuffix[s], text(tab, R.id.role));
        }
    }

    @Test
    public void job57aTheNewNicknameIsSavedOnTheServer() throws Exception {
        login("13800000001");
        UserSettingActivity_ settings = open(UserSettingActivity_.class, new Intent(app, UserSettingActivity_.class));
        assertEquals("小翠", text(settings, R.id.nickname));
        screenshot(settings, "activity_user_setting");
        click(settings, R.id.nickname_layout);
        // The settings screen starts the editor for a result; the test builds the editor from that
        // same intent so that it receives the same extras.
        Intent editIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
        EditActivity_ edit = open(EditActivity_.class, editIntent);
        assertEquals("昵称", text(edit, R.id.actionbar_title));
        assertEquals("小翠", text(edit, R.id.edittext));
        // Spaces are typed around the name; the wait below expects them to be gone from the saved
        // nickname.
        type(edit, R.id.edittext, " 翠翠 ");
        screenshot(edit, "activity_edit");
        click(edit, R.id.actionbar_right_text);
        assertTrue(edit.isFinishing());
        // Hands the editor's result intent back to the settings screen, standing in for the real
        // return from the editor.
        shadowOf(settings).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());

        // The save runs in the background; once the current user carries the trimmed name, the
        // server is asked directly to confirm that it stored the name too.
        waitFor(() -> "翠翠".equals(app.getCurUser().nickname));
        assertEquals("翠翠", serverLogin("13800000001", "123456").data.nickname);
        save("小翠", app.getCurUser().head_path); // the server is shared: put it back
    }

    @Test
    public void job57bThePickedAndCroppedAvatarIsUploadedAndSaved() throws Exception {
        login("13800000001");
        // Kept so the avatar can be put back at the end.
        String oldHead = app.getCurUser().head_path;
        UserSettingActivity_ settings = open(UserSettingActivity_.class, new Intent(app, UserSettingActivity_.class));
        click(settings, R.id.head_layout);
        // The chooser option is found by its label anywhere under the window.
        findByText(settings.getWindow().getDecorView(), "从相册选择").performClick();
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // A real 80x60 JPEG is written so the picked uri points at a readable image.
        File picked = new File(app.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answering the gallery pick must start the crop screen for a result with
        // Crop.REQUEST_CROP.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, started.requestCode);
        Intent crop = started.intent;
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop is asked to write user.jpg under URL.PACKAGEPATH; the test writes a picture at
        // that path and never passes the uri back.
        assertEquals(new File(URL.PACKAGEPATH, "user.jpg").getPath(), output.getPath());
        // the crop screen writes the square picture where it was asked to
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // the result is given without its output uri: showing a file uri in an ImageView needs
        // java.io opened to Robolectric on this JDK; the upload reads the same file either way
        shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // The upload and save run in the background; the wait ends once the current user's head
        // path points at the server's upload location.
        waitFor(() -> app.getCurUser().head_path.contains("/files/upload"));
        String saved = serverLogin("13800000001", "123456").data.head_path;
        assertEquals(app.getCurUser().head_path, saved);
        // Restores the previous avatar, keeping the nickname the current user has now.
        save(app.getCurUser().nickname, oldHead);
    }

    @Test
    public void job58TheOldPasswordIsCheckedByTheServerBeforeTheChange() throws Exception {
        login("13800000001");
        UserSettingActivity_ settings = open(UserSettingActivity_.class, new Intent(app, UserSettingActivity_.class));
        // This account gets the own-password row and not the sub-account password row.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.pass_layout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.pass_second_layout).getVisibility());
        click(settings, R.id.pass_layout);
        UserPassActivity_ pass = next(settings, UserPassActivity_.class);
        // The old password typed here is wrong: the server refuses it, the error toast appears and
        // the screen stays open.
        type(pass, R.id.pass_old, "654321");
        type(pass, R.id.pass_new, "abcdef");
        type(pass, R.id.pass_again, "abcdef");
        screenshot(pass, "activity_user_pass");
        click(pass, R.id.actionbar_right_text);
        waitForToast("原密码错误");
        assertFalse(pass.isFinishing());

        type(pass, R.id.pass_old, "123456");
        click(pass, R.id.actionbar_right_text);
        waitFor(pass::isFinishing);
        // The server accepts the new password, answering code 200.
        assertEquals(200, serverLogin("13800000001", "abcdef").code);
        // Changes the password back so that other tests can still log in with the original one.
        app.getRestClient().editPass(form("old_pass", "abcdef", "new_pass", "123456"));
    }

    @Test
    public void thePasswordRulesStopAtTheFirstFailure() {
        login("13800000001");
        UserPassActivity_ pass = open(UserPassActivity_.class, new Intent(app, UserPassActivity_.class));
        // Each row breaks exactly one rule, with the fields before it valid. The rows are: an
        // empty old password; an old password of 5 characters; a new password of 21 characters,
        // one over the 6-20 range; an empty repeat; and a repeat that differs in its last
        // character.
        String[][] cases = {
                {"", "abcdef", "abcdef", "请输入原密码"},
                {"12345", "abcdef", "abcdef", "密码长度为6-20位"},
                {"123456", "123456789012345678901", "123456789012345678901", "密码长度为6-20位"},
                {"123456", "abcdef", "", "请再次输入新密码"},
                {"123456", "abcdef", "abcdeg", "两次密码输入不一致"},
        };
        // All three fields are retyped for each case, so no value from the previous case carries
        // over.
        for (String[] c : cases) {
            type(pass, R.id.pass_old, c[0]);
            type(pass, R.id.pass_new, c[1]);
            type(pass, R.id.pass_again, c[2]);
            click(pass, R.id.actionbar_right_text);
            // Read without waiting, so each rule must be checked on the spot, before any request
            // is sent.
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // None of the failing cases submitted, so the screen is still open.
        assertFalse(pass.isFinishing());
    }

    @Test
    public void job59ASellerWithThePasswordRoleChangesTheSubAccountPassword() throws Exception {
        // For this seller account the own-password row is hidden and the first-password row is
        // shown.
        login("13800000002");
        UserSettingActivity_ settings = open(UserSettingActivity_.class, new Intent(app, UserSettingActivity_.class));
        assertEquals(View.GONE, settings.findViewById(R.id.pass_layout).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.pass_frist_layout).getVisibility());
        click(settings, R.id.pass_second_layout);
        UserSubPassActivity_ sub = next(settings, UserSubPassActivity_.class);
        type(sub, R.id.pass_new, "654321");
        // A mismatched repeat is caught on the spot, with no round trip to the server.
        type(sub, R.id.pass_again, "654320");
        click(sub, R.id.actionbar_right_text);
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(sub, R.id.pass_again, "654321");
        screenshot(sub, "activity_user_sub_pass");
        click(sub, R.id.actionbar_right_text);
        waitForToast("修改成功");
        waitFor(sub::isFinishing);
    }

    @Test
    public void job60TheSubAccountIsRenamedOnTheServer() throws Exception {
        login("13800000004");
        UserAccountActivity_ rename = open(UserAccountActivity_.class, new Intent(app, UserAccountActivity_.class));
        // Both account numbers typed here are wrong for this user, so the server refuses the
        // rename and the screen stays open.
        type(rename, R.id.account_old, "13800000009");
        type(rename, R.id.account_new, "13800000010");
        click(rename, R.id.actionbar_right_text);
        waitForToast("修改失败");
        assertFalse(rename.isFinishing());

        type(rename, R.id.account_old, "13800000004");
        screenshot(rename, "activity_user_account");
        click(rename, R.id.actionbar_right_text);
        waitForToast("修改成功");
        waitFor(rename::isFinishing);
        // After success the local current user carries the new account, and the server accepts a
        // login with it.
        assertEquals("13800000010", app.getCurUser().account);
        assertEquals(200, serverLogin("13800000010", "123456").code);
        // Renames the account back so that later tests can log in with it.
        app.getRestClient().editSubAccount(form("old_account", "13800000010", "new_account", "13800000004"));
    }

    @Test
    public void job61MessagePreferencesAreKeptUnderEachUser() throws Exception {
        // With nobody logged in, the message settings row is hidden.
        SettingActivity_ loggedOut = open(SettingActivity_.class, new Intent(app, SettingActivity_.class));
        assertEquals(View.GONE, loggedOut.findViewById(R.id.message_im_layout).getVisibility());

        login("13800000001");
        SettingActivity_ settings = open(SettingActivity_.class, new Intent(app, SettingActivity_.class));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.message_im_layout).getVisibility());
        CheckBox sound = (CheckBox) settings.findViewById(R.id.message_sound);
        assertTrue(sound.isChecked());
        // Turns sound and news off and leaves chat on, so the reopened screen can show that each
        // box is stored on its own.
        sound.performClick();
        ((CheckBox) settings.findViewById(R.id.message_news)).performClick();
        screenshot(settings, "activity_setting");
        // Each value is stored in the "config" preferences under the account followed by a setting
        // suffix, which keeps every user's choices apart.
        android.content.SharedPreferences prefs = app.getSharedPreferences("config", Context.MODE_PRIVATE);
        assertFalse(prefs.getBoolean("13800000001_user_message_sound", true));
        // A freshly opened screen must read the values back from the preferences rather than keep
        // them in memory.
        SettingActivity_ again = open(SettingActivity_.class, new Intent(app, SettingActivity_.class));
        assertFalse(((CheckBox) again.findViewById(R.id.message_sound)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.message_news)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.message_chat)).isChecked());

        // A different user has no stored values, so the sound box shows its default, checked.
        login("13800000006");
        SettingActivity_ other = open(SettingActivity_.class, new Intent(app, SettingActivity_.class));
        assertTrue(((CheckBox) other.findViewById(R.id.message_sound)).isChecked());
    }

    @Test
    public void job62TheImageCacheSizeIsShownAndCleared() throws Exception {
        // Fills the image cache with one 2048-byte file so that the size shown is known.
        File cacheDir = FileUtil.getCahcePath(app);
        cacheDir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cacheDir, "image1"))) {
            out.write(new byte[2048]);
        }
        SettingActivity_ settings = open(SettingActivity_.class, new Intent(app, SettingActivity_.class));
        // The size appears asynchronously; 2048 bytes is 2048/1024 = 2, shown with two decimals as
        // 2.00KB.
        waitFor(() -> "2.00KB".equals(text(settings, R.id.cache)));
        click(settings, R.id.cache_layout);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("清空缓存2.00KB", shadowOf(dialog).getMessage().toString());
        // Confirming the dialog empties the directory; the label then reads 0B and the file is
        // gone.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "0B".equals(text(settings, R.id.cache)));
        assertFalse(new File(cacheDir, "image1").exists());
    }

    @Test
    public void job63EmptyFeedbackIsRefusedAndTextIsSent() throws Exception {
        login("13800000001");
        FragmentActivity tab = meTab();
        click(tab, R.id.feedback);
        FeedbackActivity_ feedback = next(tab, FeedbackActivity_.class);
        // Whitespace-only input counts as empty: the warning toast appears at once and nothing is
        // sent.
        type(feedback, R.id.content, "   ");
        click(feedback, R.id.submit);
        assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.content, "希望增加按价格排序");
        screenshot(feedback, "activity_feedback");
        click(feedback, R.id.submit);
        waitForToast("感谢您的反馈");
        waitFor(feedback::isFinishing);
    }

    @Test
    public void job64HelpAndAboutOpenPagesTheServerServes() throws Exception {
        // No login is needed to reach help and about.
        FragmentActivity tab = meTab();
        click(tab, R.id.help);
        WebActivity_ help = next(tab, WebActivity_.class);
        assertEquals("帮助与服务", text(help, R.id.actionbar_title));
        // The URL the WebView was last asked to load is read from its shadow, then fetched
        // directly to prove that the server serves that page.
        String helpUrl = shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(app.getString(R.string.faq_http), helpUrl);
        assertTrue(fetch(helpUrl).contains("<h3>帮助与服务</h3>"));
        screenshot(help, "activity_web");

        click(tab, R.id.about);
        WebActivity_ about = next(tab, WebActivity_.class);
        assertEquals("关于我们", text(about, R.id.actionbar_title));
        String aboutUrl = shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl();
        // The about page gets the app version appended as a query parameter.
        assertEquals(app.getString(R.string.about_http) + "?version=" + URL.APP_VERSION, aboutUrl);
        assertTrue(fetch(aboutUrl).contains("<h3>关于我们</h3>"));
    }

    /**
     * Makes a plain GET, asserts status 200 and reads the whole body as UTF-8; readAllBytes needs
     * Java 9 or later.
     */
    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new java.net.URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void job65TheChargeEntrySaysItIsNotOpenYet() {
        FragmentActivity tab = meTab();
        // The view with id faq is the charge entry; it only shows a toast and starts nothing.
        click(tab, R.id.faq);
        assertEquals("该功能暂未开放", ShadowToast.getTextOfLatestToast());
    }
}
