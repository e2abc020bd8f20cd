/*
 * Adds the generated wiring to UserSubPassActivity. onCreate injects the application and shared
 * beans, then sets the activity_user_sub_pass layout. The resulting view callback binds the header
 * texts and both password fields, makes the right header text the confirm button, then calls
 * afterViews. handlePass is overridden so the parent's version runs on a background thread with
 * the new password captured. IntentBuilder_ opens the screen from a Context or a support Fragment.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.bean.LoginBean_;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass of UserSubPassActivity: injects the application and beans, binds the two
 * password fields, wires the ok button and runs handlePass on a background thread.
 */
public final class UserSubPassActivity_
    extends UserSubPassActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While init_ and super.onCreate run, this activity's notifier is the current one, so
        // registrations made then attach here; the previous notifier is restored before the layout
        // is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This is the first layout set after the notifier is restored, and it triggers
        // onViewChanged and afterViews.
        setContentView(R.layout.activity_user_sub_pass);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on the notifier made current in onCreate, so this activity is told each time
        // its content is set.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        application = AppApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(this);
        restErrorHandler = MyRestErrorHandler_.getInstance_(this);
        loginBean = LoginBean_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the super call; setting content again rebinds the fields
        // and reruns afterViews.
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

    /**
     * Builds an intent for this generated subclass, so the injection above runs; for example,
     * UserSubPassActivity_.intent(ctx).start().
     */
    public static UserSubPassActivity_.IntentBuilder_ intent(Context context) {
        return new UserSubPassActivity_.IntentBuilder_(context);
    }

    public static UserSubPassActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new UserSubPassActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        // The right header text is kept in a field and also looked up again below to attach the
        // confirm click.
        actionbar_right_text = ((TextView) hasViews.findViewById(R.id.actionbar_right_text));
        pass_new = ((EditText) hasViews.findViewById(R.id.pass_new));
        pass_again = ((EditText) hasViews.findViewById(R.id.pass_again));
        {
            View view = hasViews.findViewById(R.id.actionbar_right_text);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserSubPassActivity_.this.clickOk();
                    }
                });
            }
        }
        // Runs once the password fields and confirm click are in place.
        afterViews();
    }

    @Override
    public void handlePass(final String passNewStr) {
        // passNewStr is final so the task can capture it; the caller returns immediately, and the
        // parent's handlePass runs later off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // UserSubPassActivity_.super calls the parent's code, not this override, so
                    // the task is not requeued.
                    UserSubPassActivity_.super.handlePass(passNewStr);
                } catch (Throwable e) {
                    // A failure goes to the process default handler as an uncaught error of the
                    // worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<UserSubPassActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, UserSubPassActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment must be attached, since its activity becomes the context.
            super(fragment.getActivity(), UserSubPassActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A fragment gets the result itself; an Activity context starts for result with the
            // builder's options; any other context only starts the activity and ignores
            // requestCode.
            if (fragmentSupport_!= null) {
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

    }

}
