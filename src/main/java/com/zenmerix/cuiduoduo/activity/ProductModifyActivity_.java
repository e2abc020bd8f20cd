/*
 * Wires up the product editing screen. Before the parent's onCreate it loads the picture_count
 * string, reads an optional product id from the launch intent and fills the application,
 * error-handler, bean and adapter fields. Inflating the layout then triggers onViewChanged, which
 * looks up every form view, attaches click handlers for OK, the five detail rows and the add-image
 * button, and calls afterViews. handleData and handeSave are handed to BackgroundExecutor, while
 * both refreshView overloads are brought back to the main thread through a Handler. Static
 * intent() builders launch the screen with a product id from a Context or a support Fragment.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.ProductImageGridAdapter_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.module.ProductInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler_;
import com.zenmerix.cuiduoduo.widget.ExpandGridView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass of ProductModifyActivity: reads the product_id extra and the picture_count
 * string, injects the application and beans, binds the form and wires its rows. Loading and
 * saving run on a background thread, the two refreshView forms on the main thread.
 */
public final class ProductModifyActivity_
    extends ProductModifyActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listener registered in init_; it is made current only while init_ and the
     * parent onCreate run, and it is notified each time content is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * The builder's product_id setter writes this key and injectExtras_ reads it, so both sides
     * must keep using this constant.
     */
    public final static String PRODUCT_ID_EXTRA = "product_id";
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread, whatever thread
     * called the override.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier first makes the registerOnViewChangedListener call
        // in init_ attach to this screen rather than to whichever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so the parent can already use the extras, string
        // and beans, but not the views, which stay null until setContentView below.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier stops later registrations from landing in this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here fires notifyViewChanged and thus onViewChanged, so afterViews always runs
        // with bound views and injected fields.
        setContentView(R.layout.activity_product_modify);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        picture_count = resources_.getString(R.string.picture_count);
        injectExtras_();
        application = AppApplication_.getInstance();
        restErrorHandler = MyRestErrorHandler_.getInstance_(this);
        applicationBean = ApplicationBean_.getInstance_(this);
        adapter = ProductImageGridAdapter_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so a second call rebinds all views, attaches
        // fresh listeners and runs afterViews again.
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

    public static ProductModifyActivity_.IntentBuilder_ intent(Context context) {
        return new ProductModifyActivity_.IntentBuilder_(context);
    }

    /**
     * With a support Fragment, startForResult sends the result back to that fragment rather than
     * to its activity.
     */
    public static ProductModifyActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ProductModifyActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null if the layout lacks the id; if a view's type differs from the
        // cast, a ClassCastException is thrown here.
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        actionbar_right_text = ((TextView) hasViews.findViewById(R.id.actionbar_right_text));
        image_grid = ((ExpandGridView) hasViews.findViewById(R.id.image_grid));
        image_add = ((TextView) hasViews.findViewById(R.id.image_add));
        area = ((TextView) hasViews.findViewById(R.id.area));
        amount = ((TextView) hasViews.findViewById(R.id.amount));
        amount_label = ((TextView) hasViews.findViewById(R.id.amount_label));
        price = ((TextView) hasViews.findViewById(R.id.price));
        size = ((TextView) hasViews.findViewById(R.id.size));
        price_label = ((TextView) hasViews.findViewById(R.id.price_label));
        size_label = ((TextView) hasViews.findViewById(R.id.size_label));
        features = ((TextView) hasViews.findViewById(R.id.features));
        is_selling = ((CheckBox) hasViews.findViewById(R.id.is_selling));
        description = ((EditText) hasViews.findViewById(R.id.description));
        picture_count_tv = ((TextView) hasViews.findViewById(R.id.picture_count_tv));
        product_scrollview = ((ScrollView) hasViews.findViewById(R.id.product_scrollview));
        // Listeners are attached only to views that exist, so a layout without one of these ids
        // silently loses that action.
        if (actionbar_right_text!= null) {
            actionbar_right_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProductModifyActivity_.this.clickOk();
                }
            });
        }
        {
            View view = hasViews.findViewById(R.id.area_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ProductModifyActivity_.this.clickArea();
                    }
                });
            }
        }
        {
            // The id is used exactly as the layout spells it; this row leads to clickQuality.
            View view = hasViews.findViewById(R.id.feartrue_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ProductModifyActivity_.this.clickQuality();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.amount_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ProductModifyActivity_.this.clickAmount();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.price_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ProductModifyActivity_.this.clickPrice();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.size_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ProductModifyActivity_.this.clickSize();
                    }
                });
            }
        }
        if (image_add!= null) {
            image_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProductModifyActivity_.this.clickImageAdd();
                }
            });
        }
        // Called last, so afterViews can rely on every field and listener above being set.
        afterViews();
    }

    private void injectExtras_() {
        // getExtras returns null when the intent carries no extras, hence the outer check.
        Bundle extras_ = getIntent().getExtras();
        // Without product_id the screen publishes a new product; with it, it edits that one.
        if (extras_!= null) {
            // A missing key leaves product_id unchanged, so after setIntent an earlier id survives
            // if the new intent has none.
            if (extras_.containsKey(PRODUCT_ID_EXTRA)) {
                product_id = extras_.getString(PRODUCT_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading extras keeps product_id in step with a replacement intent; the views are not
        // refreshed here.
        injectExtras_();
    }

    @Override
    public void refreshView(final ProductInfo item) {
        // Always posted, even from the main thread, so the parent's refreshView runs after the
        // current message; for example, when called from a click handler it runs once that handler
        // returns.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ProductModifyActivity_.super.refreshView(item);
            }
        });
    }

    @Override
    public void refreshView(final boolean result) {
        // Propagation REUSE: on the main thread it runs at once, from elsewhere it is posted.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshView(result);
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    ProductModifyActivity_.super.refreshView(result);
                }
            });
        }
    }

    @Override
    public void handleData() {
        // Runs the parent's loading off the main thread; UI updates come back through refreshView,
        // which re-enters the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ProductModifyActivity_.super.handleData();
                } catch (Throwable e) {
                    // A failure inside the task goes to the process-wide handler instead of being
                    // lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void handeSave() {
        // Saving also runs off the main thread, so the parent's handeSave reaches the views only
        // through refreshView.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ProductModifyActivity_.super.handeSave();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds an intent that targets this subclass, so the injection above happens; callers add
     * extras through the named setters before starting.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ProductModifyActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ProductModifyActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ProductModifyActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // Starting through the fragment delivers onActivityResult to that fragment.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                // Only an Activity can receive a result; any other context just starts the screen,
                // and the request code is dropped.
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // Context.startActivity with an options Bundle exists from API 16, so older
                    // platforms drop lastOptions.
                    if (Build.VERSION.SDK_INT >= 16) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }

        public ProductModifyActivity_.IntentBuilder_ product_id(String product_id) {
            // Writes under PRODUCT_ID_EXTRA, the same key injectExtras_ reads back.
            return super.extra(PRODUCT_ID_EXTRA, product_id);
        }

    }

}
