/*
 * Extends CollectFactoryFragment to fill in its type and keyword arguments, adapter, application,
 * bean and error handler before the parent's onCreate runs. Once the view from the parent or from
 * view_common_pulllistview exists, it binds the pull-to-refresh list, the empty layout and the
 * empty-state button, then calls afterViews. handleData and handleDels are moved onto
 * BackgroundExecutor worker threads and return at once. refreshView is always posted to the main
 * looper, so results computed on a worker reach the list on the UI thread.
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
import com.zenmerix.cuiduoduo.adapter.FactoryListSwipeAdapter_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.module.FactoryInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the type and keyword arguments, beans and views into
 * CollectFactoryFragment, runs its loads and deletes in the background and refreshView on the
 * main thread.
 */
public final class CollectFactoryFragment_
    extends CollectFactoryFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the builder setters and injectFragmentArguments_. Renaming one
     * without the other silently drops that argument.
     */
    public final static String TYPE_ARG = "type";
    public final static String KEYWORD_ARG = "keyword";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted refreshes run on the UI thread whichever thread calls
     * refreshView.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration made in init_ lands on it, then
        // restores the previous one after onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected here, so type and keyword are already set when super.onCreate
        // runs.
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
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The shared pull-list layout; attachToRoot is false because the fragment manager
            // attaches the view.
            contentView_ = inflater.inflate(R.layout.view_common_pulllistview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared first, so findViewById returns null once the view is gone.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before the beans are assigned; nothing in init_ depends on that
        // order.
        injectFragmentArguments_();
        adapter = FactoryListSwipeAdapter_.getInstance_(getActivity());
        application = AppApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(getActivity());
        restErrorHandler = MyRestErrorHandler_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged(this); it must follow view creation, because the bindings read
        // contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CollectFactoryFragment_.FragmentBuilder_ builder() {
        return new CollectFactoryFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Bound before afterViews runs, so afterViews can configure the list and empty layout.
        listview = ((PullToRefreshListView) hasViews.findViewById(R.id.listview));
        empty_layout = ((View) hasViews.findViewById(R.id.empty_layout));
        {
            // Reload is wired only if the layout has empty_btn; otherwise the empty state has no
            // button handler.
            View view = hasViews.findViewById(R.id.empty_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CollectFactoryFragment_.this.clickReload();
                    }
                });
            }
        }
        afterViews();
    }

    /**
     * A key that was never put is skipped, so the field keeps whatever value it already holds.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without the type key the field keeps its declared default of 0.
        if (args_!= null) {
            if (args_.containsKey(TYPE_ARG)) {
                type = args_.getInt(TYPE_ARG);
            }
            if (args_.containsKey(KEYWORD_ARG)) {
                // A key stored with a null value still passes containsKey, so keyword can become
                // null here.
                keyword = args_.getString(KEYWORD_ARG);
            }
        }
    }

    /**
     * The final parameters are captured by the posted task. A call from a worker thread therefore
     * redraws on the UI thread on a later loop turn, and even a main-thread caller returns before
     * the redraw happens.
     */
    @Override
    public void refreshView(final List<FactoryInfo> lists, final boolean more, final boolean isLoad) {
        // Always posted to the main looper, even from the main thread.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                CollectFactoryFragment_.super.refreshView(lists, more, isLoad);
            }
        });
    }

    @Override
    public void handleData(final boolean more) {
        // The parent's handleData runs on a worker thread and this call returns immediately, so
        // callers cannot assume the data is loaded when it returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    CollectFactoryFragment_.super.handleData(more);
                } catch (Throwable e) {
                    // Any throwable from the parent method is passed to the default
                    // uncaught-exception handler instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void handleDels() {
        // Same pattern as handleData: deletion runs off the main thread and finishes after this
        // call returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    CollectFactoryFragment_.super.handleDels();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CollectFactoryFragment_.FragmentBuilder_, CollectFactoryFragment>
    {


        @Override
        public CollectFactoryFragment build() {
            CollectFactoryFragment_ fragment_ = new CollectFactoryFragment_();
            // args is the builder's bundle, so values set through type and keyword arrive in
            // getArguments and are read in injectFragmentArguments_.
            fragment_.setArguments(args);
            return fragment_;
        }

        public CollectFactoryFragment_.FragmentBuilder_ type(int type) {
            // Stored as an int and read back with getInt; putting any other type under this key
            // would not give the intended value.
            args.putInt(TYPE_ARG, type);
            return this;
        }

        public CollectFactoryFragment_.FragmentBuilder_ keyword(String keyword) {
            // Each setter returns the builder, so calls chain before build.
            args.putString(KEYWORD_ARG, keyword);
            return this;
        }

    }

}
