/*
 * Instances come only from getInstance_, whose constructor stores the Context and runs init_ to
 * fetch the layout inflater. rebind points the adapter at another Context, fetches the inflater
 * again and leaves the keyword list intact.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * Builds the adapter and supplies its layout inflater from the given Context.
 */
public final class SearchListAdapter_ extends SearchListAdapter {

    private Context context_;

    private SearchListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static SearchListAdapter_ getInstance_(Context context) {
        return new SearchListAdapter_(context);
    }

    private void init_() {
        inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
