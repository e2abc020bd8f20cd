/*
 * Settings screen that stores message-notification switches in the app's RyConfiguration, shows
 * and clears the cache size, and checks for and installs updates. afterViews first attaches
 * listeners that write each switch's state to configuration, then loads stored values into the
 * switches, starts the cache-size calculation and registers a receiver for finished downloads,
 * which onDestroy unregisters. The update path runs handleVersion in the background,
 * showDownloadDialog on the UI thread, then downloadApk, which enqueues the file with
 * DownloadManager and records downloadId and downloadFile. DownloadReceiver matches the finished
 * id and calls downComplete, which installs the file only if it carries this app's package name
 * and signatures.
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
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.Constant;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.bean.RyConfiguration;
import com.zenmerix.cuiduoduo.common.config.URL;
import com.zenmerix.cuiduoduo.common.util.FileUtil;
import com.zenmerix.cuiduoduo.module.VersionInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler;
import com.zenmerix.cuiduoduo.rest.result.CheckUpdateResult;

import java.io.File;
import java.util.Arrays;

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

@EActivity(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

	@Bean
	MyRestErrorHandler restErrorHandler;
	@App
	AppApplication application;
	@ViewById
	TextView actionbar_left_text, actionbar_title, cache, version;
	@ViewById
	CheckBox message_receive, message_sound, message_vibrate, message_speaker, message_sys, message_news,
			message_collect, message_chat;
	@ViewById
	View message_sound_layout, message_vibrate_layout, message_im_layout;
	@Bean
	ApplicationBean applicationBean;
	/**
	 * Read by every switch listener, so it has to be set before any switch changes.
	 */
	private RyConfiguration configuration;
	//下载引用
	long downloadId=0;
	/**
	 * Absolute path the pending download will land at, set just before enqueueing; together with
	 * downloadId it tells the receiver which finished download to install.
	 */
	String downloadFile="";
	//广播接受者，接收下载状态  
	private DownloadReceiver downloadReceiver;

	@AfterViews
	void afterViews() {
		// Assigned first because the setChecked calls further down already trigger the listeners.
		configuration = application.getConfiguration();
		setBack(actionbar_left_text);
		actionbar_title.setText("系统设置");
		version.setText(URL.APP_VERSION);
		// The chat-related switches are shown only to a logged-in user.
		message_im_layout.setVisibility(application.hasLogin() ? View.VISIBLE : View.GONE);
		message_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				configuration.edit().putBoolean(Constant.USER_MESSAGE_SOUND, isChecked).apply();
			}
		});
		message_vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				configuration.edit().putBoolean(Constant.USER_MESSAGE_VIBRATE, isChecked).apply();
			}
		});
		message_speaker.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				configuration.edit().putBoolean(Constant.USER_MESSAGE_SPEAKER, isChecked).apply();
			}
		});
		message_receive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				configuration.edit().putBoolean(Constant.USER_MESSAGE_RECEIVE, isChecked).apply();
			}
		});
		message_chat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				configuration.edit().putBoolean(Constant.USER_MESSAGE_CHAT, isChecked).apply();
			}
		});
		message_sys.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				configuration.edit().putBoolean(Constant.USER_MESSAGE_SYS, isChecked).apply();
			}
		});
		message_news.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				configuration.edit().putBoolean(Constant.USER_MESSAGE_NEWS, isChecked).apply();
			}
		});
		message_collect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				 configuration.edit().putBoolean(Constant.USER_MESSAGE_COLLECT, isChecked).apply();
			}
		});
		// The listeners are already attached, so each setChecked below also writes the value it
		// just read back into configuration.
		RyConfiguration configuration = application.getConfiguration();
		boolean isReceive = configuration.getBoolean(Constant.USER_MESSAGE_RECEIVE);
		message_receive.setChecked(isReceive);
		boolean isSound = configuration.getBoolean(Constant.USER_MESSAGE_SOUND);
		message_sound.setChecked(isSound);
		boolean isVibrate = configuration.getBoolean(Constant.USER_MESSAGE_VIBRATE);
		message_vibrate.setChecked(isVibrate);
		boolean isSpeaker = configuration.getBoolean(Constant.USER_MESSAGE_SPEAKER);
		message_speaker.setChecked(isSpeaker);
		boolean isSys = configuration.getBoolean(Constant.USER_MESSAGE_SYS);
		message_sys.setChecked(isSys);
		boolean isNews = configuration.getBoolean(Constant.USER_MESSAGE_NEWS);
		message_news.setChecked(isNews);
		boolean isCollect = configuration.getBoolean(Constant.USER_MESSAGE_COLLECT);
		message_collect.setChecked(isCollect);
		boolean isChat = configuration.getBoolean(Constant.USER_MESSAGE_CHAT);
		message_chat.setChecked(isChat);
		// Computes the cache size in the background; refreshCache later fills in the label.
		handleCache();
		downloadReceiver = new DownloadReceiver();
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Registered on every display; onDestroy unregisters it only when afterViews has created
		// it.
		registerReceiver(downloadReceiver, filter2);

	}
	@Override
	protected void onDestroy() {super.onDestroy();
	if(downloadReceiver != null){
		unregisterReceiver(downloadReceiver);
	}	}
	void showMessageReceice(boolean isChecked) {
		if (isChecked) {
			message_sound_layout.setVisibility(View.VISIBLE);
			message_vibrate_layout.setVisibility(View.VISIBLE);
		} else {
			message_sound_layout.setVisibility(View.GONE);
			message_vibrate_layout.setVisibility(View.GONE);
		}
	}

	@Click(R.id.cache_layout)
	void clickCache() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// The dialog message shows the size currently displayed in the cache label.
		builder.setMessage("清空缓存" + cache.getText().toString());
		builder.setNegativeButton(R.string.cancel, null);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				handleDelCache();
			}
		});
		builder.create().show();
	}

	@Click(R.id.version_layout)
	void clickVersion() {
		handleVersion();
	}

	@Background
	void handleVersion() {
		MultiValueMap<String, String> request = new LinkedMultiValueMap<String, String>();
		// The server decides from the version name, build number and platform whether an update
		// exists.
		request.add("current_version", URL.APP_VERSION);
		request.add("build_version", String.valueOf(URL.APP_BUILD));
		request.add("os_type", "android");
		CheckUpdateResult result = application.getRestClient().checkUpdate(request);
		// Any result rejected by checkResult is reported as a failed check.
		if (restErrorHandler.checkResult(result)) {
			showDownloadDialog(result.data);
		} else
			applicationBean.showToast("检查更新失败");
	}

	@Background
	void handleCache() {
		// Walking the cache directory can be slow, so the size is computed here and only the
		// result is posted to the UI thread.
		long fileSize = FileUtil.getAllSize(FileUtil.getCahcePath(context));
		refreshCache(fileSize);
	}

	@Background
	void handleDelCache() {
		showProgressDialog("正在清理缓存...");
		FileUtil.deleteFile(FileUtil.getCahcePath(context), false);
		// The size is measured again after deletion so the label shows what remains.
		handleCache();
		hideLoading();
	}

	@UiThread
	void refreshCache(long fileSize) {
		cache.setText(FileUtil.convertFileSize(fileSize));
	}

	@UiThread
	void showDownloadDialog(final VersionInfo version) {
		// A null version shows no dialog at all.
		if (version != null) {
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			// update_type "0" gives an OK-only notice, "1" offers cancel next to the update
			// button, and any other value leaves the update button as the only choice.
			if (version.update_type.equals("0")) {
				b.setTitle("当前已是最新版本，无需更新");
				b.setNegativeButton(R.string.ok, null);
			} else {
				b.setTitle("检测到最新版本");
				b.setMessage(version.description);
				if (version.update_type.equals("1")) {//非强制
					b.setNegativeButton(R.string.cancel, null);
				}
				b.setPositiveButton("现在更新", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// With an empty app_url the button only closes the dialog and nothing is
						// downloaded.
						if (!TextUtils.isEmpty(version.app_url)) {
							// Example: version "2.1" with build_version "15" gives
							// Cuiduoduo_2.1_15.apk.
							String fileName = "Cuiduoduo_" + version.version + "_" + version.build_version + ".apk";
							String fileDir = "cuiduoduo";
							// This is the public Download folder plus dir, the same folder that
							// setDestinationInExternalPublicDir resolves, which keeps downloadFile
							// and the actual download in step.
							String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()+ File.separator + fileDir;
							downloadFile = filePath + File.separator + fileName;
							File f = new File(filePath);
							if (!f.exists()) {
								f.mkdirs();
							}
							File file = new File(filePath, fileName);
							// Any older file at the same path is removed first, so downloadFile
							// refers to the new download and not a leftover copy.
							if (file.exists())
								file.delete();
							downloadApk(version.app_url, fileDir, fileName);
						}
					}
				});
			}
			mDialog = b.create();
			mDialog.show();
		}
	}
	
	private void downloadApk(String url, String dir, String fileName) {
		DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		// The destination is relative to the public Downloads folder, matching filePath built in
		// showDownloadDialog.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, dir + File.separator + fileName);
		request.allowScanningByMediaScanner();
		request.setTitle("行家更新");
		request.setDescription("正在下载中");
		// The system notification stays visible during the download and after it completes.
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// Only the most recent id is kept, so if a second download is started, only that one leads
		// to installation.
		downloadId = dm.enqueue(request);
	}
	//下载完成
	private void downComplete(String filePath){
		File file = new File(filePath);
		// A file that fails the package-name and signature check is deleted and never offered to
		// the installer.
		if (!isSignedLikeInstalledApp(file)) {
			file.delete();
			return;
		}
     Intent intent = new Intent();
     intent.setAction(Intent.ACTION_VIEW);
     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
     intent.addCategory(Intent.CATEGORY_DEFAULT);
     // The APK MIME type on a file Uri hands the file to the system package installer.
     intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
     startActivity(intent);
	}

	private boolean isSignedLikeInstalledApp(File apk) {
		PackageManager pm = getPackageManager();
		// The archive is parsed with its signatures; null or an empty signature list means it
		// cannot be checked, so it is refused.
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two signature arrays element by element in order, so the
			// lists must match in both length and order.
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			// If this app's own package info cannot be found, the archive is rejected.
			return false;
		}
	}
	//下载广播
	class DownloadReceiver extends BroadcastReceiver{  
	    @Override
	    public void onReceive(Context context, Intent intent) {  
	        String action = intent.getAction();  
	          
	        // The filter registers only this action, but it is checked again before the extras are
	        // read.
	        if(action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){  
	        // When the id extra is missing, -1 is used, which differs from the 0 that downloadId
	        // holds before any download is enqueued.
	        long downloadCompletedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);  
	        // Completions of other downloads are ignored; only the download enqueued from this
	        // screen leads to installation.
	        if(downloadCompletedId==downloadId){
	        downComplete(downloadFile);
	        }
	      }  
	    }
	}
}
