/*
 * Extends GroupFragment to fill in the isSearch argument, an inflater, the application object, two
 * group adapters, an invite DAO and a bean before the parent's onCreate runs. Once the view from
 * view_common_listview (or from the parent) exists, it binds the list and empty layout and calls
 * afterViews. handleData and handleInvite run on BackgroundExecutor threads. refreshView and
 * refreshInvite run inline on the main thread and are posted to the main looper from other
 * threads, so group lists loaded in the background are drawn on the UI thread.
 */
package com.zenmerix.cuiduoduo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.easemob.chat.EMGroup;
import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.GroupListSwipeAdapter_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.database.InviteMessgeDao_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the isSearch argument, beans and views into GroupFragment, runs its loads
 * in the background and its refreshes on the main thread.
 */
public final class GroupFragment_
    extends GroupFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * The key shared by the builder's isSearch setter and injectFragmentArguments_.
     */
    public final static String IS_SEARCH_ARG = "isSearch";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Main-looper handler, used only when a refresh is called off the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current while init_ registers with it, then restores the
        // previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the parent's onCreate, so isSearch and the beans are already set there.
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
            // A plain list layout, inflated only when the parent returns no view; attachToRoot is
            // false because the fragment manager attaches the view.
            contentView_ = inflater.inflate(R.layout.view_common_listview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared first, so findViewById returns null after destruction.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Needs an attached activity, because the inflater comes from its system service.
        inflater = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        application = AppApplication_.getInstance();
        // Two separate adapter instances: one for the group list, one for search results.
        adapter = GroupListSwipeAdapter_.getInstance_(getActivity());
        inviteMessgeDao = InviteMessgeDao_.getInstance_(getActivity());
        searchAdapter = GroupListSwipeAdapter_.getInstance_(getActivity());
        applicationBean = ApplicationBean_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged(this) once the parent's onViewCreated has run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GroupFragment_.FragmentBuilder_ builder() {
        return new GroupFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only two views are bound and no listeners are attached; a missing id leaves its field
        // null.
        listview = ((ListView) hasViews.findViewById(R.id.listview));
        empty_layout = ((View) hasViews.findViewById(R.id.empty_layout));
        afterViews();
    }

    /**
     * A missing key is skipped, so isSearch keeps its existing value.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(IS_SEARCH_ARG)) {
                isSearch = args_.getBoolean(IS_SEARCH_ARG);
            }
        }
    }

    @Override
    public void refreshInvite(final int count) {
        // On the main thread this runs at once; from another thread it is posted.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshInvite(count);
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    GroupFragment_.super.refreshInvite(count);
                }
            });
        }
    }

    @Override
    public void refreshView(final List<EMGroup> grouplist) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshView(grouplist);
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    GroupFragment_.super.refreshView(grouplist);
                }
            });
        }
    }

    @Override
    public void handleData() {
        // Returns immediately while the parent's handleData runs on a worker; the groups it loads
        // reach the views only through refreshView.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GroupFragment_.super.handleData();
                } catch (Throwable e) {
                    // Any throwable goes to the default uncaught-exception handler instead of
                    // being lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void handleInvite() {
        // Same background pattern as handleData, applied to the invite work.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GroupFragment_.super.handleInvite();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<GroupFragment_.FragmentBuilder_, GroupFragment>
    {


        @Override
        public GroupFragment build() {
            // Creates the subclass, so argument and bean injection take place during onCreate.
            GroupFragment_ fragment_ = new GroupFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public GroupFragment_.FragmentBuilder_ isSearch(boolean isSearch) {
            // Stored as a boolean and read back with getBoolean in injectFragmentArguments_.
            args.putBoolean(IS_SEARCH_ARG, isSearch);
            return this;
        }

    }

}
