/*
 * Downloads a chat message's file attachment to its local path while showing progress. It opens
 * the file on success. On failure it deletes the partial file, shows a toast and closes. The
 * activity itself is the download callback, and each callback is moved onto the UI thread.
 */
package com.zenmerix.cuiduoduo.activity;

import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.FileMessageBody;
import com.easemob.util.FileUtils;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_show_normal_file)
public class ShowNormalFileActivity extends BaseActivity implements EMCallBack {
	@App AppApplication application;
	@Bean ApplicationBean applicationBean;

	@ViewById TextView actionbar_left_text;
	@ViewById TextView actionbar_title;
	@ViewById TextView download_text;
	@ViewById ProgressBar progressBar;

	/**
	 * Required: afterViews dereferences it at once for the local path, the secret and the remote
	 * URL.
	 */
	@Extra FileMessageBody msgbody;
	private File file;

	@AfterViews
	void afterViews(){
		setBack(actionbar_left_text);
		actionbar_title.setText("文件");

		file = new File(msgbody.getLocalUrl());
		Map<String, String> maps = new HashMap<String, String>();
		// The share-secret header is sent only when the message carries a non-empty secret.
		if (!TextUtils.isEmpty(msgbody.getSecret())) {
			maps.put("share-secret", msgbody.getSecret());
		}
		EMChatManager.getInstance().downloadFile(msgbody.getRemoteUrl(), msgbody.getLocalUrl(), maps, this);
	}

	/**
	 * The download reports from a worker thread. REUSE runs the body directly when the call is
	 * already on the UI thread and posts it there otherwise.
	 */
	@UiThread(propagation = UiThread.Propagation.REUSE)
	@Override
	public void onSuccess() {
		FileUtils.openFile(file, this);
		finish();
	}

	@UiThread(propagation = UiThread.Propagation.REUSE)
	@Override
	public void onError(int error, String msg) {
		// Removes whatever was partly written, so no broken file remains at the local path.
		if(file != null && file.exists() && file.isFile())
			file.delete();
		applicationBean.showToast(R.string.Failed_to_download_file);
		finish();
	}

	@UiThread(propagation = UiThread.Propagation.REUSE)
	@Override
	public void onProgress(int progress, String status) {
		progressBar.setProgress(progress);
	}
}
