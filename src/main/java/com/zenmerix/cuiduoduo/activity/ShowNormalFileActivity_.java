/*
 * Wraps the file-download screen so its message body, injected objects and views are ready before
 * the base code uses them. A caller passes a FileMessageBody through IntentBuilder_.msgbody, which
 * injectExtras_ reads back as a Serializable. onCreate sets those fields, runs the base onCreate,
 * then setContentView binds the progress bar and texts and calls afterViews. The success, error
 * and progress callbacks are overridden so the base versions run on the main thread, through a
 * Handler bound to the main looper.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.chat.FileMessageBody;
import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;

import java.io.Serializable;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass of ShowNormalFileActivity: reads the msgbody extra (a Serializable message
 * body), injects the application and bean, binds the progress views, and brings the three download
 * callbacks onto the main thread.
 */
public final class ShowNormalFileActivity_
    extends ShowNormalFileActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that init_ registers this activity on, so its notifies reach only this
     * activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Key shared by the msgbody setter and injectExtras_.
     */
    public final static String MSGBODY_EXTRA = "msgbody";
    /**
     * Bound to the main looper rather than the creating thread, so posts from callbacks land on
     * the UI thread whatever thread they come from.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current for the registration in init_; the old one is
        // restored after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Before super.onCreate, so msgbody and the injected objects are set when the base
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The view fields are null until this call, which binds them and then calls afterViews.
        setContentView(R.layout.activity_show_normal_file);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        application = AppApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the layout is set, so the four view fields are rebound and
        // afterViews runs again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Implements HasViews: the platform's findViewById is generic since API 26, so the plain form
     * the notifier calls is spelled out here.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public static ShowNormalFileActivity_.IntentBuilder_ intent(Context context) {
        return new ShowNormalFileActivity_.IntentBuilder_(context);
    }

    public static ShowNormalFileActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ShowNormalFileActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        download_text = ((TextView) hasViews.findViewById(R.id.download_text));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progressBar));
        // Runs after all four views are bound.
        afterViews();
    }

    private void injectExtras_() {
        // Null when no extras were sent; msgbody then keeps its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(MSGBODY_EXTRA)) {
                // The builder wrote the body with the Serializable overload of extra, so it is
                // read back the same way and cast to FileMessageBody.
                msgbody = ((FileMessageBody) extras_.getSerializable(MSGBODY_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads msgbody from the replacement intent; without a msgbody key the old value stays.
        injectExtras_();
    }

    /**
     * The chat service may call back from its own thread; with propagation REUSE a call made on
     * the main thread runs at once and any other is posted there.
     */
    @Override
    public void onSuccess() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onSuccess();
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    ShowNormalFileActivity_.super.onSuccess();
                }
            });
        }
    }

    @Override
    public void onError(final int error, final String msg) {
        // Same thread test as onSuccess; error and msg are final so the posted runnable can carry
        // them to the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onError(error, msg);
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    ShowNormalFileActivity_.super.onError(error, msg);
                }
            });
        }
    }

    @Override
    public void onProgress(final int progress, final String status) {
        // Posted updates run in the order they were posted, so the progress shown on the main
        // thread follows the order of the off-thread calls.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onProgress(progress, status);
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    ShowNormalFileActivity_.super.onProgress(progress, status);
                }
            });
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ShowNormalFileActivity_.IntentBuilder_>
    {

        /**
         * Null for builders made from a Context; when set, startForResult goes through the
         * fragment so the result returns to it.
         */
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ShowNormalFileActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment's host activity becomes the context, so build from a fragment only
            // while it is attached.
            super(fragment.getActivity(), ShowNormalFileActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // The fragment path and the pre-16 path take no options bundle, so lastOptions is
                // dropped on them.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    if (Build.VERSION.SDK_INT >= 16) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }

        public ShowNormalFileActivity_.IntentBuilder_ msgbody(FileMessageBody msgbody) {
            // The cast picks the Serializable overload of extra, matching getSerializable in
            // injectExtras_.
            return super.extra(MSGBODY_EXTRA, ((Serializable) msgbody));
        }

    }

}
