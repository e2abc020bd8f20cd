/*
 * Subclass of BuyListAdapter that fills its injected fields from one Context: the inflater, an
 * ApplicationBean_ instance, the context, and the activity when the Context is an Activity.
 * getInstance_ returns a new adapter on each call. rebind replaces the Context and repeats the
 * whole setup.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;

import com.zenmerix.cuiduoduo.bean.ApplicationBean_;

public final class BuyListAdapter_
    extends BuyListAdapter
{

    private Context context_;

    private BuyListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static BuyListAdapter_ getInstance_(Context context) {
        return new BuyListAdapter_(context);
    }

    private void init_() {
        inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        applicationBean = ApplicationBean_.getInstance_(context_);
        // For a non-Activity Context the activity field keeps its earlier value, null on first
        // setup, and only a warning is logged.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w(BuyListAdapter_ .class.getSimpleName(), ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext Activity won't be populated");
        }
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
