/*
 * Fills in a SearchFilterFragment with its widgets, collaborators and click handlers. onCreate
 * swaps in this fragment's notifier while init_ sets the inflater, application, five grid
 * adapters, the bean and the error handler. onCreateView keeps the root view, and onViewCreated
 * then fires onViewChanged. That method looks up widgets by id, routes their clicks to the
 * parent's methods and finally calls afterViews. findViewById only works between onCreateView and
 * onDestroyView, and refreshView always runs its work on the main thread.
 */
package com.zenmerix.cuiduoduo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.FeaturesGridAdapter_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler_;
import com.zenmerix.cuiduoduo.widget.ExpandGridView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchFilterFragment_
extends SearchFilterFragment
implements HasViews, OnViewChangedListener
{

    /**
     * Root view kept so findViewById can search it; null before the view is created and after it
     * is destroyed.
     */
    private View contentView_;
    /**
     * Collects the listener registered in init_ and is notified once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper so refreshView can post work to the UI thread from any thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so the registration in init_ lands on this fragment's
        // notifier, and the previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs before super.onCreate, so the injected fields are already set when the
        // parent's onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null outside the view lifetime, which is why every lookup in onViewChanged is
        // null-checked.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may supply its own view; only if it returns null is view_search_filter
        // inflated, with attach false so the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.view_search_filter, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super.onDestroyView so later lookups return null instead of touching a
        // detached view.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        layoutInflater = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        application = AppApplication_.getInstance();
        typeAdapter = FeaturesGridAdapter_.getInstance_(getActivity());
        areaAdapter = FeaturesGridAdapter_.getInstance_(getActivity());
        colorAdapter = FeaturesGridAdapter_.getInstance_(getActivity());
        applicationBean = ApplicationBean_.getInstance_(getActivity());
        shapeAdapter = FeaturesGridAdapter_.getInstance_(getActivity());
        qualityAdapter = FeaturesGridAdapter_.getInstance_(getActivity());
        restErrorHandler = MyRestErrorHandler_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after the parent's onViewCreated, so onViewChanged, and through it afterViews,
        // sees any setup the parent did there.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ids missing from the layout leave their field null rather than failing.
        time_end = ((Button) hasViews.findViewById(R.id.time_end));
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        price_tabs = ((RadioGroup) hasViews.findViewById(R.id.price_tabs));
        actionbar_right_text = ((TextView) hasViews.findViewById(R.id.actionbar_right_text));
        color_grid = ((ExpandGridView) hasViews.findViewById(R.id.color_grid));
        time_tabs = ((RadioGroup) hasViews.findViewById(R.id.time_tabs));
        price_end = ((EditText) hasViews.findViewById(R.id.price_end));
        quality_grid = ((ExpandGridView) hasViews.findViewById(R.id.quality_grid));
        shape_grid = ((ExpandGridView) hasViews.findViewById(R.id.shape_grid));
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        price_start = ((EditText) hasViews.findViewById(R.id.price_start));
        area_grid = ((ExpandGridView) hasViews.findViewById(R.id.area_grid));
        time_start = ((Button) hasViews.findViewById(R.id.time_start));
        type_grid = ((ExpandGridView) hasViews.findViewById(R.id.type_grid));
        {
            // time_reset and price_reset have no field and are looked up here only to attach their
            // click handlers.
            View view = hasViews.findViewById(R.id.actionbar_right_text);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        SearchFilterFragment_.this.clickOk();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.time_reset);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        SearchFilterFragment_.this.clickTimeReset();
                    }

                }
                );
            }
        }
        // Buttons backed by fields reuse the field assigned above instead of a second lookup.
        if (time_start!= null) {
            time_start.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    SearchFilterFragment_.this.clickTimeStart();
                }

            }
            );
        }
        {
            View view = hasViews.findViewById(R.id.price_reset);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        SearchFilterFragment_.this.clickPriceReset();
                    }

                }
                );
            }
        }
        if (time_end!= null) {
            time_end.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    SearchFilterFragment_.this.clickTimeEnd();
                }

            }
            );
        }
        if (actionbar_left_text!= null) {
            actionbar_left_text.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    SearchFilterFragment_.this.clickCancel();
                }

            }
            );
        }
        // Called last so that every widget field and click handler is in place before the parent's
        // setup code uses them.
        afterViews();
    }

    @Override
    public void refreshView() {
        // On the main thread the parent's refresh runs at once. Otherwise it is posted and runs
        // later, so the call returns before the views change.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshView();
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    // Qualified super call reaches the parent's implementation, avoiding a loop
                    // back into this override.
                    SearchFilterFragment_.super.refreshView();
                }

            }
            );
        }
    }

    /**
     * Collects arguments in the args bundle inherited from FragmentBuilder and builds this
     * subclass instead of the bare parent class.
     */
    public static class FragmentBuilder_
    extends FragmentBuilder<FragmentBuilder_, SearchFilterFragment>
    {


        @Override
        public SearchFilterFragment build() {
            SearchFilterFragment_ fragment_ = new SearchFilterFragment_();
            // Arguments are attached before the fragment is returned, so getArguments works once
            // it is added.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
