package com.zenmerix.cuiduoduo.rest;

import android.app.ActivityManager;
import android.content.Context;

import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;

/**
 * Builds and wires a MyRestErrorHandler for a Context. init_ sets activityManager from the
 * activity service, application from the singleton, applicationBean from the context, and the root
 * context itself, then calls afterInject.
 */
public final class MyRestErrorHandler_
    extends MyRestErrorHandler
{

    private Context context_;

    private MyRestErrorHandler_(Context context) {
        context_ = context;
        init_();
    }

    public static MyRestErrorHandler_ getInstance_(Context context) {
        // Each call returns a new, separately wired instance.
        return new MyRestErrorHandler_(context);
    }

    private void init_() {
        activityManager = ((ActivityManager) context_.getSystemService(Context.ACTIVITY_SERVICE));
        application = AppApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(context_);
        context = context_;
        afterInject();
    }

    public void rebind(Context context) {
        // This repeats all the wiring against the new context.
        context_ = context;
        init_();
    }

}
