/*
 * Wraps BuyListActivity so that, before its onCreate, the topic string, the keyword extra, the
 * application object and three singleton beans are in place. onCreate then sets activity_buy_list,
 * and each setContentView tells this activity's notifier, whose onViewChanged binds the action
 * bar, the pull-to-refresh list and the empty layout, attaches clickTopic and clickReload, and
 * calls afterViews. handleData(more) runs the base loading on a background executor, while
 * refreshView(lists, more) always runs the base drawing on the main thread. IntentBuilder_ starts
 * the activity with an optional keyword.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.BuyListAdapter_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.module.BuyDetailInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass of BuyListActivity: injects the keyword extra, the topic string, the
 * application and beans, binds views and clicks, and runs handleData in the background and
 * refreshView on the main thread.
 */
public final class BuyListActivity_
    extends BuyListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Listeners are registered on this only during init_, while onCreate has made it the current
     * notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String KEYWORD_EXTRA = "keyword";
    /**
     * Main-looper handler that carries refreshView from any thread onto the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields are injected before the base onCreate so that they are set when the base class
        // first uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged through the override below, so afterViews runs
        // within onCreate.
        setContentView(R.layout.activity_buy_list);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        // Read from the activity's resources, so it follows the current locale and configuration.
        topic = resources_.getString(R.string.topic);
        injectExtras_();
        // The running application object, taken from a static accessor rather than from this
        // activity.
        application = AppApplication_.getInstance();
        adapter = BuyListAdapter_.getInstance_(this);
        restErrorHandler = MyRestErrorHandler_.getInstance_(this);
        applicationBean = ApplicationBean_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notified after inflation, so the lookups in onViewChanged find the new views.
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

    public static BuyListActivity_.IntentBuilder_ intent(Context context) {
        return new BuyListActivity_.IntentBuilder_(context);
    }

    public static BuyListActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new BuyListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        actionbar_right_text = ((TextView) hasViews.findViewById(R.id.actionbar_right_text));
        // The listview id has to be a PullToRefreshListView in the layout, otherwise this cast
        // throws.
        listview = ((PullToRefreshListView) hasViews.findViewById(R.id.listview));
        // Left null if the layout holds no empty_layout.
        empty_layout = ((View) hasViews.findViewById(R.id.empty_layout));
        if (actionbar_right_text!= null) {
            actionbar_right_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BuyListActivity_.this.clickTopic();
                }
            });
        }
        {
            // The empty_click view is not kept in a field; it only gets the reload listener.
            View view = hasViews.findViewById(R.id.empty_click);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BuyListActivity_.this.clickReload();
                    }
                });
            }
        }
        // Runs once every view field is set and both listeners are attached.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(KEYWORD_EXTRA)) {
                // For example, intent(context).keyword("rice").start() puts "keyword" = "rice", so
                // keyword becomes "rice"; without the key the field is left as it was.
                keyword = extras_.getString(KEYWORD_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Runs after the base setIntent, so the keyword is read from the new intent.
        injectExtras_();
    }

    @Override
    public void refreshView(final List<BuyDetailInfo> lists, final boolean more) {
        // The list and the more flag are captured as final and reach the base refreshView
        // unchanged, after the current main-thread work.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                BuyListActivity_.super.refreshView(lists, more);
            }
        });
    }

    @Override
    public void handleData(final boolean more) {
        // Empty id and serial: calls are not queued behind each other.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // Runs on an executor thread; the more flag is passed through as given.
                    BuyListActivity_.super.handleData(more);
                } catch (Throwable e) {
                    // Hands the error to the process's default handler instead of letting it end
                    // quietly inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Puts the keyword extra into the intent for BuyListActivity_.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<BuyListActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BuyListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context, so the fragment must already be
            // attached.
            super(fragment.getActivity(), BuyListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A fragment caller gets the result in its own onActivityResult; an activity caller
            // gets it through ActivityCompat.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // The options bundle is passed only from API 16 on, where startActivity
                    // accepts it.
                    if (VERSION.SDK_INT >= 16) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }

        /**
         * Stores the search keyword under KEYWORD_EXTRA, the key that injectExtras_ reads back.
         */
        public BuyListActivity_.IntentBuilder_ keyword(String keyword) {
            return super.extra(KEYWORD_EXTRA, keyword);
        }

    }

}
