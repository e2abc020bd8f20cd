/*
 * Hosts a two-tab factory list with a search bar. Before the base onCreate it registers with this
 * instance's notifier and looks up the application and the application bean; it reads no extras.
 * Setting the layout fires onViewChanged, which binds the action bar texts, the search views, the
 * tab group, two containers and the tab strip. It then hooks the two tab buttons, the search
 * button and the clear icon to their handlers before calling afterViews. The nested builder
 * carries no extras, and since there are none to refresh, setIntent is not overridden.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.widget.NestRadioGroup;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass of FactoryListActivity: injects the application and the application bean,
 * binds the two tabs, their containers and the search bar, and wires their clicks.
 */
public final class FactoryListActivity_
    extends FactoryListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Listeners registered during init_ collect here, and each setContentView overload fires it
     * after the base call.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This swap brackets init_ and the base onCreate: registration goes to whichever notifier
        // is current, and putting the previous one back afterwards keeps later registrations
        // elsewhere off this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the base onCreate, so the base code sees null views; this call binds them.
        setContentView(R.layout.activity_factory_list);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both lookups finish before the base onCreate runs.
        application = AppApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any later content change rebinds every field and reruns afterViews.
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
     * Example: intent(ctx).startForResult(code) launches the list with no extras.
     */
    public static FactoryListActivity_.IntentBuilder_ intent(Context context) {
        return new FactoryListActivity_.IntentBuilder_(context);
    }

    public static FactoryListActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new FactoryListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        // search_layout and the two containers are bound as plain View, so only View methods apply
        // to them without a cast.
        search_layout = ((View) hasViews.findViewById(R.id.search_layout));
        search_content = ((TextView) hasViews.findViewById(R.id.search_content));
        tab_group = ((NestRadioGroup) hasViews.findViewById(R.id.tab_group));
        factory_container1 = ((View) hasViews.findViewById(R.id.factory_container1));
        factory_container2 = ((View) hasViews.findViewById(R.id.factory_container2));
        tabstrip = ((LinearLayout) hasViews.findViewById(R.id.tabstrip));
        search_clear = ((ImageView) hasViews.findViewById(R.id.search_clear));
        {
            // The tab buttons and the search button are looked up only to attach listeners; no
            // field keeps them.
            View view = hasViews.findViewById(R.id.tab1_rbtn);
            // A missing view is skipped, which leaves that click unhandled instead of crashing.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FactoryListActivity_.this.clickTab1();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.tab2_rbtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FactoryListActivity_.this.clickTab2();
                    }
                });
            }
        }
        if (search_clear!= null) {
            search_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FactoryListActivity_.this.clickSearchClear();
                }
            });
        }
        {
            View view = hasViews.findViewById(R.id.search);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FactoryListActivity_.this.clickSearch();
                    }
                });
            }
        }
        // Called once per content change, after every field above is set and the listeners are
        // attached.
        afterViews();
    }

    /**
     * Builds the intent for FactoryListActivity_, which takes no extras.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<FactoryListActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FactoryListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), FactoryListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A launch built from a fragment sends the result to that fragment.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                // Activity contexts use ActivityCompat so that both the request code and
                // lastOptions reach the start.
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // Other contexts get a plain start with no request code; options are sent only
                    // from API 16 up.
                    if (VERSION.SDK_INT >= 16) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }

    }

}
