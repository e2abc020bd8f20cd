package com.zenmerix.cuiduoduo.common.util;

import android.content.Context;

public class ScreenUtil {

    /**
     * Density-independent pixels to pixels, rounded; e.g. 10dp on an xhdpi screen (2.0) gives 20.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Width of the display in pixels.
     */
    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
