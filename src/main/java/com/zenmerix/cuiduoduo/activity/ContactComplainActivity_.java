/*
 * Prepares the complaint form on ContactComplainActivity. init_ loads the submit string, reads the
 * account extra and fetches the application, bean and error handler before the superclass
 * onCreate. Setting the layout then binds the action bar, the description field and six reason
 * check boxes, routes the right action-bar tap to clickSummit and calls afterViews. handleData is
 * moved onto a background executor, so the superclass version runs off the UI thread while the
 * caller returns at once.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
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
 * Generated subclass of ContactComplainActivity: injects the account extra, the submit string, the
 * application and beans, binds the reasons and description, and sends the complaint in the
 * background.
 */
public final class ContactComplainActivity_
    extends ContactComplainActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String ACCOUNT_EXTRA = "account";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs under this instance's notifier and before super.onCreate. setContentView
        // comes after the previous notifier is restored, so the view bindings follow the
        // superclass setup.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_chat_complain);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The resource string is read in init_, before super.onCreate and before any layout
        // exists, so submit is ready for both the superclass and afterViews.
        Resources resources_ = this.getResources();
        submit = resources_.getString(R.string.submit);
        injectExtras_();
        application = AppApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(this);
        restErrorHandler = MyRestErrorHandler_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
     * Restates the framework's generic findViewById in the plain form HasViews declares.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public static ContactComplainActivity_.IntentBuilder_ intent(Context context) {
        return new ContactComplainActivity_.IntentBuilder_(context);
    }

    public static ContactComplainActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ContactComplainActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        actionbar_right_text = ((TextView) hasViews.findViewById(R.id.actionbar_right_text));
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        desc = ((EditText) hasViews.findViewById(R.id.desc));
        // Each of the six reasons is bound to its own field. An id missing from the layout leaves
        // that field null.
        reason1 = ((CheckBox) hasViews.findViewById(R.id.reason1));
        reason2 = ((CheckBox) hasViews.findViewById(R.id.reason2));
        reason3 = ((CheckBox) hasViews.findViewById(R.id.reason3));
        reason4 = ((CheckBox) hasViews.findViewById(R.id.reason4));
        reason5 = ((CheckBox) hasViews.findViewById(R.id.reason5));
        reason6 = ((CheckBox) hasViews.findViewById(R.id.reason6));
        // Only the right action-bar text gets a listener here. The check boxes and the description
        // are read elsewhere, not tapped through this code.
        if (actionbar_right_text!= null) {
            actionbar_right_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContactComplainActivity_.this.clickSummit();
                }
            });
        }
        afterViews();
    }

    /**
     * account is overwritten only if the key is present. Otherwise it keeps its current value,
     * including when setIntent brings an intent without it.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ACCOUNT_EXTRA)) {
                account = extras_.getString(ACCOUNT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * The parameter desc shadows the EditText field desc, so the task passes the string the caller
     * gave. Both values are fixed at call time, because the body runs later on a worker thread.
     */
    @Override
    public void handleData(final String reason, final String desc) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                // A Throwable from the superclass goes to the default uncaught-exception handler
                // for the worker thread rather than back to the caller, which has already
                // returned.
                try {
                    ContactComplainActivity_.super.handleData(reason, desc);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Puts the account extra into the intent for ContactComplainActivity_.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ContactComplainActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ContactComplainActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ContactComplainActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Same three-way start as the other builders. A non-Activity context without a fragment
         * cannot return a result, so requestCode is ignored there.
         */
        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    if (VERSION.SDK_INT >= 16) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }

        /**
         * Writes account under ACCOUNT_EXTRA, which injectExtras_ reads. A later call replaces the
         * earlier value.
         */
        public ContactComplainActivity_.IntentBuilder_ account(String account) {
            return super.extra(ACCOUNT_EXTRA, account);
        }

    }

}
