/*
 * Creates FeaturesGridAdapter objects for a Context and takes their inflater from its layout
 * inflater service; rebind swaps the Context and fetches the inflater again.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.content.Context;
import android.view.LayoutInflater;

public final class FeaturesGridAdapter_ extends FeaturesGridAdapter {

    private Context context_;

    private FeaturesGridAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static FeaturesGridAdapter_ getInstance_(Context context) {
        return new FeaturesGridAdapter_(context);
    }

    private void init_() {
        inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
