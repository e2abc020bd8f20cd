/*
 * Prepares ProductListActivity before and after the base onCreate: init_ loads the edit string
 * from resources and copies the intent extras into fields, then the layout is inflated and
 * onViewChanged binds the action bar and search views. The right-hand action bar text is wired to
 * clickFilter and the search button to searchSearch, and afterViews runs once both are in place.
 * Seven extras describe what to list, and IntentBuilder_ offers one setter per extra, each writing
 * under the same key injectExtras_ reads. Unlike the other list screens, no work is moved between
 * threads here.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.R;

import java.io.Serializable;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass of ProductListActivity: reads the extras, the edit string, binds the action
 * bar and the search bar, and wires the filter and search clicks.
 */
public final class ProductListActivity_
    extends ProductListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Current only during init_ and super.onCreate, when this activity registers as its listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Each key constant is used both by the builder setter that writes it and by injectExtras_, so
     * renaming one side alone would stop that extra from arriving.
     */
    public final static String TITLE_EXTRA = "title";
    public final static String IS_SEARCH_EXTRA = "isSearch";
    public final static String PRODUCT_TYPE_EXTRA = "product_type";
    public final static String IS_SELLING_EXTRA = "is_selling";
    public final static String TYPE_EXTRA = "type";
    public final static String FACTORY_ID_EXTRA = "factory_id";
    public final static String FACTORY_TYPE_EXTRA = "factory_type";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so the registration in init_ attaches to it; the previous
        // one returns after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The string and the extras are set before super.onCreate, so the base onCreate can
        // already use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Passes through the override below, which triggers onViewChanged and afterViews.
        setContentView(R.layout.activity_product_list);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        // Resolved from resources for the current configuration, before the extras are read.
        edit = resources_.getString(R.string.edit);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so a second setContentView rebinds the views and reattaches
        // both click handlers.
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

    public static ProductListActivity_.IntentBuilder_ intent(Context context) {
        // Builder for this class, so the started activity receives the string, the extras and the
        // view binding above.
        return new ProductListActivity_.IntentBuilder_(context);
    }

    public static ProductListActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        // Keeps the fragment so startForResult can route the result back to it.
        return new ProductListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        // If the layout has no actionbar_right_text, this field stays null and no filter handler
        // is attached.
        actionbar_right_text = ((TextView) hasViews.findViewById(R.id.actionbar_right_text));
        search_layout = ((View) hasViews.findViewById(R.id.search_layout));
        if (actionbar_right_text!= null) {
            actionbar_right_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProductListActivity_.this.clickFilter();
                }
            });
        }
        {
            // The search button is only looked up to wire its click; no field holds it.
            View view = hasViews.findViewById(R.id.search_search);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ProductListActivity_.this.searchSearch();
                    }
                });
            }
        }
        // Runs after both click handlers are attached.
        afterViews();
    }

    /**
     * A key missing from the intent leaves the field's initial value, so isSearch stays true and
     * product_type stays New unless a caller sets them.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(IS_SEARCH_EXTRA)) {
                // getBoolean returns false when the stored value under the key is not a boolean.
                isSearch = extras_.getBoolean(IS_SEARCH_EXTRA);
            }
            if (extras_.containsKey(PRODUCT_TYPE_EXTRA)) {
                // The stored object is cast back to ProductListActivity.ProductType; any other
                // Serializable under this key throws ClassCastException here.
                product_type = ((ProductListActivity.ProductType) extras_.getSerializable(PRODUCT_TYPE_EXTRA));
            }
            if (extras_.containsKey(IS_SELLING_EXTRA)) {
                // The string extras follow one rule: a present key overwrites the field, even with
                // null, and an absent key leaves it alone.
                is_selling = extras_.getString(IS_SELLING_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getString(TYPE_EXTRA);
            }
            if (extras_.containsKey(FACTORY_ID_EXTRA)) {
                factory_id = extras_.getString(FACTORY_ID_EXTRA);
            }
            if (extras_.containsKey(FACTORY_TYPE_EXTRA)) {
                factory_type = extras_.getString(FACTORY_TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads all seven extras from a replacement intent; keys it lacks keep their earlier
        // values.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ProductListActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ProductListActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ProductListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A fragment gets the result; an Activity context launches through ActivityCompat with
            // the stored options; any other Context only starts the screen, with requestCode
            // ignored.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // The options form of startActivity needs API 16, so older devices start
                    // without lastOptions.
                    if (Build.VERSION.SDK_INT >= 16) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }

        public ProductListActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

        public ProductListActivity_.IntentBuilder_ isSearch(boolean isSearch) {
            // Sets the boolean that injectExtras_ reads back with getBoolean.
            return super.extra(IS_SEARCH_EXTRA, isSearch);
        }

        public ProductListActivity_.IntentBuilder_ product_type(ProductListActivity.ProductType product_type) {
            // The cast selects the Serializable overload of extra, which is why injectExtras_
            // reads this one back with getSerializable.
            return super.extra(PRODUCT_TYPE_EXTRA, ((Serializable) product_type));
        }

        public ProductListActivity_.IntentBuilder_ is_selling(String is_selling) {
            return super.extra(IS_SELLING_EXTRA, is_selling);
        }

        public ProductListActivity_.IntentBuilder_ type(String type) {
            return super.extra(TYPE_EXTRA, type);
        }

        public ProductListActivity_.IntentBuilder_ factory_id(String factory_id) {
            // Each setter returns the builder, so calls chain, e.g.
            // intent(ctx).factory_id(id).factory_type(t).
            return super.extra(FACTORY_ID_EXTRA, factory_id);
        }

        public ProductListActivity_.IntentBuilder_ factory_type(String factory_type) {
            return super.extra(FACTORY_TYPE_EXTRA, factory_type);
        }

    }

}
