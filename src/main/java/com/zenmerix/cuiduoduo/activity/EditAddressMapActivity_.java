/*
 * Shows a map screen for an address, seeded from the launching intent. Before the base onCreate it
 * registers the activity with this instance's notifier, copies the latitude, longitude and address
 * extras and fetches the shared application bean. After the layout is set, the notifier callback
 * binds the map view, the action bar texts and the locate icon. It then hooks the right action bar
 * text to clickSend and the icon to locateUser, and calls afterViews. The nested builder writes
 * the same three keys that injectExtras_ reads.
 */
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
 * Generated subclass of EditAddressMapActivity: injects the latitude, longitude and address extras
 * and the application bean, binds the map and the action bar, and wires the send and locate
 * buttons.
 */
public final class EditAddressMapActivity_
    extends EditAddressMapActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String LATITUDE_EXTRA = "latitude";
    public final static String LONGITUDE_EXTRA = "longitude";
    public final static String ADDRESS_EXTRA = "address";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so that the registration in init_ lands on it;
        // the previous notifier is put back right after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The base onCreate keeps the bundle before setContentView below runs afterViews, which
        // hands it to the map.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged through the overridden setContentView, which binds mapView and calls
        // afterViews.
        setContentView(R.layout.activity_edit_address_map);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before the bean lookup, and both finish before super.onCreate, so the
        // base onCreate already sees them.
        injectExtras_();
        // Obtained with this activity as context before any view exists.
        applicationBean = ApplicationBean_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying only after the base call makes findViewById in onViewChanged see the new
        // layout.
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
     * Example: intent(ctx).latitude(lat).longitude(lng).address(text).startForResult(code) carries
     * all three extras; any setter left out means that key is absent from the bundle.
     */
    public static EditAddressMapActivity_.IntentBuilder_ intent(Context context) {
        return new EditAddressMapActivity_.IntentBuilder_(context);
    }

    public static EditAddressMapActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new EditAddressMapActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All five lookups finish before any listener is set or afterViews runs, so afterViews can
        // use mapView and the icon.
        mapView = ((MapView) hasViews.findViewById(R.id.mapView));
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        actionbar_right_text = ((TextView) hasViews.findViewById(R.id.actionbar_right_text));
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        locateUserIcon = ((ImageView) hasViews.findViewById(R.id.locateUserIcon));
        if (actionbar_right_text!= null) {
            actionbar_right_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditAddressMapActivity_.this.clickSend();
                }
            });
        }
        // Wired only when the layout has the icon; without it, no click reaches locateUser.
        if (locateUserIcon!= null) {
            locateUserIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditAddressMapActivity_.this.locateUser();
                }
            });
        }
        afterViews();
    }

    private void injectExtras_() {
        // Doubles are read only when their key exists, so a caller that skips latitude leaves the
        // field unchanged instead of overwriting it with the 0.0 that getDouble returns for a
        // missing key.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(LATITUDE_EXTRA)) {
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
        // Keeps the coordinate and address fields in step with any later intent; nothing here
        // moves the map.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Puts the latitude, longitude and address extras into the intent for EditAddressMapActivity_.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<EditAddressMapActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, EditAddressMapActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), EditAddressMapActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A launch built from a fragment returns its result to that fragment.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                // Activity contexts go through ActivityCompat so that both the request code and
                // lastOptions are kept.
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // Other contexts get no result back; options are passed only from API 16,
                    // where that overload exists.
                    if (VERSION.SDK_INT >= 16) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }

        /**
         * Each setter stores under the shared key constant and returns this builder for chaining.
         */
        public EditAddressMapActivity_.IntentBuilder_ latitude(double latitude) {
            return super.extra(LATITUDE_EXTRA, latitude);
        }

        public EditAddressMapActivity_.IntentBuilder_ longitude(double longitude) {
            return super.extra(LONGITUDE_EXTRA, longitude);
        }

        public EditAddressMapActivity_.IntentBuilder_ address(String address) {
            return super.extra(ADDRESS_EXTRA, address);
        }

    }

}
