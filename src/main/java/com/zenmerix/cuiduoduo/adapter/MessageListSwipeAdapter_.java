/*
 * Builds a MessageListSwipeAdapter for a given Context by filling its injected fields directly:
 * string resources, the layout inflater, the application and bean singletons, and the root-context
 * fields. Callers get instances through getInstance_, since the constructor is private.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;

import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.database.InviteMessgeDao_;

public final class MessageListSwipeAdapter_
    extends MessageListSwipeAdapter
{

    private Context context_;

    private MessageListSwipeAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static MessageListSwipeAdapter_ getInstance_(Context context) {
        return new MessageListSwipeAdapter_(context);
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        location_recv = resources_.getString(R.string.location_recv);
        picture = resources_.getString(R.string.picture);
        video = resources_.getString(R.string.video);
        location_prefix = resources_.getString(R.string.location_prefix);
        voice = resources_.getString(R.string.voice);
        voice_call = resources_.getString(R.string.voice_call);
        file = resources_.getString(R.string.file);
        inflater = (LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        application = AppApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(context_);
        inviteMessgeDao = InviteMessgeDao_.getInstance_(context_);
        // activity stays null when the context is not an Activity, with only a warning logged; the
        // delete dialog in fillValues needs it.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("MessageListSwipeAdapter_", ("Due to Context class "+ context_.getClass().getSimpleName()+", the @RootContext Activity won't be populated"));
        }
        context = context_;
        // afterInject runs last, once every field it might use is set.
        afterInject();
    }

    /**
     * Re-runs the whole setup against another context, replacing every injected field.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
