/*
 * Extends HomeFragment with the lifecycle plumbing it needs. onCreate fills the strings, the
 * inflater, the application and the shared beans before the parent's onCreate runs, and
 * onCreateView keeps the root view that findViewById searches. onViewCreated then triggers
 * onViewChanged, which binds eight view fields, attaches up to twelve click listeners and calls
 * afterViews. handleData moves the parent's work onto BackgroundExecutor, and refreshView brings
 * results back to the main thread. The root view is the state shared by onCreateView, findViewById
 * and onDestroyView.
 */
package com.zenmerix.cuiduoduo.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.ImageViewPagerAdapter_;
import com.zenmerix.cuiduoduo.adapter.ProductIndexAdapter_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.bean.LoginBean_;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler_;
import com.zenmerix.cuiduoduo.rest.result.IndexResult;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects resources, beans and views into HomeFragment, wires its tiles' clicks,
 * runs handleData in the background and refreshView on the main thread.
 */
public final class HomeFragment_
    extends HomeFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root of the inflated layout and the only hierarchy findViewById searches; set in
     * onCreateView and cleared in onDestroyView.
     */
    private View contentView_;
    /**
     * This instance's own notifier: init_ registers the fragment on it, and onViewCreated fires it
     * so that onViewChanged runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper when the fragment is constructed, so posts land on the UI thread
     * whichever thread built the fragment.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while init_ registers this fragment on it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before the parent's onCreate, so the injected strings and beans are already
        // set when HomeFragment's own onCreate code reads them; its registration lands on
        // onViewChangedNotifier_ because that notifier was made current just above.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier keeps later registrations by other objects off this
        // fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Lookups from onViewChanged land here, so binding depends on onCreateView having stored
     * contentView_ first.
     */
    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent's onCreateView takes precedence; fragment_home is inflated
        // only when it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_home, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent's teardown, so lookups from this point on return null instead
        // of reaching the destroyed hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getActivity() is set here because onCreate runs only after the fragment is attached; the
        // three strings are read once per creation.
        Resources resources_ = getActivity().getResources();
        app_name = resources_.getString(R.string.app_name);
        cancel = resources_.getString(R.string.cancel);
        search = resources_.getString(R.string.search);
        layoutInflater = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // The bean fields come from the library's getInstance_ factories, and each is given the
        // hosting activity as its context.
        application = AppApplication_.getInstance();
        adapterAd = ImageViewPagerAdapter_.getInstance_(getActivity());
        loginBean = LoginBean_.getInstance_(getActivity());
        restErrorHandler = MyRestErrorHandler_.getInstance_(getActivity());
        adapter = ProductIndexAdapter_.getInstance_(getActivity());
        applicationBean = ApplicationBean_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The parent's onViewCreated finishes before the fields are rebound and afterViews runs.
        super.onViewCreated(view, savedInstanceState);
        // Binds the views and runs afterViews, once per view creation.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating instances: builder().build() returns a new HomeFragment_ that
     * carries the builder's arguments bundle.
     */
    public static HomeFragment_.FragmentBuilder_ builder() {
        return new HomeFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through findViewById above. An id missing from the layout leaves its
        // field null, and a view of another type throws ClassCastException at the cast.
        home_ad_layout = ((RelativeLayout) hasViews.findViewById(R.id.home_ad_layout));
        pushScrollView = ((PullToRefreshScrollView) hasViews.findViewById(R.id.pushScrollView));
        dot_group = ((RadioGroup) hasViews.findViewById(R.id.dot_group));
        view_pager = ((ViewPager) hasViews.findViewById(R.id.view_pager));
        redDotImageView = ((TextView) hasViews.findViewById(R.id.redDotImageView));
        listView = ((ListView) hasViews.findViewById(R.id.listView));
        buy_layout = ((LinearLayout) hasViews.findViewById(R.id.buy_layout));
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        {
            View view = hasViews.findViewById(R.id.new_layout);
            // Each listener is attached only when the layout holds that view.
            if (view!= null) {
                // HomeFragment_.this is needed because a plain this would mean the anonymous
                // listener; each click is forwarded to the matching HomeFragment method.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HomeFragment_.this.newLayoutClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.collect_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HomeFragment_.this.collectLayoutClick();
                    }
                });
            }
        }
        {
            // buy_layout is bound as a field above and also gets a click listener here, so one
            // view serves both.
            View view = hasViews.findViewById(R.id.buy_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HomeFragment_.this.buyLayoutClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.quick_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HomeFragment_.this.quickLayoutClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.damon_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HomeFragment_.this.damonLayoutClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.gift_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HomeFragment_.this.giftLayoutClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.car_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HomeFragment_.this.carLayoutClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.check_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HomeFragment_.this.checkLayoutClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.money_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HomeFragment_.this.moneyLayoutClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.looked_more);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HomeFragment_.this.lookedMoreClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.actionbar_left_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HomeFragment_.this.clickArea();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.icon_search);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HomeFragment_.this.clickSearch();
                    }
                });
            }
        }
        // afterViews is called last, so every field and listener above is in place when it starts.
        afterViews();
    }

    /**
     * refreshView may be called from any thread; result is final so the posted runnable can still
     * pass it on later.
     */
    @Override
    public void refreshView(final IndexResult.Content result) {
        // On the main thread this runs at once; from another thread it is posted.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshView(result);
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread after the messages already queued there.
                    HomeFragment_.super.refreshView(result);
                }
            });
        }
    }

    /**
     * Returns at once, and the parent's handleData runs on a BackgroundExecutor thread, so that
     * code must not touch views directly.
     */
    @Override
    public void handleData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    HomeFragment_.super.handleData();
                } catch (Throwable e) {
                    // A failure in the background work goes to the default uncaught-exception
                    // handler instead of being swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Uses the arguments bundle inherited from FragmentBuilder; build is declared to return
     * HomeFragment but creates the HomeFragment_ subclass, so the injection above takes effect.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<HomeFragment_.FragmentBuilder_, HomeFragment>
    {


        @Override
        public HomeFragment build() {
            HomeFragment_ fragment_ = new HomeFragment_();
            // The arguments are attached before the fragment is handed out, since a fragment that
            // is already active in a manager cannot take new ones.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
