/*
 * Builds PictureGridAdapter instances bound to a Context. init_ fills the inflater,
 * ApplicationBean and context fields from that Context, then runs afterInject so the cell size is
 * ready before the first getView.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.zenmerix.cuiduoduo.bean.ApplicationBean_;

public final class PictureGridAdapter_
    extends PictureGridAdapter
{

    private Context context_;

    private PictureGridAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static PictureGridAdapter_ getInstance_(Context context) {
        return new PictureGridAdapter_(context);
    }

    private void init_() {
        inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        applicationBean = ApplicationBean_.getInstance_(context_);
        context = context_;
        afterInject();
    }

    /**
     * Repeats the whole setup against the new Context, which also recomputes the cell size from
     * it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
