/*
 * Creates GalleryGridAdapter objects for a Context: init_ sets the inflater, applicationBean and
 * root context, then calls afterInject to size cells and start an empty selection. Since rebind
 * runs init_ again, it also recomputes the cell width from the new Context and clears the
 * selection.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.zenmerix.cuiduoduo.bean.ApplicationBean_;

public final class GalleryGridAdapter_ extends GalleryGridAdapter {

    private Context context_;

    private GalleryGridAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static GalleryGridAdapter_ getInstance_(Context context) {
        return new GalleryGridAdapter_(context);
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
