/*
 * Shows one factory record, identified by the factory_id extra, on a pull-to-refresh page with a
 * picture grid. Before the base onCreate it reads two string resources and the factory_id extra,
 * and obtains a picture grid adapter, the application, an error handler and the application bean.
 * Setting the layout then binds sixteen views, hooks six click handlers and calls afterViews.
 * handleData, handlAddFav and handleDelFav run their base code on a background executor.
 * refreshView and refreshFav run theirs on the main thread through a handler bound to the main
 * looper, so work that started in the background can still update the views.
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

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.PictureGridAdapter_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.module.FactoryInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler_;
import com.zenmerix.cuiduoduo.widget.ExpandGridView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass of FactoryDetailActivity: injects the factory_id extra, strings, the
 * application, adapter and beans, binds the page and its buttons, and runs the loads and the
 * favourite calls in the background with the refreshes on the main thread.
 */
public final class FactoryDetailActivity_
    extends FactoryDetailActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String FACTORY_ID_EXTRA = "factory_id";
    /**
     * Created with the activity and tied to the main looper, so anything posted to it runs on the
     * UI thread no matter which thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Binding happens here, after the base onCreate, so the view fields are null while the
        // base onCreate runs.
        setContentView(R.layout.activity_factory_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Resources are usable once the activity is attached, so both strings are ready before the
        // base onCreate.
        Resources resources_ = this.getResources();
        user_role = resources_.getString(R.string.user_role);
        user_area = resources_.getString(R.string.user_area);
        injectExtras_();
        // The adapter exists before image_grid is bound, so afterViews can attach it to the grid.
        adapter = PictureGridAdapter_.getInstance_(this);
        application = AppApplication_.getInstance();
        restErrorHandler = MyRestErrorHandler_.getInstance_(this);
        applicationBean = ApplicationBean_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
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
     * Restates the framework's generic findViewById in the plain form HasViews declares.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public static FactoryDetailActivity_.IntentBuilder_ intent(Context context) {
        return new FactoryDetailActivity_.IntentBuilder_(context);
    }

    public static FactoryDetailActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new FactoryDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup returns null when the layout lacks that id; each listener below is attached
        // only if its view was found.
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        name = ((TextView) hasViews.findViewById(R.id.name));
        area = ((TextView) hasViews.findViewById(R.id.area));
        type = ((TextView) hasViews.findViewById(R.id.type));
        address = ((TextView) hasViews.findViewById(R.id.address));
        contact_people = ((TextView) hasViews.findViewById(R.id.contact_people));
        customer_service_name = ((TextView) hasViews.findViewById(R.id.customer_service_name));
        new_product_label = ((TextView) hasViews.findViewById(R.id.new_product_label));
        desc = ((TextView) hasViews.findViewById(R.id.desc));
        phones = ((TextView) hasViews.findViewById(R.id.phones));
        actionbar_right_image = ((ImageView) hasViews.findViewById(R.id.actionbar_right_image));
        actionbar_right_image2 = ((ImageView) hasViews.findViewById(R.id.actionbar_right_image2));
        thumb = ((ImageView) hasViews.findViewById(R.id.thumb));
        factory_scrollview = ((PullToRefreshScrollView) hasViews.findViewById(R.id.factory_scrollview));
        image_grid = ((ExpandGridView) hasViews.findViewById(R.id.image_grid));
        // The two action bar images go to different handlers: image2 to clickComplain and the
        // first image to clickFav.
        if (actionbar_right_image2!= null) {
            actionbar_right_image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FactoryDetailActivity_.this.clickComplain();
                }
            });
        }
        if (actionbar_right_image!= null) {
            actionbar_right_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FactoryDetailActivity_.this.clickFav();
                }
            });
        }
        if (new_product_label!= null) {
            new_product_label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FactoryDetailActivity_.this.clickNewProduct();
                }
            });
        }
        // The phone, address and description texts also act as buttons; desc is wired to
        // clickCustomer.
        if (phones!= null) {
            phones.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FactoryDetailActivity_.this.clickPhone();
                }
            });
        }
        if (address!= null) {
            address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FactoryDetailActivity_.this.clickAddress();
                }
            });
        }
        if (desc!= null) {
            desc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FactoryDetailActivity_.this.clickCustomer();
                }
            });
        }
        // Runs after all sixteen fields and all six listeners are in place.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Only a present key overwrites factory_id; a launch without it leaves the field as it
            // was.
            if (extras_.containsKey(FACTORY_ID_EXTRA)) {
                factory_id = extras_.getString(FACTORY_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A later setIntent swaps factory_id but does not start a reload by itself.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void refreshFav() {
        // On the main thread the base method runs at once. From any other thread it is posted and
        // runs later, so a background caller cannot rely on the view being updated when this
        // returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshFav();
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    FactoryDetailActivity_.super.refreshFav();
                }
            });
        }
    }

    @Override
    public void refreshView(final FactoryInfo result) {
        // Unlike refreshFav, this posts even when called on the main thread, so the update always
        // runs after the current main-thread work; result is final so the runnable can capture it.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                FactoryDetailActivity_.super.refreshView(result);
            }
        });
    }

    @Override
    public void handlAddFav() {
        // The base call runs on the executor's thread and this method returns at once; view
        // updates from it belong in refreshFav or refreshView, which move back to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    FactoryDetailActivity_.super.handlAddFav();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void handleDelFav() {
        // Same pattern as handlAddFav: queued with no delay, and it returns before the delete work
        // finishes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    FactoryDetailActivity_.super.handleDelFav();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void handleData() {
        // The load runs on a background thread and may finish after the activity is gone; nothing
        // here cancels it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    FactoryDetailActivity_.super.handleData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Puts the factory_id extra into the intent for FactoryDetailActivity_.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<FactoryDetailActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FactoryDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), FactoryDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A launch built from a fragment routes the result to that fragment.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // The API 16 check guards the overload that takes an options bundle; older
                    // devices start without lastOptions.
                    if (VERSION.SDK_INT >= 16) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }

        /**
         * Writes the only extra, under the key injectExtras_ reads; for example
         * intent(ctx).factory_id(id).startForResult(code) opens the page for that id.
         */
        public FactoryDetailActivity_.IntentBuilder_ factory_id(String factory_id) {
            return super.extra(FACTORY_ID_EXTRA, factory_id);
        }

    }

}
