/*
 * Subclass of AreaListAdapter that fills its inflater from a Context. getInstance_ builds a new
 * instance on each call, and rebind swaps the Context and fetches the inflater again.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.content.Context;
import android.view.LayoutInflater;

public final class AreaListAdapter_
    extends AreaListAdapter
{

    private Context context_;

    private AreaListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static AreaListAdapter_ getInstance_(Context context) {
        return new AreaListAdapter_(context);
    }

    private void init_() {
        inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
