/*
 * Opens a text-editing screen and fills its fields from the launching intent before the base class
 * runs. onCreate makes this instance's notifier current, registers the activity with it and copies
 * the title, data and inputType extras. It then runs the base onCreate and puts the previous
 * notifier back. Setting the layout afterwards fires the notifier, whose callback finds the action
 * bar texts and the edit field, hooks the right action bar text to clickOk and calls afterViews.
 * The nested builder writes the same three extra keys, so both sides depend on these constants.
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
import android.widget.EditText;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass of EditActivity: injects the title, data and inputType extras, binds the
 * text field and wires the OK button.
 */
public final class EditActivity_
    extends EditActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners for this activity's layout; every setContentView overload fires it, and
     * it calls back onViewChanged once for each content change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Key shared by injectExtras_ and IntentBuilder_.title; renaming only one side would leave
     * title unset on launch.
     */
    public final static String TITLE_EXTRA = "title";
    public final static String DATA_EXTRA = "data";
    public final static String INPUT_TYPE_EXTRA = "inputType";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before init_, because registerOnViewChangedListener adds the activity to
        // whichever notifier is current at that moment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The extras are already in the fields here, so the base onCreate can read them, but the
        // views are not bound yet and are still null.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView, which triggers onViewChanged to bind the
        // views and run afterViews.
        setContentView(R.layout.activity_edit);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the base call so the new views exist when onViewChanged
        // looks them up; replacing the content again rebinds them and reruns afterViews.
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

    /**
     * Starts a fluent builder; for example
     * intent(ctx).title(t).data(d).inputType(type).startForResult(code) puts three extras and
     * launches.
     */
    public static EditActivity_.IntentBuilder_ intent(Context context) {
        return new EditActivity_.IntentBuilder_(context);
    }

    public static EditActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new EditActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        actionbar_right_text = ((TextView) hasViews.findViewById(R.id.actionbar_right_text));
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        edittext = ((EditText) hasViews.findViewById(R.id.edittext));
        // The null check lets a layout without this id load without a crash; the OK click is then
        // simply not wired.
        if (actionbar_right_text!= null) {
            actionbar_right_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditActivity_.this.clickOk();
                }
            });
        }
        // Runs last, after all four fields are set and the click listener is attached.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // A missing bundle or key leaves the field as it was, so re-injection never clears a
        // value.
        if (extras_!= null) {
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(DATA_EXTRA)) {
                data = extras_.getString(DATA_EXTRA);
            }
            // Callers that pass no input type leave it at 0.
            if (extras_.containsKey(INPUT_TYPE_EXTRA)) {
                inputType = extras_.getInt(INPUT_TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading after the base call keeps the fields in step with any intent set later; views
        // already showing the old values are not updated here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Puts the title, data and inputType extras into the intent for EditActivity_.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<EditActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, EditActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), EditActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A launch built from a fragment delivers the result to that fragment's
            // onActivityResult rather than the host activity's.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                // A context that is not an activity cannot receive a result, so the request code
                // is dropped and a plain start is made.
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // startActivity with an options bundle exists only from API 16; older devices
                    // start without lastOptions.
                    if (VERSION.SDK_INT >= 16) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }

        /**
         * Stores the value under the shared key and returns this builder, so calls can be chained.
         */
        public EditActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

        public EditActivity_.IntentBuilder_ data(String data) {
            return super.extra(DATA_EXTRA, data);
        }

        public EditActivity_.IntentBuilder_ inputType(int inputType) {
            return super.extra(INPUT_TYPE_EXTRA, inputType);
        }

    }

}
