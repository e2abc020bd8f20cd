/*
 * Extends InviteMessageActivity and fills its fields around creation. onCreate injects the title
 * and isGroup extras and the shared beans, then runs the base onCreate, then sets the layout. That
 * layout call makes onViewChanged bind the views, wire the reload button and call afterViews.
 * handleData and handleRead are moved onto BackgroundExecutor and refreshView is posted to the
 * main looper, so the base class can do its work off the UI thread and hand the list back for
 * display. IntentBuilder_ writes the same extra keys that injectExtras_ reads.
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
import android.widget.ListView;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.InviteMessageListAdapter_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.database.InviteMessgeDao_;
import com.zenmerix.cuiduoduo.module.InviteMessage;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the title and isGroup extras and the beans, binds the views, runs the
 * database reads on a background thread and refreshView on the main thread.
 */
public final class InviteMessageActivity_
    extends InviteMessageActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by IntentBuilder_, which writes them, and injectExtras_, which reads
     * them, so a change to one side alone leaves the extra unread.
     */
    public final static String TITLE_EXTRA = "title";
    public final static String IS_GROUP_EXTRA = "isGroup";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * This handler is bound to the main looper, so whatever is posted through it runs on the UI
     * thread whichever thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is the current one while init_ and the base onCreate run, so
        // listeners registered in that span hear this activity's view changes. The previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the base onCreate. Through the overridden setContentView
        // this binds the views and runs afterViews, so afterViews always follows creation of the
        // base class.
        setContentView(R.layout.activity_invite_message);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        application = AppApplication_.getInstance();
        restErrorHandler = MyRestErrorHandler_.getInstance_(this);
        applicationBean = ApplicationBean_.getInstance_(this);
        adapter = InviteMessageListAdapter_.getInstance_(this);
        inviteMessgeDao = InviteMessgeDao_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The notification comes after the layout is installed so that onViewChanged can find the
        // views. Every later setContentView call binds them again and runs afterViews again.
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

    public static InviteMessageActivity_.IntentBuilder_ intent(Context context) {
        return new InviteMessageActivity_.IntentBuilder_(context);
    }

    public static InviteMessageActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new InviteMessageActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout comes back null, so its field stays null, and a missing
        // reload button gets no listener. afterViews runs last, once all fields and listeners are
        // in place.
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        listview = ((ListView) hasViews.findViewById(R.id.listview));
        empty_layout = ((View) hasViews.findViewById(R.id.empty_layout));
        {
            View view = hasViews.findViewById(R.id.action_reload);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        InviteMessageActivity_.this.clickReload();
                    }

                }
                );
            }
        }
        afterViews();
    }

    /**
     * Each field is overwritten only when its key is present, so an absent extra keeps the field's
     * current value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // A missing isGroup leaves false, the contact invitations.
        if (extras_!= null) {
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(IS_GROUP_EXTRA)) {
                isGroup = extras_.getBoolean(IS_GROUP_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The extras are read again from the new Intent, so title and isGroup follow any Intent
        // set later, while keys absent from it keep the earlier values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void refreshView(final List<InviteMessage> lists) {
        // This returns at once. The base refreshView runs later on the UI thread with the same
        // list object, so it can be called from the worker threads used by handleData and
        // handleRead.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                InviteMessageActivity_.super.refreshView(lists);
            }

        }
        );
    }

    @Override
    void handleData() {
        // The base handleData runs on a BackgroundExecutor thread with zero delay, and this call
        // returns before that work is done. Any view update from it therefore has to go through a
        // main-thread method such as refreshView.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    InviteMessageActivity_.super.handleData();
                } catch (Throwable e) {
                    // Any Throwable from the task is handed to the default uncaught exception
                    // handler along with the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void handleRead() {
        // This uses the same background dispatch and failure path as handleData, applied to the
        // base handleRead.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    InviteMessageActivity_.super.handleRead();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<InviteMessageActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, InviteMessageActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The context comes from fragment.getActivity(). The fragment is also kept so that a
            // result can be routed back to it.
            super(fragment.getActivity(), InviteMessageActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // There are three paths. A fragment launch returns the result to that fragment, and an
            // Activity launch goes through ActivityCompat with any stored options. A plain Context
            // cannot receive a result, so it just starts the activity, drops requestCode, and
            // passes the options only on API 16 and up, where startActivity(Intent, Bundle)
            // exists.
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

        public InviteMessageActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

        public InviteMessageActivity_.IntentBuilder_ isGroup(boolean isGroup) {
            return super.extra(IS_GROUP_EXTRA, isGroup);
        }

    }

}
