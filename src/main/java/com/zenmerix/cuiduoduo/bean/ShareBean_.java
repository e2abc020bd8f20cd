/*
 * Builds ShareBean instances and fills their fields. getInstance_ creates a new object on every
 * call. init_ reads each string resource, takes the application singleton, and sets activity only
 * when the context is an Activity. rebind swaps the context and repeats the whole injection, so
 * the resource values and activity follow the new context.
 */
package com.zenmerix.cuiduoduo.bean;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;

public final class ShareBean_
    extends ShareBean
{

    private Context context_;

    private ShareBean_(Context context) {
        context_ = context;
        init_();
    }

    public static ShareBean_ getInstance_(Context context) {
        return new ShareBean_(context);
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        weixin_appid = resources_.getString(R.string.weixin_appid);
        share_content = resources_.getString(R.string.share_content);
        share_url = resources_.getString(R.string.share_url);
        share_logo = resources_.getString(R.string.share_logo);
        share_content2 = resources_.getString(R.string.share_content2);
        weibo_appid = resources_.getString(R.string.weibo_appid);
        qq_appkey = resources_.getString(R.string.qq_appkey);
        qq_appid = resources_.getString(R.string.qq_appid);
        weixin_appkey = resources_.getString(R.string.weixin_appkey);
        app_name = resources_.getString(R.string.app_name);
        weibo_appkey = resources_.getString(R.string.weibo_appkey);
        application = AppApplication_.getInstance();
        // With any other context, activity keeps its previous value, which is null on a fresh
        // instance, and only a warning is logged.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("ShareBean_", ("Due to Context class "+ context_.getClass().getSimpleName()+", the @RootContext Activity "+"won't be populated"));
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
