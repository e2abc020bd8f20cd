/*
 * Adds launch and view plumbing to the search activity. onCreate makes this activity's notifier
 * current, registers the activity with it and copies the keyword extra into its field, then runs
 * the parent's onCreate, restores the previous notifier and inflates the layout. Every
 * setContentView override fires the notifier, which calls onViewChanged to bind search_et, attach
 * the two click handlers and run afterViews. IntentBuilder_ builds the intent that starts this
 * class and can put the keyword under KEYWORD_EXTRA.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;

import com.zenmerix.cuiduoduo.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass of SearchCommonActivity: reads the keyword extra, binds the search field and
 * wires the search button and the outside area.
 */
public final class SearchCommonActivity_
    extends SearchCommonActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered while it is the current notifier; every setContentView
     * override below fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String KEYWORD_EXTRA = "keyword";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this activity's notifier and returns the old one. The swap must
        // come before init_ so the registration there lands here. It is undone after
        // super.onCreate so objects created later register with the outer notifier again.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override below, so views are bound and afterViews runs at the end of
        // onCreate, after keyword is injected.
        setContentView(R.layout.activity_search_common);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Calls onViewChanged on this activity; a second setContentView would rebind fields,
        // attach fresh listeners and run afterViews again.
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

    public static SearchCommonActivity_.IntentBuilder_ intent(Context context) {
        return new SearchCommonActivity_.IntentBuilder_(context);
    }

    public static SearchCommonActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new SearchCommonActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The field is null if the layout has no such id; a view of another type at that id throws
        // ClassCastException.
        search_et = ((EditText) hasViews.findViewById(R.id.search_et));
        {
            View view = hasViews.findViewById(R.id.search_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SearchCommonActivity_.this.clickSearch();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.main_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SearchCommonActivity_.this.clickMain();
                    }
                });
            }
        }
        // Runs last, so afterViews can rely on search_et and both click handlers being in place.
        afterViews();
    }

    /**
     * Only keys present in the intent overwrite the field, so a missing keyword leaves it null.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(KEYWORD_EXTRA)) {
                keyword = extras_.getString(KEYWORD_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras from the replacing intent; a key absent from it keeps the previous
        // keyword rather than clearing it.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SearchCommonActivity_.IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor; when it is present, startForResult starts through
         * the fragment so the result returns to it.
         */
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SearchCommonActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SearchCommonActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // The fragment is tried first, then an Activity context through ActivityCompat with
            // options. Any other context starts plainly, gets no result and drops requestCode. The
            // Bundle overload of startActivity is used only on API 16 and above.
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

        public SearchCommonActivity_.IntentBuilder_ keyword(String keyword) {
            // A null argument still writes the key, so injectExtras_ finds it present and sets
            // keyword to null.
            return super.extra(KEYWORD_EXTRA, keyword);
        }

    }

}
