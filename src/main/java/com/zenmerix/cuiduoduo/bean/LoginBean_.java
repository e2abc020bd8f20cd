/*
 * Builds LoginBean for a Context. init_ supplies the application, a REST error handler, a new
 * ApplicationBean_, the root context and, when the Context is an Activity, the activity field.
 * login, register, loginThrid and logout each queue the parent method on BackgroundExecutor and
 * return at once, so callers may use them from the UI thread but get no result on return.
 * Exceptions inside those tasks go to the default uncaught-exception handler.
 */
package com.zenmerix.cuiduoduo.bean;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.module.UserType;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler_;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Fills LoginBean's injected fields from the given Context and runs its network calls on the
 * background executor.
 */
public final class LoginBean_
    extends LoginBean
{

    /**
     * Kept so that rebind can replace it and init_ can rebuild every other field from it.
     */
    private Context context_;

    private LoginBean_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns a new instance on every call, bound to the caller's context.
     */
    public static LoginBean_ getInstance_(Context context) {
        return new LoginBean_(context);
    }

    private void init_() {
        application = AppApplication_.getInstance();
        // Each bean gets its own error handler and ApplicationBean_ built on the same Context, so
        // that bean's toasts use this Context.
        restErrorHandler = MyRestErrorHandler_.getInstance_(context_);
        applicationBean = ApplicationBean_.getInstance_(context_);
        context = context_;
        // activity stays null with a non-Activity context, so loginThrid can open the register
        // screen only for a bean made from an Activity.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            // This branch does not clear activity, so after a rebind to a non-Activity Context the
            // field still holds the earlier Activity.
            Log.w("LoginBean_", ("Due to Context class "+ context_.getClass().getSimpleName()+", the @RootContext Activity "+"won't be populated"));
        }
    }

    /**
     * Runs init_ again, which replaces the error handler and the ApplicationBean_ with new
     * instances for the new Context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void login(final String account, final String pass) {
        // Every argument is final so the queued task calls the parent with exactly the values
        // passed here.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LoginBean_.super.login(account, pass);
                } catch (Throwable e) {
                    // The failure never reaches the caller; the default handler receives it on the
                    // executor's thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void register(final String account, final String pass, final UserType userType, final String login_uid, final String company_name, final String contact_people, final String vercode) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LoginBean_.super.register(account, pass, userType, login_uid, company_name, contact_people, vercode);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void loginThrid(final String login_uid, final String login_type, final String login_data) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LoginBean_.super.loginThrid(login_uid, login_type, login_data);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void logout() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LoginBean_.super.logout();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
