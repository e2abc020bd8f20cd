/*
 * Adds the generated wiring to WebActivity for a page or service screen. Before super.onCreate,
 * the intent's title, url and service extras are copied into the parent's fields. Setting the
 * layout then binds the header, progress bar, web view and service contact views, makes the phone
 * number clickable, and calls afterViews. IntentBuilder_ writes the same three extras under the
 * constants below, so sender and reader share one set of keys. A later setIntent copies the extras
 * again.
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
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.rest.result.ServicesResult;

import java.io.Serializable;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass of WebActivity: reads the title, url and service extras (the service as a
 * Serializable), binds the web view and the service contact row, and wires the phone number.
 */
public final class WebActivity_
    extends WebActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Extra keys are shared by injectExtras_ and the builder's title, url and service methods;
     * changing one changes both ends.
     */
    public final static String TITLE_EXTRA = "title";
    public final static String URL_EXTRA = "url";
    public final static String SERVICE_EXTRA = "service";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the parent can already read title, url and
        // service there.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate fires onViewChanged, which binds the views and
        // calls afterViews.
        setContentView(R.layout.activity_web);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on the notifier made current in onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the super call; setting content again rebinds the fields
        // and reruns afterViews.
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
     * Builds an intent for this generated subclass; for example,
     * WebActivity_.intent(ctx).title(t).url(u).start() fills the title and url extras.
     */
    public static WebActivity_.IntentBuilder_ intent(Context context) {
        return new WebActivity_.IntentBuilder_(context);
    }

    public static WebActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new WebActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        progress = ((ProgressBar) hasViews.findViewById(R.id.progress));
        webview_layout = ((RelativeLayout) hasViews.findViewById(R.id.webview_layout));
        webview = ((WebView) hasViews.findViewById(R.id.webview));
        // The service views are bound here, whether or not a service extra was given.
        service_layout = ((View) hasViews.findViewById(R.id.service_layout));
        contact_people = ((TextView) hasViews.findViewById(R.id.contact_people));
        contact_phone = ((TextView) hasViews.findViewById(R.id.contact_phone));
        // The phone click is attached only if the layout has contact_phone.
        if (contact_phone!= null) {
            contact_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebActivity_.this.clickContactPhone();
                }
            });
        }
        afterViews();
    }

    private void injectExtras_() {
        // An intent without extras leaves all three fields at their previous values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each key is read only if present, so a missing key never overwrites a field; after
            // setIntent with only a url, the old title and service stay.
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(URL_EXTRA)) {
                url = extras_.getString(URL_EXTRA);
            }
            if (extras_.containsKey(SERVICE_EXTRA)) {
                // The value stored under "service" must be a ServicesResult.Content, or this cast
                // throws.
                service = ((ServicesResult.Content) extras_.getSerializable(SERVICE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only the fields are refreshed here; views are not rebound and afterViews does not run
        // again.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<WebActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WebActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment must be attached, since its activity becomes the context.
            super(fragment.getActivity(), WebActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A fragment gets the result itself; an Activity context starts for result with the
            // builder's options; any other context only starts the activity and ignores
            // requestCode.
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

        public WebActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

        public WebActivity_.IntentBuilder_ url(String url) {
            return super.extra(URL_EXTRA, url);
        }

        public WebActivity_.IntentBuilder_ service(ServicesResult.Content service) {
            // The cast makes the Serializable overload of extra apply; the service must implement
            // Serializable, or this cast throws.
            return super.extra(SERVICE_EXTRA, ((Serializable) service));
        }

    }

}
