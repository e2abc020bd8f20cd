/*
 * Wraps the factory-editing screen so that its fields, views and click handlers are filled in
 * before the base code uses them. onCreate injects the resources, the factory extra and the shared
 * instances, then sets the layout. Setting any content view fires onViewChanged, which looks up
 * the views, wires six rows to their click methods and calls afterViews last. The three save
 * methods are moved onto a background executor, while refreshView is brought back to the main
 * thread, so code on a worker thread may call refreshView. IntentBuilder_ builds the launching
 * intent with the factory attached.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.module.FactoryInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler_;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass of FactoryModifyActivity: injects the factory passed as the data extra, the
 * picture type array, the application and beans, binds the editable rows and their clicks, saves
 * in the background and refreshes on the main thread.
 */
public final class FactoryModifyActivity_
    extends FactoryModifyActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Private to this instance. onCreate makes it the current notifier only while init_ registers
     * this activity, so the registration lands here and not on whatever notifier was current.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Key shared by injectExtras_ and IntentBuilder_.data. Both must use the same string, or the
     * factory is never read back and data stays untouched.
     */
    public final static String DATA_EXTRA = "data";
    /**
     * Bound to the main looper, so runnables posted from any thread run on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping this notifier in and restoring the previous one afterwards leaves any outer
        // notifier intact. init_ must run inside this window so that its registration lands here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields are filled before the base onCreate, so that code can already read data,
        // pic_type_array and the shared instances.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This goes through the overridden setContentView, which notifies the listener. The views
        // are bound and afterViews runs here, after the base onCreate has finished.
        setContentView(R.layout.activity_factory_modify);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        pic_type_array = resources_.getStringArray(R.array.pic_type_array);
        // A launch with no extras bundle, or with a bundle that lacks the key, leaves data
        // untouched.
        injectExtras_();
        application = AppApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(this);
        restErrorHandler = MyRestErrorHandler_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies. Calling any of them again rebinds the views and
        // runs afterViews a second time.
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
     * Callers chain data(...) on the returned builder and then start or startForResult.
     */
    public static FactoryModifyActivity_.IntentBuilder_ intent(Context context) {
        return new FactoryModifyActivity_.IntentBuilder_(context);
    }

    /**
     * The fragment variant routes the result back to the fragment instead of to its activity.
     */
    public static FactoryModifyActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new FactoryModifyActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the layout lacks the id. The casts assume these ids name
        // TextView and ImageView widgets.
        name = ((TextView) hasViews.findViewById(R.id.name));
        picture = ((ImageView) hasViews.findViewById(R.id.picture));
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        actionbar_right_text = ((TextView) hasViews.findViewById(R.id.actionbar_right_text));
        address = ((TextView) hasViews.findViewById(R.id.address));
        contact_people = ((TextView) hasViews.findViewById(R.id.contact_people));
        phones = ((TextView) hasViews.findViewById(R.id.phones));
        desc = ((TextView) hasViews.findViewById(R.id.desc));
        // The label views are bound but get no listeners.
        name_label = ((TextView) hasViews.findViewById(R.id.name_label));
        address_label = ((TextView) hasViews.findViewById(R.id.address_label));
        contact_people_label = ((TextView) hasViews.findViewById(R.id.contact_people_label));
        phones_label = ((TextView) hasViews.findViewById(R.id.phones_label));
        desc_label = ((TextView) hasViews.findViewById(R.id.desc_label));
        // Listeners are attached only to views that were found, so a layout without a row has no
        // handler for it.
        if (picture!= null) {
            picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FactoryModifyActivity_.this.clickPicture();
                }
            });
        }
        if (name!= null) {
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FactoryModifyActivity_.this.clickName();
                }
            });
        }
        if (address!= null) {
            address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FactoryModifyActivity_.this.clickAddress();
                }
            });
        }
        if (contact_people!= null) {
            contact_people.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FactoryModifyActivity_.this.clickContact();
                }
            });
        }
        if (phones!= null) {
            phones.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FactoryModifyActivity_.this.clickPhones();
                }
            });
        }
        if (desc!= null) {
            desc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FactoryModifyActivity_.this.clickDesc();
                }
            });
        }
        // Called last so that the base code sees every bound field and listener.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // The factory travels as a Serializable, so this is a copy of the caller's object.
            if (extras_.containsKey(DATA_EXTRA)) {
                data = ((FactoryInfo) extras_.getSerializable(DATA_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading the extras keeps data in step with the latest intent. A new intent that lacks
        // the key keeps the old factory.
        injectExtras_();
    }

    @Override
    public void refreshView() {
        // Example: a save finishing on the executor thread takes the else branch, and the refresh
        // is queued to the main looper. A call from a click handler runs at once.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshView();
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    // Calls super directly, bypassing this override, so the posted task does not
                    // post itself again.
                    FactoryModifyActivity_.super.refreshView();
                }
            });
        }
    }

    @Override
    public void saveField(final Map<String, String> fields) {
        // Returns at once, and the base save runs on an executor thread. Any view it touches needs
        // the main thread, which refreshView provides.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    FactoryModifyActivity_.super.saveField(fields);
                } catch (Throwable e) {
                    // A throwing save is forwarded to the thread's default handler rather than
                    // being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void saveHead(final File imgFile) {
        // Uses the same background hand-off as saveField, here for the chosen image file. The
        // caller gets nothing back.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    FactoryModifyActivity_.super.saveHead(imgFile);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void handleSave(final boolean finish) {
        // The finish flag is captured as a final copy for the task. Its effect is left to the base
        // method running on the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    FactoryModifyActivity_.super.handleSave(finish);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Puts the data extra into the intent for FactoryModifyActivity_.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<FactoryModifyActivity_.IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor. When it is present, startForResult delivers the
         * result to the fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FactoryModifyActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must already be attached, because getActivity() supplies the context
            // the builder uses.
            super(fragment.getActivity(), FactoryModifyActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                // With neither a fragment nor an Activity there is nothing to receive a result, so
                // the else branch drops requestCode.
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // The options overload of startActivity exists from API 16, so older devices
                    // lose lastOptions.
                    if (VERSION.SDK_INT >= 16) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }

        public FactoryModifyActivity_.IntentBuilder_ data(FactoryInfo data) {
            // The cast requires FactoryInfo to be Serializable, or this call throws
            // ClassCastException.
            return super.extra(DATA_EXTRA, ((Serializable) data));
        }

    }

}
