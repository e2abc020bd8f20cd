/*
 * Builds the feature-picker screen: it injects one FeartrueInfo extra, creates four grid adapters,
 * binds eleven views and routes the right action-bar text to clickOk. onCreate swaps in this
 * activity's notifier, runs init_, runs the base onCreate and then sets the layout. Setting the
 * layout fires onViewChanged, which binds the fields and ends in afterViews. refreshView runs
 * inline on the main thread and is posted from any other thread. IntentBuilder_ writes the
 * feartrue extra that injectExtras_ reads.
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
import android.widget.TextView;

import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.FeaturesGridAdapter_;
import com.zenmerix.cuiduoduo.module.FeartrueInfo;
import com.zenmerix.cuiduoduo.widget.ExpandGridView;

import java.io.Serializable;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass of ProductFeaturesActivity2: reads the feartrue extra (a Serializable),
 * gives each of the four grids its own adapter, binds the views and runs refreshView on the main
 * thread.
 */
public final class ProductFeaturesActivity2_
    extends ProductFeaturesActivity2
    implements HasViews, OnViewChangedListener
{

    /**
     * Current only during init_ and the base onCreate. It is fired by each setContentView
     * override.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * The one key shared by the builder's feartrue method and injectExtras_.
     */
    public final static String FEARTRUE_EXTRA = "feartrue";
    /**
     * Posts to the main looper. Only refreshView uses it, and only when called from another
     * thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call binds the views through onViewChanged. Until then the grids and text fields
        // are null, including during the base onCreate.
        setContentView(R.layout.activity_product_features2);
    }

    /**
     * FeaturesGridAdapter is not a singleton bean, so each field gets an adapter of its own.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        typeAdapter = FeaturesGridAdapter_.getInstance_(this);
        shapeAdapter = FeaturesGridAdapter_.getInstance_(this);
        qualityAdapter = FeaturesGridAdapter_.getInstance_(this);
        colorAdapter = FeaturesGridAdapter_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifies after the layout exists. A second setContentView would rebind the fields and
        // call afterViews again.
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
     * Implements HasViews: the platform's findViewById is generic since API 26, so the plain form
     * the notifier calls is spelled out here.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * Callers chain feartrue onto this builder, then start the screen or startForResult.
     */
    public static ProductFeaturesActivity2_.IntentBuilder_ intent(Context context) {
        return new ProductFeaturesActivity2_.IntentBuilder_(context);
    }

    /**
     * The fragment form routes a startForResult result back to that fragment.
     */
    public static ProductFeaturesActivity2_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ProductFeaturesActivity2_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields for ids missing from the layout stay null. An id on a different view type fails
        // at the cast with ClassCastException.
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        actionbar_right_text = ((TextView) hasViews.findViewById(R.id.actionbar_right_text));
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        type_select = ((TextView) hasViews.findViewById(R.id.type_select));
        type_grid = ((ExpandGridView) hasViews.findViewById(R.id.type_grid));
        shape_select = ((TextView) hasViews.findViewById(R.id.shape_select));
        shape_grid = ((ExpandGridView) hasViews.findViewById(R.id.shape_grid));
        quality_select = ((TextView) hasViews.findViewById(R.id.quality_select));
        quality_grid = ((ExpandGridView) hasViews.findViewById(R.id.quality_grid));
        color_select = ((TextView) hasViews.findViewById(R.id.color_select));
        color_grid = ((ExpandGridView) hasViews.findViewById(R.id.color_grid));
        // Only the right action-bar text gets a click. The grids get no listener from this method.
        if (actionbar_right_text!= null) {
            actionbar_right_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProductFeaturesActivity2_.this.clickOk();
                }
            });
        }
        // Called last, once every grid and text field is bound and clickOk is wired.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(FEARTRUE_EXTRA)) {
                // The stored Serializable is cast to FeartrueInfo, so any other type under this
                // key throws ClassCastException here. With no extras or no key, feartrue keeps its
                // default.
                feartrue = ((FeartrueInfo) extras_.getSerializable(FEARTRUE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Replaces feartrue from a new intent's extras. The grids are not refreshed by this call.
        injectExtras_();
    }

    @Override
    public void refreshView() {
        // Propagation REUSE: on the main thread it runs at once, from elsewhere it is posted.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Runs at once on the main thread, so the views are updated before the call returns.
            super.refreshView();
        } else {
            // Off the main thread, the base refreshView is posted and runs later on the UI thread.
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    ProductFeaturesActivity2_.super.refreshView();
                }
            });
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ProductFeaturesActivity2_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            // Context path: fragmentSupport_ stays null, so startForResult goes to the activity or
            // plain-context branch.
            super(context, ProductFeaturesActivity2_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must be attached when
            // the builder is made.
            super(fragment.getActivity(), ProductFeaturesActivity2_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Order: fragment first, then activity, then any other context, which starts the
            // screen without a result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    if (Build.VERSION.SDK_INT >= 16) {
                        // Options are passed only on API 16 and up, and requestCode is unused on
                        // this branch.
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }

        /**
         * Sent as a Serializable, so the screen edits a copy and returns it under "data".
         */
        public ProductFeaturesActivity2_.IntentBuilder_ feartrue(FeartrueInfo feartrue) {
            // The cast makes the call use the Serializable overload of extra, and the object is
            // stored under FEARTRUE_EXTRA.
            return super.extra(FEARTRUE_EXTRA, ((Serializable) feartrue));
        }

    }

}
