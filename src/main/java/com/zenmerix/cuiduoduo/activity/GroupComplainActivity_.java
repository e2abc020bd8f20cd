/*
 * Sets up the group complaint screen. onCreate reads the groupId and groupName extras, the submit
 * string and the injected objects before super.onCreate, then lays out activity_chat_complain. The
 * view-change callback binds the action bar, six reason checkboxes and a description field, and
 * wires the right-hand action text to clickSummit before afterViews runs. handleData runs the
 * superclass submission on BackgroundExecutor. setIntent re-reads the extras. The builder's
 * groupId and groupName write the same keys that injectExtras_ reads.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the groupId and groupName extras, the submit string and the beans, binds
 * the views and sends handleData to a background thread.
 */
public final class GroupComplainActivity_
    extends GroupComplainActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are the only link between the builder methods and injectExtras_; renaming one
     * side alone would make the screen open with its fields unset.
     */
    public final static String GROUP_ID_EXTRA = "groupId";
    public final static String GROUP_NAME_EXTRA = "groupName";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_chat_complain);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The extras are copied before super.onCreate, so groupId and groupName already hold
        // launch values in the superclass onCreate and in afterViews.
        injectExtras_();
        Resources resources_ = this.getResources();
        // The string is resolved once at creation and is not refreshed on later configuration
        // changes within this instance.
        submit = resources_.getString(R.string.submit);
        application = AppApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(this);
        // Every injected field is set here, before super.onCreate, so the superclass can rely on
        // all of them from its first lifecycle call.
        restErrorHandler = MyRestErrorHandler_.getInstance_(this);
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

    public static GroupComplainActivity_.IntentBuilder_ intent(Context context) {
        return new GroupComplainActivity_.IntentBuilder_(context);
    }

    public static GroupComplainActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GroupComplainActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        actionbar_right_text = ((TextView) hasViews.findViewById(R.id.actionbar_right_text));
        // Six independent checkboxes are bound; how the ticked ones are combined into the reason
        // string is left to the superclass.
        reason1 = ((CheckBox) hasViews.findViewById(R.id.reason1));
        reason2 = ((CheckBox) hasViews.findViewById(R.id.reason2));
        reason3 = ((CheckBox) hasViews.findViewById(R.id.reason3));
        reason4 = ((CheckBox) hasViews.findViewById(R.id.reason4));
        reason5 = ((CheckBox) hasViews.findViewById(R.id.reason5));
        reason6 = ((CheckBox) hasViews.findViewById(R.id.reason6));
        desc = ((EditText) hasViews.findViewById(R.id.desc));
        if (actionbar_right_text!= null) {
            actionbar_right_text.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The same method name as in the superclass must be kept, or the action text
                    // loses its handler.
                    GroupComplainActivity_.this.clickSummit();
                }

            }
            );
        }
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras bundle, or a key absent, the field keeps its previous value;
        // Bundle.getString yields null when the key holds a non-String value.
        if (extras_!= null) {
            if (extras_.containsKey(GROUP_ID_EXTRA)) {
                groupId = extras_.getString(GROUP_ID_EXTRA);
            }
            if (extras_.containsKey(GROUP_NAME_EXTRA)) {
                groupName = extras_.getString(GROUP_NAME_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Anything calling setIntent, for example onNewIntent, gets the fields refreshed from the
        // new intent; keys the new intent lacks leave the old values in place.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void handleData(final String reason, final String desc) {
        // Inside the task, desc means the String parameter, which hides the EditText field of the
        // same name; both arguments are fixed when handleData is called, so later edits to the
        // form do not reach this task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    GroupComplainActivity_.super.handleData(reason, desc);
                } catch (Throwable e) {
                    // A thrown error reaches the default uncaught-exception handler instead of
                    // disappearing in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GroupComplainActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupComplainActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment's host activity becomes the builder's context; the fragment itself is
            // kept so a result can be routed back to it.
            super(fragment.getActivity(), GroupComplainActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Routing order: the fragment first, then an Activity context with options via
            // ActivityCompat, otherwise a plain start that drops the request code because only an
            // activity can receive a result.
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
         * Example: intent(ctx).groupId("g1").groupName("Team") stores both extras, and
         * injectExtras_ on the new screen copies them into groupId and groupName.
         */
        public GroupComplainActivity_.IntentBuilder_ groupId(String groupId) {
            return super.extra(GROUP_ID_EXTRA, groupId);
        }

        public GroupComplainActivity_.IntentBuilder_ groupName(String groupName) {
            return super.extra(GROUP_NAME_EXTRA, groupName);
        }

    }

}
