/*
 * Adds the generated wiring to UserSettingActivity. onCreate fills the string resources and
 * injected singletons, then sets the layout, which fires the view notifier. Its callback binds the
 * header, avatar, nickname and password rows, attaches their click handlers and calls afterViews
 * last. handleSave is overridden so the parent's save logic runs off the main thread.
 * IntentBuilder_ is how other screens open this activity, from a Context or a support Fragment,
 * with or without a request code.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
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
 * Generated subclass of UserSettingActivity: reads its strings, injects the application and
 * beans, binds the profile rows and wires them, and runs handleSave on a background thread.
 */
public final class UserSettingActivity_
    extends UserSettingActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Each activity instance has its own notifier; init_ registers this activity on it, and each
     * setContentView overload fires it, so views are looked up only once a layout exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is the static current one only while init_ and super.onCreate run, so
        // anything that registers in that window attaches to this activity. The previous notifier
        // is restored right after, so later registrations don't land here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate returns, so the view fields are bound, and
        // afterViews runs, only from this call on.
        setContentView(R.layout.activity_user_setting);
    }

    /**
     * loginBean here is this class's own @Bean field; BaseActivity's field of the same name is set
     * separately in its onCreate.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        // These resources are read before super.onCreate, so the parent can already use
        // pic_type_array, cancel and edit there.
        pic_type_array = resources_.getStringArray(R.array.pic_type_array);
        cancel = resources_.getString(R.string.cancel);
        edit = resources_.getString(R.string.edit);
        application = AppApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(this);
        loginBean = LoginBean_.getInstance_(this);
        restErrorHandler = MyRestErrorHandler_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notification follows the super call, so the views exist when onViewChanged runs; setting
        // the content again rebinds every field, re-attaches the listeners and calls afterViews
        // again.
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
     * Targets this generated subclass rather than the parent, so the injection above runs; for
     * example, UserSettingActivity_.intent(ctx).start() opens the screen.
     */
    public static UserSettingActivity_.IntentBuilder_ intent(Context context) {
        return new UserSettingActivity_.IntentBuilder_(context);
    }

    /**
     * The fragment must be attached, since its getActivity() becomes the builder's context; a
     * result requested this way goes back to the fragment.
     */
    public static UserSettingActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new UserSettingActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id yields null: the field stays null and the matching click is not wired, but
        // afterViews still runs.
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        head = ((ImageView) hasViews.findViewById(R.id.head));
        nickname = ((TextView) hasViews.findViewById(R.id.nickname));
        nickname_label = ((TextView) hasViews.findViewById(R.id.nickname_label));
        pass_layout = ((View) hasViews.findViewById(R.id.pass_layout));
        pass_frist_layout = ((View) hasViews.findViewById(R.id.pass_frist_layout));
        pass_second_layout = ((View) hasViews.findViewById(R.id.pass_second_layout));
        {
            View view = hasViews.findViewById(R.id.nickname_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserSettingActivity_.this.clickNickName();
                    }
                });
            }
        }
        // Both password rows open the same screen; each gets its own listener.
        if (pass_frist_layout!= null) {
            pass_frist_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserSettingActivity_.this.clickPassFrist();
                }
            });
        }
        if (pass_layout!= null) {
            pass_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserSettingActivity_.this.clickPassFrist();
                }
            });
        }
        if (pass_second_layout!= null) {
            pass_second_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserSettingActivity_.this.clickPassSecond();
                }
            });
        }
        {
            View view = hasViews.findViewById(R.id.logout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserSettingActivity_.this.clickLogout();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.head_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserSettingActivity_.this.clickHead();
                    }
                });
            }
        }
        // Called last, so afterViews sees every bound field and attached listener.
        afterViews();
    }

    @Override
    public void handleSave() {
        // The caller returns at once, and super.handleSave runs later on a BackgroundExecutor
        // thread, so any view updates it makes must go back to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // UserSettingActivity_.super reaches the parent's implementation; a plain
                    // handleSave() here would queue this override again.
                    UserSettingActivity_.super.handleSave();
                } catch (Throwable e) {
                    // A failure is handed to the process default handler as an uncaught error of
                    // this worker thread, rather than being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<UserSettingActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, UserSettingActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), UserSettingActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // There are three routes. A fragment receives the result itself. An Activity context
            // starts for result with any options set on the builder. Any other context cannot get
            // a result, so requestCode is ignored and the activity is simply started.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // startActivity(Intent, Bundle) exists only from API 16, so older systems drop
                    // the options.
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
