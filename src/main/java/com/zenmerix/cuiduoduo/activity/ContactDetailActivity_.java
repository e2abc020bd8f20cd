/*
 * Sets up the contact detail screen on top of ContactDetailActivity. Fields are filled before
 * super.onCreate runs, and views are bound once the layout is set. onCreate makes this activity's
 * OnViewChangedNotifier current, so init_ registers the activity as a listener; setContentView
 * then fires onViewChanged, which looks up every view, attaches click handlers that call the
 * superclass methods, and calls afterViews. The handle methods pass their superclass bodies to
 * BackgroundExecutor, and the refresh methods post theirs to a Handler on the main looper, so work
 * started off the UI thread can still update views. IntentBuilder_ writes the userId and fromType
 * extras that injectExtras_ reads back.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.PictureGridAdapter_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.database.SessionSetDao_;
import com.zenmerix.cuiduoduo.database.UserDao_;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler_;
import com.zenmerix.cuiduoduo.widget.ExpandGridView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass of ContactDetailActivity: injects the userId and fromType extras, strings,
 * the inflater, the application, DAOs and beans, binds the profile views and buttons, and routes
 * the loads and saves to background threads and the refreshes to the main thread.
 */
public final class ContactDetailActivity_
    extends ContactDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Gets this activity's registration from init_, and each setContentView overload notifies it,
     * so onViewChanged runs after every new content view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * IntentBuilder_ writes these keys and injectExtras_ reads them, so both sides depend on the
     * same strings; renaming one breaks the pairing.
     */
    public final static String USER_ID_EXTRA = "userId";
    public final static String FROM_TYPE_EXTRA = "fromType";
    /**
     * Bound to the main looper, so Runnables posted by the refresh methods, or by afterViews when
     * called off the main thread, run on the UI thread whatever thread posts them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes onViewChangedNotifier_ current and returns the one it displaced,
        // so the static registerOnViewChangedListener call inside init_ lands on this activity's
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Resources, extras and beans are in the fields before super.onCreate, so the superclass's
        // onCreate body can already read them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back whatever notifier was current, so registrations made after onCreate do not go
        // to this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the restore, yet the overridden setContentView notifies
        // onViewChangedNotifier_ directly, and that binds the views.
        setContentView(R.layout.activity_contact_detail);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier made current in onCreate, which is this activity's own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        // These resource strings are loaded into fields before any view exists.
        user_role = resources_.getString(R.string.user_role);
        user_role_in = resources_.getString(R.string.user_role_in);
        inflater = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        injectExtras_();
        // Each getInstance_ call gets this activity as its context.
        adapter = PictureGridAdapter_.getInstance_(this);
        application = AppApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(this);
        userDao = UserDao_.getInstance_(this);
        sessionSetDao = SessionSetDao_.getInstance_(this);
        restErrorHandler = MyRestErrorHandler_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification must follow super.setContentView, because onViewChanged looks views up
        // in the layout that call has just installed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        // Same order as the int overload: install the view, then notify.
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
     * Returns a builder aimed at ContactDetailActivity_; chain userId and fromType, then start it
     * or call startForResult.
     */
    public static ContactDetailActivity_.IntentBuilder_ intent(Context context) {
        return new ContactDetailActivity_.IntentBuilder_(context);
    }

    /**
     * Fragment variant: startForResult then sends the result back to this support fragment rather
     * than to its activity.
     */
    public static ContactDetailActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ContactDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks the id; a cast fails only if a view of some
        // other type has that id.
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        name = ((TextView) hasViews.findViewById(R.id.name));
        remark = ((TextView) hasViews.findViewById(R.id.remark));
        factory_type = ((TextView) hasViews.findViewById(R.id.factory_type));
        new_product_label = ((TextView) hasViews.findViewById(R.id.new_product_label));
        address_label = ((TextView) hasViews.findViewById(R.id.address_label));
        address = ((TextView) hasViews.findViewById(R.id.address));
        contact_people = ((TextView) hasViews.findViewById(R.id.contact_people));
        phones = ((TextView) hasViews.findViewById(R.id.phones));
        remark_label = ((TextView) hasViews.findViewById(R.id.remark_label));
        head = ((ImageView) hasViews.findViewById(R.id.head));
        chat_top = ((CheckBox) hasViews.findViewById(R.id.chat_top));
        chat_block = ((CheckBox) hasViews.findViewById(R.id.chat_block));
        chat_send = ((Button) hasViews.findViewById(R.id.chat_send));
        chat_add = ((Button) hasViews.findViewById(R.id.chat_add));
        chat_del = ((Button) hasViews.findViewById(R.id.chat_del));
        factory_detail = ((Button) hasViews.findViewById(R.id.factory_detail));
        image_grid = ((ExpandGridView) hasViews.findViewById(R.id.image_grid));
        remark_layout = ((View) hasViews.findViewById(R.id.remark_layout));
        factory_role_layout = ((View) hasViews.findViewById(R.id.factory_role_layout));
        new_product_layout = ((View) hasViews.findViewById(R.id.new_product_layout));
        contact_chat_layout = ((View) hasViews.findViewById(R.id.contact_chat_layout));
        // Each @Click without an id is bound to the view whose id is the method's name.
        if (remark_layout!= null) {
            // The null checks let a layout without one of these ids still bind; that click is
            // simply left unwired.
            remark_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContactDetailActivity_.this.remark_layout();
                }
            });
        }
        if (factory_detail!= null) {
            factory_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContactDetailActivity_.this.factory_detail();
                }
            });
        }
        if (new_product_layout!= null) {
            new_product_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContactDetailActivity_.this.new_product_layout();
                }
            });
        }
        if (phones!= null) {
            phones.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContactDetailActivity_.this.phones();
                }
            });
        }
        if (address!= null) {
            address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContactDetailActivity_.this.address();
                }
            });
        }
        {
            // chat_clear has no field, so its view is looked up here only to attach the listener.
            View view = hasViews.findViewById(R.id.chat_clear);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ContactDetailActivity_.this.chat_clear();
                    }
                });
            }
        }
        if (chat_add!= null) {
            chat_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContactDetailActivity_.this.chat_add();
                }
            });
        }
        if (chat_del!= null) {
            chat_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContactDetailActivity_.this.chat_del();
                }
            });
        }
        if (chat_send!= null) {
            chat_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContactDetailActivity_.this.chat_send();
                }
            });
        }
        {
            // As with chat_clear, this view is found only for its listener.
            View view = hasViews.findViewById(R.id.chat_compain);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ContactDetailActivity_.this.chat_compain();
                    }
                });
            }
        }
        // afterViews is also a REUSE @UiThread method; called here on the main thread it runs
        // at once.
        afterViews();
    }

    /**
     * Reads userId and fromType from the current intent; when a key is absent, the field keeps its
     * previous value.
     */
    private void injectExtras_() {
        // getExtras returns null when the intent carries no extras at all; the next check covers
        // that case.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(USER_ID_EXTRA)) {
                userId = extras_.getString(USER_ID_EXTRA);
            }
            if (extras_.containsKey(FROM_TYPE_EXTRA)) {
                // IntentBuilder_.fromType stores an int, which getInt reads back; a value stored
                // under this key as another type yields 0.
                fromType = extras_.getInt(FROM_TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // setIntent replaces the intent that getIntent returns, so the extras are read again to
        // keep userId and fromType in step with it.
        injectExtras_();
    }

    @Override
    public void afterViews() {
        // When already on the main thread, as it is when called from onViewChanged, afterViews
        // runs directly; from any other thread its body is posted to handler_ and runs later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.afterViews();
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    // ContactDetailActivity_.super reaches the superclass body; calling
                    // afterViews() here would loop back into this override.
                    ContactDetailActivity_.super.afterViews();
                }
            });
        }
    }

    @Override
    public void refreshSet() {
        // Always posts, even from the main thread, so the superclass refresh runs after the
        // current message has finished, not inline.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ContactDetailActivity_.super.refreshSet();
            }
        });
    }

    @Override
    public void refreshRemark(final String remark_name) {
        // remark_name is final so the Runnable can capture it; the superclass gets the value
        // passed at call time.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ContactDetailActivity_.super.refreshRemark(remark_name);
            }
        });
    }

    @Override
    public void refreshView() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ContactDetailActivity_.super.refreshView();
            }
        });
    }

    @Override
    public void handleSet() {
        // Returns at once, and the superclass body runs on a BackgroundExecutor thread, so callers
        // cannot rely on its effects when this returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ContactDetailActivity_.super.handleSet();
                } catch (Throwable e) {
                    // Any Throwable, including an Error, goes to the default uncaught exception
                    // handler and is not lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void handleTop(final boolean isCheck) {
        // Like handleSet, this returns before the superclass body runs; isCheck is captured as
        // passed.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ContactDetailActivity_.super.handleTop(isCheck);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void handleBlock(final boolean isCheck) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ContactDetailActivity_.super.handleBlock(isCheck);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void handleAdd(final String msg) {
        // msg is captured at call time for the background task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ContactDetailActivity_.super.handleAdd(msg);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void handleDel() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ContactDetailActivity_.super.handleDel();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void handleRemark(final String remark_name) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ContactDetailActivity_.super.handleRemark(remark_name);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void handleData() {
        // Runs the superclass load off the main thread; view updates belong in the refresh
        // methods, which post back through handler_.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ContactDetailActivity_.super.handleData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Puts the userId and fromType extras into the intent for ContactDetailActivity_.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ContactDetailActivity_.IntentBuilder_>
    {

        /**
         * Only the Fragment constructor sets this; when it is set, startForResult goes through the
         * fragment so the fragment receives the result.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ContactDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context comes from the fragment's activity.
            super(fragment.getActivity(), ContactDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Three routes: through a fragment; through an Activity context with the request code
            // and options; or through a plain Context, which cannot receive a result and so starts
            // the activity without one.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // startActivity with an options Bundle exists only from API 16, so older
                    // devices drop lastOptions.
                    if (VERSION.SDK_INT >= 16) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }

        /**
         * Stores userId under USER_ID_EXTRA and returns this builder for chaining.
         */
        public ContactDetailActivity_.IntentBuilder_ userId(String userId) {
            return super.extra(USER_ID_EXTRA, userId);
        }

        public ContactDetailActivity_.IntentBuilder_ fromType(int fromType) {
            return super.extra(FROM_TYPE_EXTRA, fromType);
        }

    }

}
