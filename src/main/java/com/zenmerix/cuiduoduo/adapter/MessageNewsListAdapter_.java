/*
 * Creates a MessageNewsListAdapter for a Context by assigning its inflater, image-loading bean and
 * root-context fields, then calling afterInject. The private constructor leaves getInstance_ as
 * the way to get one, and rebind repeats the setup for a new context.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;

import com.zenmerix.cuiduoduo.bean.ApplicationBean_;

public final class MessageNewsListAdapter_
    extends MessageNewsListAdapter
{

    private Context context_;

    private MessageNewsListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static MessageNewsListAdapter_ getInstance_(Context context) {
        return new MessageNewsListAdapter_(context);
    }

    private void init_() {
        inflater = (LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        applicationBean = ApplicationBean_.getInstance_(context_);
        // context must be set before afterInject, which reads it to compute thumbHeight.
        context = context_;
        // Only an Activity context fills activity; otherwise it stays null, and the tap handler in
        // getView has no activity to start from.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("MessageNewsListAdapter_", ("Due to Context class "+ context_.getClass().getSimpleName()+", the @RootContext Activity won't be populated"));
        }
        afterInject();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
