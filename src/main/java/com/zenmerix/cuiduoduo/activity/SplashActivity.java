/*
 * Shows the splash layout, waits three seconds, then opens the guide screen on first install or
 * the main screen otherwise. It finishes itself so Back does not return to it.
 */
package com.zenmerix.cuiduoduo.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.zenmerix.cuiduoduo.Constant;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {
	@Bean ApplicationBean applicationBean;

	@ViewById ImageView image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the flag is already in place while BaseActivity's onCreate
		// runs.
		isNeedAutoLogin = false;
		super.onCreate(savedInstanceState);
	}

	@AfterViews
	void afterViews(){
		goToMain();
	}

	/**
	 * Posted to the UI thread 3000 ms after afterViews calls it.
	 */
	@UiThread(delay = 3000)
	void goToMain(){
		boolean isFirstInstall = configuration.getBoolean(Constant.SYS_FIRST_INSTALL);
		if(isFirstInstall){
			GuidActivity_.intent(activity).start();
		}else{
			MainActivity_.intent(activity).start();
		}
		finish();
	}
}
