/*
 * Builds ContactListSwipeAdapter instances bound to a Context and moves four of its methods onto
 * the proper threads. init_ fills the parent's inflater, application, rest error handler,
 * application bean, user DAO and context fields from that Context. It sets activity only when the
 * Context is an Activity. The two refresh methods are posted to the main looper, while
 * handleRemark and handleDel run on BackgroundExecutor, so work started in the background can call
 * the refresh methods and have the list change on the UI thread.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;

import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.database.UserDao_;
import com.zenmerix.cuiduoduo.module.UserInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler_;

import org.androidannotations.api.BackgroundExecutor;

public final class ContactListSwipeAdapter_ extends ContactListSwipeAdapter {

    private Context context_;
    /**
     * Bound to the main looper, so runnables posted from any thread run on the UI thread.
     */
    private android.os.Handler handler_ = new android.os.Handler(android.os.Looper.getMainLooper());

    private ContactListSwipeAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ContactListSwipeAdapter_ getInstance_(Context context) {
        return new ContactListSwipeAdapter_(context);
    }

    private void init_() {
        inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        application = AppApplication_.getInstance();
        restErrorHandler = MyRestErrorHandler_.getInstance_(context_);
        applicationBean = ApplicationBean_.getInstance_(context_);
        userDao = UserDao_.getInstance_(context_);
        // A non-Activity Context, such as an Application, leaves activity unchanged (null on first
        // construction) and only logs a warning.
        if (context_ instanceof Activity) {
            this.activity = ((Activity) context_);
        } else {
            Log.w("ContactListSwipeAdapter_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext Activity won't be populated");
        }
        context = context_;
    }

    /**
     * Re-runs init_ against the new Context, replacing every injected field, activity included
     * when the new Context is an Activity.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void refreshDel(final UserInfo item) {
        // The parent's refresh runs later on the UI thread, so this call returns before the row is
        // actually updated.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ContactListSwipeAdapter_.super.refreshDel(item);
            }
        });
    }

    @Override
    public void refreshRemark(final UserInfo item) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ContactListSwipeAdapter_.super.refreshRemark(item);
            }
        });
    }

    @Override
    public void handleRemark(final UserInfo item, final String remarkName) {
        // The parent's work runs off the calling thread; any Throwable it raises goes to the
        // default uncaught exception handler rather than being dropped inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    ContactListSwipeAdapter_.super.handleRemark(item, remarkName);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @Override
    public void handleDel(final UserInfo item) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    ContactListSwipeAdapter_.super.handleDel(item);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }
}
