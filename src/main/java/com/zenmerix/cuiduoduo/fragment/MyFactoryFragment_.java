/*
 * Extends MyFactoryFragment with lifecycle plumbing for its dashboard screen. onCreate sets the
 * pager adapter, the application, the shared bean and the error handler before the parent's
 * onCreate runs, and onCreateView keeps the root view that findViewById searches. onViewCreated
 * then triggers onViewChanged, which binds fourteen view fields, attaches up to six click
 * listeners and calls afterViews. handleData hands the parent's loading to BackgroundExecutor, and
 * refreshView always queues the parent's refresh, with the FactoryInfo it was given, on the main
 * looper. The root view is the state shared by onCreateView, findViewById and onDestroyView.
 */
package com.zenmerix.cuiduoduo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.ImageViewPagerAdapter_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.module.FactoryInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects beans and views into MyFactoryFragment, wires the dashboard's taps, runs
 * handleData in the background and refreshView on the main thread.
 */
public final class MyFactoryFragment_
    extends MyFactoryFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view set in onCreateView and cleared in onDestroyView; findViewById searches only this
     * hierarchy.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Main-looper handler that refreshView uses for every call.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier made current here receives the registration that init_ makes, and the
        // previous notifier is restored once the parent's onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The parent's onCreate runs after init_, so the adapter, the application and the beans
        // are already set when it starts.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // fragment_myfactory is inflated only when the parent's onCreateView returns null;
            // attachToRoot is false because the fragment manager adds the view to container
            // itself.
            contentView_ = inflater.inflate(R.layout.fragment_myfactory, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent's teardown, so later lookups return null instead of reaching
        // the old views.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getActivity() is set by this point because onCreate comes after attachment; each bean
        // gets the activity as its context.
        adapter = ImageViewPagerAdapter_.getInstance_(getActivity());
        application = AppApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(getActivity());
        restErrorHandler = MyRestErrorHandler_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after the parent's onViewCreated, once contentView_ is in place for
        // the lookups.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MyFactoryFragment_.FragmentBuilder_ builder() {
        return new MyFactoryFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null, and a view of another type fails at
        // the cast.
        view_pager = ((ViewPager) hasViews.findViewById(R.id.view_pager));
        dot_group = ((RadioGroup) hasViews.findViewById(R.id.dot_group));
        name = ((TextView) hasViews.findViewById(R.id.name));
        thumb = ((ImageView) hasViews.findViewById(R.id.thumb));
        contact_people = ((TextView) hasViews.findViewById(R.id.contact_people));
        phones = ((TextView) hasViews.findViewById(R.id.phones));
        selling_count = ((TextView) hasViews.findViewById(R.id.selling_count));
        not_selling_count = ((TextView) hasViews.findViewById(R.id.not_selling_count));
        look_num = ((TextView) hasViews.findViewById(R.id.look_num));
        // product_add is kept as a field here and is also given the clickProductAdd listener
        // below.
        product_add = ((View) hasViews.findViewById(R.id.product_add));
        role_layout = ((View) hasViews.findViewById(R.id.role_layout));
        login_layout = ((View) hasViews.findViewById(R.id.login_layout));
        myfactory_scrollview = ((PullToRefreshScrollView) hasViews.findViewById(R.id.myfactory_scrollview));
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        {
            View view = hasViews.findViewById(R.id.login_btn);
            if (view!= null) {
                // MyFactoryFragment_.this reaches the fragment from inside the anonymous listener,
                // whose own this is the listener.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyFactoryFragment_.this.clickLogin();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.product_add);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyFactoryFragment_.this.clickProductAdd();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.my_factory_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyFactoryFragment_.this.clickMyFactory();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.selling_count_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyFactoryFragment_.this.clickSellingCount();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.not_selling_count_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyFactoryFragment_.this.clickNotSellingCount();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.look_num_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyFactoryFragment_.this.clickLookNum();
                    }
                });
            }
        }
        // Called only after every field and listener above has been set.
        afterViews();
    }

    /**
     * Unlike the thread-checking refreshView overrides in this package, a call made on the main
     * thread is deferred as well. The parent's refreshView runs only after the current message
     * finishes, so code right after the call still sees the old screen; result is final so the
     * runnable can use it.
     */
    @Override
    public void refreshView(final FactoryInfo result) {
        // Always posted to the main looper, even from the main thread.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                MyFactoryFragment_.super.refreshView(result);
            }
        });
    }

    @Override
    public void handleData() {
        // Returns before the parent's handleData starts or finishes, because that work runs on a
        // BackgroundExecutor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MyFactoryFragment_.super.handleData();
                } catch (Throwable e) {
                    // Errors from that work go to the default uncaught-exception handler rather
                    // than being lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MyFactoryFragment_.FragmentBuilder_, MyFactoryFragment>
    {


        /**
         * Creates the concrete MyFactoryFragment_ so that its onCreate and onViewChanged do the
         * injection, then attaches the builder's arguments bundle before returning it.
         */
        @Override
        public MyFactoryFragment build() {
            MyFactoryFragment_ fragment_ = new MyFactoryFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
