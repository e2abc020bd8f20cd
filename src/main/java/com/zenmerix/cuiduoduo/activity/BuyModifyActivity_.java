/*
 * Creation runs in a fixed order. init_ fills the fields from resources, the intent and the beans.
 * Then the superclass's onCreate runs. Then the layout is set, and setContentView fires
 * onViewChanged, which binds the views and calls afterViews last, so afterViews sees every field
 * filled. handleSave and refreshView work as a pair: the save body runs on BackgroundExecutor, and
 * a refreshView call from that thread is posted back to the main thread through handler_. Callers
 * open the screen through intent(...), which returns IntentBuilder_.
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
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.ProductImageGridAdapter_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler_;
import com.zenmerix.cuiduoduo.widget.ExpandGridView;
import com.zenmerix.cuiduoduo.widget.SwitchButton;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass of BuyModifyActivity: injects the buy_id extra, resources, the application
 * and beans, binds the form's views and row clicks, saves in the background and reports the result
 * on the main thread.
 */
public final class BuyModifyActivity_
    extends BuyModifyActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects this activity's OnViewChangedListener registration; each setContentView override
     * fires it, so onViewChanged runs once the layout exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Key shared by injectExtras_ and IntentBuilder_.buy_id, so both sides of the intent use the
     * same name.
     */
    public final static String BUY_ID_EXTRA = "buy_id";
    /**
     * Bound to the main looper whatever thread builds it, so the posts from refreshView always run
     * on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current while init_ and the superclass's onCreate run, so
        // registrations made then go to it. The previous notifier is put back afterwards, keeping
        // other objects' notifiers apart.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields are injected first, so they are already set when any code in the superclass's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the old notifier is restored still reaches
        // onViewChangedNotifier_, because each setContentView override notifies that field
        // directly.
        setContentView(R.layout.activity_buy_modify);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier made current in onCreate, which is onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        // Resource values are read once per creation; a configuration change that recreates the
        // activity reads them again.
        pic_type_array = resources_.getStringArray(R.array.pic_type_array);
        submit = resources_.getString(R.string.submit);
        picture_count = resources_.getString(R.string.picture_count);
        // Of the injected fields, only buy_id depends on the intent.
        injectExtras_();
        adapter = ProductImageGridAdapter_.getInstance_(this);
        application = AppApplication_.getInstance();
        restErrorHandler = MyRestErrorHandler_.getInstance_(this);
        applicationBean = ApplicationBean_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout change rebinds: onViewChanged looks up all views again, adds fresh
        // listeners and calls afterViews once more.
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
     * Entry point for opening this screen, e.g.
     * BuyModifyActivity_.intent(this).buy_id(id).start(), where start comes from
     * ActivityIntentBuilder.
     */
    public static BuyModifyActivity_.IntentBuilder_ intent(Context context) {
        return new BuyModifyActivity_.IntentBuilder_(context);
    }

    /**
     * With a support fragment, startForResult sends the result to that fragment rather than to its
     * activity.
     */
    public static BuyModifyActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new BuyModifyActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id the layout lacks leaves its field null; a view of another type under that id makes
        // the cast throw.
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        actionbar_right_text = ((TextView) hasViews.findViewById(R.id.actionbar_right_text));
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        image_grid = ((ExpandGridView) hasViews.findViewById(R.id.image_grid));
        picture_count_tv = ((TextView) hasViews.findViewById(R.id.picture_count_tv));
        image_add = ((TextView) hasViews.findViewById(R.id.image_add));
        area = ((TextView) hasViews.findViewById(R.id.area));
        size = ((TextView) hasViews.findViewById(R.id.size));
        amount = ((TextView) hasViews.findViewById(R.id.amount));
        features = ((TextView) hasViews.findViewById(R.id.features));
        price = ((TextView) hasViews.findViewById(R.id.price));
        amount_label = ((TextView) hasViews.findViewById(R.id.amount_label));
        size_label = ((TextView) hasViews.findViewById(R.id.size_label));
        price_label = ((TextView) hasViews.findViewById(R.id.price_label));
        description = ((EditText) hasViews.findViewById(R.id.description));
        is_ugrent = ((SwitchButton) hasViews.findViewById(R.id.is_ugrent));
        buy_scrollview = ((ScrollView) hasViews.findViewById(R.id.buy_scrollview));
        {
            View view = hasViews.findViewById(R.id.rl_area);
            // Each row gets its listener only when the layout holds it.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BuyModifyActivity_.this.clickArea();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_quality);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BuyModifyActivity_.this.clickQuality();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_amount);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BuyModifyActivity_.this.clickAmount();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_price);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BuyModifyActivity_.this.clickPrice();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_size);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BuyModifyActivity_.this.clickSize();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.add);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BuyModifyActivity_.this.clickImageAdd();
                    }
                });
            }
        }
        // Submit sits on the action bar's right-hand text rather than on a form row.
        if (actionbar_right_text!= null) {
            actionbar_right_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BuyModifyActivity_.this.clickSubmit();
                }
            });
        }
        // Called last so afterViews finds every view and listener in place.
        afterViews();
    }

    private void injectExtras_() {
        // An intent without extras, or without buy_id, leaves buy_id as it was.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(BUY_ID_EXTRA)) {
                buy_id = extras_.getString(BUY_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading the extras keeps buy_id in step with the newest intent; nothing else is
        // refreshed here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void refreshView(final boolean result) {
        // On the main thread this runs at once; from the save thread it is posted.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshView(result);
        } else {
            // Posting queues the call on the UI thread, so the save thread goes on without waiting
            // for the view update.
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    BuyModifyActivity_.super.refreshView(result);
                }
            });
        }
    }

    @Override
    public void handleSave() {
        // super.handleSave runs on BackgroundExecutor's threads, so it must not touch views
        // directly; refreshView above is its way back to the UI.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    BuyModifyActivity_.super.handleSave();
                } catch (Throwable e) {
                    // A throwable goes to the default uncaught-exception handler, so a failed save
                    // is reported as an uncaught exception on that thread would be, instead of
                    // being swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Puts the buy_id extra into the intent for BuyModifyActivity_.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<BuyModifyActivity_.IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor; it decides where startForResult sends the result.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BuyModifyActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is the context for building the intent, so the fragment
            // should be attached when the builder is made.
            super(fragment.getActivity(), BuyModifyActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Order of choice: the fragment first, then an Activity context, then any other
            // context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    // ActivityCompat passes lastOptions along where the platform supports them.
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // A context that is not an activity cannot get a result back, so requestCode
                    // is dropped and the screen is simply started. The options overload exists
                    // only from API 16.
                    if (VERSION.SDK_INT >= 16) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }

        public BuyModifyActivity_.IntentBuilder_ buy_id(String buy_id) {
            // Returns the builder for chaining. A null id is stored as a present but null extra,
            // which injectExtras_ then reads back as null.
            return super.extra(BUY_ID_EXTRA, buy_id);
        }

    }

}
