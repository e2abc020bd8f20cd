/*
 * Subclass of ChatListAdapter that fills inflater, application, applicationBean and context, and
 * also activity when the Context is an Activity, then calls afterInject. getInstance_ creates a
 * fresh adapter. rebind swaps the Context and runs the same setup again, including afterInject.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;

import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;

public final class ChatListAdapter_
    extends ChatListAdapter
{

    private Context context_;

    private ChatListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ChatListAdapter_ getInstance_(Context context) {
        return new ChatListAdapter_(context);
    }

    private void init_() {
        inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        application = AppApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(context_);
        context = context_;
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w(ChatListAdapter_ .class.getSimpleName(), ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext Activity won't be populated");
        }
        // Called last so that afterInject sees every field already set; each rebind calls it
        // again.
        afterInject();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
