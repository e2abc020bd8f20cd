/*
 * Builds and wires a MyRequestInterceptor from a Context. init_ takes telephonyManager from the
 * context's telephony service and app from the application singleton, then calls afterInject, so
 * the device id is read only after both fields exist.
 */
package com.zenmerix.cuiduoduo.rest;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.zenmerix.cuiduoduo.AppApplication_;

public final class MyRequestInterceptor_
    extends MyRequestInterceptor
{

    private Context context_;

    private MyRequestInterceptor_(Context context) {
        context_ = context;
        init_();
    }

    public static MyRequestInterceptor_ getInstance_(Context context) {
        // Each call returns a new, separately wired instance.
        return new MyRequestInterceptor_(context);
    }

    private void init_() {
        telephonyManager = ((TelephonyManager) context_.getSystemService(Context.TELEPHONY_SERVICE));
        app = AppApplication_.getInstance();
        afterInject();
    }

    public void rebind(Context context) {
        // This wires the object against the new context and reads the device id and model again.
        context_ = context;
        init_();
    }

}
