/*
 * getInstance_ creates an ImageViewPagerAdapter for a Context. init_ is empty, so rebind only
 * swaps the stored Context and changes nothing the pager uses.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.content.Context;

/**
 * Creates the adapter for a Context; it has no injected fields.
 */
public final class ImageViewPagerAdapter_ extends ImageViewPagerAdapter {

    private Context context_;

    private ImageViewPagerAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ImageViewPagerAdapter_ getInstance_(Context context) {
        return new ImageViewPagerAdapter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
