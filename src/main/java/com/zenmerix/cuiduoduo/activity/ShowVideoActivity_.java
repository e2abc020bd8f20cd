/*
 * Gives the video screen the standard generated lifecycle: init_ registers the activity on its own
 * notifier, the base onCreate runs, then the layout is set. Because onViewChanged is empty,
 * setting the content binds no views and calls no afterViews hook. IntentBuilder_ starts the
 * activity and carries no extras of its own.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.zenmerix.cuiduoduo.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass of ShowVideoActivity. The base has no annotated members, so this only sets
 * the @EActivity layout.
 */
public final class ShowVideoActivity_
    extends ShowVideoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; setContentView notifies only this activity through it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so the registration in init_ lands on it; the old
        // one is restored after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the base onCreate; the notify it fires reaches the empty onViewChanged.
        setContentView(R.layout.activity_show_video);
    }

    private void init_(Bundle savedInstanceState) {
        // The only setup step, since there are no injected fields to fill in before
        // super.onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after every layout change, though the listener does nothing here.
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

    public static ShowVideoActivity_.IntentBuilder_ intent(Context context) {
        return new ShowVideoActivity_.IntentBuilder_(context);
    }

    public static ShowVideoActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ShowVideoActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Empty: there are no view fields or click handlers to bind, so layout changes have no further
     * effect.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ShowVideoActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ShowVideoActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment's host activity becomes the context, so build from a fragment only
            // while it is attached.
            super(fragment.getActivity(), ShowVideoActivity_.class);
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

    }

}
