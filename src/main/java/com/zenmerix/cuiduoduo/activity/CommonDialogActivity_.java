/*
 * Shows a dialog-style screen for CommonDialogActivity. Before the superclass onCreate, it reads
 * the title and message extras and fetches the application bean. It then sets the layout, whose
 * change notice binds the two texts, wires the OK button to clickOk and calls afterViews.
 * setIntent reads the extras again, and the builder writes the same two keys that injectExtras_
 * reads.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass of CommonDialogActivity: injects the title and message extras and the
 * application bean, binds the two texts and the OK button.
 */
public final class CommonDialogActivity_
    extends CommonDialogActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * These keys are shared by the builder's setters and by injectExtras_. Changing one side alone
     * would leave the matching field unset.
     */
    public final static String TITLE_EXTRA = "title";
    public final static String MESSAGE_EXTRA = "message";

    /**
     * init_ runs while this instance's notifier is current and before super.onCreate. The layout
     * is set only after the previous notifier is restored.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_common_dialog);
    }

    /**
     * The extras and the bean are assigned before super.onCreate, so the superclass's onCreate
     * already sees title, message and applicationBean.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        applicationBean = ApplicationBean_.getInstance_(this);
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

    public static CommonDialogActivity_.IntentBuilder_ intent(Context context) {
        return new CommonDialogActivity_.IntentBuilder_(context);
    }

    public static CommonDialogActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new CommonDialogActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both texts are looked up again after every content change. Either is null if the layout
        // has no such id.
        alert_title = ((TextView) hasViews.findViewById(R.id.alert_title));
        alert_message = ((TextView) hasViews.findViewById(R.id.alert_message));
        {
            View view = hasViews.findViewById(R.id.ok_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonDialogActivity_.this.clickOk();
                    }
                });
            }
        }
        afterViews();
    }

    /**
     * A missing bundle or key leaves the field as it was. So when a new intent arrives through
     * setIntent, a key it lacks keeps the old value. A key mapped to a non-String value yields
     * null from getString.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(MESSAGE_EXTRA)) {
                message = extras_.getString(MESSAGE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent (e.g. a second sign-out notice) replaces the title and message.
        injectExtras_();
    }

    /**
     * Puts the title and message extras into the intent for CommonDialogActivity_.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<CommonDialogActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CommonDialogActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CommonDialogActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Starts through the fragment if there is one, otherwise through an Activity context with
         * options. Any other context gets a plain start with no result.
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
         * Both setters return the builder for chaining. Calling one twice keeps only the last
         * value, because both calls use the same key.
         */
        public CommonDialogActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

        public CommonDialogActivity_.IntentBuilder_ message(String message) {
            return super.extra(MESSAGE_EXTRA, message);
        }

    }

}
