/*
 * Extends MapActivity and fills its fields around creation. init_ injects the latitude, longitude
 * and address extras and the application bean before the base onCreate runs. Setting the layout
 * afterwards triggers onViewChanged, which binds the map view, the action bar and three locate
 * icons, sends the icons to locateUser, locateTarget and locateNav, then calls afterViews. Unlike
 * the other activities here, nothing is moved to another thread. IntentBuilder_ writes the three
 * extras that injectExtras_ reads back.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the target's latitude, longitude and address extras and the bean, binds
 * the map and the three locate icons and wires their clicks.
 */
public final class MapActivity_
    extends MapActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are written by IntentBuilder_ and read by injectExtras_, so both sides must use
     * the same strings.
     */
    public final static String LATITUDE_EXTRA = "latitude";
    public final static String LONGITUDE_EXTRA = "longitude";
    public final static String ADDRESS_EXTRA = "address";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // During init_ and the base onCreate, listeners register with this activity's notifier;
        // the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The base onCreate has kept savedInstanceState by now; afterViews hands it to the map.
        setContentView(R.layout.activity_map);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The extras are injected before the base onCreate, so latitude, longitude and address
        // already hold their values when it runs.
        injectExtras_();
        applicationBean = ApplicationBean_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification follows the layout install so that the views exist, and each
        // setContentView call binds them again and reruns afterViews.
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

    public static MapActivity_.IntentBuilder_ intent(Context context) {
        return new MapActivity_.IntentBuilder_(context);
    }

    public static MapActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MapActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts require the ids to be a MapView and ImageViews. A missing id leaves the field
        // null, and for an icon no click listener is attached.
        mapView = ((MapView) hasViews.findViewById(R.id.mapView));
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        locateTargetIcon = ((ImageView) hasViews.findViewById(R.id.locateTargetIcon));
        locateUserIcon = ((ImageView) hasViews.findViewById(R.id.locateUserIcon));
        locateNavIcon = ((ImageView) hasViews.findViewById(R.id.locateNavIcon));
        if (locateUserIcon!= null) {
            locateUserIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MapActivity_.this.locateUser();
                }

            }
            );
        }
        if (locateTargetIcon!= null) {
            locateTargetIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MapActivity_.this.locateTarget();
                }

            }
            );
        }
        if (locateNavIcon!= null) {
            locateNavIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MapActivity_.this.locateNav();
                }

            }
            );
        }
        // This runs only after the map and all three icons are bound and wired.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // A missing coordinate stays 0, which afterViews reads as "no target".
        if (extras_!= null) {
            if (extras_.containsKey(LATITUDE_EXTRA)) {
                // Bundle.getDouble returns 0.0 when the stored value is not a double. For example,
                // a latitude stored as a float reads back as 0.0.
                latitude = extras_.getDouble(LATITUDE_EXTRA);
            }
            if (extras_.containsKey(LONGITUDE_EXTRA)) {
                longitude = extras_.getDouble(LONGITUDE_EXTRA);
            }
            if (extras_.containsKey(ADDRESS_EXTRA)) {
                address = extras_.getString(ADDRESS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The extras are read again from the new Intent. A key the new Intent lacks keeps the
        // value from before, so an old coordinate can remain.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MapActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MapActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The context is the fragment's activity, and the fragment itself is kept so the
            // result returns to it.
            super(fragment.getActivity(), MapActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A fragment or an Activity receives the result. A plain Context only starts the map,
            // dropping requestCode, and passes the options from API 16 on.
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
         * Stored as a double, so getDouble reads it back; callers passing a Double are unboxed.
         */
        public MapActivity_.IntentBuilder_ latitude(double latitude) {
            return super.extra(LATITUDE_EXTRA, latitude);
        }

        public MapActivity_.IntentBuilder_ longitude(double longitude) {
            return super.extra(LONGITUDE_EXTRA, longitude);
        }

        /**
         * The address is stored under ADDRESS_EXTRA, and the builder is returned so calls can be
         * chained.
         */
        public MapActivity_.IntentBuilder_ address(String address) {
            return super.extra(ADDRESS_EXTRA, address);
        }

    }

}
