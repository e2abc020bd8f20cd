package com.zenmerix.cuiduoduo.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenmerix.cuiduoduo.AppApplication_;

public final class ApplicationBean_
    extends ApplicationBean
{

    private Context context_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private ApplicationBean_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns a new instance on every call; the image loader they share is configured only once.
     */
    public static ApplicationBean_ getInstance_(Context context) {
        return new ApplicationBean_(context);
    }

    private void init_() {
        application = AppApplication_.getInstance();
        context = context_;
        afterInject();
    }

    /**
     * Swaps the root context and runs the whole injection again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Shown at once on the main thread, otherwise posted to it.
     */
    @Override
    public void showToast(final String msg) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToast(msg);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    ApplicationBean_.super.showToast(msg);
                }

            }
            );
        }
    }

    @Override
    public void showToast(final int resId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToast(resId);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    ApplicationBean_.super.showToast(resId);
                }

            }
            );
        }
    }

}
