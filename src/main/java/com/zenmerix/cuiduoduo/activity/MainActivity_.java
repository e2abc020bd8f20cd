/*
 * Extends MainActivity and fills its fields around creation. init_ injects the application bean,
 * the user and invite-message DAOs and the REST error handler before the base onCreate runs.
 * Setting the layout afterwards triggers onViewChanged, which binds five radio tabs, their group,
 * five containers and the unread badge, and sends each tab click to its own base handler before
 * calling afterViews. handleVersion is moved onto BackgroundExecutor and showDownloadDialog onto
 * the main looper. IntentBuilder_ builds the launching Intent with no extras.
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.database.InviteMessgeDao_;
import com.zenmerix.cuiduoduo.database.UserDao_;
import com.zenmerix.cuiduoduo.module.VersionInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler_;
import com.zenmerix.cuiduoduo.widget.NestRadioGroup;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the beans, binds the tab bar and its five containers and wires the tab
 * buttons. The version check runs on a background thread and its dialog on the main thread.
 */
public final class MainActivity_
    extends MainActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * This handler is bound to the main looper, so the posted dialog code always runs on the UI
     * thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered during init_ and the base onCreate land on this activity's
        // notifier; the earlier notifier is restored once they are done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the base onCreate, and through the overridden setContentView
        // this binds the views and calls afterViews.
        setContentView(R.layout.activity_main);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        applicationBean = ApplicationBean_.getInstance_(this);
        userDao = UserDao_.getInstance_(this);
        inviteMessgeDao = InviteMessgeDao_.getInstance_(this);
        restErrorHandler = MyRestErrorHandler_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification follows the layout install so that lookups succeed, and each
        // setContentView call binds the views again and repeats afterViews.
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

    public static MainActivity_.IntentBuilder_ intent(Context context) {
        return new MainActivity_.IntentBuilder_(context);
    }

    public static MainActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MainActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The tabN_rbtn, containerN and tab_group lookups fail with a ClassCastException if a
        // layout uses another view type for one of these ids. A missing id only leaves the field
        // null.
        tab1_rbtn = ((RadioButton) hasViews.findViewById(R.id.tab1_rbtn));
        tab2_rbtn = ((RadioButton) hasViews.findViewById(R.id.tab2_rbtn));
        tab3_rbtn = ((RadioButton) hasViews.findViewById(R.id.tab3_rbtn));
        tab4_rbtn = ((RadioButton) hasViews.findViewById(R.id.tab4_rbtn));
        tab5_rbtn = ((RadioButton) hasViews.findViewById(R.id.tab5_rbtn));
        tab_group = ((NestRadioGroup) hasViews.findViewById(R.id.tab_group));
        container1 = ((View) hasViews.findViewById(R.id.container1));
        container2 = ((View) hasViews.findViewById(R.id.container2));
        container3 = ((View) hasViews.findViewById(R.id.container3));
        container4 = ((View) hasViews.findViewById(R.id.container4));
        container5 = ((View) hasViews.findViewById(R.id.container5));
        unread_total = ((TextView) hasViews.findViewById(R.id.unread_total));
        // The tab buttons are bound above, so their listeners go on the fields.
        if (tab1_rbtn!= null) {
            tab1_rbtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainActivity_.this.clickHome();
                }

            }
            );
        }
        if (tab2_rbtn!= null) {
            tab2_rbtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainActivity_.this.clickProduct();
                }

            }
            );
        }
        if (tab3_rbtn!= null) {
            tab3_rbtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainActivity_.this.clickBuy();
                }

            }
            );
        }
        if (tab4_rbtn!= null) {
            tab4_rbtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainActivity_.this.clickMessage();
                }

            }
            );
        }
        if (tab5_rbtn!= null) {
            tab5_rbtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainActivity_.this.clickUser();
                }

            }
            );
        }
        // This runs after all twelve fields are bound and the five tab listeners are set.
        afterViews();
    }

    @Override
    void showDownloadDialog(final VersionInfo version) {
        // This returns at once, and the base dialog code runs later on the UI thread with the same
        // VersionInfo.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                MainActivity_.super.showDownloadDialog(version);
            }

        }
        );
    }

    @Override
    void handleVersion() {
        // The base version check runs on a BackgroundExecutor thread with zero delay, and the
        // caller does not wait for it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    MainActivity_.super.handleVersion();
                } catch (Throwable e) {
                    // A Throwable from the check goes to the default uncaught exception handler
                    // with the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MainActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The context is the fragment's activity, and the fragment is kept for delivering the
            // result.
            super(fragment.getActivity(), MainActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A fragment or an Activity can receive the result. Any other Context starts the
            // activity without one, ignoring requestCode, and adds the options only on API 16 or
            // higher.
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
