/*
 * Sets up the contact search screen on top of ContactSearchActivity. init_ fills the search string
 * and the application references before super.onCreate runs. Setting the layout triggers
 * onViewChanged, which finds the action bar texts and the search box, wires two click handlers and
 * calls afterViews. onCreate makes its own notifier current for a short time so that the
 * registration in init_ attaches this activity to it. IntentBuilder_ starts the screen without
 * extras.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass of ContactSearchActivity: injects the search string, the application and the
 * application bean, binds the search box and wires the clear and search buttons.
 */
public final class ContactSearchActivity_
    extends ContactSearchActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives this activity's registration in init_, and each setContentView overload notifies
     * it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must enclose init_, where the registration happens; the previous notifier is
        // restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the restore, and the overridden setContentView still notifies
        // onViewChangedNotifier_ directly.
        setContentView(R.layout.activity_contact_search);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        // search is a resource string held in a field and is separate from the search_text box.
        search = resources_.getString(R.string.search);
        application = AppApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notify after super.setContentView so the lookups in onViewChanged see the new layout.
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
     * Context launch; with the Fragment overload below, results go to the fragment instead.
     */
    public static ContactSearchActivity_.IntentBuilder_ intent(Context context) {
        return new ContactSearchActivity_.IntentBuilder_(context);
    }

    public static ContactSearchActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ContactSearchActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        actionbar_right_text = ((TextView) hasViews.findViewById(R.id.actionbar_right_text));
        // Any of these may be null if the layout lacks the id; only the click wiring below checks
        // for that.
        search_text = ((EditText) hasViews.findViewById(R.id.search_text));
        search_clear = ((View) hasViews.findViewById(R.id.search_clear));
        // The two @Click methods carry no id, so their names are the ids.
        if (search_clear!= null) {
            search_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContactSearchActivity_.this.search_clear();
                }
            });
        }
        if (actionbar_right_text!= null) {
            actionbar_right_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContactSearchActivity_.this.actionbar_right_text();
                }
            });
        }
        // afterViews runs last, after every field above is set and both listeners are attached.
        afterViews();
    }

    /**
     * Builds the intent for ContactSearchActivity_, which takes no extras.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ContactSearchActivity_.IntentBuilder_>
    {

        /**
         * When set by the Fragment constructor, results are routed through this fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ContactSearchActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ContactSearchActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Fragment first, then an Activity context, then a plain Context that starts the
            // activity with no result.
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

    }

}
