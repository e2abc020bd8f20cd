/*
 * Adds four headers to each request that passes through this Spring interceptor, then hands the
 * request on unchanged. The device id and model are read once, in afterInject, after injection has
 * set telephonyManager and app. intercept then reads those cached values, plus the current user
 * from app, on every call.
 */
package com.zenmerix.cuiduoduo.rest;

import android.os.Build;
import android.telephony.TelephonyManager;

import com.zenmerix.cuiduoduo.AppApplication;

import java.io.IOException;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

@EBean
public class MyRequestInterceptor implements ClientHttpRequestInterceptor {

	@App
	AppApplication app;

	@SystemService
	TelephonyManager telephonyManager;
	private String model;
	private String deviceId;

	@AfterInject
	void afterInject() {
		// This needs telephonyManager to be set already. Both values stay fixed until injection
		// runs again.
		deviceId = telephonyManager.getDeviceId();
		model = Build.MODEL;
	}

	@Override
	public ClientHttpResponse intercept(HttpRequest request, byte[] body,
			ClientHttpRequestExecution execution) throws IOException {
		HttpHeaders headers = request.getHeaders();
		// A logged-out request still carries access-token, with an empty value, so the set of
		// header names is the same either way.
		if (app.hasLogin()) {
			headers.add("access-token", app.getCurUser().access_token);
		} else {
			headers.add("access-token", "");
		}
		headers.add("push-token", app.getCurUser().push_token);
		headers.add("device-type", model);
		headers.add("uuid", deviceId);

		return execution.execute(request, body);
	}

}
