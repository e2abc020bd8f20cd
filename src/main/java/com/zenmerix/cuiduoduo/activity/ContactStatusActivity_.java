/*
 * Sets up a status screen on top of ContactStatusActivity. An int status arrives as the stauts
 * extra, which is injected before super.onCreate and again on setIntent. Setting the layout binds
 * the title texts and the status RadioGroup, wires the right-hand action bar text to
 * actionbar_right_text and calls afterViews. Unlike the other screens here, this class has no
 * background or main-thread dispatch, so each method runs on the thread that calls it.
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
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass of ContactStatusActivity: injects the stauts extra, binds the status group
 * and wires the confirm button.
 */
public final class ContactStatusActivity_
    extends ContactStatusActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives the registration made in init_; the setContentView overloads notify it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String STAUTS_EXTRA = "stauts";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current while init_ registers the activity, then restores the
        // previous one after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The overridden setContentView notifies onViewChangedNotifier_, which runs onViewChanged
        // on the new layout.
        setContentView(R.layout.activity_contact_status);
    }

    private void init_(Bundle savedInstanceState) {
        // init_ only registers the listener and reads the extra; it holds no resources or beans.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification follows super.setContentView so the lookups find the new views.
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
     * Context launch; chain stauts, then start it or call startForResult.
     */
    public static ContactStatusActivity_.IntentBuilder_ intent(Context context) {
        return new ContactStatusActivity_.IntentBuilder_(context);
    }

    public static ContactStatusActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ContactStatusActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        actionbar_right_text = ((TextView) hasViews.findViewById(R.id.actionbar_right_text));
        // status_group is null if the layout lacks the id; nothing here dereferences it.
        status_group = ((RadioGroup) hasViews.findViewById(R.id.status_group));
        // The listener is attached only when the view exists, so a layout without it still binds.
        if (actionbar_right_text!= null) {
            actionbar_right_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContactStatusActivity_.this.actionbar_right_text();
                }
            });
        }
        // Runs after all four fields are set and the click handler is wired.
        afterViews();
    }

    private void injectExtras_() {
        // getExtras is null when the intent has no extras, and stauts then keeps its value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // The key keeps the field's spelling, "stauts".
            if (extras_.containsKey(STAUTS_EXTRA)) {
                // getInt yields 0 when the value under the key is not an int.
                stauts = extras_.getInt(STAUTS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reads stauts again so the field matches the replaced intent.
        injectExtras_();
    }

    /**
     * Puts the stauts extra into the intent for ContactStatusActivity_.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ContactStatusActivity_.IntentBuilder_>
    {

        /**
         * Only the Fragment constructor sets this, so the result returns to that fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ContactStatusActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ContactStatusActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Fragment first, then an Activity context with options, then a plain Context that
            // starts the activity with no result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // The options overload of startActivity needs API 16; below that, lastOptions
                    // is dropped.
                    if (VERSION.SDK_INT >= 16) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }

        /**
         * Stores stauts as an int under STAUTS_EXTRA, matching the getInt in injectExtras_.
         */
        public ContactStatusActivity_.IntentBuilder_ stauts(int stauts) {
            return super.extra(STAUTS_EXTRA, stauts);
        }

    }

}
