/*
 * getInstance_ builds the adapter for a Context and init_ fills the inflater, application and
 * ApplicationBean fields. A tap on a delete mark calls handleDel, which returns at once: the base
 * method runs in a background task. That method calls refreshDel, which comes back through this
 * class's override and so runs on the main thread.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Wires the adapter's fields from a Context and routes the member removal to a background executor
 * and the redraw to the main thread.
 */
public final class GroupDetailGridAdapter_ extends GroupDetailGridAdapter {

    private Context context_;
    /**
     * Bound to the main looper, so posts from the background task run on the UI thread whichever
     * thread created the adapter.
     */
    private android.os.Handler handler_ = new android.os.Handler(android.os.Looper.getMainLooper());

    private GroupDetailGridAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static GroupDetailGridAdapter_ getInstance_(Context context) {
        return new GroupDetailGridAdapter_(context);
    }

    private void init_() {
        inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        application = AppApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(context_);
    }

    /**
     * Stores the new Context and runs init_ again, replacing all three injected fields.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void refreshDel(final String username) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                GroupDetailGridAdapter_.super.refreshDel(username);
            }
        });
    }

    @Override
    public void handleDel(final String username) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    GroupDetailGridAdapter_.super.handleDel(username);
                } catch (Throwable throwable) {
                    // The base handleDel catches only EaseMobException; any other Throwable goes
                    // to the default uncaught handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }
}
