/*
 * Single shared DemoHXSDKHelper. The first getInstance_ call builds it with the application
 * context, injects its bean, model and context, then runs afterInject; later calls return that
 * same object.
 */
package com.zenmerix.cuiduoduo;

import android.content.Context;

import com.zenmerix.cuiduoduo.bean.ApplicationBean_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DemoHXSDKHelper_
    extends DemoHXSDKHelper
{

    private static DemoHXSDKHelper_ instance_;
    private Context context_;

    private DemoHXSDKHelper_(Context context) {
        context_ = context;
    }

    public static DemoHXSDKHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is set to null while the helper is built, then restored, so
            // this injection does not register with a notifier belonging to a view being built.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Holds the application context rather than the caller's, since the singleton outlives
            // any activity.
            instance_ = new DemoHXSDKHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        applicationBean = ApplicationBean_.getInstance_(context_);
        model = DemoHXSDKModel_.getInstance_(context_);
        context = context_;
        // Runs after every field is set.
        afterInject();
    }

}
