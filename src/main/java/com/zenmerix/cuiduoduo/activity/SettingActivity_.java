/*
 * Adds view and threading plumbing to the settings activity. onCreate makes this activity's
 * notifier current, registers the activity and injects the error handler, application and bean,
 * then runs the parent's onCreate, restores the old notifier and inflates the layout. Inflation
 * fires onViewChanged, which binds the action bar, the cache and version text, eight message check
 * boxes and three layout rows, hooks the cache and version rows and calls afterViews.
 * handleVersion, handleCache and handleDelCache run their parent versions on the library's
 * background executor. refreshCache and showDownloadDialog are posted to the main thread, so the
 * background methods can call them safely. IntentBuilder_ adds no extras of its own.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.module.VersionInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass of SettingActivity: injects the application and beans, binds the message
 * switches, the cache and version rows, and wires those two rows. The version check and the cache
 * work run on a background thread, their results on the main thread.
 */
public final class SettingActivity_
    extends SettingActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during init_; each setContentView override fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper when the instance is created, so posts from the background tasks
     * run on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to the current notifier, so this swap has to come first. It
        // is reversed after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating through the override binds every view and calls afterViews at the end of
        // onCreate.
        setContentView(R.layout.activity_setting);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // No extras are read; the three injected fields are all set before super.onCreate runs.
        restErrorHandler = MyRestErrorHandler_.getInstance_(this);
        application = AppApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Calls onViewChanged with this activity; a repeat call would rebind fields, add fresh row
        // handlers and rerun afterViews.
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
     * Implements HasViews: the platform's findViewById is generic since API 26, so the plain form
     * the notifier calls is spelled out here.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public static SettingActivity_.IntentBuilder_ intent(Context context) {
        return new SettingActivity_.IntentBuilder_(context);
    }

    public static SettingActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new SettingActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        cache = ((TextView) hasViews.findViewById(R.id.cache));
        version = ((TextView) hasViews.findViewById(R.id.version));
        // The eight check boxes are only bound here; no listener is attached to any of them in
        // this method.
        message_receive = ((CheckBox) hasViews.findViewById(R.id.message_receive));
        message_sound = ((CheckBox) hasViews.findViewById(R.id.message_sound));
        message_vibrate = ((CheckBox) hasViews.findViewById(R.id.message_vibrate));
        message_speaker = ((CheckBox) hasViews.findViewById(R.id.message_speaker));
        message_sys = ((CheckBox) hasViews.findViewById(R.id.message_sys));
        message_news = ((CheckBox) hasViews.findViewById(R.id.message_news));
        message_collect = ((CheckBox) hasViews.findViewById(R.id.message_collect));
        message_chat = ((CheckBox) hasViews.findViewById(R.id.message_chat));
        // The three layout rows are bound as plain views with no handler.
        message_sound_layout = ((View) hasViews.findViewById(R.id.message_sound_layout));
        message_vibrate_layout = ((View) hasViews.findViewById(R.id.message_vibrate_layout));
        message_im_layout = ((View) hasViews.findViewById(R.id.message_im_layout));
        {
            // Only the cache and version rows react to clicks; each handler is skipped if its row
            // is missing.
            View view = hasViews.findViewById(R.id.cache_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SettingActivity_.this.clickCache();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.version_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SettingActivity_.this.clickVersion();
                    }
                });
            }
        }
        // Runs after all fields and both handlers are set.
        afterViews();
    }

    @Override
    public void refreshCache(final long fileSize) {
        // Returns at once; the parent's refreshCache runs later on the main thread with the
        // captured size.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                // The super call avoids re-entering this override, which would keep posting
                // without end.
                SettingActivity_.super.refreshCache(fileSize);
            }
        });
    }

    @Override
    public void showDownloadDialog(final VersionInfo version) {
        // Lets background code hand a VersionInfo to the parent's dialog, which runs on the main
        // thread.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                SettingActivity_.super.showDownloadDialog(version);
            }
        });
    }

    @Override
    public void handleVersion() {
        // Each call queues a new task, so the parent's handleVersion may run more than once at the
        // same time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    SettingActivity_.super.handleVersion();
                } catch (Throwable e) {
                    // A failure is passed to the default uncaught-exception handler, as if it had
                    // escaped this worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void handleCache() {
        // The parent's handleCache runs off the main thread; any UI update from it has to go
        // through refreshCache.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    SettingActivity_.super.handleCache();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void handleDelCache() {
        // handleDelCache gets the same background dispatch and error routing as handleCache.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    SettingActivity_.super.handleDelCache();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SettingActivity_.IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor, which makes startForResult start through that
         * fragment.
         */
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SettingActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SettingActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // The fragment is tried first, then an Activity context through ActivityCompat with
            // options. Any other context starts without a result, and the options Bundle is passed
            // only on API 16 and above.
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
