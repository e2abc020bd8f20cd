/*
 * Shows search results for the keyword and searchType extras. Product loads a ProductListFragment
 * and labels the right action bar text as the filter button. Shop and Factory load a
 * FactoryListFragment with type "0" or "1". A SearchFilterFragment is placed in filter_layout for
 * every type; onStart hides it and clickFilter shows it. handleFilter copies the filter's values
 * into the product list and then calls its handleData.
 */
package com.zenmerix.cuiduoduo.activity;

import android.view.View;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.util.FragmentUtil;
import com.zenmerix.cuiduoduo.fragment.FactoryListFragment;
import com.zenmerix.cuiduoduo.fragment.FactoryListFragment_;
import com.zenmerix.cuiduoduo.fragment.ProductListFragment;
import com.zenmerix.cuiduoduo.fragment.ProductListFragment_;
import com.zenmerix.cuiduoduo.fragment.SearchFilterFragment;
import com.zenmerix.cuiduoduo.fragment.SearchFilterFragment_;
import com.zenmerix.cuiduoduo.module.SearchType;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_search_result)
public class SearchResultActivity extends BaseActivity {

    @App
    AppApplication application;

    @Bean
    ApplicationBean applicationBean;

    @Bean
    MyRestErrorHandler restErrorHandler;

    @ViewById
    TextView actionbar_left_text;
    @ViewById
    TextView actionbar_title;

    @ViewById
    TextView actionbar_right_text;

    @ViewById
    TextView search_head;

    @Extra
    String keyword;
    @Extra
    SearchType searchType;
    @Extra
    String searchTypeText;

    /**
     * productListFragment is set only in the Product case, so handleFilter does nothing for shop
     * or factory searches.
     */
    private SearchFilterFragment filterFragment;
    private ProductListFragment productListFragment;

    @AfterViews
    void afterViews() {
        setBack(actionbar_left_text);
        actionbar_title.setText("搜索结果");
        search_head.setText(searchTypeText + " " + keyword);

        // searchType must not be null, because switching on a null enum throws
        // NullPointerException.
        switch (searchType) {
            case Product:
                productListFragment = ProductListFragment_.builder()
                        .keyword(keyword)
                        .build();
                FragmentUtil.replaceFragment(getSupportFragmentManager(), productListFragment, R.id.list_layout);

                // Only the product case sets the right action text, to the filter label.
                actionbar_right_text.setText(R.string.filter);
                break;
            case Shop:
                // Shop and factory results use the same fragment class and differ only in the type
                // string: "0" here and "1" for factories.
                FactoryListFragment shopListFragment = FactoryListFragment_.builder()
                        .type("0")
                        .keyword(keyword)
                        .build();
                FragmentUtil.replaceFragment(getSupportFragmentManager(), shopListFragment, R.id.list_layout);

                break;
            case Factory:
                FactoryListFragment factoryListFragment = FactoryListFragment_.builder()
                        .type("1")
                        .keyword(keyword)
                        .build();
                FragmentUtil.replaceFragment(getSupportFragmentManager(), factoryListFragment, R.id.list_layout);
                break;
        }
        // The filter fragment is added whatever the search type.
        filterFragment = SearchFilterFragment_.builder().build();
        FragmentUtil.replaceFragment(getSupportFragmentManager(), filterFragment, R.id.filter_layout);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so the filter panel is hidden again each time the screen comes back
        // to the foreground.
        filterFragment.getView().setVisibility(View.GONE);
    }

    @Click(R.id.actionbar_right_text)
    void clickFilter() {
        View view = filterFragment.getView();
        // Only shows the panel. A tap while it is already visible changes nothing.
        if (!view.isShown()) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * All eleven values are copied before handleData(false) is called, so that call sees the
     * complete new filter settings.
     */
    public void handleFilter() {
        if (productListFragment != null) {
            productListFragment.start_time = filterFragment.start_time();
            productListFragment.end_time = filterFragment.end_time();
            productListFragment.from_price = filterFragment.from_price();
            productListFragment.to_price = filterFragment.to_price();
            productListFragment.area = filterFragment.area();
            productListFragment.type = filterFragment.type();
            productListFragment.shape = filterFragment.shape();
            productListFragment.quality = filterFragment.quality();
            productListFragment.color = filterFragment.color();
            productListFragment.order_time = filterFragment.timeOrder();
            productListFragment.order_price = filterFragment.priceOrder();

            productListFragment.handleData(false);
        }
    }
}
