/*
 * Extends the image selector activity with the same ordered setup. Before the base onCreate runs,
 * init_ fills in three strings, the datas list, isOriginal and the application bean. Setting the
 * layout then fires onViewChanged, which binds six views, attaches two click handlers and calls
 * afterViews. refreshView runs its base inline on the main thread and is posted through handler_
 * from any other thread. IntentBuilder_ writes the list as a Serializable and the flag as a
 * boolean under the keys injectExtras_ reads, and setIntent reads them again.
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
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.module.GalleryInfo;
import com.zenmerix.cuiduoduo.widget.HackyViewPager;

import java.io.Serializable;
import java.util.ArrayList;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass of ChatImageSelectorActivity: injects the datas and isOriginal extras,
 * strings and the application bean, binds views and clicks, and keeps refreshView on the main
 * thread.
 */
public final class ChatImageSelectorActivity_
    extends ChatImageSelectorActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives this activity's registration in init_ and is fired by each setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keys shared by injectExtras_ and IntentBuilder_, so both sides use the same names.
     */
    public final static String DATAS_EXTRA = "datas";
    public final static String IS_ORIGINAL_EXTRA = "isOriginal";
    /**
     * Tied to the main looper, so refreshView calls coming from other threads end up on the UI
     * thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this notifier as the current one while init_ registers; the previous notifier
        // is restored after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the base already has datas, isOriginal, the strings and
        // applicationBean.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call fires onViewChanged, so binding and afterViews follow the base onCreate.
        setContentView(R.layout.activity_chat_image_selector);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        preview = resources_.getString(R.string.preview);
        original = resources_.getString(R.string.original);
        gallery_send = resources_.getString(R.string.gallery_send);
        // The extras are read after the strings and before the bean, all ahead of the base
        // onCreate.
        injectExtras_();
        applicationBean = ApplicationBean_.getInstance_(this);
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
     * Restates the framework's generic findViewById in the plain form HasViews declares.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public static ChatImageSelectorActivity_.IntentBuilder_ intent(Context context) {
        return new ChatImageSelectorActivity_.IntentBuilder_(context);
    }

    public static ChatImageSelectorActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ChatImageSelectorActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        actionbar_right_text = ((TextView) hasViews.findViewById(R.id.actionbar_right_text));
        viewPager = ((HackyViewPager) hasViews.findViewById(R.id.viewPager));
        select_check = ((CheckBox) hasViews.findViewById(R.id.select_check));
        original_check = ((CheckBox) hasViews.findViewById(R.id.original_check));
        // Only the two action bar texts get listeners; the pager and both check boxes are bound
        // without any, and a missing view is skipped rather than causing a crash.
        if (actionbar_left_text!= null) {
            actionbar_left_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatImageSelectorActivity_.this.clickBack();
                }
            });
        }
        if (actionbar_right_text!= null) {
            actionbar_right_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatImageSelectorActivity_.this.clickSend();
                }
            });
        }
        // Called once all six fields and both listeners are set.
        afterViews();
    }

    @SuppressWarnings("unchecked")
    private void injectExtras_() {
        // With no extras at all, datas and isOriginal keep their current values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // The list travels as a Serializable, so it comes back as the ArrayList that was put.
            if (extras_.containsKey(DATAS_EXTRA)) {
                datas = ((ArrayList<GalleryInfo>) extras_.getSerializable(DATAS_EXTRA));
            }
            // containsKey keeps isOriginal as it was when the key is absent, instead of
            // getBoolean's default of false.
            if (extras_.containsKey(IS_ORIGINAL_EXTRA)) {
                isOriginal = extras_.getBoolean(IS_ORIGINAL_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reads the extras again so the fields follow the new intent; pages and views already
        // built are not rebuilt here.
        injectExtras_();
    }

    @Override
    public void refreshView() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshView();
        } else {
            // From another thread the base refresh is queued and this call returns before it runs.
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    ChatImageSelectorActivity_.super.refreshView();
                }
            });
        }
    }

    /**
     * Puts the datas and isOriginal extras into the intent for ChatImageSelectorActivity_.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChatImageSelectorActivity_.IntentBuilder_>
    {

        /**
         * Non-null only when the builder was made from a fragment, and then the result goes back
         * to that fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChatImageSelectorActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity supplies the context when the builder is constructed.
            super(fragment.getActivity(), ChatImageSelectorActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                // Only an Activity can receive a result, so this path goes through ActivityCompat
                // with the stored options.
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // requestCode is not used here; the options overload of startActivity exists
                    // from API 16 on, and older releases start without lastOptions.
                    if (VERSION.SDK_INT >= 16) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }

        public ChatImageSelectorActivity_.IntentBuilder_ datas(ArrayList<GalleryInfo> datas) {
            // The cast sends the list through the Serializable form of extra, which matches
            // getSerializable in injectExtras_.
            return super.extra(DATAS_EXTRA, ((Serializable) datas));
        }

        public ChatImageSelectorActivity_.IntentBuilder_ isOriginal(boolean isOriginal) {
            // Stored as a boolean under IS_ORIGINAL_EXTRA and read back with getBoolean.
            return super.extra(IS_ORIGINAL_EXTRA, isOriginal);
        }

    }

}
