/*
 * Hosts the app's five-tab main screen: each tab's fragment is built once and attached to its own
 * container, and switching tabs only toggles which container is visible, so fragments are not
 * recreated on tab changes. After the views are bound it starts a background update check,
 * registers receivers for connectivity changes and finished downloads, and registers for push. An
 * accepted update is enqueued with the system DownloadManager; the completion broadcast is matched
 * against the stored download id, and the APK goes to the installer only after its package name
 * and signatures match the installed app. Pressing back twice within two seconds sends the user to
 * the home screen.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.config.URL;
import com.zenmerix.cuiduoduo.common.util.DeviceInfoUtil;
import com.zenmerix.cuiduoduo.common.util.FragmentUtil;
import com.zenmerix.cuiduoduo.common.util.SystemUtil;
import com.zenmerix.cuiduoduo.database.InviteMessgeDao;
import com.zenmerix.cuiduoduo.database.UserDao;
import com.zenmerix.cuiduoduo.fragment.BaseFragment;
import com.zenmerix.cuiduoduo.fragment.ChatFragment;
import com.zenmerix.cuiduoduo.fragment.ChatFragment_;
import com.zenmerix.cuiduoduo.fragment.HomeFragment;
import com.zenmerix.cuiduoduo.fragment.HomeFragment_;
import com.zenmerix.cuiduoduo.fragment.MyFactoryFragment;
import com.zenmerix.cuiduoduo.fragment.MyFactoryFragment_;
import com.zenmerix.cuiduoduo.fragment.ProductFragment;
import com.zenmerix.cuiduoduo.fragment.ProductFragment_;
import com.zenmerix.cuiduoduo.fragment.UserFragment;
import com.zenmerix.cuiduoduo.fragment.UserFragment_;
import com.zenmerix.cuiduoduo.module.UserInfo;
import com.zenmerix.cuiduoduo.module.VersionInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler;
import com.zenmerix.cuiduoduo.rest.result.CheckUpdateResult;
import com.zenmerix.cuiduoduo.widget.NestRadioGroup;

import java.io.File;
import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity {
    @Bean
    ApplicationBean applicationBean;
    @Bean
    UserDao userDao;
    @Bean
    InviteMessgeDao inviteMessgeDao;
    @Bean
    MyRestErrorHandler restErrorHandler;


    @ViewById
    RadioButton tab1_rbtn;
    @ViewById
    RadioButton tab2_rbtn;
    @ViewById
    RadioButton tab3_rbtn;
    @ViewById
    RadioButton tab4_rbtn;
    @ViewById
    RadioButton tab5_rbtn;
    @ViewById
    NestRadioGroup tab_group;
    @ViewById
    View container1;
    @ViewById
    View container2;
    @ViewById
    View container3;
    @ViewById
    View container4;
    @ViewById
    View container5;

    /**
     * Each tab's fragment is created once in afterViews and kept for the activity's lifetime.
     */
    private HomeFragment homeFragment;
    private ProductFragment productFragment;
    private MyFactoryFragment myFactoryFragment;
    private ChatFragment chatFragment;
    private UserFragment userFragment;

    /**
     * Fragment of the currently selected tab, used as the target for onActivityResult forwarding.
     */
    private BaseFragment curFragment;

    @ViewById
    TextView unread_total;

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show the toast.
     */
    private long exitTime = 0;
    private MyReceiver receiver;
    private DownloadReceiver downloadReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void afterViews() {
        // All five fragments are built up front because each is attached to its container at once,
        // not on first selection.
        homeFragment = HomeFragment_.builder().build();
        productFragment = ProductFragment_.builder().build();
        myFactoryFragment = MyFactoryFragment_.builder().build();
        chatFragment = ChatFragment_.builder().build();
        userFragment = UserFragment_.builder().build();

        // The only place a checked tab is mapped to its fragment and container; the click handlers
        // below just check a button and rely on this listener.
        tab_group.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(NestRadioGroup group, int checkedId) {
                if (checkedId == R.id.tab1_rbtn){
                    curFragment = homeFragment;
                    showFragment(1);
                } else if (checkedId == R.id.tab2_rbtn) {
                    curFragment = productFragment;
                    showFragment(2);
                    // Runs on every switch to the product tab, so that tab always reopens with its
                    // filter cleared.
                    productFragment.clearFilter();
                }else if (checkedId == R.id.tab3_rbtn){
                    curFragment = myFactoryFragment;
                    showFragment(3);
                }else if (checkedId == R.id.tab4_rbtn){
                    curFragment = chatFragment;
                    showFragment(4);
                }else if (checkedId == R.id.tab5_rbtn){
                    curFragment = userFragment;
                    showFragment(5);
                }
            }
        });

        // Each fragment gets its own container, so showFragment can switch tabs by visibility
        // alone without fragment transactions.
        FragmentUtil.replaceFragment(getSupportFragmentManager(), homeFragment, R.id.container1);
        FragmentUtil.replaceFragment(getSupportFragmentManager(), productFragment, R.id.container2);
        FragmentUtil.replaceFragment(getSupportFragmentManager(), myFactoryFragment, R.id.container3);
        FragmentUtil.replaceFragment(getSupportFragmentManager(), chatFragment, R.id.container4);
        FragmentUtil.replaceFragment(getSupportFragmentManager(), userFragment, R.id.container5);

        // Set directly so curFragment has a target before any tab has been changed.
        curFragment = homeFragment;
        showFragment(1);

        // Returns at once, since @Background runs the network call off the UI thread.
        handleVersion();

        // Both receivers are unregistered in onDestroy.
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, filter);

        downloadReceiver = new DownloadReceiver();
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadReceiver, filter2);

        regXgPush();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover destruction before afterViews has registered anything.
        if (receiver != null)
            unregisterReceiver(receiver);
        if (downloadReceiver != null)
            unregisterReceiver(downloadReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is passed on to the fragment of the selected
        // tab.
        curFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rtn;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a first press at t=10000 with exitTime 0 gives a gap over 2000, so the
            // toast shows and exitTime becomes 10000; a press at 11500 (gap 1500) goes home; a
            // press at 12500 instead (gap 2500) shows the toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                applicationBean.showToast("再按一次退出" + getString(R.string.app_name));
                exitTime = System.currentTimeMillis();
                rtn = true;
            } else {
                // Opens the launcher's home screen instead of finishing, so this activity stays in
                // its task.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                rtn = true;
            }
        } else
            rtn = super.onKeyDown(keyCode, event);
        return rtn;
    }

    /**
     * Checking the button fires the tab group's listener, which does the actual switch.
     */
    @Click(R.id.tab1_rbtn)
    public void clickHome() {
        tab1_rbtn.setChecked(true);
    }

    @Click(R.id.tab2_rbtn)
    public void clickProduct() {
        tab2_rbtn.setChecked(true);
    }

    @Click(R.id.tab3_rbtn)
    public void clickBuy() {
        tab3_rbtn.setChecked(true);
    }

    @Click(R.id.tab4_rbtn)
    public void clickMessage() {
        tab4_rbtn.setChecked(true);
    }

    @Click(R.id.tab5_rbtn)
    public void clickUser() {
        tab5_rbtn.setChecked(true);
    }

    /**
     * Exactly one container is visible for an index from 1 to 5; any other index hides all five.
     */
    void showFragment(int index) {
        container1.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        container2.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
        container3.setVisibility(index == 3 ? View.VISIBLE : View.GONE);
        container4.setVisibility(index == 4 ? View.VISIBLE : View.GONE);
        container5.setVisibility(index == 5 ? View.VISIBLE : View.GONE);
    }

    /**
     * A count of zero or less hides the badge with INVISIBLE, so it keeps its layout space.
     */
    public void updateUnread(int count) {
        if (count > 0) {
            unread_total.setText(String.valueOf(count));
            unread_total.setVisibility(View.VISIBLE);
        } else
            unread_total.setVisibility(View.INVISIBLE);
    }


    /**
     * Sends the build's version, build number and OS type; update_type "0" means no update, so a
     * dialog appears only for other values, and a failed check only shows a toast.
     */
    @Background
    void handleVersion() {
        MultiValueMap<String, String> request = new LinkedMultiValueMap<String, String>();
        request.add("current_version", URL.APP_VERSION);
        request.add("build_version", String.valueOf(URL.APP_BUILD));
        request.add("os_type", "android");
        CheckUpdateResult result = application.getRestClient().checkUpdate(request);
        if (restErrorHandler.checkResult(result)) {
            if (!(result.data.update_type.equals("0"))) {
                showDownloadDialog(result.data);
            }
        } else
            applicationBean.showToast("检查更新失败");
    }

    /**
     * 确认下载App
     */
    @UiThread
    void showDownloadDialog(final VersionInfo version) {
        // A null version shows nothing; the "0" branch is unreachable from handleVersion, which
        // never passes that value.
        if (version != null) {
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            if (version.update_type.equals("0")) {//当前是最新版本，不需要下载
                b.setTitle("当前已是最新版本，无需更新");
                b.setNegativeButton(R.string.ok, null);
            } else {
                b.setTitle("检测到最新版本：" + version.version);
                b.setMessage(version.description);
                // Only update_type "1" gets a cancel button; any other non-"0" value offers just
                // "update now".
                if (version.update_type.equals("1"))//新版本可有可无
                    b.setNegativeButton(R.string.cancel, null);
                b.setPositiveButton("现在更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // With an empty app_url the dialog closes and nothing is downloaded.
                        if (!TextUtils.isEmpty(version.app_url)) {
                            String file_name = "Cuiduoduo_" + version.version + "_" + version.build_version + ".apk";
                            String dir = "cuiduoduo";
                            String folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + dir;
                            // Must resolve to the same file that setDestinationInExternalPublicDir
                            // (DIRECTORY_DOWNLOADS, dir/file_name) writes. For version "2.1", build
                            // "35" that is <external storage>/Download/cuiduoduo/Cuiduoduo_2.1_35.apk.
                            downloadFile = folder + File.separator + file_name;
                            // Creates the target folder if needed and removes any file left at the
                            // same path by an earlier download before the new one is enqueued.
                            File folderFile = new File(folder);
                            if (!folderFile.exists()) {
                                folderFile.mkdirs();
                            }
                            File apkFile = new File(folder, file_name);
                            if (apkFile.exists())
                                apkFile.delete();
                            downloadApk(version.app_url, dir, file_name);
                        }
                    }
                });
            }
            mDialog = b.create();
            mDialog.show();
        }
    }

    /**
     * The destination is relative to the public Downloads directory; the id returned by enqueue
     * replaces any earlier one, so only the latest enqueued download is installed.
     */
    private void downloadApk(String url, String dir, String fileName) {
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, dir + File.separator + fileName);
        request.allowScanningByMediaScanner();
        request.setTitle("行家更新");
        request.setDescription("正在下载中");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadId = downloadManager.enqueue(request);
    }

    /**
     * Stays 0 until a download is enqueued; downloadFile holds the full path built in the dialog's
     * click handler.
     */
    long downloadId = 0l;
    String downloadFile = "";

    /**
     * A file that fails the signer check is deleted and not installed; otherwise it is handed to
     * the package installer as a file Uri.
     */
    private void downComplete(String filePath) {
        File file = new File(filePath);
        if (!hasSameSigner(file)) {
            if (file.exists())
                file.delete();
            applicationBean.showToast("安装包校验失败");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Returns false when the archive cannot be parsed, has no signatures, or declares another
     * package; otherwise Arrays.equals compares both signature arrays element by element in order.
     * A missing installed package also yields false.
     */
    private boolean hasSameSigner(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName))
                return false;
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 广播接收器
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on every connectivity change; only a lost connection opens the error dialog
            // activity, and regaining the network does nothing.
            boolean success = SystemUtil.isNetworkConected(context);
            if (!success) {
                CommonDialogActivity_.intent(activity).title("错误提示").message("似乎和互联网断开了连接").start();
            }
        }
    }

    class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // Uses -1 when the extra is absent, which never matches an id stored by
                // downloadApk.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Ignores completion broadcasts for downloads this activity did not start or that
                // a later enqueue has replaced.
                if (downloadId == MainActivity.this.downloadId) {
                    downComplete(downloadFile);
                }
            }
        }
    }


    /**
     * Registers the device id as the push account; on success the returned token is saved on the
     * current user, and failures are ignored.
     */
    void regXgPush() {
        // Push SDK debug logging is turned off.
        XGPushConfig.enableDebug(this, false);
        Context context = getApplicationContext();
        XGPushManager.registerPush(context, DeviceInfoUtil.getMyDeviceId(context), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                UserInfo userInfo = application.getCurUser();
                userInfo.push_token = data.toString();
                application.setUser(userInfo);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
            }
        });
    }

}
