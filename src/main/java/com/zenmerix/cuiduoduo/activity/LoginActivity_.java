/*
 * Extends LoginActivity and fills its fields around creation. init_ injects the application, the
 * login, share and application beans and the REST error handler, and the base onCreate then runs.
 * After that, setting the layout triggers onViewChanged, which binds the action bar and the phone
 * and password fields, wires six click targets to the base handlers and calls afterViews.
 * handleVersion is moved onto BackgroundExecutor, while showDownloadDialog is posted to the main
 * looper, so the check can run off the UI thread and still show its dialog. IntentBuilder_ builds
 * the launching Intent, which carries no extras.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.bean.LoginBean_;
import com.zenmerix.cuiduoduo.bean.ShareBean_;
import com.zenmerix.cuiduoduo.module.VersionInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the beans and binds the views. The version check runs on a background
 * thread and its dialog on the main thread.
 */
public final class LoginActivity_
    extends LoginActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * This handler is tied to the main looper, so showDownloadDialog reaches the UI thread even
     * when it is called from the background task.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While init_ and the base onCreate run, listeners register with this activity's notifier;
        // the prior notifier is restored straight after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The base onCreate turns auto-login off before BaseActivity runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the base onCreate. The overridden setContentView then binds the
        // views and runs afterViews, so afterViews comes after creation of the base class.
        setContentView(R.layout.activity_login);
    }

    private void init_(Bundle savedInstanceState) {
        // This activity registers itself first so that the setContentView call at the end of
        // onCreate reaches its onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        application = AppApplication_.getInstance();
        // This is LoginActivity's own loginBean; BaseActivity.onCreate fills its field separately.
        loginBean = LoginBean_.getInstance_(this);
        restErrorHandler = MyRestErrorHandler_.getInstance_(this);
        applicationBean = ApplicationBean_.getInstance_(this);
        shareBean = ShareBean_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The notification comes after the layout exists so that lookups succeed. Every
        // setContentView call binds the views again and calls afterViews again.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * HasViews asks for a plain View findViewById(int); since API 26 the Activity one is generic,
     * so it is restated here with the same behaviour.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public static LoginActivity_.IntentBuilder_ intent(Context context) {
        return new LoginActivity_.IntentBuilder_(context);
    }

    public static LoginActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new LoginActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The action bar texts are stored in fields before the null checks below, so their
        // listeners go on the fields. A layout without one of these ids leaves that field null and
        // skips its listener.
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        actionbar_right_text = ((TextView) hasViews.findViewById(R.id.actionbar_right_text));
        // tel and pass are bound here only. What is typed into them is read later by the base
        // handlers, such as clickLogin.
        tel = ((EditText) hasViews.findViewById(R.id.tel));
        pass = ((EditText) hasViews.findViewById(R.id.pass));
        if (actionbar_left_text!= null) {
            actionbar_left_text.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginActivity_.this.clickCancel();
                }

            }
            );
        }
        if (actionbar_right_text!= null) {
            actionbar_right_text.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginActivity_.this.clickRegist();
                }

            }
            );
        }
        {
            View view = hasViews.findViewById(R.id.forget);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        LoginActivity_.this.clickForget();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.login);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        LoginActivity_.this.clickLogin();
                    }

                }
                );
            }
        }
        {
            // The QQ, WeChat and Weibo buttons share clickLoginThrid and pass the clicked view, so
            // the base handler tells the three apart only by that view.
            View view = hasViews.findViewById(R.id.login_qq);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        LoginActivity_.this.clickLoginThrid(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.login_weixin);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        LoginActivity_.this.clickLoginThrid(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.login_weibo);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        LoginActivity_.this.clickLoginThrid(view);
                    }

                }
                );
            }
        }
        // This runs last, after every field is bound and every listener attached.
        afterViews();
    }

    @Override
    void showDownloadDialog(final VersionInfo version) {
        // This returns at once and posts the base dialog code to the UI thread, passing the same
        // VersionInfo object, so it can be called from any thread.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LoginActivity_.super.showDownloadDialog(version);
            }

        }
        );
    }

    @Override
    void handleVersion() {
        // The base handleVersion runs on a BackgroundExecutor thread with zero delay, and this
        // call returns before the check finishes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    LoginActivity_.super.handleVersion();
                } catch (Throwable e) {
                    // Any Throwable from the check is handed to the default uncaught exception
                    // handler together with the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LoginActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LoginActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // fragment.getActivity() supplies the context, and the fragment is kept so a result
            // can be delivered back to it.
            super(fragment.getActivity(), LoginActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Callers from the application or a bean pass a plain Context; they add
         * FLAG_ACTIVITY_NEW_TASK, which startActivity needs there.
         */
        @Override
        public void startForResult(int requestCode) {
            // A fragment gets the result through its own startActivityForResult, and an Activity
            // goes through ActivityCompat with the stored options. Any other Context just starts
            // the activity without a result, and passes the options only from API 16, where that
            // overload exists.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    if (Build.VERSION.SDK_INT >= 16) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }

    }

}
