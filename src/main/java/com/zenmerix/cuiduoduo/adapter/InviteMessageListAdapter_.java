/*
 * getInstance_ builds the adapter for a Context. init_ fills its inflater, application,
 * ApplicationBean and DAO fields, then calls afterInject, so the date format exists before any row
 * is bound. handleAnswer moves to a background task, keeping the chat-service call and the DAO
 * write off the UI thread, and refreshView returns through a main-looper Handler to notify the
 * list.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.database.InviteMessgeDao_;
import com.zenmerix.cuiduoduo.module.InviteMessage;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Wires the adapter's fields from a Context, runs afterInject last, and routes the answer to a
 * background executor and the redraw to the main thread.
 */
public final class InviteMessageListAdapter_ extends InviteMessageListAdapter {

    private Context context_;
    private android.os.Handler handler_ = new android.os.Handler(android.os.Looper.getMainLooper());

    private InviteMessageListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static InviteMessageListAdapter_ getInstance_(Context context) {
        return new InviteMessageListAdapter_(context);
    }

    private void init_() {
        inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        application = AppApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(context_);
        inviteMessgeDao = InviteMessgeDao_.getInstance_(context_);
        // afterInject comes after the fields are set; it builds the date format getView uses for
        // every row.
        afterInject();
    }

    /**
     * Fills every field again and builds a fresh date format for the new Context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void refreshView() {
        // The base handleAnswer calls refreshView from the background thread; this post makes
        // notifyDataSetChanged run on the main looper.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                InviteMessageListAdapter_.super.refreshView();
            }
        });
    }

    @Override
    public void handleAnswer(final InviteMessage item, final boolean agree) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    InviteMessageListAdapter_.super.handleAnswer(item, agree);
                } catch (Throwable throwable) {
                    // The base handleAnswer catches EaseMobException and SQLException; any other
                    // Throwable goes to the default uncaught handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }
}
