/*
 * Sets up the collection screen on top of CollectActivity. onCreate makes this instance's notifier
 * the current one while setup runs, restores the previous one, and then sets the layout, which
 * fires onViewChanged. onViewChanged looks up the view fields and wires taps on three tabs, the
 * search box, its clear button, the right action-bar text and the two batch buttons to handlers in
 * the superclass. It calls afterViews last. The nested builder creates the launch intent and
 * chooses how to start it when a result is wanted.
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

import com.handmark.pulltorefresh.library.PullToRefreshExpandableStickyListHeadersListView;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.widget.NestRadioGroup;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass of CollectActivity: sets the favourites layout, binds its tabs, containers
 * and search bar, and wires the tab, search and batch-edit clicks.
 */
public final class CollectActivity_
    extends CollectActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier. It collects the listeners registered while it is the current
     * notifier, and it calls them each time a setContentView overload finishes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The order matters. init_ registers the listener before super.onCreate, so it lands on this
     * instance's notifier. Restoring the previous notifier keeps later registrations from
     * elsewhere out of this one. setContentView comes last, so views are bound only after
     * superclass setup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_collect);
    }

    /**
     * Registers this activity with whichever notifier is current, which onCreate has just made
     * onViewChangedNotifier_. Called at another time, it would attach to a different notifier and
     * onViewChanged would not fire.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each overload notifies only after the super call, so lookups in onViewChanged see the new
     * hierarchy. A second call rebinds every field and runs afterViews again.
     */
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

    /**
     * Returns a new builder tied to this context. The Fragment overload below instead routes a
     * result back to the fragment.
     */
    public static CollectActivity_.IntentBuilder_ intent(Context context) {
        return new CollectActivity_.IntentBuilder_(context);
    }

    public static CollectActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new CollectActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Runs after each content change. Lookups return null for ids the current layout lacks, so any
     * bound field can be null, and listeners are attached only to views that were found.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        actionbar_right_text = ((TextView) hasViews.findViewById(R.id.actionbar_right_text));
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        search_content = ((TextView) hasViews.findViewById(R.id.search_content));
        listview = ((PullToRefreshExpandableStickyListHeadersListView) hasViews.findViewById(R.id.listview));
        tab_group = ((NestRadioGroup) hasViews.findViewById(R.id.tab_group));
        tabstrip = ((LinearLayout) hasViews.findViewById(R.id.tabstrip));
        search_clear = ((ImageView) hasViews.findViewById(R.id.search_clear));
        container1 = ((View) hasViews.findViewById(R.id.container1));
        container2 = ((View) hasViews.findViewById(R.id.container2));
        container3 = ((View) hasViews.findViewById(R.id.container3));
        batch_layout = ((View) hasViews.findViewById(R.id.batch_layout));
        search_layout = ((View) hasViews.findViewById(R.id.search_layout));
        {
            // The tab views are looked up locally and not kept as fields. Each one just forwards a
            // tap to its own superclass handler.
            View view = hasViews.findViewById(R.id.tip_tab1);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CollectActivity_.this.clickTab1();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.tip_tab2);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CollectActivity_.this.clickTab2();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.tip_tab3);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CollectActivity_.this.clickTab3();
                    }
                });
            }
        }
        // Reuses the field assigned above instead of a second lookup. The same holds for
        // actionbar_right_text below.
        if (search_clear!= null) {
            search_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CollectActivity_.this.clickSearchClear();
                }
            });
        }
        {
            View view = hasViews.findViewById(R.id.search_et);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CollectActivity_.this.clickSearch();
                    }
                });
            }
        }
        if (actionbar_right_text!= null) {
            actionbar_right_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CollectActivity_.this.clickEdit();
                }
            });
        }
        {
            View view = hasViews.findViewById(R.id.batch_select);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CollectActivity_.this.clickBatchSelect();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.batch_del);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CollectActivity_.this.clickBatchDel();
                    }
                });
            }
        }
        // Called last, so afterViews can rely on every field above being assigned and every
        // listener being attached.
        afterViews();
    }

    /**
     * Builds the intent for CollectActivity_, which takes no extras.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<CollectActivity_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor. When it is non-null, startForResult starts through
         * the fragment so the result goes back to it.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CollectActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CollectActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * There are three cases. A fragment builder starts through the fragment. An Activity
         * context goes through ActivityCompat with the last options. Any other context cannot
         * receive a result, so requestCode is dropped and a plain start is made.
         */
        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // startActivity(Intent, Bundle) exists only from API 16, so older devices
                    // start without the options.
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
