/*
 * Creates FactoriesListAdapter objects tied to a Context and fills their inflater and
 * applicationBean from it; rebind swaps the Context and fills both fields again from the new one.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.zenmerix.cuiduoduo.bean.ApplicationBean_;

public final class FactoriesListAdapter_ extends FactoriesListAdapter {

    private Context context_;

    private FactoriesListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static FactoriesListAdapter_ getInstance_(Context context) {
        return new FactoriesListAdapter_(context);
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
