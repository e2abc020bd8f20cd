/*
 * Sets up the group-creation screen. onCreate prepares the injected bean and lays out
 * activity_group_add. The view-change callback then binds the action bar and the two text inputs,
 * wires the right-hand action text to clickSave and hands over to afterViews. handleSave queues
 * the superclass save on BackgroundExecutor, so callers get control back at once. IntentBuilder_
 * launches the screen from a Context or a support Fragment.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the bean, binds the views and sends handleSave, which calls the chat SDK,
 * to a background thread.
 */
public final class GroupAddActivity_
    extends GroupAddActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered while onCreate has it installed as the current notifier;
     * every setContentView overload below fires it once.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this activity's notifier before init_ makes registerOnViewChangedListener,
        // and any injected bean that registers itself, attach here rather than to whatever
        // notifier was current; the old one is put back so the swap does not outlast onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate means onViewChanged, and with it afterViews,
        // runs only once the superclass onCreate has finished.
        setContentView(R.layout.activity_group_add);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        applicationBean = ApplicationBean_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after super.setContentView so lookups see the new hierarchy;
        // calling any setContentView again rebinds every field and reruns afterViews.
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

    public static GroupAddActivity_.IntentBuilder_ intent(Context context) {
        return new GroupAddActivity_.IntentBuilder_(context);
    }

    public static GroupAddActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GroupAddActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for ids the layout lacks, so these fields may be null; the
        // listener is attached only to an existing view, and afterViews runs last so it sees every
        // field bound.
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        actionbar_right_text = ((TextView) hasViews.findViewById(R.id.actionbar_right_text));
        group_name = ((EditText) hasViews.findViewById(R.id.group_name));
        group_desc = ((EditText) hasViews.findViewById(R.id.group_desc));
        if (actionbar_right_text!= null) {
            actionbar_right_text.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GroupAddActivity_.this.clickSave();
                }

            }
            );
        }
        afterViews();
    }

    @Override
    void handleSave(final String[] members) {
        // The superclass save runs on an executor thread and this call returns without waiting;
        // the members array is captured by reference, not copied, so the caller must leave it
        // unchanged afterwards.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    GroupAddActivity_.super.handleSave(members);
                } catch (Throwable e) {
                    // A failure in the save goes to the default uncaught-exception handler rather
                    // than being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GroupAddActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupAddActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GroupAddActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A fragment receives the result itself, though lastOptions are not passed on that
            // path; an Activity context goes through ActivityCompat with the options; any other
            // context cannot take a result, so it only starts the screen, passing options on API
            // 16 and up where Context.startActivity(Intent, Bundle) exists.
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

    }

}
