/*
 * Prepares the size editing screen. Before the parent's onCreate it copies the width, height and
 * dept strings from the launch intent and fills applicationBean. Inflating the layout then binds
 * the three EditText fields and the action bar, hooks the right action-bar text to clickOk, and
 * runs afterViews. Nothing here leaves the main thread. The static intent() builders let a caller
 * pass any of the three values and start the screen from a Context or a support Fragment.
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
import android.widget.EditText;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass of ProductSizeEditActivity: reads the width, height and dept extras,
 * injects the bean and binds the three size fields and the action bar.
 */
public final class ProductSizeEditActivity_
    extends ProductSizeEditActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Made current only around init_ and the parent onCreate, so the listener registration lands
     * on this screen.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * These keys are shared with the builder's width, height and dept setters; changing only one
     * side would make the values arrive as absent.
     */
    public final static String WIDTH_EXTRA = "width";
    public final static String HEIGHT_EXTRA = "height";
    public final static String DEPT_EXTRA = "dept";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The extras and the bean are set before super.onCreate; the views are bound only by
        // setContentView below.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged, so afterViews sees both the bound fields and the preset width,
        // height and dept.
        setContentView(R.layout.activity_product_size_edit);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        applicationBean = ApplicationBean_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each variant notifies, so setting content again rebinds the views and runs afterViews a
        // second time.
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

    public static ProductSizeEditActivity_.IntentBuilder_ intent(Context context) {
        return new ProductSizeEditActivity_.IntentBuilder_(context);
    }

    public static ProductSizeEditActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ProductSizeEditActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        actionbar_right_text = ((TextView) hasViews.findViewById(R.id.actionbar_right_text));
        // Cast to EditText; a layout that gives these ids another view type fails here.
        size_width = ((EditText) hasViews.findViewById(R.id.size_width));
        size_height = ((EditText) hasViews.findViewById(R.id.size_height));
        size_dept = ((EditText) hasViews.findViewById(R.id.size_dept));
        // The click target is also a bound field, so the field is reused instead of a second
        // lookup.
        if (actionbar_right_text!= null) {
            actionbar_right_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProductSizeEditActivity_.this.clickOk();
                }
            });
        }
        // Runs after every field and the listener are set.
        afterViews();
    }

    private void injectExtras_() {
        // Null when the intent was started with no extras.
        Bundle extras_ = getIntent().getExtras();
        // A caller may set none of the three (a new size), two or all three.
        if (extras_!= null) {
            // Each value is read only if its key exists, so an absent key leaves the field as it
            // was; getString yields null for a key stored with a non-String value.
            if (extras_.containsKey(WIDTH_EXTRA)) {
                width = extras_.getString(WIDTH_EXTRA);
            }
            if (extras_.containsKey(HEIGHT_EXTRA)) {
                height = extras_.getString(HEIGHT_EXTRA);
            }
            if (extras_.containsKey(DEPT_EXTRA)) {
                dept = extras_.getString(DEPT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent overwrites only the sizes it carries; the others keep their earlier
        // values.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ProductSizeEditActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ProductSizeEditActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ProductSizeEditActivity_.class);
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
                    // Passing an options Bundle needs API 16, so older platforms start without
                    // lastOptions.
                    if (Build.VERSION.SDK_INT >= 16) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }

        /**
         * Stored under WIDTH_EXTRA, which injectExtras_ reads back into width; the height and dept
         * setters below follow the same pattern.
         */
        public ProductSizeEditActivity_.IntentBuilder_ width(String width) {
            return super.extra(WIDTH_EXTRA, width);
        }

        public ProductSizeEditActivity_.IntentBuilder_ height(String height) {
            return super.extra(HEIGHT_EXTRA, height);
        }

        public ProductSizeEditActivity_.IntentBuilder_ dept(String dept) {
            return super.extra(DEPT_EXTRA, dept);
        }

    }

}
