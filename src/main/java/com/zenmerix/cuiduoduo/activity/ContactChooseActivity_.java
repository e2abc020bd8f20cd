/*
 * Sets up the contact picker on ContactChooseActivity. init_ reads the groupId extra and fetches
 * the application, DAO, two adapters, bean and error handler before the superclass onCreate.
 * Setting the layout then binds the list, grid, sidebar, letter and search views, wires the
 * search, clear, OK and reload taps, and ends with afterViews. handleData is moved to a background
 * executor and refreshView to the main thread. Loading code can therefore call refreshView from
 * the worker thread and the update still lands on the UI thread.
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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.ContactGridAdapter_;
import com.zenmerix.cuiduoduo.adapter.ContactListAdapter_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.database.UserDao_;
import com.zenmerix.cuiduoduo.module.UserInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler_;
import com.zenmerix.cuiduoduo.widget.Sidebar;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

/**
 * Generated subclass of ContactChooseActivity: injects the groupId extra, the application, DAO,
 * adapters and beans, binds the list, grid, sidebar and search bar, loads the contacts in the
 * background and shows them on the main thread.
 */
public final class ContactChooseActivity_
    extends ContactChooseActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String GROUP_ID_EXTRA = "groupId";
    /**
     * Bound to the main looper when created, so posted work runs on the UI thread whichever thread
     * posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_contact_choose);
    }

    /**
     * Every collaborator is assigned before super.onCreate, so the superclass can use them in its
     * own onCreate. Registration comes first because it must happen while this instance's notifier
     * is current.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        application = AppApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(this);
        userDao = UserDao_.getInstance_(this);
        listAdapter = ContactListAdapter_.getInstance_(this);
        gridAdapter = ContactGridAdapter_.getInstance_(this);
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

    public static ContactChooseActivity_.IntentBuilder_ intent(Context context) {
        return new ContactChooseActivity_.IntentBuilder_(context);
    }

    public static ContactChooseActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ContactChooseActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Every lookup is cast as it is bound. A layout with a different widget type under one of
     * these ids fails with ClassCastException, while a missing id just leaves the field null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        actionbar_right_text = ((TextView) hasViews.findViewById(R.id.actionbar_right_text));
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        letter = ((TextView) hasViews.findViewById(R.id.letter));
        search_content = ((TextView) hasViews.findViewById(R.id.search_content));
        empty_layout = ((View) hasViews.findViewById(R.id.empty_layout));
        search_layout = ((View) hasViews.findViewById(R.id.search_layout));
        search_clear = ((ImageView) hasViews.findViewById(R.id.search_clear));
        sidebar = ((Sidebar) hasViews.findViewById(R.id.sidebar));
        listview = ((ExpandableStickyListHeadersListView) hasViews.findViewById(R.id.listview));
        recyclerView = ((RecyclerView) hasViews.findViewById(R.id.recyclerView));
        {
            View view = hasViews.findViewById(R.id.search_et);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ContactChooseActivity_.this.clickSearch();
                    }
                });
            }
        }
        if (search_clear!= null) {
            search_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContactChooseActivity_.this.clickSearchClear();
                }
            });
        }
        // Here the right action-bar text confirms the choice through clickOk rather than editing.
        if (actionbar_right_text!= null) {
            actionbar_right_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContactChooseActivity_.this.clickOk();
                }
            });
        }
        {
            // reload_btn is not kept as a field; it only forwards taps to clickReload.
            View view = hasViews.findViewById(R.id.reload_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ContactChooseActivity_.this.clickReload();
                    }
                });
            }
        }
        afterViews();
    }

    /**
     * groupId is overwritten only when the key is present. With no extras at all, it keeps its
     * default value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Absent when choosing members for a new group; set when adding to an existing one.
            if (extras_.containsKey(GROUP_ID_EXTRA)) {
                groupId = extras_.getString(GROUP_ID_EXTRA);
            }
        }
    }

    /**
     * Re-reads the extras from the new intent. groupId changes only if that intent carries the
     * key.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Returns at once. The superclass refreshView runs later on the main thread with the captured
     * list reference, so changes made to the list before the post runs are seen by it.
     */
    @Override
    public void refreshView(final List<UserInfo> lists) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ContactChooseActivity_.super.refreshView(lists);
            }
        });
    }

    @Override
    public void handleData() {
        // Runs the superclass loader on the executor's worker thread with no delay, and the caller
        // returns immediately.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                // Any Throwable from the loader goes to the default uncaught-exception handler for
                // the worker thread. Failures surface as an uncaught throw would, instead of being
                // lost inside the executor.
                try {
                    ContactChooseActivity_.super.handleData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Puts the groupId extra into the intent for ContactChooseActivity_.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ContactChooseActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ContactChooseActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ContactChooseActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The routing matches the other builders: fragment first, then an Activity context with
         * the last options, else a plain start that ignores requestCode.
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
         * Stores groupId under the key that injectExtras_ reads. If it is never called, the key is
         * absent and the new activity's groupId keeps its default.
         */
        public ContactChooseActivity_.IntentBuilder_ groupId(String groupId) {
            return super.extra(GROUP_ID_EXTRA, groupId);
        }

    }

}
