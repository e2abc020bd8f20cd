/*
 * Sets up the group detail screen. onCreate reads the groupId extra and the injected objects, then
 * lays out activity_group_detail. The view-change callback binds labels, buttons, three checkboxes
 * and a grid, and attaches six click handlers before calling afterViews. Work methods such as
 * handleData, handleJoin and handleTop are re-routed to BackgroundExecutor. refreshSet,
 * refreshView and refreshFinish are posted to a main-thread Handler, so background code can call
 * them to update the UI. setIntent re-reads groupId, and the builder's groupId writes the key that
 * is read back.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.GroupDetailGridAdapter_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.database.SessionSetDao_;
import com.zenmerix.cuiduoduo.widget.ExpandGridView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the groupId extra and the beans and binds the views. Every chat SDK and
 * database call runs on a background thread; the refresh methods run on the main thread.
 */
public final class GroupDetailActivity_
    extends GroupDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key shared by injectExtras_ and the builder's groupId method.
     */
    public final static String GROUP_ID_EXTRA = "groupId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Tied to the main looper, so anything posted through it runs on the UI thread whichever
     * thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate and after the injected fields, so onViewChanged
        // and afterViews see groupId, the adapter and the DAO already assigned.
        setContentView(R.layout.activity_group_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // groupId is read before afterViews, which closes the screen when it is empty.
        injectExtras_();
        application = AppApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(this);
        adapter = GroupDetailGridAdapter_.getInstance_(this);
        sessionSetDao = SessionSetDao_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * HasViews asks for a plain View findViewById(int); since API 26 the Activity one is generic,
     * so it is restated here with the same behaviour.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public static GroupDetailActivity_.IntentBuilder_ intent(Context context) {
        return new GroupDetailActivity_.IntentBuilder_(context);
    }

    public static GroupDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GroupDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        group_name = ((TextView) hasViews.findViewById(R.id.group_name));
        group_del = ((Button) hasViews.findViewById(R.id.group_del));
        group_exit = ((Button) hasViews.findViewById(R.id.group_exit));
        group_join = ((Button) hasViews.findViewById(R.id.group_join));
        // The three checkboxes are bound, but no listener is attached to them here.
        group_top = ((CheckBox) hasViews.findViewById(R.id.group_top));
        group_block = ((CheckBox) hasViews.findViewById(R.id.group_block));
        group_nickname = ((CheckBox) hasViews.findViewById(R.id.group_nickname));
        group_grid = ((ExpandGridView) hasViews.findViewById(R.id.group_grid));
        {
            // group_complain, group_name_layout and group_clear are looked up only to attach click
            // handlers; they are not kept in fields, and each handler is skipped if its view is
            // absent.
            View view = hasViews.findViewById(R.id.group_complain);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        GroupDetailActivity_.this.clickComplain();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.group_name_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        GroupDetailActivity_.this.clickGroupName();
                    }

                }
                );
            }
        }
        // Join, exit and delete all get handlers whenever the buttons exist; which of them is
        // shown is left to the superclass.
        if (group_join!= null) {
            group_join.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GroupDetailActivity_.this.clickGroupJoin();
                }

            }
            );
        }
        if (group_exit!= null) {
            group_exit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GroupDetailActivity_.this.clickGroupExit();
                }

            }
            );
        }
        if (group_del!= null) {
            group_del.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GroupDetailActivity_.this.clickGroupDel();
                }

            }
            );
        }
        {
            View view = hasViews.findViewById(R.id.group_clear);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        GroupDetailActivity_.this.clickClear();
                    }

                }
                );
            }
        }
        // Called after every field and listener above is in place, so afterViews may use any of
        // them.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Only groupId is read; with no extras, or no such key, the field keeps its previous
        // value.
        if (extras_!= null) {
            if (extras_.containsKey(GROUP_ID_EXTRA)) {
                groupId = extras_.getString(GROUP_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads groupId whenever the intent is replaced, for example from onNewIntent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void refreshSet() {
        // post always queues, even on the main thread, so refreshSet returns before the superclass
        // method runs; Runnables posted from one thread run in the order posted.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                GroupDetailActivity_.super.refreshSet();
            }

        }
        );
    }

    @Override
    void refreshView() {
        // Queued like refreshSet, so a refreshSet posted earlier from the same thread runs before
        // this view refresh.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                GroupDetailActivity_.super.refreshView();
            }

        }
        );
    }

    @Override
    void refreshFinish() {
        // Also queued on the main thread; calling it from a background task is how that task hands
        // its finish step to the UI.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                GroupDetailActivity_.super.refreshFinish();
            }

        }
        );
    }

    /**
     * Each background method below is handed to the shared executor with no id, delay or serial,
     * so two of them may run at the same time.
     */
    @Override
    void handleData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    // The superclass load runs on an executor thread, and handleData returns
                    // without waiting for it.
                    GroupDetailActivity_.super.handleData();
                } catch (Throwable e) {
                    // A failure is handed to the default uncaught-exception handler rather than
                    // swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void handleJoin() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    // Join, exit and delete are each separate tasks, so pressing one button twice
                    // queues two tasks.
                    GroupDetailActivity_.super.handleJoin();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void handleExit() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    GroupDetailActivity_.super.handleExit();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void handleDel() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    GroupDetailActivity_.super.handleDel();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void handleSet() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    // Runs the superclass handleSet off the calling thread, so it must not touch
                    // views directly; UI changes belong in the posted refresh methods.
                    GroupDetailActivity_.super.handleSet();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void handleTop(final boolean isCheck) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    // isCheck is a copy taken when handleTop was called, so a later change of the
                    // checkbox does not affect this task.
                    GroupDetailActivity_.super.handleTop(isCheck);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void handleBlock(final boolean isCheck) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    // Like handleTop, the block flag is fixed at call time and applied later on
                    // the executor thread.
                    GroupDetailActivity_.super.handleBlock(isCheck);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void handleNickName(final boolean isCheck) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    // The nickname flag is also captured at call time.
                    GroupDetailActivity_.super.handleNickName(isCheck);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void handleName(final String result) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    // result is captured when handleName is called and applied on the executor
                    // thread.
                    GroupDetailActivity_.super.handleName(result);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void handleAddMember(final String[] newmembers) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    // newmembers is captured by reference, not copied, so the caller must not
                    // change the array after calling handleAddMember.
                    GroupDetailActivity_.super.handleAddMember(newmembers);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GroupDetailActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupDetailActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GroupDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A fragment receives the result itself, without lastOptions; an Activity context uses
            // ActivityCompat with options; any other context only starts the screen, passing
            // options on API 16 and up.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    if (Build.VERSION.SDK_INT >= 16) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }

        /**
         * Example: intent(ctx).groupId("g1").start() launches the screen with groupId "g1" read
         * back by injectExtras_.
         */
        public GroupDetailActivity_.IntentBuilder_ groupId(String groupId) {
            return super.extra(GROUP_ID_EXTRA, groupId);
        }

    }

}
