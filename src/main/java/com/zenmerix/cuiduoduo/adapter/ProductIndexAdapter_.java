/*
 * Builds ProductIndexAdapter instances bound to a Context. init_ sets the layout inflater from the
 * Context's system service, the application singleton from AppApplication_, the ApplicationBean
 * for that Context, and the context field itself. rebind swaps in a new Context and assigns all
 * four again.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;

public final class ProductIndexAdapter_
    extends ProductIndexAdapter
{

    private Context context_;

    private ProductIndexAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ProductIndexAdapter_ getInstance_(Context context) {
        return new ProductIndexAdapter_(context);
    }

    private void init_() {
        inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        application = AppApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
