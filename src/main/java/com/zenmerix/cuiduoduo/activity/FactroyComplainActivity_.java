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
 * Subclass that injects the factory_id extra, the submit string and the beans, binds the views and
 * sends handleData to a background thread. Start it through intent(...).
 */
public final class FactroyComplainActivity_
    extends FactroyComplainActivity
    implements HasViews, OnViewChangedListener
{

    public final static String FACTORY_ID_EXTRA = "factory_id";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while init_ runs, so this activity registers on its own
        // notifier. Fields are injected before the base onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This triggers onViewChanged, which binds the views and then calls afterViews.
        setContentView(R.layout.activity_complain);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        Resources resources_ = this.getResources();
        submit = resources_.getString(R.string.submit);
        application = AppApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(this);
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

    public static FactroyComplainActivity_.IntentBuilder_ intent(Context context) {
        return new FactroyComplainActivity_.IntentBuilder_(context);
    }

    public static FactroyComplainActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new FactroyComplainActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        actionbar_right_text = ((TextView) hasViews.findViewById(R.id.actionbar_right_text));
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        reason1 = ((CheckBox) hasViews.findViewById(R.id.reason1));
        reason2 = ((CheckBox) hasViews.findViewById(R.id.reason2));
        reason3 = ((CheckBox) hasViews.findViewById(R.id.reason3));
        reason4 = ((CheckBox) hasViews.findViewById(R.id.reason4));
        desc = ((EditText) hasViews.findViewById(R.id.desc));
        {
            View view = hasViews.findViewById(R.id.actionbar_right_text);
            // The listener is attached only when the layout holds the view.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FactroyComplainActivity_.this.clickSummit();
                    }

                }
                );
            }
        }
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // A missing key leaves the field at null.
        if (extras_!= null) {
            if (extras_.containsKey(FACTORY_ID_EXTRA)) {
                factory_id = extras_.getString(FACTORY_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void handleData(final String reason, final String desc) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    FactroyComplainActivity_.super.handleData(reason, desc);
                } catch (Throwable e) {
                    // Passed to the default uncaught handler instead of being dropped inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the intent for FactroyComplainActivity_; one setter per extra.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<FactroyComplainActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FactroyComplainActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), FactroyComplainActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * start() calls this with -1. A fragment gets the result itself; a context that is not an
         * Activity can only start, so it needs FLAG_ACTIVITY_NEW_TASK among the flags.
         */
        @Override
        public void startForResult(int requestCode) {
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

        public FactroyComplainActivity_.IntentBuilder_ factory_id(String factory_id) {
            return super.extra(FACTORY_ID_EXTRA, factory_id);
        }

    }

}
