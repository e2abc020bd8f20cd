/*
 * Creates a MyBuyListAdapter for a Context and fills its fields directly: the two color values,
 * the inflater, the application and image bean, and the root-context fields. Nothing runs after
 * setup, and rebind repeats it for a new context.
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

public final class MyBuyListAdapter_
    extends MyBuyListAdapter
{

    private Context context_;

    private MyBuyListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static MyBuyListAdapter_ getInstance_(Context context) {
        return new MyBuyListAdapter_(context);
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        orange = resources_.getColor(R.color.orange);
        green = resources_.getColor(R.color.green);
        inflater = (LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        application = AppApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(context_);
        // activity is set only for an Activity context; otherwise it stays null and a warning is
        // logged, and opening the picture viewer from a grid tap relies on it.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("MyBuyListAdapter_", ("Due to Context class "+ context_.getClass().getSimpleName()+", the @RootContext Activity won't be populated"));
        }
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
