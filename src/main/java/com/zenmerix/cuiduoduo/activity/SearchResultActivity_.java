/*
 * Adds launch and view plumbing to the search result activity. onCreate makes this activity's
 * notifier current and runs init_, which registers the activity, copies three extras and fills the
 * application, bean and error-handler fields. It then runs the parent's onCreate, restores the old
 * notifier and inflates the layout. Inflation fires onViewChanged, which binds the action bar
 * views and search_head, hooks the right-hand text and ends with afterViews. IntentBuilder_ writes
 * the same three keys that injectExtras_ reads.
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
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.module.SearchType;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler_;

import java.io.Serializable;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass of SearchResultActivity: reads the keyword, the search type (a Serializable
 * enum) and its label, injects the application and beans, binds the action bar and wires the
 * filter button.
 */
public final class SearchResultActivity_
    extends SearchResultActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during init_ and is fired by each setContentView override.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String KEYWORD_EXTRA = "keyword";
    /**
     * The extra holds a serialized SearchType; the key is shared by the builder's searchType and
     * injectExtras_.
     */
    public final static String SEARCH_TYPE_EXTRA = "searchType";
    public final static String SEARCH_TYPE_TEXT_EXTRA = "searchTypeText";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to whichever notifier is current, so this swap has to happen
        // first. It is reversed after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating through the override binds the views and calls afterViews once extras and
        // beans are ready.
        setContentView(R.layout.activity_search_result);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before the injected fields are set, and both happen before
        // super.onCreate, so the parent's onCreate sees all of them.
        injectExtras_();
        application = AppApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(this);
        restErrorHandler = MyRestErrorHandler_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Invokes onViewChanged with this activity as the view source; calling it again rebinds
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

    public static SearchResultActivity_.IntentBuilder_ intent(Context context) {
        return new SearchResultActivity_.IntentBuilder_(context);
    }

    public static SearchResultActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new SearchResultActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each of these fields is null when its id is missing from the layout.
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        actionbar_right_text = ((TextView) hasViews.findViewById(R.id.actionbar_right_text));
        search_head = ((TextView) hasViews.findViewById(R.id.search_head));
        // Only the right-hand text gets a click handler; the left text, the title and search_head
        // are only bound.
        if (actionbar_right_text!= null) {
            actionbar_right_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchResultActivity_.this.clickFilter();
                }
            });
        }
        // Called after every field and the handler are set.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(KEYWORD_EXTRA)) {
                keyword = extras_.getString(KEYWORD_EXTRA);
            }
            if (extras_.containsKey(SEARCH_TYPE_EXTRA)) {
                // A value at this key that is not a SearchType throws ClassCastException here. A
                // key stored with null sets searchType to null.
                searchType = ((SearchType) extras_.getSerializable(SEARCH_TYPE_EXTRA));
            }
            if (extras_.containsKey(SEARCH_TYPE_TEXT_EXTRA)) {
                searchTypeText = extras_.getString(SEARCH_TYPE_TEXT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacing intent overwrites only the keys it carries; absent keys keep the values from
        // the earlier intent.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SearchResultActivity_.IntentBuilder_>
    {

        /**
         * Non-null only when the builder was made from a fragment, which routes startForResult
         * through that fragment.
         */
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SearchResultActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SearchResultActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // With a fragment the result returns to it. With an Activity context, ActivityCompat
            // passes lastOptions. Any other context starts without a result, and the options
            // Bundle is passed only on API 16 and above.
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

        public SearchResultActivity_.IntentBuilder_ keyword(String keyword) {
            return super.extra(KEYWORD_EXTRA, keyword);
        }

        public SearchResultActivity_.IntentBuilder_ searchType(SearchType searchType) {
            // The cast selects the Serializable overload of extra, which matches the
            // getSerializable read in injectExtras_.
            return super.extra(SEARCH_TYPE_EXTRA, ((Serializable) searchType));
        }

        public SearchResultActivity_.IntentBuilder_ searchTypeText(String searchTypeText) {
            // Pairs with SEARCH_TYPE_TEXT_EXTRA; a null argument still stores the key, so the
            // field is set to null.
            return super.extra(SEARCH_TYPE_TEXT_EXTRA, searchTypeText);
        }

    }

}
