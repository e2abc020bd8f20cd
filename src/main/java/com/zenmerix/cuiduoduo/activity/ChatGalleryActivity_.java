/*
 * Extends the gallery activity and fixes the order of setup. In onCreate, this instance's notifier
 * is installed and init_ fills in strings, the two extras and three injected instances, all before
 * the base onCreate runs. Setting the layout afterwards fires onViewChanged, which binds eight
 * views, attaches four click handlers and calls afterViews. The handleData methods return at once
 * and do their base work on BackgroundExecutor threads, while the four refresh methods always run
 * their base on the main thread. IntentBuilder_ writes the same two keys that injectExtras_ reads,
 * and setIntent reads them again.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.GalleryGridAdapter_;
import com.zenmerix.cuiduoduo.adapter.GalleryTypeAdapter_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.module.GalleryInfo;
import com.zenmerix.cuiduoduo.module.GalleryTypeInfo;

import java.util.HashMap;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass of ChatGalleryActivity: injects the limit and isOriginal extras, strings and
 * adapters, binds views and clicks, runs the three media queries in the background and hands
 * their results to the main thread.
 */
public final class ChatGalleryActivity_
    extends ChatGalleryActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered while it is the current notifier; init_ adds this activity
     * to it, and each setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * These keys are shared by injectExtras_ and IntentBuilder_, so a value written by the builder
     * is found under the same name when the activity reads it.
     */
    public final static String LIMIT_EXTRA = "limit";
    public final static String IS_ORIGINAL_EXTRA = "isOriginal";
    /**
     * Bound to the main looper, so a runnable posted from any thread runs on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one so the registration done in init_ lands
        // in it; the notifier that was current is kept so it can be put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the base onCreate already sees the strings, the extras and
        // the injected instances.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restored once registration is done; onViewChangedNotifier_ keeps the listener it already
        // holds.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView, which fires onViewChanged, so view binding
        // and afterViews happen after the base onCreate has returned.
        setContentView(R.layout.activity_chat_gallery);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just made
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        // Strings are read once per activity instance, so later code uses these fields rather than
        // looking the resources up again.
        gallery = resources_.getString(R.string.gallery);
        gallery_preview = resources_.getString(R.string.gallery_preview);
        gallery_send = resources_.getString(R.string.gallery_send);
        tips_chat_gallery_limit = resources_.getString(R.string.tips_chat_gallery_limit);
        // limit keeps its initial 9 unless the intent carries the extra.
        injectExtras_();
        // The three instances are obtained after injectExtras_, with this activity passed as their
        // context.
        gridAdapter = GalleryGridAdapter_.getInstance_(this);
        typeAdapter = GalleryTypeAdapter_.getInstance_(this);
        applicationBean = ApplicationBean_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The hierarchy must be in place before the notification, because onViewChanged finds its
        // views through findViewById; the other two overloads keep the same order.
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
     * For example, intent(ctx).limit(3).isOriginal(true).startForResult(1) puts limit 3 and
     * isOriginal true into the intent, and injectExtras_ copies both into the fields.
     */
    public static ChatGalleryActivity_.IntentBuilder_ intent(Context context) {
        return new ChatGalleryActivity_.IntentBuilder_(context);
    }

    /**
     * Fragment form; its startForResult sends the result back to that fragment.
     */
    public static ChatGalleryActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ChatGalleryActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the id is not in the current layout, and a cast fails only
        // if the id names a view of another type.
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        actionbar_right_text = ((TextView) hasViews.findViewById(R.id.actionbar_right_text));
        gridView = ((GridView) hasViews.findViewById(R.id.gridView));
        listView = ((ListView) hasViews.findViewById(R.id.listView));
        type_tv = ((TextView) hasViews.findViewById(R.id.type_tv));
        preview_tv = ((TextView) hasViews.findViewById(R.id.preview_tv));
        type_layout = ((View) hasViews.findViewById(R.id.type_layout));
        // A listener is attached only to a view that exists, so a layout without one of these ids
        // loses that click instead of crashing.
        if (actionbar_right_text!= null) {
            actionbar_right_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatGalleryActivity_.this.clickSend();
                }
            });
        }
        if (type_tv!= null) {
            type_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatGalleryActivity_.this.clickType();
                }
            });
        }
        if (type_layout!= null) {
            type_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatGalleryActivity_.this.clickTypeLayout();
                }
            });
        }
        if (preview_tv!= null) {
            preview_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatGalleryActivity_.this.clickPreview();
                }
            });
        }
        // Called last, once every view field and listener is in place.
        afterViews();
    }

    private void injectExtras_() {
        // getExtras returns null when the intent carries no extras; both fields then keep their
        // current values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // The containsKey check matters because getInt would return 0 for a missing key; with
            // it, an absent extra leaves limit unchanged.
            if (extras_.containsKey(LIMIT_EXTRA)) {
                limit = extras_.getInt(LIMIT_EXTRA);
            }
            // The same check for the boolean, whose getBoolean default would be false.
            if (extras_.containsKey(IS_ORIGINAL_EXTRA)) {
                isOriginal = extras_.getBoolean(IS_ORIGINAL_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reads the extras again so limit and isOriginal follow the new intent; views already
        // bound are not rebuilt.
        injectExtras_();
    }

    @Override
    public void refreshGalleryThumbnails(final HashMap<Integer, String> thumbnailsMap) {
        // Propagation REUSE: runs inline on the main thread, posted from any other.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshGalleryThumbnails(thumbnailsMap);
        } else {
            // From a worker thread the base method runs later and this call returns first, so code
            // after the call cannot assume the refresh has happened.
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    ChatGalleryActivity_.super.refreshGalleryThumbnails(thumbnailsMap);
                }
            });
        }
    }

    @Override
    public void refreshGallery(final List<GalleryInfo> lists) {
        // Dispatched the same way as refreshGalleryThumbnails; the list reference is read only
        // when the posted runnable runs, so changes made to it in between reach the base method.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshGallery(lists);
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    ChatGalleryActivity_.super.refreshGallery(lists);
                }
            });
        }
    }

    @Override
    public void refreshGalleryType(final List<GalleryTypeInfo> lists) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshGalleryType(lists);
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    ChatGalleryActivity_.super.refreshGalleryType(lists);
                }
            });
        }
    }

    @Override
    public void refreshView() {
        // With no arguments to capture, the posted runnable only delays the base call until the
        // main thread reaches it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshView();
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    ChatGalleryActivity_.super.refreshView();
                }
            });
        }
    }

    @Override
    public void handleDataGalleryThumbnails() {
        // Returns at once; the base work runs on a BackgroundExecutor thread, so any view update
        // it needs has to go through the refresh methods above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ChatGalleryActivity_.super.handleDataGalleryThumbnails();
                } catch (Throwable e) {
                    // A failure in the task is passed to the default uncaught exception handler,
                    // so it is reported like a crash instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void handleDataGallery(final String selection, final String[] selectionArgs) {
        // selection and selectionArgs are captured as final and passed unchanged to the base
        // method on the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ChatGalleryActivity_.super.handleDataGallery(selection, selectionArgs);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void handleDataGalleryType() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ChatGalleryActivity_.super.handleDataGalleryType();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Puts the limit and isOriginal extras into the intent for ChatGalleryActivity_.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChatGalleryActivity_.IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor; when it is present, startForResult starts through
         * the fragment so the fragment receives the result.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChatGalleryActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context comes from the fragment's activity at the moment the builder is made.
            super(fragment.getActivity(), ChatGalleryActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                // Only an Activity can receive a result, so this path uses ActivityCompat and
                // keeps the builder's options.
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // In this branch requestCode is not used. Context.startActivity with an
                    // options Bundle exists from API 16 on, and on older releases lastOptions is
                    // dropped.
                    if (VERSION.SDK_INT >= 16) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }

        /**
         * Returns the builder so calls can be chained; the value is stored as an int under
         * LIMIT_EXTRA and read back with getInt.
         */
        public ChatGalleryActivity_.IntentBuilder_ limit(int limit) {
            return super.extra(LIMIT_EXTRA, limit);
        }

        public ChatGalleryActivity_.IntentBuilder_ isOriginal(boolean isOriginal) {
            return super.extra(IS_ORIGINAL_EXTRA, isOriginal);
        }

    }

}
