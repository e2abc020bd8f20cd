/*
 * Concrete subclass of ProductBeLookedListFragment that supplies the wiring its annotations call
 * for. It reads fragment arguments into the filter fields and looks up the application, helper
 * beans and adapter. It then binds the list views and reload button and calls afterViews. It also
 * reroutes handleData onto BackgroundExecutor and refreshView onto the main thread, so every fetch
 * runs off the UI thread and its result is applied on it. Instances come from builder(), whose
 * FragmentBuilder_ stores each filter under the same key the injection step later reads.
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

public final class ProductBeLookedListFragment_ extends ProductBeLookedListFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Argument key; each must equal the key used by both its builder setter and
     * injectFragmentArguments_.
     */
    public static final String IS_SELLING_ARG = "is_selling";

    public static final String KEYWORD_ARG = "keyword";

    /**
     * Root view from onCreateView. It is null before that and after onDestroyView, and
     * findViewById then returns null.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Main-looper handler that refreshView posts to, whichever thread calls it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public static final String COLOR_ARG = "color";

    public static final String QUALITY_ARG = "quality";

    public static final String TO_PRICE_ARG = "to_price";

    public static final String FROM_PRICE_ARG = "from_price";

    public static final String AREA_ARG = "area";

    public static final String START_TIME_ARG = "start_time";

    public static final String END_TIME_ARG = "end_time";

    public static final String TYPE_ARG = "type";

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this fragment's notifier during init_ makes registerOnViewChangedListener
        // attach the fragment to onViewChangedNotifier_. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so arguments and beans are already in place when the
        // base onCreate runs.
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
        // The base class's view is preferred; the list layout is inflated only when it returns
        // null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.view_common_pulllistview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared so findViewById stops returning views from a destroyed hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read first; the application singleton and the activity-based beans follow,
        // which needs getActivity() to be attached.
        injectFragmentArguments_();
        application = AppApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(getActivity());
        restErrorHandler = MyRestErrorHandler_.getInstance_(getActivity());
        adapter = ProductListSwipeAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing the notifier triggers onViewChanged, so views are bound and afterViews runs once
        // for each created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, ProductBeLookedListFragment>
    {


        @Override
        public ProductBeLookedListFragment build() {
            // The builder's bundle becomes the fragment's arguments, which the framework keeps
            // across recreation, so injectFragmentArguments_ reads the same filters again.
            ProductBeLookedListFragment_ fragment_ = new ProductBeLookedListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ area(String area) {
            args.putString(AREA_ARG, area);
            return this;
        }

        public FragmentBuilder_ color(String color) {
            args.putString(COLOR_ARG, color);
            return this;
        }

        /**
         * Prices go in as int and times as long, matching the getInt and getLong reads in
         * injectFragmentArguments_; putting them in as another type would read back as 0.
         */
        public FragmentBuilder_ from_price(int from_price) {
            args.putInt(FROM_PRICE_ARG, from_price);
            return this;
        }

        public FragmentBuilder_ end_time(long end_time) {
            args.putLong(END_TIME_ARG, end_time);
            return this;
        }

        public FragmentBuilder_ is_selling(String is_selling) {
            args.putString(IS_SELLING_ARG, is_selling);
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

        public FragmentBuilder_ to_price(int to_price) {
            args.putInt(TO_PRICE_ARG, to_price);
            return this;
        }

        public FragmentBuilder_ type(String type) {
            args.putString(TYPE_ARG, type);
            return this;
        }

        public FragmentBuilder_ start_time(long start_time) {
            args.putLong(START_TIME_ARG, start_time);
            return this;
        }

    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up in the given root; empty_btn gets its click handler only if the
        // layout contains it.
        listview = ((PullToRefreshListView) hasViews.findViewById(R.id.listview));
        empty_layout = ((View) hasViews.findViewById(R.id.empty_layout));
        {
            View view = hasViews.findViewById(R.id.empty_btn);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ProductBeLookedListFragment_.this.clickReload();
                    }

                }
                );
            }
        }
        // afterViews must follow these assignments, because it uses listview at once.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys present in the bundle overwrite fields, so missing filters keep null or 0,
        // which handleData treats as unset.
        if (args_ != null) {
            if (args_.containsKey(AREA_ARG)) {
                area = args_.getString(AREA_ARG);
            }
            if (args_.containsKey(COLOR_ARG)) {
                color = args_.getString(COLOR_ARG);
            }
            if (args_.containsKey(FROM_PRICE_ARG)) {
                from_price = args_.getInt(FROM_PRICE_ARG);
            }
            if (args_.containsKey(END_TIME_ARG)) {
                end_time = args_.getLong(END_TIME_ARG);
            }
            if (args_.containsKey(IS_SELLING_ARG)) {
                is_selling = args_.getString(IS_SELLING_ARG);
            }
            if (args_.containsKey(QUALITY_ARG)) {
                quality = args_.getString(QUALITY_ARG);
            }
            if (args_.containsKey(KEYWORD_ARG)) {
                keyword = args_.getString(KEYWORD_ARG);
            }
            if (args_.containsKey(TO_PRICE_ARG)) {
                to_price = args_.getInt(TO_PRICE_ARG);
            }
            if (args_.containsKey(TYPE_ARG)) {
                type = args_.getString(TYPE_ARG);
            }
            if (args_.containsKey(START_TIME_ARG)) {
                start_time = args_.getLong(START_TIME_ARG);
            }
        }
    }

    @Override
    public void refreshView(final List<ProductInfo> lists, final boolean more) {
        // Posting makes the base implementation run on the main thread; when called from the
        // background task, it runs after that call returns.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProductBeLookedListFragment_.super.refreshView(lists, more);
            }

        }
        );
    }

    @Override
    public void handleData(final boolean more) {
        // The base handleData calls refreshView, which resolves to the override above, so its UI
        // update is posted back to the main thread from this task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ProductBeLookedListFragment_.super.handleData(more);
                } catch (Throwable e) {
                    // Any throwable from the fetch goes to the process-wide default handler
                    // instead of ending only the executor's task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
