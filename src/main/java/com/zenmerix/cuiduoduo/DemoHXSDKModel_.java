/*
 * Builds a fresh DemoHXSDKModel on every getInstance_ call, with its application, DAO and context
 * injected before afterInject. rebind swaps the context and repeats that injection.
 */
package com.zenmerix.cuiduoduo;

import android.content.Context;

import com.zenmerix.cuiduoduo.database.UserDao_;

public final class DemoHXSDKModel_
    extends DemoHXSDKModel
{

    private Context context_;

    private DemoHXSDKModel_(Context context) {
        context_ = context;
        init_();
    }

    public static DemoHXSDKModel_ getInstance_(Context context) {
        // Not cached; each call makes a new model.
        return new DemoHXSDKModel_(context);
    }

    private void init_() {
        // Null if called before AppApplication_.onCreate has set the instance.
        application = AppApplication_.getInstance();
        userDao = UserDao_.getInstance_(context_);
        context = context_;
        afterInject();
    }

    public void rebind(Context context) {
        // Replaces the context and runs injection again, so userDao is fetched for the new
        // context.
        context_ = context;
        init_();
    }

}
