/*
 * Builds ProductImageGridAdapter instances bound to a Context. init_ fills the inflater,
 * ApplicationBean and context, then runs afterInject so the cell height comes from that Context's
 * screen width. rebind repeats this setup with a new Context.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.zenmerix.cuiduoduo.bean.ApplicationBean_;

public final class ProductImageGridAdapter_
    extends ProductImageGridAdapter
{

    private Context context_;

    private ProductImageGridAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ProductImageGridAdapter_ getInstance_(Context context) {
        return new ProductImageGridAdapter_(context);
    }

    private void init_() {
        inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        applicationBean = ApplicationBean_.getInstance_(context_);
        context = context_;
        afterInject();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
