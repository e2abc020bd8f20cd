/*
 * Connects MessageBuyActivity to its layout, its beans and a background thread. onCreate reads the
 * keyword and buy_id extras and sets the application, error-handler, adapter and application beans
 * before the base onCreate runs. It then sets the layout, which fires onViewChanged; that binds
 * the action bar, list and empty views, wires the reload click and finally calls afterViews.
 * handleData runs the base version on a BackgroundExecutor worker, and refreshView posts the base
 * version to the main looper, so the fetch and the UI update happen on different threads.
 * IntentBuilder_ builds the launch intent and writes keyword and buy_id under the same keys that
 * injectExtras_ reads.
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
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.MyBuyListAdapter_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.module.BuyDetailInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the keyword and buy_id extras and the beans and binds the list. Each page
 * is fetched on a background thread and shown on the main thread.
 */
public final class MessageBuyActivity_
    extends MessageBuyActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These constants are used both by the builder and by injectExtras_, so an intent built by
     * hand must use the same literal keys or the extras are ignored.
     */
    public final static String KEYWORD_EXTRA = "keyword";
    public final static String BUY_ID_EXTRA = "buy_id";
    /**
     * Notifier that belongs to this activity. onCreate makes it the current notifier only while
     * init_ and the base onCreate run, so listeners registered in that window end up here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Handler on the main looper, so work posted by refreshView runs on the UI thread whichever
     * thread called it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap has to happen before init_, because registerOnViewChangedListener adds to
        // whichever notifier is current at the time of the call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras and beans are set before the base onCreate, so the base class already sees them
        // there.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier stops later registrations made elsewhere from landing on
        // this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout notifies the listeners, which runs onViewChanged and then afterViews.
        // View fields are null until this call.
        setContentView(R.layout.activity_message_buy);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        application = AppApplication_.getInstance();
        restErrorHandler = MyRestErrorHandler_.getInstance_(this);
        adapter = MyBuyListAdapter_.getInstance_(this);
        applicationBean = ApplicationBean_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView variant notifies after inflating, so calling any of them again
        // rebinds every view field and runs afterViews again.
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

    public static MessageBuyActivity_.IntentBuilder_ intent(Context context) {
        return new MessageBuyActivity_.IntentBuilder_(context);
    }

    /**
     * Use this variant when the result should go back to the fragment's onActivityResult.
     */
    public static MessageBuyActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MessageBuyActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field stays null when the layout has no view with that id. The cast throws
        // ClassCastException if the id belongs to a view of a different type.
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        listview = ((PullToRefreshListView) hasViews.findViewById(R.id.listview));
        empty_layout = ((View) hasViews.findViewById(R.id.empty_layout));
        {
            // The reload view is not kept in a field. Its click is wired only if the layout
            // contains it.
            View view = hasViews.findViewById(R.id.reload);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MessageBuyActivity_.this.clickReload();
                    }

                }
                );
            }
        }
        // afterViews runs last, so it can rely on every field above having been looked up.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras bundle at all, keyword and buy_id keep the values they already had.
        if (extras_!= null) {
            // An absent key leaves the field unchanged. A present key whose value is not a String
            // reads as null through getString.
            if (extras_.containsKey(KEYWORD_EXTRA)) {
                keyword = extras_.getString(KEYWORD_EXTRA);
            }
            if (extras_.containsKey(BUY_ID_EXTRA)) {
                buy_id = extras_.getString(BUY_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading after a replaced intent updates keyword and buy_id. Keys missing from the new
        // intent keep their old values.
        injectExtras_();
    }

    @Override
    void refreshView(final List<BuyDetailInfo> lists, final boolean more) {
        // The post returns at once. The base refreshView runs later on the main thread and sees
        // the same list object, including any changes made to it in the meantime.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                MessageBuyActivity_.super.refreshView(lists, more);
            }

        }
        );
    }

    @Override
    void handleData(final boolean more) {
        // The base handleData is queued on the library's executor with zero delay. This call
        // returns before the fetch has even started.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    MessageBuyActivity_.super.handleData(more);
                } catch (Throwable e) {
                    // A failure is passed to the default uncaught-exception handler for this
                    // worker thread, as if it had escaped, instead of being lost inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MessageBuyActivity_.IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor. When non-null it decides where startForResult
         * sends the result.
         */
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MessageBuyActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment's host activity supplies the context, so the fragment has to be
            // attached when the builder is made.
            super(fragment.getActivity(), MessageBuyActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // There are three routes: a fragment receives the result itself, an Activity context
            // goes through ActivityCompat with any options, and any other context cannot receive a
            // result, so the request code is dropped.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // The startActivity overload that takes an options Bundle exists only from API
                    // 16. On older versions the options are discarded.
                    if (Build.VERSION.SDK_INT >= 16) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }

        public MessageBuyActivity_.IntentBuilder_ keyword(String keyword) {
            // A null argument still puts the key, so containsKey is true and injectExtras_ then
            // sets keyword to null instead of keeping its earlier value.
            return super.extra(KEYWORD_EXTRA, keyword);
        }

        public MessageBuyActivity_.IntentBuilder_ buy_id(String buy_id) {
            return super.extra(BUY_ID_EXTRA, buy_id);
        }

    }

}
