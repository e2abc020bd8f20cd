/*
 * Wraps the image viewer activity so its inputs and views are filled in before its own code uses
 * them. Callers build the launch intent with intent(...) and the chained setters of
 * IntentBuilder_, whose keys match the ones injectExtras_ reads back into the base fields. In
 * onCreate the extras and injected objects are set first, then the base onCreate runs, then
 * setContentView binds the views and calls afterViews through the notifier. Every setContentView
 * overload repeats that notify, and setIntent re-reads the extras.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.widget.HackyViewPager;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass of ShowBigImageActivity: reads the local and remote image extras and the
 * start page, takes the layout inflater service, injects the application and bean, and binds the
 * pager and the action bar.
 */
public final class ShowBigImageActivity_
    extends ShowBigImageActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; the activity registers itself on it during init_, so each
     * notifyViewChanged here reaches only this activity's onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Extra keys shared by the builder setters and injectExtras_; a setter and its reader must use
     * the same constant, or containsKey fails and the field is left unset.
     */
    public final static String URI_EXTRA = "uri";
    public final static String URIS_EXTRA = "uris";
    public final static String REMOTEPATH_EXTRA = "remotepath";
    public final static String REMOTEPATHS_EXTRA = "remotepaths";
    public final static String POSTION_EXTRA = "postion";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this instance's notifier as the static current one and returns
        // the old one, so the registration inside init_ attaches to this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the extras and injected objects are already in the fields
        // when the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the saved notifier back so the static slot is as it was once this activity's setup
        // is done.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the base onCreate, so the bound view fields are still null while that runs;
        // this call fires onViewChanged, which binds them and calls afterViews.
        setContentView(R.layout.activity_show_big_image);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which is this instance's only because
        // onCreate swapped it in just before calling init_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        layoutInflater = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        application = AppApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifies after the layout is set, so findViewById in onViewChanged sees the new views;
        // each call rebinds the fields and runs afterViews again.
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
     * Implements HasViews: the platform's findViewById is generic since API 26, so the plain form
     * the notifier calls is spelled out here.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * The base overrides onBackPressed. Platforms before API 5 have no such callback, so there
     * the back key calls it from here; on later ones this only hands on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK))&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Example: intent(context).remotepaths(paths).postion(2).start() puts both extras on the
     * intent, and the launched activity reads them back so postion is 2 and remotepaths holds
     * paths.
     */
    public static ShowBigImageActivity_.IntentBuilder_ intent(Context context) {
        return new ShowBigImageActivity_.IntentBuilder_(context);
    }

    /**
     * Built from a support fragment, a launch made with startForResult reports its result to that
     * fragment.
     */
    public static ShowBigImageActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ShowBigImageActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null if the id is not in the current layout, leaving that field null.
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        viewPager = ((HackyViewPager) hasViews.findViewById(R.id.viewPager));
        // Last, so afterViews sees every field bound.
        afterViews();
    }

    private void injectExtras_() {
        // getExtras gives null when the intent carries no extras. When setIntent calls this, keys
        // missing from the new intent keep the values read earlier rather than being reset.
        Bundle extras_ = getIntent().getExtras();
        // Any mix of the four image extras may be set; those left out stay null and postion 0.
        if (extras_!= null) {
            if (extras_.containsKey(URI_EXTRA)) {
                uri = extras_.getParcelable(URI_EXTRA);
            }
            if (extras_.containsKey(URIS_EXTRA)) {
                uris = ((Uri[]) extras_.getParcelableArray(URIS_EXTRA));
            }
            if (extras_.containsKey(REMOTEPATH_EXTRA)) {
                remotepath = extras_.getString(REMOTEPATH_EXTRA);
            }
            if (extras_.containsKey(REMOTEPATHS_EXTRA)) {
                remotepaths = extras_.getStringArray(REMOTEPATHS_EXTRA);
            }
            if (extras_.containsKey(POSTION_EXTRA)) {
                postion = extras_.getInt(POSTION_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so the fields follow the replacement intent.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ShowBigImageActivity_.IntentBuilder_>
    {

        /**
         * Null for builders made from a Context; when set, startForResult routes through the
         * fragment.
         */
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ShowBigImageActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment's host activity becomes the context, so build from a fragment only
            // while it is attached.
            super(fragment.getActivity(), ShowBigImageActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // The fragment path and the pre-16 path take no options bundle, so lastOptions is
            // dropped on them.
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
         * Each setter returns the builder for chaining and stores its value under the matching key
         * constant.
         */
        public ShowBigImageActivity_.IntentBuilder_ uri(Uri uri) {
            return super.extra(URI_EXTRA, uri);
        }

        public ShowBigImageActivity_.IntentBuilder_ uris(Uri[] uris) {
            return super.extra(URIS_EXTRA, uris);
        }

        public ShowBigImageActivity_.IntentBuilder_ remotepath(String remotepath) {
            return super.extra(REMOTEPATH_EXTRA, remotepath);
        }

        public ShowBigImageActivity_.IntentBuilder_ remotepaths(String[] remotepaths) {
            return super.extra(REMOTEPATHS_EXTRA, remotepaths);
        }

        public ShowBigImageActivity_.IntentBuilder_ postion(int postion) {
            return super.extra(POSTION_EXTRA, postion);
        }

    }

}
