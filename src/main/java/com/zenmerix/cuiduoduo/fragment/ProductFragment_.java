/*
 * Carries ProductFragment through setup in lifecycle order. onCreate injects application and
 * applicationBean, and onCreateView falls back to the activity_product layout. onViewCreated then
 * sends a view-changed notice whose handler binds six view fields and four click listeners before
 * calling afterViews. The static notifier is swapped only while onCreate runs, so the registration
 * in init_ lands on this fragment's own notifier. findViewById reads from contentView_, which is
 * null before onCreateView and after onDestroyView.
 */
package com.zenmerix.cuiduoduo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.widget.NestRadioGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects beans and views into ProductFragment and wires its tab, search and
 * filter clicks.
 */
public final class ProductFragment_
    extends ProductFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    /**
     * One per fragment; it holds only the listener registered while onCreate runs, and
     * onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this notifier the current static one and returns the one it
        // displaced, which is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so application and applicationBean are already set when
        // ProductFragment's own onCreate body runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView there is no hierarchy, so lookups yield null
        // rather than failing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may build its own view; the fixed layout is inflated only when it returns
        // null, and it is not attached because the fragment manager adds it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.activity_product, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super.onDestroyView so later findViewById calls return null instead of
        // reaching into the old hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        application = AppApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged with this fragment as HasViews; it has to come after onCreateView
        // has stored contentView_, or every lookup there would be null.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ProductFragment_.FragmentBuilder_ builder() {
        return new ProductFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks the id, which leaves that field null; each
        // cast assumes the view type behind its id.
        actionbar_right_text = ((TextView) hasViews.findViewById(R.id.actionbar_right_text));
        tab_group = ((NestRadioGroup) hasViews.findViewById(R.id.tab_group));
        tabstrip = ((LinearLayout) hasViews.findViewById(R.id.tabstrip));
        actionbar_search_layout = ((View) hasViews.findViewById(R.id.actionbar_search_layout));
        product_container1 = ((View) hasViews.findViewById(R.id.product_container1));
        product_container2 = ((View) hasViews.findViewById(R.id.product_container2));
        {
            View view = hasViews.findViewById(R.id.tab1_rbtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ProductFragment_.this.clickTab1();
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
                        ProductFragment_.this.clickTab2();
                    }
                });
            }
        }
        {
            // actionbar_search_layout is both kept as a field above and made clickable here.
            View view = hasViews.findViewById(R.id.actionbar_search_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ProductFragment_.this.clickSearch();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.actionbar_right_text);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ProductFragment_.this.clickFilter();
                    }
                });
            }
        }
        // Called last, once every field and listener above is set, so afterViews can use them.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ProductFragment_.FragmentBuilder_, ProductFragment>
    {


        @Override
        public ProductFragment build() {
            // Instantiates the subclass rather than ProductFragment so the injection and binding
            // above take place; args are whatever the builder collected.
            ProductFragment_ fragment_ = new ProductFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
