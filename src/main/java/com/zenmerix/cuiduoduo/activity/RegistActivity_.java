/*
 * Sets up the registration screen. Before the parent's onCreate it reads an optional uuid from the
 * launch intent and fills the application, bean and error-handler fields. Inflating the layout
 * then binds the two step containers, the form fields and the check button. Clicks go to
 * clickBack, clickNext, clickCheck and clickRegist, and each of the three role buttons reports its
 * state change to clickRoleChange; afterViews runs last. handleCheck and sendVercode run on
 * BackgroundExecutor, while createTimer and initSendBtn are always posted to the main thread, so
 * code on any thread may call them.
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
import android.widget.Button;
import android.widget.CompoundButton;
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
 * Generated subclass of RegistActivity: reads the uuid extra, injects the application and beans,
 * binds both steps of the form, wires the buttons and the three role buttons. The number check
 * and the code request run on a background thread, the send-button updates on the main thread.
 */
public final class RegistActivity_
    extends RegistActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Made current only around init_ and the parent onCreate, so this screen receives the view
     * notification.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Key shared by the builder's uuid setter and injectExtras_.
     */
    public final static String UUID_EXTRA = "uuid";
    /**
     * Main-looper Handler that createTimer and initSendBtn post through.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate while this notifier is current, so its listener
        // registration lands here.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflation triggers onViewChanged, which binds the views and then calls afterViews.
        setContentView(R.layout.activity_regist);
    }

    /**
     * loginBean here is this class's own @Bean field; BaseActivity's field of the same name is set
     * separately in its onCreate.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        application = AppApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(this);
        loginBean = LoginBean_.getInstance_(this);
        restErrorHandler = MyRestErrorHandler_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every variant notifies, so setting content twice rewires the listeners and runs
        // afterViews again.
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

    public static RegistActivity_.IntentBuilder_ intent(Context context) {
        return new RegistActivity_.IntentBuilder_(context);
    }

    public static RegistActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new RegistActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        // Bound as plain View, so the layout may use any view type for the step and company
        // containers.
        step1 = ((View) hasViews.findViewById(R.id.step1));
        step2 = ((View) hasViews.findViewById(R.id.step2));
        company_layout = ((View) hasViews.findViewById(R.id.company_layout));
        tel = ((EditText) hasViews.findViewById(R.id.tel));
        check_text = ((EditText) hasViews.findViewById(R.id.check_text));
        pass_new = ((EditText) hasViews.findViewById(R.id.pass_new));
        pass_again = ((EditText) hasViews.findViewById(R.id.pass_again));
        company_name = ((EditText) hasViews.findViewById(R.id.company_name));
        contact_people = ((EditText) hasViews.findViewById(R.id.contact_people));
        // check_btn is kept as a field and also receives the clickCheck listener below.
        check_btn = ((Button) hasViews.findViewById(R.id.check_btn));
        if (actionbar_left_text!= null) {
            actionbar_left_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RegistActivity_.this.clickBack();
                }
            });
        }
        {
            // The next and register buttons are looked up only to attach listeners and are not
            // stored.
            View view = hasViews.findViewById(R.id.step1_next_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RegistActivity_.this.clickNext();
                    }
                });
            }
        }
        if (check_btn!= null) {
            check_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RegistActivity_.this.clickCheck();
                }
            });
        }
        {
            View view = hasViews.findViewById(R.id.regist_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RegistActivity_.this.clickRegist();
                    }
                });
            }
        }
        // One listener per role button; each passes its own button and the new state.
        {
            // The cast requires role1 to role3 to be CompoundButtons; the listener fires on
            // unchecking as well as checking, so clickRoleChange can receive false.
            CompoundButton view = ((CompoundButton) hasViews.findViewById(R.id.role1));
            if (view!= null) {
                view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        RegistActivity_.this.clickRoleChange(buttonView, isChecked);
                    }
                });
            }
        }
        {
            CompoundButton view = ((CompoundButton) hasViews.findViewById(R.id.role2));
            if (view!= null) {
                view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        RegistActivity_.this.clickRoleChange(buttonView, isChecked);
                    }
                });
            }
        }
        {
            CompoundButton view = ((CompoundButton) hasViews.findViewById(R.id.role3));
            if (view!= null) {
                view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        RegistActivity_.this.clickRoleChange(buttonView, isChecked);
                    }
                });
            }
        }
        // Called once every field and listener above is in place.
        afterViews();
    }

    private void injectExtras_() {
        // getExtras is null when no extras were passed.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // An absent key leaves uuid unchanged, including after setIntent.
            if (extras_.containsKey(UUID_EXTRA)) {
                uuid = extras_.getString(UUID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads uuid whenever the intent is replaced.
        injectExtras_();
    }

    @Override
    public void createTimer() {
        // Always posted, even from the main thread, so the parent's createTimer runs on the UI
        // thread after the current message.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                RegistActivity_.super.createTimer();
            }
        });
    }

    @Override
    public void initSendBtn() {
        // Like createTimer, this is deferred to the main thread whatever the caller's thread.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                RegistActivity_.super.initSendBtn();
            }
        });
    }

    @Override
    public void handleCheck(final String tel) {
        // tel is final so the task can capture it; the parent's check runs off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    RegistActivity_.super.handleCheck(tel);
                } catch (Throwable e) {
                    // Failures go to the default uncaught exception handler rather than being
                    // swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void sendVercode() {
        // Runs the parent's code request off the main thread, and forwards failures the same way
        // as handleCheck.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    RegistActivity_.super.sendVercode();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RegistActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RegistActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RegistActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A fragment caller receives the result itself.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                // Only an Activity can receive a result; other contexts start the screen and drop
                // the request code.
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // Options Bundles exist for startActivity only from API 16.
                    if (Build.VERSION.SDK_INT >= 16) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }

        public RegistActivity_.IntentBuilder_ uuid(String uuid) {
            // Stored under UUID_EXTRA for injectExtras_ to read.
            return super.extra(UUID_EXTRA, uuid);
        }

    }

}
