/*
 * Supplies the wiring behind GetProductsFragemnt's annotations. In onCreate it reads the fragment
 * arguments and gets the application and bean instances; once the view exists, it binds views and
 * click handlers and then calls afterViews. handleData is moved onto a background executor and
 * refreshView is posted to the main looper, so the network call and the UI update it feeds each
 * run on the right thread, in that order. FragmentBuilder_ puts filter values into the arguments
 * Bundle under the *_ARG keys, and injectFragmentArguments_ reads them back.
 */
package com.zenmerix.cuiduoduo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.ProductGridAdapter_;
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

public final class GetProductsFragemnt_
    extends GetProductsFragemnt
    implements HasViews, OnViewChangedListener
{

    /**
     * These Bundle keys are shared by the builder setters and injectFragmentArguments_. Each one
     * equals its query parameter name in handleData.
     */
    public final static String FACTORY_ID_ARG = "factory_id";
    public final static String FROM_PRICE_ARG = "from_price";
    public final static String REJECT_ID_ARG = "reject_id";
    public final static String START_TIME_ARG = "start_time";
    public final static String AREA_ARG = "area";
    public final static String TO_PRICE_ARG = "to_price";
    public final static String END_TIME_ARG = "end_time";
    public final static String FACTORY_TYPE_ARG = "factory_type";
    public final static String TYPE_ARG = "type";
    public final static String KEYWORD_ARG = "keyword";
    public final static String ORDER_PRICE_ARG = "order_price";
    public final static String SHAPE_ARG = "shape";
    public final static String COLOR_ARG = "color";
    public final static String IS_SELLING_ARG = "is_selling";
    public final static String ORDER_TIME_ARG = "order_time";
    public final static String QUALITY_ARG = "quality";
    /**
     * The fragment's root view. It is null before onCreateView and after onDestroyView, and
     * findViewById returns null whenever it is null.
     */
    private View contentView_;
    /**
     * Collects view-changed listeners while onCreate runs, then fires onViewChanged once the view
     * has been created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so refreshView calls made from the background task run on the UI
     * thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is swapped in so that the registration inside init_ goes to it, and the
        // previous notifier is restored afterwards. init_ runs before super.onCreate, so arguments
        // and beans are set before the base class's onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Searches only this fragment's root view, which lets onViewChanged look views up through this
     * object.
     */
    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses a view from the superclass if it returns one; otherwise it inflates
        // fragment_getproducts without attaching it, leaving the attaching to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_getproducts, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared so that lookups after the view is destroyed return null rather than views that
        // are no longer in use.
        contentView_ = null;
        super.onDestroyView();
    }

    /**
     * Beans and adapters are fetched using getActivity(), so this relies on the fragment already
     * being attached, which holds in onCreate.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        application = AppApplication_.getInstance();
        productListAdapter = ProductListAdapter_.getInstance_(getActivity());
        restErrorHandler = MyRestErrorHandler_.getInstance_(getActivity());
        productGridAdapter = ProductGridAdapter_.getInstance_(getActivity());
        applicationBean = ApplicationBean_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and calls afterViews. This happens each
        // time the view is created again, for example after returning from the back stack.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GetProductsFragemnt_.FragmentBuilder_ builder() {
        return new GetProductsFragemnt_.FragmentBuilder_();
    }

    /**
     * Binds every field by id first, then attaches click handlers only to views that exist.
     * afterViews comes last because it uses the bound views.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        role_layout = ((View) hasViews.findViewById(R.id.role_layout));
        product_grid = ((PullToRefreshGridView) hasViews.findViewById(R.id.product_grid));
        list_grid = ((ImageView) hasViews.findViewById(R.id.list_grid));
        search_head = ((TextView) hasViews.findViewById(R.id.search_head));
        empty_layout = ((View) hasViews.findViewById(R.id.empty_layout));
        product_list_layout = ((View) hasViews.findViewById(R.id.product_list_layout));
        product_list = ((PullToRefreshListView) hasViews.findViewById(R.id.product_list));
        product_layout = ((View) hasViews.findViewById(R.id.product_layout));
        {
            View view = hasViews.findViewById(R.id.list_grid);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GetProductsFragemnt_.this.clickListGrid();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.empty_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GetProductsFragemnt_.this.clickReload();
                    }
                });
            }
        }
        afterViews();
    }

    /**
     * Only keys present in the Bundle overwrite fields; absent keys keep their null or 0 defaults.
     * With no arguments at all, every filter stays unset.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(FACTORY_ID_ARG)) {
                factory_id = args_.getString(FACTORY_ID_ARG);
            }
            if (args_.containsKey(FROM_PRICE_ARG)) {
                from_price = args_.getInt(FROM_PRICE_ARG);
            }
            if (args_.containsKey(REJECT_ID_ARG)) {
                reject_id = args_.getString(REJECT_ID_ARG);
            }
            if (args_.containsKey(START_TIME_ARG)) {
                start_time = args_.getLong(START_TIME_ARG);
            }
            if (args_.containsKey(AREA_ARG)) {
                area = args_.getString(AREA_ARG);
            }
            if (args_.containsKey(TO_PRICE_ARG)) {
                to_price = args_.getInt(TO_PRICE_ARG);
            }
            if (args_.containsKey(END_TIME_ARG)) {
                end_time = args_.getLong(END_TIME_ARG);
            }
            if (args_.containsKey(FACTORY_TYPE_ARG)) {
                factory_type = args_.getString(FACTORY_TYPE_ARG);
            }
            if (args_.containsKey(TYPE_ARG)) {
                type = args_.getString(TYPE_ARG);
            }
            if (args_.containsKey(KEYWORD_ARG)) {
                keyword = args_.getString(KEYWORD_ARG);
            }
            if (args_.containsKey(ORDER_PRICE_ARG)) {
                order_price = args_.getString(ORDER_PRICE_ARG);
            }
            if (args_.containsKey(SHAPE_ARG)) {
                shape = args_.getString(SHAPE_ARG);
            }
            if (args_.containsKey(COLOR_ARG)) {
                color = args_.getString(COLOR_ARG);
            }
            if (args_.containsKey(IS_SELLING_ARG)) {
                is_selling = args_.getString(IS_SELLING_ARG);
            }
            if (args_.containsKey(ORDER_TIME_ARG)) {
                order_time = args_.getString(ORDER_TIME_ARG);
            }
            if (args_.containsKey(QUALITY_ARG)) {
                quality = args_.getString(QUALITY_ARG);
            }
        }
    }

    /**
     * Posts the superclass's refreshView to the main thread. The arguments are captured as final
     * values for the Runnable.
     */
    @Override
    public void refreshView(final List<ProductInfo> list, final boolean more, final boolean isLoad) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                GetProductsFragemnt_.super.refreshView(list, more, isLoad);
            }
        });
    }

    /**
     * Runs the superclass's handleData on the background executor. Any Throwable is passed to the
     * default uncaught-exception handler rather than being lost inside the executor.
     */
    @Override
    public void handleData(final boolean more) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GetProductsFragemnt_.super.handleData(more);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * A chained builder: each setter stores one filter in args under its *_ARG key and returns the
     * builder. Passing 0 to a numeric setter has the same effect as not calling it, because
     * handleData skips non-positive numbers.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<GetProductsFragemnt_.FragmentBuilder_, GetProductsFragemnt>
    {


        @Override
        public GetProductsFragemnt build() {
            // Each build makes a new instance and attaches args before returning it, so the
            // filters are read in onCreate.
            GetProductsFragemnt_ fragment_ = new GetProductsFragemnt_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public GetProductsFragemnt_.FragmentBuilder_ factory_id(String factory_id) {
            args.putString(FACTORY_ID_ARG, factory_id);
            return this;
        }

        public GetProductsFragemnt_.FragmentBuilder_ from_price(int from_price) {
            args.putInt(FROM_PRICE_ARG, from_price);
            return this;
        }

        public GetProductsFragemnt_.FragmentBuilder_ reject_id(String reject_id) {
            args.putString(REJECT_ID_ARG, reject_id);
            return this;
        }

        public GetProductsFragemnt_.FragmentBuilder_ start_time(long start_time) {
            args.putLong(START_TIME_ARG, start_time);
            return this;
        }

        public GetProductsFragemnt_.FragmentBuilder_ area(String area) {
            args.putString(AREA_ARG, area);
            return this;
        }

        public GetProductsFragemnt_.FragmentBuilder_ to_price(int to_price) {
            args.putInt(TO_PRICE_ARG, to_price);
            return this;
        }

        public GetProductsFragemnt_.FragmentBuilder_ end_time(long end_time) {
            args.putLong(END_TIME_ARG, end_time);
            return this;
        }

        public GetProductsFragemnt_.FragmentBuilder_ factory_type(String factory_type) {
            args.putString(FACTORY_TYPE_ARG, factory_type);
            return this;
        }

        public GetProductsFragemnt_.FragmentBuilder_ type(String type) {
            args.putString(TYPE_ARG, type);
            return this;
        }

        public GetProductsFragemnt_.FragmentBuilder_ keyword(String keyword) {
            args.putString(KEYWORD_ARG, keyword);
            return this;
        }

        public GetProductsFragemnt_.FragmentBuilder_ order_price(String order_price) {
            args.putString(ORDER_PRICE_ARG, order_price);
            return this;
        }

        public GetProductsFragemnt_.FragmentBuilder_ shape(String shape) {
            args.putString(SHAPE_ARG, shape);
            return this;
        }

        public GetProductsFragemnt_.FragmentBuilder_ color(String color) {
            args.putString(COLOR_ARG, color);
            return this;
        }

        public GetProductsFragemnt_.FragmentBuilder_ is_selling(String is_selling) {
            args.putString(IS_SELLING_ARG, is_selling);
            return this;
        }

        public GetProductsFragemnt_.FragmentBuilder_ order_time(String order_time) {
            args.putString(ORDER_TIME_ARG, order_time);
            return this;
        }

        public GetProductsFragemnt_.FragmentBuilder_ quality(String quality) {
            args.putString(QUALITY_ARG, quality);
            return this;
        }

    }

}
