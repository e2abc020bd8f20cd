/*
 * Wraps BuyDetailActivity so its fields are filled before its own code runs. onCreate swaps in
 * this activity's view notifier, then injects two strings, the buy_id extra and three singleton
 * beans, calls the base onCreate and sets the activity_buy_detail layout. Each setContentView
 * tells the notifier, whose onViewChanged binds the views, attaches four click handlers and calls
 * afterViews. handleData runs the base loading on a background executor, and refreshView hands the
 * result back through a main-looper handler. IntentBuilder_ starts the activity from a context or
 * a support fragment.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.PictureGridAdapter_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.module.BuyDetailInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler_;
import com.zenmerix.cuiduoduo.widget.ExpandGridView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass of BuyDetailActivity: injects the buy_id extra, strings and beans, binds the
 * views and clicks, loads in the background and shows the result on the main thread.
 */
public final class BuyDetailActivity_
    extends BuyDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Only listeners registered while this is the current notifier, which means during init_, are
     * told when the content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Both the builder's buy_id setter and injectExtras_ use this key, so whatever a caller puts
     * is what the field receives.
     */
    public final static String BUY_ID_EXTRA = "buy_id";
    /**
     * Bound to the main looper, so a Runnable posted here runs on the UI thread whichever thread
     * posts it, including the executor thread of handleData.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier that was current is kept so it can be put back once init_ and the base
        // onCreate have run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Everything is injected before the base onCreate, so afterViews finds it in place.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restored before the layout is set; the setContentView overrides notify the field
        // directly, so the swap is no longer needed.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override below, so the views are bound and afterViews runs before
        // onCreate returns.
        setContentView(R.layout.activity_buy_detail);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which is onViewChangedNotifier_ because
        // onCreate swapped it in.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        user_area = resources_.getString(R.string.user_area);
        user_role = resources_.getString(R.string.user_role);
        // Extras are read after the strings and before the beans; an intent without buy_id leaves
        // the field as the base class set it.
        injectExtras_();
        adapter = PictureGridAdapter_.getInstance_(this);
        restErrorHandler = MyRestErrorHandler_.getInstance_(this);
        applicationBean = ApplicationBean_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notified after the layout is inflated, so the findViewById calls in onViewChanged can
        // find the views.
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

    public static BuyDetailActivity_.IntentBuilder_ intent(Context context) {
        return new BuyDetailActivity_.IntentBuilder_(context);
    }

    public static BuyDetailActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new BuyDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view is looked up by id; an id the layout lacks leaves its field null.
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        thumb = ((ImageView) hasViews.findViewById(R.id.thumb));
        image_grid = ((ExpandGridView) hasViews.findViewById(R.id.image_grid));
        area = ((TextView) hasViews.findViewById(R.id.area));
        type = ((TextView) hasViews.findViewById(R.id.type));
        phones = ((TextView) hasViews.findViewById(R.id.phones));
        description = ((TextView) hasViews.findViewById(R.id.description));
        customer_service_name = ((TextView) hasViews.findViewById(R.id.customer_service_name));
        name = ((TextView) hasViews.findViewById(R.id.name));
        {
            View view = hasViews.findViewById(R.id.address);
            // A listener is attached only when the layout holds the view.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BuyDetailActivity_.this.clickAddress();
                    }
                });
            }
        }
        if (phones!= null) {
            phones.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BuyDetailActivity_.this.clickPhone();
                }
            });
        }
        // A tap on the description opens the pictures through clickPictures.
        if (description!= null) {
            description.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BuyDetailActivity_.this.clickPictures();
                }
            });
        }
        {
            View view = hasViews.findViewById(R.id.customer_contact);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BuyDetailActivity_.this.clickCustomer();
                    }
                });
            }
        }
        // Called last, once every field above is set and every listener attached.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // For example, intent(context).buy_id("42").start() puts "buy_id" = "42", so buy_id
            // becomes "42"; without the key the field is left as it was.
            if (extras_.containsKey(BUY_ID_EXTRA)) {
                buy_id = extras_.getString(BUY_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The base setIntent runs first so that getIntent inside injectExtras_ returns the new
        // intent and buy_id follows it.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void refreshView(final BuyDetailInfo result) {
        // Always posted, so the page is filled after the current main-thread work.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                // The qualified super call reaches the base implementation; calling refreshView
                // here would post the task again, without end.
                BuyDetailActivity_.super.refreshView(result);
            }
        });
    }

    @Override
    public void handleData() {
        // Zero delay and no id or serial, so the task starts at once and two calls may run side by
        // side.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // Runs on an executor thread, so anything it has to show belongs in
                    // refreshView, which this class posts to the main thread.
                    BuyDetailActivity_.super.handleData();
                } catch (Throwable e) {
                    // Passed on to the default handler rather than lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Puts the buy_id extra into the intent for BuyDetailActivity_.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<BuyDetailActivity_.IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor; while it is null, starts go through the context.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BuyDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment has to be attached when
            // the builder is made.
            super(fragment.getActivity(), BuyDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Started through the fragment so the result comes back to that fragment's
            // onActivityResult.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // startActivity with an options bundle exists from API 16; on older versions
                    // the options are dropped.
                    if (VERSION.SDK_INT >= 16) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }

        public BuyDetailActivity_.IntentBuilder_ buy_id(String buy_id) {
            return super.extra(BUY_ID_EXTRA, buy_id);
        }

    }

}
