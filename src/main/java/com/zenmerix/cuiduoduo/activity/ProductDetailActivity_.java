/*
 * Opens the product detail screen for one product_id, injects its fields, binds about twenty views
 * and routes nine clicks to the base handlers. The order matches the other screens: swap in the
 * notifier, run init_, run the base onCreate, then setContentView, which fires onViewChanged and
 * afterViews. The three network calls, handleData, handlAddFav and handleDelFav, run the base code
 * on the background executor. refreshView always posts to the main looper, while refreshFav posts
 * only when called off the main thread. play schedules each base step 5000 ms later on the same
 * handler. IntentBuilder_ writes the product_id extra that injectExtras_ reads back.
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
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshObservableScrollView;
import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.ImageViewPagerAdapter_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.bean.ShareBean_;
import com.zenmerix.cuiduoduo.module.ProductInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass of ProductDetailActivity: reads the product_id extra, injects the
 * application and beans, binds the views and wires the clicks. The three requests run on a
 * background thread; refreshView, refreshFav and the delayed play run on the main thread.
 */
public final class ProductDetailActivity_
    extends ProductDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Made current only while init_ and the base onCreate run. The setContentView overrides fire
     * it, which calls onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Shared by the builder's product_id method and injectExtras_. Both sides must use this same
     * key.
     */
    public final static String PRODUCT_ID_EXTRA = "product_id";
    /**
     * Main-looper handler shared by refreshView, refreshFav and play, so all three run on the UI
     * thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // By now product_id and all five beans are set, so the base onCreate can use them. The
        // view fields, though, are still null.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which binds every view and ends in afterViews.
        setContentView(R.layout.activity_product_detail);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers against the notifier swapped in by onCreate, so it is the one the
        // setContentView overrides fire.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        application = AppApplication_.getInstance();
        adapterAd = ImageViewPagerAdapter_.getInstance_(this);
        restErrorHandler = MyRestErrorHandler_.getInstance_(this);
        applicationBean = ApplicationBean_.getInstance_(this);
        // Each bean is fetched with this activity as its context before the base onCreate runs.
        shareBean = ShareBean_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the layout exists. Another setContentView call would rebind every field
        // and run afterViews again.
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
     * Callers chain product_id onto this builder and then start the screen.
     */
    public static ProductDetailActivity_.IntentBuilder_ intent(Context context) {
        return new ProductDetailActivity_.IntentBuilder_(context);
    }

    /**
     * Using the fragment form sends a result from startForResult back to that fragment.
     */
    public static ProductDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ProductDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field whose id is absent from the layout stays null. A mismatched view type fails at
        // the cast with ClassCastException.
        view_pager = ((ViewPager) hasViews.findViewById(R.id.view_pager));
        dot_group = ((RadioGroup) hasViews.findViewById(R.id.dot_group));
        name = ((TextView) hasViews.findViewById(R.id.name));
        price = ((TextView) hasViews.findViewById(R.id.price));
        phones = ((TextView) hasViews.findViewById(R.id.phones));
        size = ((TextView) hasViews.findViewById(R.id.size));
        area = ((TextView) hasViews.findViewById(R.id.area));
        contact_people = ((TextView) hasViews.findViewById(R.id.contact_people));
        customer_service_name = ((TextView) hasViews.findViewById(R.id.customer_service_name));
        factory_name = ((TextView) hasViews.findViewById(R.id.factory_name));
        description = ((TextView) hasViews.findViewById(R.id.description));
        download = ((Button) hasViews.findViewById(R.id.download));
        descript_check = ((CheckBox) hasViews.findViewById(R.id.descript_check));
        seller_check = ((CheckBox) hasViews.findViewById(R.id.seller_check));
        descript_layout = ((View) hasViews.findViewById(R.id.descript_layout));
        seller_layout = ((View) hasViews.findViewById(R.id.seller_layout));
        picture_layout = ((RelativeLayout) hasViews.findViewById(R.id.picture_layout));
        fav = ((ImageView) hasViews.findViewById(R.id.fav));
        product_scrollview = ((PullToRefreshObservableScrollView) hasViews.findViewById(R.id.product_scrollview));
        action_bar = ((RelativeLayout) hasViews.findViewById(R.id.action_bar));
        {
            View view = hasViews.findViewById(R.id.back);
            // A view missing from the layout gets no listener, and nothing reports it.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ProductDetailActivity_.this.clickBack();
                    }
                });
            }
        }
        // fav and download are bound fields, so their listeners go on the fields.
        if (fav!= null) {
            fav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProductDetailActivity_.this.clickFav();
                }
            });
        }
        {
            View view = hasViews.findViewById(R.id.complain);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ProductDetailActivity_.this.clickComplain();
                    }
                });
            }
        }
        // As with fav, a null download field means no listener is set.
        if (download!= null) {
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProductDetailActivity_.this.clickDownload();
                }
            });
        }
        {
            View view = hasViews.findViewById(R.id.share);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ProductDetailActivity_.this.clickShare();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.seller);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ProductDetailActivity_.this.clickSeller();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.phone);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ProductDetailActivity_.this.clickPhone();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.customer_service);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each of these blocks looks the view up once here and keeps no field for
                        // it, so only fav and download can be reached later as fields.
                        ProductDetailActivity_.this.clickCusomer();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.like_type);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ProductDetailActivity_.this.clickLike();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.like_price);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ProductDetailActivity_.this.clickSame();
                    }
                });
            }
        }
        // Runs after every field is bound and every listener is set.
        afterViews();
    }

    private void injectExtras_() {
        // With no extras, or with no product_id key, product_id keeps its field default. A
        // non-String value under the key reads as null.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(PRODUCT_ID_EXTRA)) {
                product_id = extras_.getString(PRODUCT_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads product_id from a replacement intent. The views and data already shown are not
        // reloaded here.
        injectExtras_();
    }

    @Override
    public void refreshFav() {
        // Propagation REUSE: on the main thread it runs at once, from elsewhere it is posted.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Runs inline when already on the main thread, so its effects are visible as soon as
            // the call returns.
            super.refreshFav();
        } else {
            // Called from any other thread, the base refreshFav runs later on the main looper.
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    ProductDetailActivity_.super.refreshFav();
                }
            });
        }
    }

    @Override
    public void refreshView(final ProductInfo result) {
        // Unlike refreshFav, this always posts. Even a call on the main thread returns before the
        // base refreshView runs.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ProductDetailActivity_.super.refreshView(result);
            }
        });
    }

    @Override
    public void play() {
        // Each call schedules one step 5000 ms later; the base play calls play again, which keeps
        // the pager turning.
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs the base step on the main thread. Calls made before the 5000 ms pass are
                // not merged: each one leaves its own runnable pending.
                ProductDetailActivity_.super.play();
            }
        }
        , 5000L);
    }

    @Override
    public void handleData() {
        // Runs the base load off the main thread. A Throwable from it goes to the default
        // uncaught-exception handler instead of being lost in the pool.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ProductDetailActivity_.super.handleData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void handlAddFav() {
        // The base add-favourite call runs on the executor. Its UI changes have to reach the main
        // thread through refreshFav or refreshView.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ProductDetailActivity_.super.handlAddFav();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void handleDelFav() {
        // Same as handlAddFav: with an empty serial, this task is not queued behind an add that is
        // still running.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ProductDetailActivity_.super.handleDelFav();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ProductDetailActivity_.IntentBuilder_>
    {

        /**
         * Null unless the fragment constructor ran. It decides which branch startForResult takes.
         */
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ProductDetailActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment has to be attached, because getActivity supplies the context the intent
            // is built with.
            super(fragment.getActivity(), ProductDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // The fragment path comes first, so the fragment's onActivityResult gets the
                // result rather than its activity.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    // ActivityCompat passes lastOptions along with the request code for an
                    // activity context.
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // A context that is not an activity cannot receive a result, so requestCode is
                    // ignored. lastOptions is passed only on API 16 and up.
                    if (Build.VERSION.SDK_INT >= 16) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }

        public ProductDetailActivity_.IntentBuilder_ product_id(String product_id) {
            // Written as a String extra under PRODUCT_ID_EXTRA. Returns the builder so calls can
            // chain.
            return super.extra(PRODUCT_ID_EXTRA, product_id);
        }

    }

}
