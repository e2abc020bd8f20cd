/*
 * Concrete application class: it fills AppApplication's injected fields and reroutes its threaded
 * methods. onCreate records the static instance, reads string resources, obtains the beans and
 * REST client, then runs afterInject before the platform onCreate. The three background-load
 * methods are queued on BackgroundExecutor, and both refreshUser overloads are posted to the main
 * looper, each then running the superclass body.
 */
package com.zenmerix.cuiduoduo;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.bean.ShareBean_;
import com.zenmerix.cuiduoduo.database.UserDao_;
import com.zenmerix.cuiduoduo.module.UserInfo;
import com.zenmerix.cuiduoduo.rest.MyRequestInterceptor_;
import com.zenmerix.cuiduoduo.rest.MyRestClient_;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler_;
import com.zenmerix.cuiduoduo.rest.result.UsersResult;

import org.androidannotations.api.BackgroundExecutor;

public final class AppApplication_
    extends AppApplication
{

    /**
     * Null until onCreate runs; setForTesting can replace it.
     */
    private static AppApplication INSTANCE_;

    private Handler handler_ = new Handler(Looper.getMainLooper());

    public static AppApplication getInstance() {
        return INSTANCE_;
    }

    public static void setForTesting(AppApplication application) {
        INSTANCE_ = application;
    }

    @Override
    public void onCreate() {
        // Must be set before init_, because injecting hxSDKHelper builds a DemoHXSDKModel_ whose
        // init_ reads AppApplication_.getInstance().
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
        Resources resources_ = this.getResources();
        // Strings are read before afterInject, which uses base_api as the REST root URL and passes
        // the keys to the SDKs.
        base_api = resources_.getString(R.string.base_api);
        testin_channel = resources_.getString(R.string.testin_channel);
        sms_appkey = resources_.getString(R.string.sms_appkey);
        sms_appid = resources_.getString(R.string.sms_appid);
        testin_appkey = resources_.getString(R.string.testin_appkey);
        shareBean = ShareBean_.getInstance_(this);
        requestInterceptor = MyRequestInterceptor_.getInstance_(this);
        applicationBean = ApplicationBean_.getInstance_(this);
        restErrorHandler = MyRestErrorHandler_.getInstance_(this);
        hxSDKHelper = DemoHXSDKHelper_.getInstance_(this);
        userDao = UserDao_.getInstance_(this);
        // A new client instance, unlike the bean lookups above.
        restClient = new MyRestClient_(this);
        // Runs last because it needs every field above.
        afterInject();
    }

    public void refreshUser(final UsersResult result, final com.zenmerix.cuiduoduo.AppApplication.UserListener listener) {
        // Posts even when already on the main thread, so the listener never runs inside the
        // caller; it runs on a later pass of the looper.
        handler_.post(new Runnable() {


            public void run() {
                com.zenmerix.cuiduoduo.AppApplication_.super.refreshUser(result, listener);
            }

        }
        );
    }

    public void refreshUser(final UserInfo user, final com.zenmerix.cuiduoduo.AppApplication.UserListener listener) {
        handler_.post(new Runnable() {


            public void run() {
                com.zenmerix.cuiduoduo.AppApplication_.super.refreshUser(user, listener);
            }

        }
        );
    }

    public void handleUser(final String account, final com.zenmerix.cuiduoduo.AppApplication.UserListener listener) {
        // Zero delay and no serial key, so this may run alongside the other background loads.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    com.zenmerix.cuiduoduo.AppApplication_.super.handleUser(account, listener);
                } catch (Throwable e) {
                    // A Throwable is passed to the default uncaught-exception handler instead of
                    // being dropped inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void handleProductHistory() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    // Same dispatch as handleUser, for the history load started from afterInject.
                    com.zenmerix.cuiduoduo.AppApplication_.super.handleProductHistory();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void handleProductFeatures() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    // Same dispatch again; exceptions inside the superclass body are caught and
                    // logged there, so only other Throwables reach this handler.
                    com.zenmerix.cuiduoduo.AppApplication_.super.handleProductFeatures();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
