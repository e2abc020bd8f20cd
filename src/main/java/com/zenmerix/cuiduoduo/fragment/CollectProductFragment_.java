/*
 * Extends CollectProductFragment with the lifecycle wiring it relies on. Arguments and shared
 * helpers are filled in during onCreate, views are looked up from the inflated root once
 * onViewCreated fires, and afterViews then runs. onCreate must come before onViewCreated, because
 * init_ registers this fragment with the notifier that onViewCreated later fires. refreshView is
 * moved to the main thread through a main-looper Handler, while handleData and handleDels run on
 * BackgroundExecutor, so the base class loads off the UI thread and updates views on it.
 * FragmentBuilder_ packs filter values into a Bundle under the same keys onCreate reads back.
 */
package com.zenmerix.cuiduoduo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.ProductListSwipeAdapter_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.module.ProductInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Acts as both the view source (HasViews, through findViewById over contentView_) and the
 * listener, so one onViewChanged call binds its own fields.
 */
public final class CollectProductFragment_
    extends CollectProductFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys for the ten filter arguments; start_time and end_time travel as long, from_price
     * and to_price as int, is_selling as boolean, the rest as String, and reader and writer must
     * use matching types.
     */
    public final static String AREA_ARG = "area";
    public final static String COLOR_ARG = "color";
    public final static String END_TIME_ARG = "end_time";
    public final static String FROM_PRICE_ARG = "from_price";
    public final static String IS_SELLING_ARG = "is_selling";
    public final static String KEYWORD_ARG = "keyword";
    public final static String QUALITY_ARG = "quality";
    public final static String START_TIME_ARG = "start_time";
    public final static String TO_PRICE_ARG = "to_price";
    public final static String TYPE_ARG = "type";
    /**
     * Root view from onCreateView; findViewById searches only inside it and returns null while it
     * is unset, before onCreateView and after onDestroyView.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so work posted by refreshView runs on the UI thread whichever
     * thread made the call.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle bundle_) {
        // Installs this fragment's notifier so the registration inside init_ lands on it; the
        // previous one is restored afterwards for components created later.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so arguments and helper fields are set by the time the base
        // class's onCreate executes.
        init_(bundle_);
        super.onCreate(bundle_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class wins; only when it returns null is the shared pull-list
        // layout inflated, with attachToRoot false because the fragment manager adds it to the
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.view_common_pulllistview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference keeps the destroyed hierarchy out of findViewById until the next
        // onCreateView.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        application = AppApplication_.getInstance();
        restErrorHandler = MyRestErrorHandler_.getInstance_(getActivity());
        adapter = ProductListSwipeAdapter_.getInstance_(getActivity());
        applicationBean = ApplicationBean_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the base onViewCreated and leads to onViewChanged; this repeats for every
        // new view, so afterViews runs again whenever the view is recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CollectProductFragment_.FragmentBuilder_ builder() {
        return new CollectProductFragment_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned even when an id is absent, leaving them null; the empty button is
        // optional and gets its reload listener only when found.
        listview = ((PullToRefreshListView) hasViews.findViewById(R.id.listview));
        empty_layout = hasViews.findViewById(R.id.empty_layout);
        View view_empty_btn = hasViews.findViewById(R.id.empty_btn);
        if (view_empty_btn!= null) {
            view_empty_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickReload();
                }

            });
        }
        afterViews();
    }

    private void injectFragmentArguments_() {
        // Only keys present overwrite fields; a null Bundle or a missing key leaves the field as
        // it was, e.g. a builder that set only keyword leaves from_price untouched.
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(AREA_ARG)) {
                area = args.getString(AREA_ARG);
            }
            if (args.containsKey(QUALITY_ARG)) {
                quality = args.getString(QUALITY_ARG);
            }
            if (args.containsKey(START_TIME_ARG)) {
                start_time = args.getLong(START_TIME_ARG);
            }
            if (args.containsKey(TYPE_ARG)) {
                type = args.getString(TYPE_ARG);
            }
            if (args.containsKey(COLOR_ARG)) {
                color = args.getString(COLOR_ARG);
            }
            if (args.containsKey(IS_SELLING_ARG)) {
                is_selling = args.getBoolean(IS_SELLING_ARG);
            }
            if (args.containsKey(FROM_PRICE_ARG)) {
                from_price = args.getInt(FROM_PRICE_ARG);
            }
            if (args.containsKey(END_TIME_ARG)) {
                end_time = args.getLong(END_TIME_ARG);
            }
            if (args.containsKey(KEYWORD_ARG)) {
                keyword = args.getString(KEYWORD_ARG);
            }
            if (args.containsKey(TO_PRICE_ARG)) {
                to_price = args.getInt(TO_PRICE_ARG);
            }
        }
    }

    @Override
    public void refreshView(final List<ProductInfo> lists, final boolean more, final boolean isLoad) {
        // Posts even when already on the main thread, so the base update runs on a later pass of
        // the message loop; the final parameters let the Runnable capture them.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CollectProductFragment_.super.refreshView(lists, more, isLoad);
            }

        });
    }

    @Override
    public void handleData(final boolean more) {
        // Returns at once while the base loading runs on BackgroundExecutor; any Throwable goes to
        // the default uncaught-exception handler instead of vanishing inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CollectProductFragment_.super.handleData(more);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void handleDels() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CollectProductFragment_.super.handleDels();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Each setter writes under the same key that injectFragmentArguments_ reads.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<CollectProductFragment_.FragmentBuilder_, CollectProductFragment>
    {


        @Override
        public CollectProductFragment build() {
            // The accumulated args become the fragment's arguments, read by
            // injectFragmentArguments_ in onCreate; keys no setter wrote stay absent, so those
            // fields keep their defaults.
            CollectProductFragment_ fragment_ = new CollectProductFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public CollectProductFragment_.FragmentBuilder_ area(String area) {
            args.putString(AREA_ARG, area);
            return this;
        }

        public CollectProductFragment_.FragmentBuilder_ quality(String quality) {
            args.putString(QUALITY_ARG, quality);
            return this;
        }

        public CollectProductFragment_.FragmentBuilder_ start_time(long startTime) {
            args.putLong(START_TIME_ARG, startTime);
            return this;
        }

        public CollectProductFragment_.FragmentBuilder_ type(String type) {
            args.putString(TYPE_ARG, type);
            return this;
        }

        public CollectProductFragment_.FragmentBuilder_ color(String color) {
            args.putString(COLOR_ARG, color);
            return this;
        }

        public CollectProductFragment_.FragmentBuilder_ is_selling(boolean isSelling) {
            args.putBoolean(IS_SELLING_ARG, isSelling);
            return this;
        }

        public CollectProductFragment_.FragmentBuilder_ from_price(int fromPrice) {
            args.putInt(FROM_PRICE_ARG, fromPrice);
            return this;
        }

        public CollectProductFragment_.FragmentBuilder_ end_time(long endTime) {
            args.putLong(END_TIME_ARG, endTime);
            return this;
        }

        public CollectProductFragment_.FragmentBuilder_ keyword(String keyword) {
            args.putString(KEYWORD_ARG, keyword);
            return this;
        }

        public CollectProductFragment_.FragmentBuilder_ to_price(int toPrice) {
            args.putInt(TO_PRICE_ARG, toPrice);
            return this;
        }

    }

}
