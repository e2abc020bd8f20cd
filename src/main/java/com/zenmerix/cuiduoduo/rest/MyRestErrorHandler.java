/*
 * Decides how the app reacts to REST outcomes. onRestClientExceptionThrown only logs the exception
 * message. checkResult judges a parsed BaseResult: code 200 succeeds with an optional toast. A 401
 * while application.isLogin is false opens the login screen unless it is already on top. Any other
 * non-null result shows its msg as a toast.
 */
package com.zenmerix.cuiduoduo.rest;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.activity.LoginActivity_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.log.FxLog;
import com.zenmerix.cuiduoduo.rest.result.BaseResult;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;

@EBean
public class MyRestErrorHandler implements RestErrorHandler {
	@RootContext
	Context context;

	@App
	AppApplication application;
	@Bean
	ApplicationBean applicationBean;

	@SystemService
	ActivityManager activityManager;

	@Override
	public void onRestClientExceptionThrown(NestedRuntimeException e) {
		if (e != null) {
			FxLog.e(e.getMessage());

		}
	}

	@AfterInject
	void afterInject() {

	}

	public boolean checkResult(BaseResult result) {
		return checkResult(result, true);
	}

	/**
	 * A null result leaves resultCode at -1 and returns false with no toast. A 200 result returns
	 * true. It shows a toast only when msg is non-empty, differs from the excluded text and
	 * succesTips is true.
	 */
	public boolean checkResult(BaseResult result, boolean succesTips) {
		int resultCode = -1;
		boolean check = false;
		if (result != null) {
			Gson gson = new Gson();
			String resultJson = gson.toJson(result);

			FxLog.d("response : " + resultJson);
			resultCode = result.code;
		}

		if (resultCode == 200) {
			check = true;

			if(!TextUtils.isEmpty(result.msg)){
				if (!result.msg.equals("成功")&&succesTips) {// dont show "成功"
					applicationBean.showToast(result.msg);
				}
			}

		}

		else if (result != null&&result.code == 401&&!application.isLogin) {
			// Only the top task is asked for, and its class name is matched by substring.
			ActivityManager.RunningTaskInfo info = activityManager.getRunningTasks(1).get(0);
			ComponentName name = info.topActivity;
			String className=name.getClassName();
			if(className.contains("LoginActivity")){// already on the login screen
				return check;
			}else{
				// NEW_TASK lets the activity start from the root context. CLEAR_TOP removes any
				// activities above an existing login screen. check stays false.
				LoginActivity_.intent(context).flags(
						Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
			}
			
		} else {
			
			// This branch also covers a 401 while isLogin is true.
			if (result != null) {
				applicationBean.showToast(result.msg);
			}
		}
		return check;

	}

}
