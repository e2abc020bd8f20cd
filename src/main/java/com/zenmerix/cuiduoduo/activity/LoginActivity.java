/*
 * Login screen. It supports phone and password login through LoginBean, and third-party login
 * through the social controller. For third-party login it authorizes, fetches the profile, turns
 * it into JSON and sends it to LoginBean.loginThrid. Results come back as LoginEvent, and a
 * success closes the screen. On open it also checks for an update in the background and offers a
 * download through DownloadManager. DownloadReceiver matches the finished download by downloadId,
 * checks the APK signature and opens the installer. downloadId and downloadFile are set when the
 * download starts and read when it finishes.
 */
package com.zenmerix.cuiduoduo.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.bean.LoginBean;
import com.zenmerix.cuiduoduo.bean.ShareBean;
import com.zenmerix.cuiduoduo.common.MyEvent;
import com.zenmerix.cuiduoduo.common.config.URL;
import com.zenmerix.cuiduoduo.common.log.FxLog;
import com.zenmerix.cuiduoduo.module.VersionInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler;
import com.zenmerix.cuiduoduo.rest.result.CheckUpdateResult;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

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

/**
 * 登录
 * 
 */
@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

	@App
	AppApplication application;

	@Bean
	LoginBean loginBean;
	@Bean
	MyRestErrorHandler restErrorHandler;
	@Bean
	ApplicationBean applicationBean;
	@Bean
	ShareBean shareBean;

	@ViewById
	TextView actionbar_title;
	@ViewById
	TextView actionbar_left_text;
	@ViewById
	TextView actionbar_right_text;

	@ViewById
	EditText tel;
	@ViewById
	EditText pass;

	/**
	 * Starts at 0, so the first back press always shows the exit toast, because the current time
	 * minus 0 is above 2000.
	 */
	private long exitTime = 0;
	private DownloadReceiver downloadReceiver;
	/**
	 * Holds the id of the most recent enqueued download. Only a completion with this id triggers
	 * installation.
	 */
	long downloadId = 0;
	/**
	 * Full path of the APK being downloaded; set in the update dialog and read by
	 * DownloadReceiver.
	 */
	String downloadFile = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isNeedAutoLogin = false;
		super.onCreate(savedInstanceState);
	}

	@AfterViews
	void afterViews() {
		actionbar_title.setText("登录账号");
		actionbar_right_text.setText(R.string.regist);

		// Platforms are configured here, before any third-party login button can be pressed.
		shareBean.configPlatforms();
		
		handleVersion();
		
		downloadReceiver = new DownloadReceiver();
		IntentFilter intentFilter  = new IntentFilter();
		intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Registered here and unregistered in onDestroy. The null check there covers a destroy
		// before this line has run.
		registerReceiver(downloadReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downloadReceiver != null) {
			unregisterReceiver(downloadReceiver);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Third-party SSO logins return through onActivityResult. The handler is looked up by
		// requestCode and is null when no configured platform owns that code.
		UMSsoHandler ssoHandler = application.getController().getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Click(R.id.actionbar_left_text)
	void clickCancel() {
		finish();
	}

	@Click(R.id.actionbar_right_text)
	void clickRegist() {
		RegistActivity_.intent(this).start();
	}

	@Click(R.id.forget)
	void clickForget() {
		ForgetActivity_.intent(LoginActivity.this).start();
	}

	@Click(R.id.login)
	void clickLogin() {
		// The phone number is trimmed but the password is not, so spaces in a password are kept.
		String telStr = tel.getText().toString().trim();
		String passStr = pass.getText().toString();
		if (TextUtils.isEmpty(telStr)) {
			// Each field's hint doubles as the prompt shown when that field is empty.
			applicationBean.showToast(tel.getHint().toString());
		} else if (TextUtils.isEmpty(passStr)) {
			applicationBean.showToast(pass.getHint().toString());
		} else {
			// The loading indicator stays until onEventMainThread receives the LoginEvent.
			showLoading();

			loginBean.login(telStr, passStr);
		}
	}
	
	@Click({R.id.login_qq, R.id.login_weixin, R.id.login_weibo})
	void clickLoginThrid(View view) {
		// Only these three ids are bound, so any id that is neither QQ nor WeChat maps to SINA.
		loginThrid(view.getId() == R.id.login_qq ? SHARE_MEDIA.QQ
				: view.getId() == R.id.login_weixin ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.SINA);
	}

	void loginThrid(final SHARE_MEDIA platform) {
		application.getController().doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {
			
			@Override
			public void onStart(SHARE_MEDIA platform) {
			    applicationBean.showToast("授权开始");
            }
			
			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				FxLog.e(e.getMessage());
				applicationBean.showToast("授权失败");
            }
			
			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				applicationBean.showToast("授权完成");
				
				String uid = value.getString("uid");
				// With an empty uid no profile is fetched and no login request is sent; only the
				// completion toast appears.
				if (!TextUtils.isEmpty(uid)) {
					getUserInfo(uid, platform);
				}
            }
			
			@Override
			public void onCancel(SHARE_MEDIA platform) {
				applicationBean.showToast("授权取消");
            }
		});
	}

	/**
	 * 获取第三方用户信息
	 * @param uid
	 * @param platform
	 */
	private void getUserInfo(final String uid, final SHARE_MEDIA platform) {
		application.getController().getPlatformInfo(this, platform, new SocializeListeners.UMDataListener() {
			
			@Override
			public void onStart() {
				
			}

			@Override
			@TargetApi(19)
            public void onComplete(int status, Map<String, Object> info) {
				// A null profile ends the flow silently, with no toast and no login request.
				if (info != null) {
					// The switch has no default, so a platform outside these three would leave
					// login_type empty.
					String login_type = "";
					switch (platform) {
					case QQ:
						login_type = "qq";
						break;
					case SINA:
						login_type = "weibo";
						break;
					case WEIXIN:
						login_type = "weixin";
						break;
					}
					try {
						// Gson serializes the whole profile map, so every field the platform
						// returned is passed on.
						String json = new Gson().toJson(info);
						
						loginBean.loginThrid(uid, login_type, json);
					} catch (Exception e) {
						FxLog.e(e.getMessage());
					}
				}
            }
		});
	}
	
	
	/**
	 * Runs on the main thread for each LoginEvent. Loading is hidden for every state, but only
	 * Success closes the screen; other states leave the form open for another try.
	 */
	public void onEventMainThread(MyEvent.LoginEvent event) {
		hideLoading();

		switch (event.getState()) {
		case Success:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking ACTION_DOWN handles each key press once. Example: a press at t=10000 ms shows
		// the toast and stores 10000. A second press at 11500 ms gives 1500, which is not above
		// 2000, so the home screen is opened.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// 两次按键间隔超过2秒则提示，否则回到桌面
			if (System.currentTimeMillis() - exitTime > 2000) {
				applicationBean.showToast("再按一次退出" + getString(R.string.app_name));
				exitTime = System.currentTimeMillis();
			} else {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
			}

			// The key is always consumed, so back never finishes this activity.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Background
	void handleVersion() {
		// The request sends the app's version name, build number and OS type as form fields.
		MultiValueMap<String, String> mapRequest = new LinkedMultiValueMap<String, String>();
		mapRequest.add("current_version", URL.APP_VERSION);
		mapRequest.add("build_version", String.valueOf(URL.APP_BUILD));
		mapRequest.add("os_type", "android");
		
		CheckUpdateResult result = application.getRestClient().checkUpdate(mapRequest);
		if (restErrorHandler.checkResult(result)) {
			// Any update_type other than "0" opens the dialog; a successful check with "0" shows
			// nothing.
			if (!result.data.update_type.equals("0")) {
				showDownloadDialog(result.data);
			}
		} else {
			applicationBean.showToast("检查更新失败");
		}
	}
	
	@UiThread
	void showDownloadDialog(final VersionInfo version) {
		if(version != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			if (version.update_type.equals("0")) {// 无需更新
				builder.setTitle("当前已是最新版本，无需更新");
				builder.setNegativeButton(R.string.ok, null);
			} else {
				builder.setTitle("检测到最新版本：" + version.version);
				builder.setMessage(version.description);
				
				// Only "1" adds a cancel button; other non-zero values offer just the update
				// button.
				if (version.update_type.equals("1")) {
					builder.setNegativeButton(R.string.cancel, null);
				}
				builder.setPositiveButton("现在更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// With an empty app_url the dialog closes and nothing is downloaded.
						if(!TextUtils.isEmpty(version.app_url)) {
							String fileName = "Cuiduoduo_" + version.version + "_" + version.build_version + ".apk";
							String dir = "cuiduoduo";
							String folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + dir;
							// Must be the same path setDestinationInExternalPublicDir(DIRECTORY_DOWNLOADS,
							// dir/fileName) writes to: the public Download folder plus "/cuiduoduo".
							// The receiver installs from this path.
							downloadFile = folder + File.separator + fileName;
							File folderFile = new File(folder);
							// Creates the cuiduoduo folder if needed before DownloadManager writes
							// into it.
							if(!folderFile.exists()){
								folderFile.mkdirs();
							}
							File apkFile = new File(folder, fileName);
							// Removes an earlier copy of the same version, so the finished
							// download is the file at downloadFile that the receiver opens.
							if(apkFile.exists()){
								apkFile.delete();
							}
							downloadApk(version.app_url, dir, fileName);
						}
					}
				});
			}
			mDialog = builder.create();
			mDialog.show();
		}
	}
	
	private void downloadApk(String url, String dir, String fileName) {
		DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		// The relative path is resolved under the public Download directory, matching the folder
		// built in the dialog.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, dir + File.separator + fileName);
		request.allowScanningByMediaScanner();
		
		request.setTitle("行家更新");
		request.setDescription("正在下载中");
		// The notification is shown during the download and stays after it completes.
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		
		// Overwrites any earlier id, so a previous download's completion no longer matches.
		downloadId = downloadManager.enqueue(request);
	}
	
	private void downComplete(String filePath) {
		File file = new File(filePath);
		// The APK is verified before installing; a file that fails the check is deleted and only a
		// toast is shown.
		if (!hasSameSignature(file)) {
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

	private boolean hasSameSignature(File apkFile) {
		PackageManager pm = getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
		// Rejects a file that cannot be parsed, carries no signatures, or belongs to another
		// package name.
		if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
				|| !getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signatures element by element, so count and order must
			// both match the installed app.
			return Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			// If the installed package info cannot be read, the file is treated as a mismatch.
			return false;
		}
	}

	class DownloadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The id check filters out completions of other downloads; a broadcast with no id gets
			// -1.
			if(intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
				long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				if(completeDownloadId == downloadId){
					downComplete(downloadFile);
				}
			}
        }
		
	}
}
