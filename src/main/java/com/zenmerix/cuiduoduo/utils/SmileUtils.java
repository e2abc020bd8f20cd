/*
 * Turns emoticon codes in a CharSequence into inline pictures. A regular expression finds each
 * code, its number picks a drawable from a fixed table, and an ImageSpan of one fixed square size
 * is laid over the code's characters. Codes whose number falls outside the table stay as plain
 * text.
 */
package com.zenmerix.cuiduoduo.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.common.util.ScreenUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoticons in message text: the code "[ee_N]" (N from 1 to 35) stands for the drawable ee_N.
 */
public class SmileUtils {

    /**
     * At most two digits: [ee_100] never matches, while [ee_0] and [ee_07] do match and are sorted
     * out by the range check.
     */
    private static final Pattern CODE = Pattern.compile("\\[ee_(\\d{1,2})\\]");

    /**
     * Position i holds ee_(i+1), so the table's order is what maps a code's number to its picture.
     */
    private static final int[] DRAWABLES = {
            R.drawable.ee_1,
            R.drawable.ee_2,
            R.drawable.ee_3,
            R.drawable.ee_4,
            R.drawable.ee_5,
            R.drawable.ee_6,
            R.drawable.ee_7,
            R.drawable.ee_8,
            R.drawable.ee_9,
            R.drawable.ee_10,
            R.drawable.ee_11,
            R.drawable.ee_12,
            R.drawable.ee_13,
            R.drawable.ee_14,
            R.drawable.ee_15,
            R.drawable.ee_16,
            R.drawable.ee_17,
            R.drawable.ee_18,
            R.drawable.ee_19,
            R.drawable.ee_20,
            R.drawable.ee_21,
            R.drawable.ee_22,
            R.drawable.ee_23,
            R.drawable.ee_24,
            R.drawable.ee_25,
            R.drawable.ee_26,
            R.drawable.ee_27,
            R.drawable.ee_28,
            R.drawable.ee_29,
            R.drawable.ee_30,
            R.drawable.ee_31,
            R.drawable.ee_32,
            R.drawable.ee_33,
            R.drawable.ee_34,
            R.drawable.ee_35,
    };

    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

    /**
     * The text with each emoticon code drawn as its picture, about as high as the text.
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        // A null text yields an empty Spannable rather than an exception.
        Spannable spannable = spannableFactory.newSpannable(text == null ? "" : text);
        int size = ScreenUtil.dip2px(context, 20);
        // setSpan leaves the characters untouched, so the matcher's positions stay valid while
        // spans are added.
        Matcher matcher = CODE.matcher(spannable);
        while (matcher.find()) {
            int index = Integer.parseInt(matcher.group(1));
            // For example, [ee_36] and [ee_0] fail this test and remain text, while [ee_07] parses
            // to 7 and uses DRAWABLES[6].
            if (index < 1 || index > DRAWABLES.length) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(DRAWABLES[index - 1]);
            drawable.setBounds(0, 0, size, size);
            // The span covers exactly the code, and EXCLUSIVE_EXCLUSIVE keeps text inserted at its
            // edges out of it.
            spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
