/*
 * Shows the page at the url extra in an in-app WebView, with an optional title and an optional
 * service contact panel. The action-bar back button and the hardware back key both step back
 * through the WebView history before leaving the screen. MyWebViewClient keeps followed links
 * inside the same WebView and shows the progress bar while each page loads.
 */
package com.zenmerix.cuiduoduo.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.common.util.DialogUtil;
import com.zenmerix.cuiduoduo.rest.result.ServicesResult;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_web)
public class WebActivity extends BaseActivity {
	
	@ViewById
	TextView actionbar_left_text;
	@ViewById
	TextView actionbar_title;
	@ViewById
	ProgressBar progress;
	@ViewById
	RelativeLayout webview_layout;
	@ViewById
	WebView webview;
	
	@ViewById
	View service_layout;
	@ViewById
	TextView contact_people;
	@ViewById
	TextView contact_phone;
	
	@Extra
	String title;
	@Extra
	String url;
	@Extra
	ServicesResult.Content service;

	@AfterViews
	void afterViews() {
		
		actionbar_left_text.setText(R.string.back);
		actionbar_left_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_black, 0, 0, 0);
		// Steps back in the web history first and closes only when there is none, matching
		// onKeyDown.
		actionbar_left_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (webview.canGoBack()) {
					webview.goBack();
				} else {
					finish();
				}
			}
		});
		
		// A missing or empty title keeps the layout's default text.
		if (!TextUtils.isEmpty(title))
			actionbar_title.setText(title);
		
		WebSettings webSettings = webview.getSettings();
		// JavaScript, DOM databases and geolocation are on; file access is off while content
		// access is on.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowContentAccess(true);
		webSettings.setAllowFileAccess(false);

		webSettings.setDatabaseEnabled(true);
		webSettings.setGeolocationEnabled(true);
		
		// Set before loadUrl, so the first page also goes through MyWebViewClient and shows the
		// progress bar.
		webview.setWebViewClient(new MyWebViewClient());
		webview.loadUrl(url);
		
		// The contact panel appears only when a service extra was passed.
		if(service!=null){
			service_layout.setVisibility(View.VISIBLE);
			contact_people.setText(service.contact_people);
			contact_phone.setText(service.contact_phone);
		}

	}
	
	@Click(R.id.contact_phone)
	void clickContactPhone() {
		// The number dialed is the one shown in contact_phone.
		mDialog = DialogUtil.showCall(this,
				contact_phone.getText().toString());
		mDialog.show();
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the layout's children and the WebView's own children before destroy() frees the
		// WebView.
		webview_layout.removeAllViews();
		webview.removeAllViews();
		webview.destroy();
	}

	public class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link loads in this WebView; returning true tells the WebView that the app has
			// handled the request.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			// Shown at each page start and hidden in onPageFinished.
			progress.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progress.setVisibility(View.GONE);
		}
	}

}
