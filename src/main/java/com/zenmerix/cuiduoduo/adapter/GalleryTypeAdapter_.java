/*
 * Creates GalleryTypeAdapter objects for a Context. init_ reads the gallery_count string from that
 * Context's resources, then sets the inflater, applicationBean and root context and calls the
 * parent's afterInject. rebind repeats every step, so a new Context also reloads the string from
 * the new Context's resources.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;

import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;

public final class GalleryTypeAdapter_ extends GalleryTypeAdapter {

    private Context context_;

    private GalleryTypeAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static GalleryTypeAdapter_ getInstance_(Context context) {
        return new GalleryTypeAdapter_(context);
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        gallery_count = resources_.getString(R.string.gallery_count);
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
