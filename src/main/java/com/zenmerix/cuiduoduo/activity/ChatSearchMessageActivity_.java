/*
 * Adds setup to the message search activity in a fixed order. Before the base onCreate, init_
 * registers this activity with its own notifier and injects the application, the application bean
 * and the swipe adapter. After the base onCreate, setting the common search list layout fires
 * onViewChanged. onViewChanged binds three views plus the list, connects the search button to
 * clickSearch and calls afterViews. IntentBuilder_ carries no extras.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.MessageListSwipeAdapter_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass of ChatSearchMessageActivity: injects the application and beans, sets the
 * shared search layout, binds its views and the search button.
 */
public final class ChatSearchMessageActivity_
    extends ChatSearchMessageActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this activity's registration and is fired each time the content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier becomes current so the registration in init_ lands here; the previous one
        // is restored after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the base already has application, applicationBean and
        // adapter.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged through the override below, after the base onCreate has finished.
        setContentView(R.layout.activity_search_common_listview);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Taken from the static getInstance of the generated application class, not from
        // getApplication.
        application = AppApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(this);
        // Both beans are obtained with this activity as their context.
        adapter = MessageListSwipeAdapter_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The views exist before the notification, so onViewChanged can look them up; the other
        // overloads follow the same order.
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
     * Restates the framework's generic findViewById in the plain form HasViews declares.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * Launch entry point; the builder has no extra setters for this activity.
     */
    public static ChatSearchMessageActivity_.IntentBuilder_ intent(Context context) {
        return new ChatSearchMessageActivity_.IntentBuilder_(context);
    }

    public static ChatSearchMessageActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ChatSearchMessageActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null if the shared search layout lacks the id.
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        search_et = ((EditText) hasViews.findViewById(R.id.search_et));
        // Stays null when the layout has no listview; the base does not use it.
        listview = ((ListView) hasViews.findViewById(R.id.listview));
        {
            // The button is looked up only to attach clickSearch and is not stored, so a layout
            // without it simply has no search click.
            View view = hasViews.findViewById(R.id.search_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChatSearchMessageActivity_.this.clickSearch();
                    }
                });
            }
        }
        // Called after every field, the list included, and the listener are set.
        afterViews();
    }

    /**
     * Builds the intent for ChatSearchMessageActivity_, which takes no extras.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChatSearchMessageActivity_.IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor; if present, startForResult goes through the
         * fragment so it receives the result.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChatSearchMessageActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity at construction time is the builder's context.
            super(fragment.getActivity(), ChatSearchMessageActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                // Only an Activity receives results, so this path uses ActivityCompat and the
                // builder's options.
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // requestCode is ignored for a plain context, and lastOptions is passed only
                    // on API 16 or later, where startActivity accepts it.
                    if (VERSION.SDK_INT >= 16) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }

    }

}
