/*
 * Makes FactoryListSwipeAdapter instances bound to a Context and puts its delete flow on the
 * proper threads. init_ fills the injected fields and then calls afterInject, which creates a
 * fresh, empty selection list. handleDel runs on BackgroundExecutor and refrreshView is posted to
 * the main looper, so the parent's network call stays off the UI thread while its list change
 * happens on it.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.module.FactoryInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler_;

import org.androidannotations.api.BackgroundExecutor;

public final class FactoryListSwipeAdapter_ extends FactoryListSwipeAdapter {

    private Context context_;
    private android.os.Handler handler_ = new android.os.Handler(android.os.Looper.getMainLooper());

    private FactoryListSwipeAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static FactoryListSwipeAdapter_ getInstance_(Context context) {
        return new FactoryListSwipeAdapter_(context);
    }

    private void init_() {
        inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        application = AppApplication_.getInstance();
        restErrorHandler = MyRestErrorHandler_.getInstance_(context_);
        applicationBean = ApplicationBean_.getInstance_(context_);
        afterInject();
    }

    /**
     * Because init_ calls afterInject again, rebinding replaces the selection list with an empty
     * one and drops any current selection.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void refrreshView(final FactoryInfo item) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                FactoryListSwipeAdapter_.super.refrreshView(item);
            }
        });
    }

    @Override
    public void handleDel(final FactoryInfo item) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    FactoryListSwipeAdapter_.super.handleDel(item);
                } catch (Throwable throwable) {
                    // Failures on the background thread go to the default uncaught exception
                    // handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }
}
