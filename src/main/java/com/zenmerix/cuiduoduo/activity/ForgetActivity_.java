/*
 * Sets up the password-reset screen. Shared instances are injected before the base onCreate.
 * Setting the layout then binds the phone, code and password fields, attaches the check and send
 * clicks, and calls afterViews. The two request methods, sendVercode and handleForgot, are moved
 * to a background executor. createTimer is posted to a main-thread handler, so the base code may
 * start the countdown from a worker thread. Each overridden method returns before its work runs,
 * so its effects are not visible right after the call.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the beans and binds the views. The two requests run on a background
 * thread and the countdown is started on the main thread.
 */
public final class ForgetActivity_
    extends ForgetActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Made current only while init_ registers this activity, so the views are delivered here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Tied to the main looper, so createTimer runs on the UI thread whichever thread calls it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this notifier and restores the previous one after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The base onCreate turns auto-login off before BaseActivity runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged, which binds the views and then runs afterViews.
        setContentView(R.layout.activity_forget);
    }

    private void init_(Bundle savedInstanceState) {
        // Runs inside the swap window, so the registration targets this activity's notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        application = AppApplication_.getInstance();
        restErrorHandler = MyRestErrorHandler_.getInstance_(this);
        applicationBean = ApplicationBean_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so setting a new content view rebinds everything and reruns
        // afterViews.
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
     * HasViews asks for a plain View findViewById(int); since API 26 the Activity one is generic,
     * so it is restated here with the same behaviour.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * This screen takes no extras, so the builder is used as is.
     */
    public static ForgetActivity_.IntentBuilder_ intent(Context context) {
        return new ForgetActivity_.IntentBuilder_(context);
    }

    /**
     * Built from a fragment, the result returns to that fragment.
     */
    public static ForgetActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ForgetActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        // A lookup returns null for an id the layout lacks. The casts assume EditText and Button
        // widgets.
        tel = ((EditText) hasViews.findViewById(R.id.tel));
        check_text = ((EditText) hasViews.findViewById(R.id.check_text));
        pass_new = ((EditText) hasViews.findViewById(R.id.pass_new));
        pass_again = ((EditText) hasViews.findViewById(R.id.pass_again));
        check_btn = ((Button) hasViews.findViewById(R.id.check_btn));
        // check_btn is already bound above, so its listener goes on the field.
        if (check_btn!= null) {
            check_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ForgetActivity_.this.clickCheck();
                }

            }
            );
        }
        {
            // The send view is found only to attach clickSend and is not stored.
            View view = hasViews.findViewById(R.id.send);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ForgetActivity_.this.clickSend();
                    }

                }
                );
            }
        }
        // Called after all fields and listeners are in place.
        afterViews();
    }

    @Override
    void createTimer() {
        // Always posted, even from the main thread, so the timer starts in a later loop turn.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                // Goes through super, bypassing this override, so the posted task does not post
                // itself again.
                ForgetActivity_.super.createTimer();
            }

        }
        );
    }

    @Override
    void sendVercode() {
        // Queued on the executor, so the method returns before the request has run.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    ForgetActivity_.super.sendVercode();
                } catch (Throwable e) {
                    // A failure is handed to the thread's default handler instead of ending
                    // silently in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void handleForgot() {
        // Uses the same background hand-off as sendVercode. Any screen update from the base method
        // must reach the main thread itself.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    ForgetActivity_.super.handleForgot();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ForgetActivity_.IntentBuilder_>
    {

        /**
         * Non-null only for the fragment constructor, and it decides where the result goes.
         */
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ForgetActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ForgetActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // The fragment path comes first. An Activity context gets the result through
            // ActivityCompat.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context cannot receive a result, so requestCode is ignored.
                    // The options are passed only from API 16.
                    if (Build.VERSION.SDK_INT >= 16) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }

    }

}
