/*
 * getInstance_ builds the adapter for a Context and init_ fills the inflater, ApplicationBean and,
 * for an Activity, the activity field. When the confirm dialog calls handleExit, the call returns
 * at once and the base method runs in a background task. The base method then calls refreshExit,
 * which comes back through this override and runs on the main thread.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;

import com.easemob.chat.EMGroup;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Wires the adapter's injected fields from a Context and routes annotated methods to the main
 * thread or a background executor.
 */
public final class GroupListSwipeAdapter_ extends GroupListSwipeAdapter {

    private Context context_;
    /**
     * Bound to the main looper, so refreshExit's post runs on the UI thread even when called from
     * the background task.
     */
    private android.os.Handler handler_ = new android.os.Handler(android.os.Looper.getMainLooper());

    private GroupListSwipeAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static GroupListSwipeAdapter_ getInstance_(Context context) {
        return new GroupListSwipeAdapter_(context);
    }

    private void init_() {
        inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        applicationBean = ApplicationBean_.getInstance_(context_);
        // The activity field is filled only when the context is an Activity; the confirm dialog is
        // built on it.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            // With a non-Activity context only a warning is logged; activity keeps its previous
            // value, which is null on the first init.
            Log.w("GroupListSwipeAdapter_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext Activity won't be populated");
        }
    }

    /**
     * Stores the new Context and runs init_ again, so the inflater, ApplicationBean and activity
     * follow the new Context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void refreshExit(final EMGroup item) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                GroupListSwipeAdapter_.super.refreshExit(item);
            }
        });
    }

    @Override
    public void handleExit(final EMGroup item, final boolean isOwner) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    GroupListSwipeAdapter_.super.handleExit(item, isOwner);
                } catch (Throwable throwable) {
                    // The base handleExit catches only EaseMobException; anything else goes to the
                    // default uncaught handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }
}
