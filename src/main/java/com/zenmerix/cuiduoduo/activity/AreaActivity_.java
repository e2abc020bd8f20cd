package com.zenmerix.cuiduoduo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.AreaListAdapter_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass of AreaActivity: reads the extras, injects the adapter, sets the layout and
 * binds its views. Start it through intent(...) so that the manifest entry is the one launched.
 */
public final class AreaActivity_
    extends AreaActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String CUR_AREA_EXTRA = "curArea";
    public final static String AREAS_EXTRA = "areas";
    public final static String IS_LOCATION_EXTRA = "isLocation";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while init_ runs, so the registration there attaches
        // this activity to its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_area);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        adapter = AreaListAdapter_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binds the views and runs afterViews as soon as the layout is in place.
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
     * HasViews asks for a plain findViewById; the framework's own one is generic since API 26, so
     * it is restated here and passed through.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public static AreaActivity_.IntentBuilder_ intent(Context context) {
        return new AreaActivity_.IntentBuilder_(context);
    }

    public static AreaActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new AreaActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        actionbar_right_text = ((TextView) hasViews.findViewById(R.id.actionbar_right_text));
        listview = ((ListView) hasViews.findViewById(R.id.listview));
        if (actionbar_right_text!= null) {
            actionbar_right_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AreaActivity_.this.clickOk();
                }
            });
        }
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Only extras that were put overwrite the fields; the others keep their defaults.
        if (extras_!= null) {
            if (extras_.containsKey(CUR_AREA_EXTRA)) {
                curArea = extras_.getString(CUR_AREA_EXTRA);
            }
            if (extras_.containsKey(AREAS_EXTRA)) {
                areas = extras_.getStringArray(AREAS_EXTRA);
            }
            if (extras_.containsKey(IS_LOCATION_EXTRA)) {
                isLocation = extras_.getBoolean(IS_LOCATION_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Puts one extra per setter into the intent for AreaActivity_.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AreaActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AreaActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AreaActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A fragment gets the result in its own onActivityResult; start() passes -1 here.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    if (VERSION.SDK_INT >= 16) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }

        public AreaActivity_.IntentBuilder_ curArea(String curArea) {
            return super.extra(CUR_AREA_EXTRA, curArea);
        }

        public AreaActivity_.IntentBuilder_ areas(String[] areas) {
            return super.extra(AREAS_EXTRA, areas);
        }

        public AreaActivity_.IntentBuilder_ isLocation(boolean isLocation) {
            return super.extra(IS_LOCATION_EXTRA, isLocation);
        }

    }

}
