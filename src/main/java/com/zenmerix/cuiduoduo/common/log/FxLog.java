/*
 * Thin wrappers over android.util.Log that write each message under the fixed app tag, a caller's
 * tag, or a class's simple name; String.valueOf turns a null message into the text "null" before
 * it reaches Log.
 */
package com.zenmerix.cuiduoduo.common.log;

import android.util.Log;

/**
 * The app's log, written to android.util.Log; a message may be null (an exception's getMessage()).
 */
public class FxLog {

    private static final String TAG = "cuiduoduo";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(Class<?> cls, String msg) {
        d(cls.getSimpleName(), msg);
    }

    public static void i(Class<?> cls, String msg) {
        Log.i(cls.getSimpleName(), String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
