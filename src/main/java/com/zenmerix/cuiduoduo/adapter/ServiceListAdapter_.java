/*
 * Gives ServiceListAdapter its layout inflater. getInstance_ builds a new instance whose
 * constructor saves the Context and runs init_. rebind swaps in another Context, looks the
 * inflater up again and keeps the current entries.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * Sets up ServiceListAdapter for a Context; only the layout inflater is filled in.
 */
public final class ServiceListAdapter_ extends ServiceListAdapter {

    private Context context_;

    private ServiceListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ServiceListAdapter_ getInstance_(Context context) {
        return new ServiceListAdapter_(context);
    }

    private void init_() {
        inflater = (LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
