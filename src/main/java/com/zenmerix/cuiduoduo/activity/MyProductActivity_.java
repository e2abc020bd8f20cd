/*
 * Connects MyProductActivity to its layout, its beans and a background thread. onCreate reads the
 * title, keyword and is_selling extras and assigns the beans before the base onCreate, then sets
 * the layout. The resulting notification runs onViewChanged, which binds the action bar, list,
 * search and batch views, attaches eight click handlers and calls afterViews last. handleData,
 * handleStatusProducts and handleDels each queue their base version on a BackgroundExecutor
 * worker, while refreshView posts its base version to the main looper, so requests run off the UI
 * thread and view updates on it. IntentBuilder_ writes the three extras under the keys
 * injectExtras_ reads.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.ProductListSwipeAdapter_;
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
 * Subclass that injects the title, keyword and is_selling extras and the beans, binds the list,
 * the search bar and the batch bar, and wires their clicks. Requests run on a background thread
 * and refreshView on the main thread.
 */
public final class MyProductActivity_
    extends MyProductActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * The builder and injectExtras_ share these keys. An intent built without the builder must use
     * the same literals.
     */
    public final static String TITLE_EXTRA = "title";
    public final static String KEYWORD_EXTRA = "keyword";
    public final static String IS_SELLING_EXTRA = "is_selling";
    /**
     * Current only between the two replaceNotifier calls in onCreate, so it notifies the listeners
     * registered during init_ and the base onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Main-looper handler, through which refreshView always reaches the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before init_, because registerOnViewChangedListener attaches to the notifier
        // that is current then.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The base onCreate already sees the injected extras and the beans.
        super.onCreate(savedInstanceState);
        // Restoring the earlier notifier keeps later registrations off this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call binds every view, sets the click listeners and runs afterViews. Before it, all
        // view fields are null.
        setContentView(R.layout.activity_my_product);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // is_selling must be set by the caller: afterViews compares it without a null check.
        injectExtras_();
        application = AppApplication_.getInstance();
        adapter = ProductListSwipeAdapter_.getInstance_(this);
        applicationBean = ApplicationBean_.getInstance_(this);
        restErrorHandler = MyRestErrorHandler_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies after inflating, so a later layout change rebinds all fields,
        // attaches new listeners and reruns afterViews.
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
     * HasViews asks for a plain View findViewById(int); since API 26 the Activity one is generic,
     * so it is restated here with the same behaviour.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public static MyProductActivity_.IntentBuilder_ intent(Context context) {
        return new MyProductActivity_.IntentBuilder_(context);
    }

    /**
     * The fragment form sends the result of startForResult back to the fragment.
     */
    public static MyProductActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MyProductActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field stays null if the layout lacks its id, and the cast throws if the id belongs
        // to a view of another type.
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        actionbar_right_text = ((TextView) hasViews.findViewById(R.id.actionbar_right_text));
        listview = ((PullToRefreshListView) hasViews.findViewById(R.id.listview));
        empty_layout = ((View) hasViews.findViewById(R.id.empty_layout));
        batch_select = ((TextView) hasViews.findViewById(R.id.batch_select));
        batch_sell = ((TextView) hasViews.findViewById(R.id.batch_sell));
        batch_not_sell = ((TextView) hasViews.findViewById(R.id.batch_not_sell));
        batch_del = ((TextView) hasViews.findViewById(R.id.batch_del));
        batch_layout = ((View) hasViews.findViewById(R.id.batch_layout));
        search_layout = ((View) hasViews.findViewById(R.id.search_layout));
        search_content = ((TextView) hasViews.findViewById(R.id.search_content));
        search_clear = ((ImageView) hasViews.findViewById(R.id.search_clear));
        // The right action bar text is the only trigger for clickEdit, so a layout without it
        // leaves edit mode unreachable.
        if (actionbar_right_text!= null) {
            actionbar_right_text.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MyProductActivity_.this.clickEdit();
                }

            }
            );
        }
        {
            // Only the search_content_layout container gets the search click. search_content and
            // search_clear are bound as fields but receive no listener here.
            View view = hasViews.findViewById(R.id.search_content_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MyProductActivity_.this.clickSearch();
                    }

                }
                );
            }
        }
        {
            // The clear button's id is btn_clear, not the search_clear bound above.
            View view = hasViews.findViewById(R.id.btn_clear);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MyProductActivity_.this.clickSearchClear();
                    }

                }
                );
            }
        }
        // Each batch action is wired to its own handler and only if its view exists. batch_layout
        // itself gets no listener.
        if (batch_select!= null) {
            batch_select.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MyProductActivity_.this.clickSelect();
                }

            }
            );
        }
        if (batch_sell!= null) {
            batch_sell.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MyProductActivity_.this.clickSell();
                }

            }
            );
        }
        if (batch_not_sell!= null) {
            batch_not_sell.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MyProductActivity_.this.clickNotSell();
                }

            }
            );
        }
        if (batch_del!= null) {
            batch_del.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MyProductActivity_.this.clickDel();
                }

            }
            );
        }
        {
            // Reload is wired on reload_layout, found by id but not kept in a field.
            View view = hasViews.findViewById(R.id.reload_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MyProductActivity_.this.clickReload();
                    }

                }
                );
            }
        }
        // afterViews runs after every field and listener is in place.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Without an extras bundle, title, keyword and is_selling keep the values they already
        // had.
        if (extras_!= null) {
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(KEYWORD_EXTRA)) {
                keyword = extras_.getString(KEYWORD_EXTRA);
            }
            // An absent key keeps the current value. A value stored as another type, such as a
            // boolean, reads as null through getString.
            if (extras_.containsKey(IS_SELLING_EXTRA)) {
                is_selling = extras_.getString(IS_SELLING_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replaced intent refreshes the three fields. Keys missing from it leave the old values.
        injectExtras_();
    }

    @Override
    void refreshView(final List<ProductInfo> list, final boolean more, final boolean isLoad) {
        // Returns at once. The base refreshView runs later on the main thread with the same list
        // object and the captured flags.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                MyProductActivity_.super.refreshView(list, more, isLoad);
            }

        }
        );
    }

    @Override
    public void handleData(final boolean more) {
        // Public here but still asynchronous: the base handleData is queued with zero delay and
        // runs after this method returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    MyProductActivity_.super.handleData(more);
                } catch (Throwable e) {
                    // A failure is passed to the default uncaught-exception handler of the worker
                    // thread instead of being swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void handleStatusProducts(final boolean isSell) {
        // isSell is captured for the worker, and the base status change runs off the main thread.
        // Any view work it needs has to go through a main-thread call such as refreshView.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    MyProductActivity_.super.handleStatusProducts(isSell);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void handleDels() {
        // Deletion runs on a worker with zero delay, and the caller returns before any request is
        // made.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    MyProductActivity_.super.handleDels();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MyProductActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MyProductActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment's host activity supplies the context, so the fragment must be attached.
            super(fragment.getActivity(), MyProductActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Results go to the fragment if set, otherwise through ActivityCompat for an Activity
            // context. A plain context only starts the activity, and the request code is dropped.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // The options Bundle overload needs API 16. Older versions drop lastOptions.
                    if (Build.VERSION.SDK_INT >= 16) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }

        public MyProductActivity_.IntentBuilder_ title(String title) {
            // Passing null still puts the key, so injectExtras_ then sets title to null instead of
            // keeping its earlier value.
            return super.extra(TITLE_EXTRA, title);
        }

        public MyProductActivity_.IntentBuilder_ keyword(String keyword) {
            return super.extra(KEYWORD_EXTRA, keyword);
        }

        public MyProductActivity_.IntentBuilder_ is_selling(String is_selling) {
            // Stored as a String, matching the getString call in injectExtras_. A caller-built
            // intent that puts another type here would read back as null.
            return super.extra(IS_SELLING_EXTRA, is_selling);
        }

    }

}
