/*
 * Extends FactoryListFragment to fill in its keyword and type arguments, adapter, application,
 * bean and error handler before the parent's onCreate runs. Once the view from
 * fragment_factory_list (or from the parent) exists, it binds the pull-to-refresh sticky list,
 * letter label, sidebar and layouts, wires the reload button, then calls afterViews. handleData
 * runs on a BackgroundExecutor thread, and refreshView is always posted to the main looper so
 * loaded factories reach the list on the UI thread.
 */
package com.zenmerix.cuiduoduo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableStickyListHeadersListView;
import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.FactoriesListAdapter_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.module.FactoryInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler_;
import com.zenmerix.cuiduoduo.widget.Sidebar;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the keyword and type arguments, beans and views into FactoryListFragment,
 * runs handleData in the background and refreshView on the main thread.
 */
public final class FactoryListFragment_
    extends FactoryListFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * The keys used by the builder setters and read back in injectFragmentArguments_. Here type is
     * a String, unlike the int type key in CollectFactoryFragment_.
     */
    public final static String KEYWORD_ARG = "keyword";
    public final static String TYPE_ARG = "type";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Main-looper handler, so every refreshView body runs on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so init_ registers with it, and restores the previous
        // one after onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injects keyword and type before the parent's onCreate, which can then read them.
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
            // Fallback inflation only; attachToRoot is false because the fragment manager attaches
            // the view.
            contentView_ = inflater.inflate(R.layout.fragment_factory_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared first, so findViewById returns null once the view is destroyed.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        adapter = FactoriesListAdapter_.getInstance_(getActivity());
        application = AppApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(getActivity());
        restErrorHandler = MyRestErrorHandler_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers the bindings in onViewChanged after the parent's onViewCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FactoryListFragment_.FragmentBuilder_ builder() {
        return new FactoryListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A cast throws if the layout puts another view type under an id; a missing id leaves the
        // field null.
        empty_layout = ((View) hasViews.findViewById(R.id.empty_layout));
        listview = ((PullToRefreshExpandableStickyListHeadersListView) hasViews.findViewById(R.id.listview));
        letter = ((TextView) hasViews.findViewById(R.id.letter));
        sidebar = ((Sidebar) hasViews.findViewById(R.id.sidebar));
        factory_list_layout = ((View) hasViews.findViewById(R.id.factory_list_layout));
        role_layout = ((View) hasViews.findViewById(R.id.role_layout));
        {
            // The reload handler is attached only when the layout contains this id.
            View view = hasViews.findViewById(R.id.reload);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FactoryListFragment_.this.clickReload();
                    }
                });
            }
        }
        // Runs after every field and the reload listener are set.
        afterViews();
    }

    /**
     * Absent keys are skipped, so a fragment built without keyword or type keeps the fields'
     * existing values.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(KEYWORD_ARG)) {
                keyword = args_.getString(KEYWORD_ARG);
            }
            if (args_.containsKey(TYPE_ARG)) {
                // Read with getString; a value stored under this key with another type would not
                // give the intended string.
                type = args_.getString(TYPE_ARG);
            }
        }
    }

    /**
     * The list is captured for the posted task. Even a main-thread caller returns before the
     * parent's refreshView runs.
     */
    @Override
    public void refreshView(final List<FactoryInfo> lists) {
        // Always posted to the main looper, even from the main thread.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                FactoryListFragment_.super.refreshView(lists);
            }
        });
    }

    @Override
    public void handleData() {
        // Returns immediately; the parent's handleData runs on a worker thread, and its results
        // are delivered through the posted refreshView.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    FactoryListFragment_.super.handleData();
                } catch (Throwable e) {
                    // Any throwable is forwarded to the default uncaught-exception handler rather
                    // than dropped by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FactoryListFragment_.FragmentBuilder_, FactoryListFragment>
    {


        @Override
        public FactoryListFragment build() {
            // Creates the subclass, so the injection steps run, and hands it the builder's bundle.
            FactoryListFragment_ fragment_ = new FactoryListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FactoryListFragment_.FragmentBuilder_ keyword(String keyword) {
            // Both setters return the builder, so they chain, for example
            // builder().keyword(k).type(t).build().
            args.putString(KEYWORD_ARG, keyword);
            return this;
        }

        public FactoryListFragment_.FragmentBuilder_ type(String type) {
            args.putString(TYPE_ARG, type);
            return this;
        }

    }

}
