/*
 * Prepares the search screen. Before the parent's onCreate it loads the search type string array,
 * obtains a LayoutInflater from the system service, and fills the application, bean and list
 * adapter fields. Inflating the layout then binds the back text, the list, the search bar views
 * and the type label. It routes clicks to clickBack, clickSearchType, clickSearch,
 * clickSearchClear and clickClear before afterViews runs. No intent extras are read, so there is
 * no setIntent override, and the intent() builders only choose how to start the screen.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.SearchListAdapter_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass of SearchActivity: reads the search type names, takes the layout inflater
 * service, injects the application and beans, binds the search bar and the history list, and wires
 * its buttons.
 */
public final class SearchActivity_
    extends SearchActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Made current only around init_ and the parent onCreate, so this screen receives the view
     * notification.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The resources, inflater and beans are ready before super.onCreate; the views are not.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged, which binds the views and ends with afterViews.
        setContentView(R.layout.activity_search);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        // The array is read once at creation; its entries and order are whatever the resource
        // defines.
        search_type_array = resources_.getStringArray(R.array.search_type_array);
        // The cast relies on LAYOUT_INFLATER_SERVICE returning a LayoutInflater.
        layoutInflater = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        application = AppApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(this);
        adapter = SearchListAdapter_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each variant notifies, so a second setContentView rebinds the views and runs afterViews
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

    public static SearchActivity_.IntentBuilder_ intent(Context context) {
        return new SearchActivity_.IntentBuilder_(context);
    }

    public static SearchActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new SearchActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        // A lookup returns null for an id the layout lacks; the listener blocks below skip such
        // views.
        listview = ((ListView) hasViews.findViewById(R.id.listview));
        search_layout = ((View) hasViews.findViewById(R.id.search_layout));
        search_clear = ((ImageView) hasViews.findViewById(R.id.search_clear));
        search_text = ((EditText) hasViews.findViewById(R.id.search_text));
        search_text_clear = ((ImageView) hasViews.findViewById(R.id.search_text_clear));
        search_head = ((TextView) hasViews.findViewById(R.id.search_head));
        search_type = ((TextView) hasViews.findViewById(R.id.search_type));
        if (actionbar_left_text!= null) {
            actionbar_left_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchActivity_.this.clickBack();
                }
            });
        }
        // search_type is both a bound field and the target of clickSearchType.
        if (search_type!= null) {
            search_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchActivity_.this.clickSearchType();
                }
            });
        }
        {
            // search_btn is needed only for its listener, so it is looked up locally and not
            // stored.
            View view = hasViews.findViewById(R.id.search_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SearchActivity_.this.clickSearch();
                    }
                });
            }
        }
        // There are two clear controls: search_text_clear goes to clickSearchClear and
        // search_clear goes to clickClear.
        if (search_text_clear!= null) {
            search_text_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchActivity_.this.clickSearchClear();
                }
            });
        }
        if (search_clear!= null) {
            search_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchActivity_.this.clickClear();
                }
            });
        }
        // Runs last, once all fields and listeners are set.
        afterViews();
    }

    /**
     * Starts this subclass; with no extras to pass, it adds no setters of its own.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SearchActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SearchActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SearchActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A fragment caller gets onActivityResult itself.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                // Only an Activity can receive a result; other contexts start the screen without
                // the request code.
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // An options Bundle can be passed only from API 16 on.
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
