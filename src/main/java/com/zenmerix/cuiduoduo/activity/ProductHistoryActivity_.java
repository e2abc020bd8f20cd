/*
 * Adds the wiring ProductHistoryActivity's fields and methods rely on. Before the base onCreate
 * runs, init_ fills the application and bean fields. setContentView then inflates the history
 * layout and fires onViewChanged, which binds the views, hooks the reload button and calls
 * afterViews last. handleData is pushed onto a background thread and refreshView back onto the
 * main thread, so the base class can fetch in one and draw in the other without handling threads
 * itself. IntentBuilder_ starts the screen from a Context or a support Fragment.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.ProductListAdapter_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.module.ProductInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass of ProductHistoryActivity: injects the application and beans, binds the
 * list, runs handleData on a background thread and refreshView on the main thread.
 */
public final class ProductHistoryActivity_
    extends ProductHistoryActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Made the static current notifier only while init_ and super.onCreate run, so the
     * registration in init_ lands here and not on another component's notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Tied to the main looper, so whatever thread calls refreshView, the posted work runs on the
     * UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous current notifier is kept and put back after super.onCreate, leaving the
        // static slot as it was found.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the injected fields are already set when the base
        // onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the static notifier is restored, but still reaches onViewChanged because the
        // overrides below notify the instance field directly.
        setContentView(R.layout.activity_product_history);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just made
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        application = AppApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(this);
        adapter = ProductListAdapter_.getInstance_(this);
        restErrorHandler = MyRestErrorHandler_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content-view overload re-runs the binding, so setting a new layout later rebinds
        // every field and calls afterViews again.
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

    public static ProductHistoryActivity_.IntentBuilder_ intent(Context context) {
        // Targets this class rather than the base class, so an activity started this way gets the
        // injection and binding above.
        return new ProductHistoryActivity_.IntentBuilder_(context);
    }

    public static ProductHistoryActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        // The fragment form keeps the fragment, so a result from startForResult goes back to the
        // fragment, not only its host activity.
        return new ProductHistoryActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks that id, and the field is then null as well.
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        listview = ((PullToRefreshListView) hasViews.findViewById(R.id.listview));
        empty_layout = ((View) hasViews.findViewById(R.id.empty_layout));
        {
            View view = hasViews.findViewById(R.id.empty_reload);
            // The reload button is optional; without it no handler is attached and clickReload is
            // not reached from this screen.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ProductHistoryActivity_.this.clickReload();
                    }
                });
            }
        }
        // Called only after every field above is assigned, so afterViews can rely on them.
        afterViews();
    }

    @Override
    public void refreshView(final List<ProductInfo> lists, final boolean more) {
        // Returns at once; the base refreshView runs later on the main thread with the same list
        // reference, so changes made to that list before then are what it sees.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ProductHistoryActivity_.super.refreshView(lists, more);
            }
        });
    }

    @Override
    public void handleData(final boolean more) {
        // Returns at once; the base handleData runs on a BackgroundExecutor thread with the more
        // flag passed through unchanged.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ProductHistoryActivity_.super.handleData(more);
                } catch (Throwable e) {
                    // A throw in the background fetch is handed to the default uncaught-exception
                    // handler with the worker thread, the same route an uncaught exception on that
                    // thread would take.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ProductHistoryActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ProductHistoryActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ProductHistoryActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A fragment receives the result itself; otherwise an Activity context launches
            // through ActivityCompat with any stored options; any other Context can only start the
            // screen and requestCode is dropped, since nothing can return a result to it.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // startActivity with an options Bundle exists from API 16, so older devices
                    // start without lastOptions.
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
