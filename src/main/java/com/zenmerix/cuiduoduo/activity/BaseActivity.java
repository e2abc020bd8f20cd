/*
 * Base for the app's activities. It caches the application, its configuration and the login bean,
 * registers the activity with EventBus in onCreate and unregisters it in onDestroy. During
 * onCreate it also tries an automatic login when a previous user is stored and nobody is logged
 * in. Every dialog shares the single mDialog field, and each show or hide call posts to a
 * main-looper handler, so background code can call them. Each show call replaces whatever dialog
 * is already there.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.LoginBean;
import com.zenmerix.cuiduoduo.bean.LoginBean_;
import com.zenmerix.cuiduoduo.bean.RyConfiguration;
import com.zenmerix.cuiduoduo.common.util.DialogUtil;

import de.greenrobot.event.EventBus;

public class BaseActivity extends FragmentActivity {

	protected Dialog mDialog;

	/**
	 * Bound to the main looper, so runnables posted here touch dialogs on the UI thread whatever
	 * thread calls the show and hide methods.
	 */
	protected Handler mainHandler = new Handler(Looper.getMainLooper());

	protected LoginBean loginBean;

	protected AppApplication application;
	protected RyConfiguration configuration;

	protected Activity activity;
	protected Context context;
	/**
	 * Read once inside onCreate, so a subclass has to set it to false in its field initializer or
	 * constructor to skip the login attempt.
	 */
	protected boolean isNeedAutoLogin = true;

	protected void setBack(TextView title) {
		title.setText(R.string.back);
		title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_black, 0,
				0, 0);
		title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// This is the base context, not the activity; the dialogs below are built with activity
		// instead.
		context = this.getBaseContext();
		EventBus.getDefault().register(this);
		application = (AppApplication) getApplication();
		configuration = application.getConfiguration();
		loginBean = LoginBean_.getInstance_(this);
		if (isNeedAutoLogin) {
			// 自动登录
			if (application.hasLastLoginUser() && !application.hasLogin()) {
				String userAccount = configuration.getString(
						"sys_last_login_id");
				// The saved password hash is read from the entry scoped to the last account, using
				// the account id fetched just above.
				String passwordMd5 = configuration.getString(userAccount,
						"user_password");
				loginBean.login(userAccount, passwordMd5);
			} else if (!application.hasLastLoginUser()
					&& !application.hasLogin()) {
				// No stored user and no session, so the application is told that login is missing.
				application.notLogin(BaseActivity.this);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 统计服务
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 统计服务
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
		// The loading dialog is hidden whenever the activity pauses; because this is posted, the
		// dismissal runs after onPause returns.
		hideLoading();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The activity is unregistered first because onCreate already registered it, and EventBus
	 * rejects a second registration of the same subscriber.
	 */
	protected void registerStickyEvent() {
		EventBus.getDefault().unregister(this);
		EventBus.getDefault().registerSticky(this);
	}

	public void showLoading() {
		showLoading(false);
	}

	/**
	 * Any dialog that is showing is dismissed and dropped, then a fresh one comes from DialogUtil.
	 * A dialog that exists but is hidden, such as one made by createLoading, is reused instead.
	 * The method stops if the activity is finishing, if DialogUtil returns null or an
	 * already-showing dialog, or if the dialog has no context.
	 */
	public void showLoading(final boolean cancelable) {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				if (null != mDialog && mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}
				if (null == mDialog) {
					mDialog = DialogUtil.showDialog(activity);
				}
				if (null == mDialog || mDialog.isShowing()) {
					return;
				}
				if (mDialog.getContext() == null) {
					return;
				}
				mDialog.setCancelable(cancelable);
				mDialog.setCanceledOnTouchOutside(cancelable);
				mDialog.show();
			}
		});
	}

	/**
	 * Unlike showLoading, this dismisses any existing dialog, shown or not, and puts a
	 * ProgressDialog with the given message in its place.
	 */
	public void showProgressDialog(final String message) {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (null != mDialog) {
					mDialog.dismiss();
					mDialog = null;
				}
				if (null == mDialog) {
					ProgressDialog dialog = new ProgressDialog(activity);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setMessage(message);
					mDialog = dialog;
					mDialog.show();
				}
			}
		});
	}

	/**
	 * Same replacement as the String overload; resId is turned into text on the main thread when
	 * the runnable runs.
	 */
	public void showProgressDialog(final int resId) {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (null != mDialog) {
					mDialog.dismiss();
					mDialog = null;
				}
				if (null == mDialog) {
					ProgressDialog dialog = new ProgressDialog(activity);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setMessage(getString(resId));
					mDialog = dialog;
					mDialog.show();
				}
			}
		});
	}

	/**
	 * Runs on the caller's thread without posting, and only fills mDialog when it is empty. A
	 * later showLoading will reuse the dialog if it is not yet showing.
	 */
	public void createLoading() {
		if (null == mDialog) {
			mDialog = DialogUtil.showDialog(this);
		}
	}

	/**
	 * mDialog is cleared only when it is showing, so a created but hidden dialog stays available
	 * for showLoading to reuse.
	 */
	public void hideLoading() {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (null != mDialog && mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}
			}
		});
	}

	/**
	 * Empty int handler that subclasses can override; it means every subclass exposes an onEvent
	 * method to the EventBus registration done in onCreate.
	 */
	public void onEvent(int what) {

	}

	/**
	 * A full-screen image is laid over the content view's parent, which must be a FrameLayout, and
	 * a tap removes it. The method does nothing if my_content_view is missing, if its parent is
	 * not a FrameLayout, or if the resource id is 0.
	 */
	public void addGuideImage(final int guideResourceId) {
		View contentFrameLayout = getWindow().getDecorView().findViewById(
				R.id.my_content_view);
		if (contentFrameLayout == null) {
			return;
		}
		final ViewParent viewParent = contentFrameLayout.getParent();
		if (viewParent instanceof FrameLayout) {
			final FrameLayout frameLayout = (FrameLayout) viewParent;
			if (guideResourceId != 0) {
				final ImageView guideImage = new ImageView(this);
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
				guideImage.setLayoutParams(layoutParams);
				guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
				guideImage.setImageResource(guideResourceId);
				guideImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						frameLayout.removeView(guideImage);
					}
				});
				// The image is added last, so it is drawn above every existing child of the frame.
				frameLayout.addView(guideImage);
			}
		}
	}
}
