/*
 * Builds ProductGridAdapter instances bound to a Context. init_ fills the inflater, takes the
 * application singleton from AppApplication_, sets the ApplicationBean and the context, then runs
 * afterInject so displayWidth is set before any cell is created. rebind repeats the same setup
 * with a new Context.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;

public final class ProductGridAdapter_
    extends ProductGridAdapter
{

    private Context context_;

    private ProductGridAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ProductGridAdapter_ getInstance_(Context context) {
        return new ProductGridAdapter_(context);
    }

    private void init_() {
        inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        application = AppApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(context_);
        context = context_;
        afterInject();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
