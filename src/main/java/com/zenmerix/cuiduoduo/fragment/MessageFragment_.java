/*
 * Extends MessageFragment with lifecycle plumbing. onCreate reads the isSearch argument and sets
 * the application, the DAO and both adapters before the parent's onCreate runs, and onCreateView
 * keeps the root view for findViewById. onViewCreated then binds listview, include_neterror and
 * empty_layout and calls afterViews. handleData moves the parent's loading onto
 * BackgroundExecutor; when that work calls refreshView from its worker thread, the override posts
 * the call to the main looper, so the adapters are updated on the UI thread. The builder's
 * isSearch setter opens the fragment in search mode.
 */
package com.zenmerix.cuiduoduo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.easemob.chat.EMConversation;
import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.MessageListSwipeAdapter_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.database.SessionSetDao_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the isSearch argument, beans and views into MessageFragment, loads the
 * conversations in the background and refreshes the list on the main thread.
 */
public final class MessageFragment_
    extends MessageFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by the builder's isSearch setter and injectFragmentArguments_; both sides
     * must use this same string.
     */
    public final static String IS_SEARCH_ARG = "isSearch";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the parent's onCreate, so isSearch and the beans are set before any of
        // MessageFragment's code reads them.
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
            // Inflated only when the parent's onCreateView returns no view; attachToRoot is false
            // because the fragment manager attaches the view itself.
            contentView_ = inflater.inflate(R.layout.fragment_message, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared first, so any lookup made during teardown returns null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The arguments are read at this point, so afterViews can later choose searchAdapter when
        // isSearch is true.
        injectFragmentArguments_();
        application = AppApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(getActivity());
        sessionSetDao = SessionSetDao_.getInstance_(getActivity());
        // Two separate adapter instances: one for the conversations, one for search results.
        adapter = MessageListSwipeAdapter_.getInstance_(getActivity());
        searchAdapter = MessageListSwipeAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MessageFragment_.FragmentBuilder_ builder() {
        return new MessageFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listview = ((ListView) hasViews.findViewById(R.id.listview));
        include_neterror = ((View) hasViews.findViewById(R.id.include_neterror));
        empty_layout = ((View) hasViews.findViewById(R.id.empty_layout));
        // afterViews needs listview to be bound, because it installs the adapter and the listeners
        // on it and then starts handleData.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no bundle or no key, isSearch keeps its default of false, so a plain
        // builder().build() shows the conversation list instead of search results.
        if (args_!= null) {
            if (args_.containsKey(IS_SEARCH_ARG)) {
                isSearch = args_.getBoolean(IS_SEARCH_ARG);
            }
        }
    }

    /**
     * The sorted list and the pinned and blocked names are final, so the posted runnable can pass
     * the same references on to the parent.
     */
    @Override
    public void refreshView(final List<EMConversation> list, final List<String> tops, final List<String> blocks) {
        // On the main thread this runs at once; from another thread it is posted.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshView(list, tops, blocks);
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    MessageFragment_.super.refreshView(list, tops, blocks);
                }
            });
        }
    }

    /**
     * The parent's handleData sorts the conversations and calls refreshView. Because it runs here
     * on BackgroundExecutor, that call arrives off the main thread and is posted. afterViews and
     * onEventMainThread both reach the background path through this override.
     */
    @Override
    public void handleData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MessageFragment_.super.handleData();
                } catch (Throwable e) {
                    // Errors from the loading go to the default uncaught-exception handler instead
                    // of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MessageFragment_.FragmentBuilder_, MessageFragment>
    {


        @Override
        public MessageFragment build() {
            MessageFragment_ fragment_ = new MessageFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * For example, builder().isSearch(true).build() stores true under isSearch.
         * injectFragmentArguments_ reads it back in onCreate, and afterViews then puts
         * searchAdapter on the list.
         */
        public MessageFragment_.FragmentBuilder_ isSearch(boolean isSearch) {
            args.putBoolean(IS_SEARCH_ARG, isSearch);
            return this;
        }

    }

}
