/*
 * Shows contact search results for a keyword on top of ContactSearchResultActivity. The keyword
 * arrives as an intent extra; injectExtras_ reads it before super.onCreate and again whenever
 * setIntent replaces the intent. Setting the layout fires onViewChanged, which binds the
 * pull-to-refresh list, the empty layout and the header, wires the reload button and calls
 * afterViews. handleData runs the superclass search on a BackgroundExecutor thread, and
 * refreshView posts a list of UserInfo to the main thread through handler_.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.ContactListAdapter_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.module.UserInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass of ContactSearchResultActivity: injects the keyword extra, the inflater, the
 * application, adapter and beans, binds the result list, searches in the background and shows the
 * users on the main thread.
 */
public final class ContactSearchResultActivity_
    extends ContactSearchResultActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives the registration made in init_; the setContentView overloads notify it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Key for the keyword extra; IntentBuilder_.keyword writes it and injectExtras_ reads it.
     */
    public final static String KEYWORD_EXTRA = "keyword";
    /**
     * Main-looper handler, so refreshView always delivers its list on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap encloses init_ so the registration there attaches to this activity's
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // keyword, the adapter and the beans are already set when the superclass's onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_contact_search_result);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The inflater is taken from the system service before the layout exists.
        layoutInflater = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // The caller puts the keyword with the plain extra(KEYWORD_EXTRA, ...).
        injectExtras_();
        // Each getInstance_ call gets this activity as its context.
        adapter = ContactListAdapter_.getInstance_(this);
        application = AppApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(this);
        restErrorHandler = MyRestErrorHandler_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the layout is installed lets onViewChanged find its views.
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

    public static ContactSearchResultActivity_.IntentBuilder_ intent(Context context) {
        return new ContactSearchResultActivity_.IntentBuilder_(context);
    }

    public static ContactSearchResultActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ContactSearchResultActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        search_head = ((TextView) hasViews.findViewById(R.id.search_head));
        // listview is a PullToRefreshListView; if the layout has no view with this id, the field
        // stays null.
        listview = ((PullToRefreshListView) hasViews.findViewById(R.id.listview));
        empty_layout = ((View) hasViews.findViewById(R.id.empty_layout));
        {
            // reload_button has no field, so it is looked up only to attach its click handler.
            View view = hasViews.findViewById(R.id.reload_button);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ContactSearchResultActivity_.this.reload_button();
                    }
                });
            }
        }
        // Runs after the list, empty layout and header fields are set.
        afterViews();
    }

    private void injectExtras_() {
        // getExtras is null when the intent has no extras, and then keyword is left as it was.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(KEYWORD_EXTRA)) {
                // An absent key leaves keyword unchanged; a value stored under the key as
                // something other than a String yields null.
                keyword = extras_.getString(KEYWORD_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reads keyword again from the replaced intent, so getIntent and the field agree.
        injectExtras_();
    }

    @Override
    public void refreshView(final List<UserInfo> datas) {
        // The Runnable holds the same List reference, not a copy, so any change made to datas
        // before the post runs is what the superclass refreshView sees.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ContactSearchResultActivity_.super.refreshView(datas);
            }
        });
    }

    @Override
    public void handleData() {
        // Returns at once while the superclass search runs off the main thread; results should
        // come back through refreshView.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ContactSearchResultActivity_.super.handleData();
                } catch (Throwable e) {
                    // Any Throwable from the search goes to the default uncaught exception
                    // handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Puts the keyword extra into the intent for ContactSearchResultActivity_.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ContactSearchResultActivity_.IntentBuilder_>
    {

        /**
         * Only the Fragment constructor sets this; startForResult then uses the fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ContactSearchResultActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ContactSearchResultActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Fragment first, then an Activity context with options, then a plain Context started
            // without a result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // startActivity with options needs API 16; older devices lose lastOptions.
                    if (VERSION.SDK_INT >= 16) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }

        /**
         * Stores keyword under KEYWORD_EXTRA and returns this builder for chaining.
         */
        public ContactSearchResultActivity_.IntentBuilder_ keyword(String keyword) {
            return super.extra(KEYWORD_EXTRA, keyword);
        }

    }

}
