/*
 * Creates ProductLookListAdapter for a Context. init_ looks up the layout inflater and gets a new
 * ApplicationBean_ for that Context. rebind repeats both for another Context, replacing the image
 * bean too while keeping the rows.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.zenmerix.cuiduoduo.bean.ApplicationBean_;

/**
 * Creates the adapter and fills its inflater and application bean from the given Context.
 */
public final class ProductLookListAdapter_ extends ProductLookListAdapter {

    private Context context_;

    private ProductLookListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ProductLookListAdapter_ getInstance_(Context context) {
        return new ProductLookListAdapter_(context);
    }

    private void init_() {
        inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        applicationBean = ApplicationBean_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
