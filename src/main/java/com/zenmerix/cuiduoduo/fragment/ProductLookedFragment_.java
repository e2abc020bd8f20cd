/*
 * Subclass that carries out the wiring the annotations on ProductLookedFragment ask for. onCreate
 * reads the fragment arguments and obtains the application, beans and adapter. onCreateView
 * inflates the layout and keeps its root so findViewById can search it, and onViewCreated then
 * binds the list view and runs afterViews. handleData and refreshView are overridden so the parent
 * bodies run on a background executor and on the main looper respectively. FragmentBuilder_ writes
 * the filter values into the argument bundle under the same keys that are read back at creation.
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
import com.zenmerix.cuiduoduo.adapter.ProductListAdapter_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.module.ProductInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProductLookedFragment_
        extends ProductLookedFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys used both by FragmentBuilder_ when writing and by injectFragmentArguments_ when
     * reading, so changing one changes both sides.
     */
    public static final String IS_SELLING_ARG = "is_selling";
    public static final String FROM_PRICE_ARG = "from_price";
    public static final String END_TIME_ARG = "end_time";
    public static final String START_TIME_ARG = "start_time";
    public static final String COLOR_ARG = "color";
    public static final String TYPE_ARG = "type";
    public static final String TO_PRICE_ARG = "to_price";
    public static final String AREA_ARG = "area";
    public static final String QUALITY_ARG = "quality";
    public static final String KEYWORD_ARG = "keyword";
    /**
     * Root view, set in onCreateView and cleared in onDestroyView; findViewById returns null while
     * it is unset.
     */
    private View contentView_;
    /**
     * Collects this fragment as a listener during onCreate and calls onViewChanged once the view
     * exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so anything posted runs on the UI thread no matter which thread
     * posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier stays current only during init_ and the parent onCreate, so
        // listeners registered then attach to it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so arguments and beans are already in place when the
        // parent's onCreate runs.
        init_(savedInstanceState);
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
        // The layout is inflated here only when the parent returns no view, with attachToRoot
        // false because the fragment manager adds the view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_looked_product, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent's teardown so lookups after the view is gone return null
        // instead of views from the old hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        application = AppApplication_.getInstance();
        // The beans and adapter are obtained with the hosting activity as context.
        applicationBean = ApplicationBean_.getInstance_(getActivity());
        adapter = ProductListAdapter_.getInstance_(getActivity());
        restErrorHandler = MyRestErrorHandler_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after the parent's onViewCreated, when findViewById can already
        // reach contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds the list by id before afterViews uses it; afterViews, along with its page-1 load,
        // runs again each time the view is recreated.
        listview = ((PullToRefreshListView) hasViews.findViewById(R.id.listview));
        afterViews();
    }

    private void injectFragmentArguments_() {
        // Only keys present in the bundle overwrite fields; absent ones keep null for strings and
        // 0 for numbers, which handleData treats as unset.
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(IS_SELLING_ARG)) {
                is_selling = args_.getString(IS_SELLING_ARG);
            }
            if (args_.containsKey(FROM_PRICE_ARG)) {
                from_price = args_.getInt(FROM_PRICE_ARG);
            }
            if (args_.containsKey(END_TIME_ARG)) {
                end_time = args_.getLong(END_TIME_ARG);
            }
            if (args_.containsKey(START_TIME_ARG)) {
                start_time = args_.getLong(START_TIME_ARG);
            }
            if (args_.containsKey(COLOR_ARG)) {
                color = args_.getString(COLOR_ARG);
            }
            if (args_.containsKey(TYPE_ARG)) {
                type = args_.getString(TYPE_ARG);
            }
            if (args_.containsKey(TO_PRICE_ARG)) {
                to_price = args_.getInt(TO_PRICE_ARG);
            }
            if (args_.containsKey(AREA_ARG)) {
                area = args_.getString(AREA_ARG);
            }
            if (args_.containsKey(QUALITY_ARG)) {
                quality = args_.getString(QUALITY_ARG);
            }
            if (args_.containsKey(KEYWORD_ARG)) {
                keyword = args_.getString(KEYWORD_ARG);
            }
        }
    }

    @Override
    public void refreshView(final List<ProductInfo> lists, final boolean more) {
        // Posts the parent body to the main looper so the adapter and list view are touched on the
        // UI thread even when called from handleData's background thread; the call returns before
        // the update runs.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ProductLookedFragment_.super.refreshView(lists, more);
            }
        }
        );
    }

    @Override
    public void handleData(final boolean more) {
        // Queues the parent body on BackgroundExecutor, so the call returns at once and the
        // network request stays off the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ProductLookedFragment_.super.handleData(more);
                } catch (Throwable e) {
                    // Anything thrown in the parent body goes to the default uncaught-exception
                    // handler; the steps after the throw, including refreshView and hideLoading,
                    // do not run.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent builder: each setter stores one value in the inherited args bundle and returns the
     * builder, e.g. builder().keyword(k).from_price(100).build() yields a fragment whose request
     * carries keyword and from_price=100.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, ProductLookedFragment> {

        @Override
        public ProductLookedFragment build() {
            ProductLookedFragment_ fragment_ = new ProductLookedFragment_();
            // The bundle is set on a fresh instance, before any attach, which is when fragment
            // arguments may be set.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ is_selling(String is_selling) {
            args.putString(IS_SELLING_ARG, is_selling);
            return this;
        }

        /**
         * Passing 0 for a price or a time has the same effect as not setting it, since handleData
         * only sends values above zero.
         */
        public FragmentBuilder_ from_price(int from_price) {
            args.putInt(FROM_PRICE_ARG, from_price);
            return this;
        }

        public FragmentBuilder_ end_time(long end_time) {
            args.putLong(END_TIME_ARG, end_time);
            return this;
        }

        public FragmentBuilder_ start_time(long start_time) {
            args.putLong(START_TIME_ARG, start_time);
            return this;
        }

        public FragmentBuilder_ color(String color) {
            args.putString(COLOR_ARG, color);
            return this;
        }

        public FragmentBuilder_ type(String type) {
            args.putString(TYPE_ARG, type);
            return this;
        }

        public FragmentBuilder_ to_price(int to_price) {
            args.putInt(TO_PRICE_ARG, to_price);
            return this;
        }

        public FragmentBuilder_ area(String area) {
            args.putString(AREA_ARG, area);
            return this;
        }

        public FragmentBuilder_ quality(String quality) {
            args.putString(QUALITY_ARG, quality);
            return this;
        }

        public FragmentBuilder_ keyword(String keyword) {
            args.putString(KEYWORD_ARG, keyword);
            return this;
        }

    }

}
