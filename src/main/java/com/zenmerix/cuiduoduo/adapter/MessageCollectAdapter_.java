/*
 * Builds MessageCollectAdapter through getInstance_, whose constructor runs init_ to get the
 * layout inflater from the given Context. rebind repeats that lookup for a new Context and leaves
 * the adapter's data as it is.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * Sets up MessageCollectAdapter for a Context; only the layout inflater is filled in.
 */
public final class MessageCollectAdapter_ extends MessageCollectAdapter {

    private Context context_;

    private MessageCollectAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static MessageCollectAdapter_ getInstance_(Context context) {
        return new MessageCollectAdapter_(context);
    }

    private void init_() {
        inflater = (LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
