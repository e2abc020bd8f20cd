package com.zenmerix.cuiduoduo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.common.util.FragmentUtil;
import com.zenmerix.cuiduoduo.fragment.GetProductsFragemnt;
import com.zenmerix.cuiduoduo.fragment.GetProductsFragemnt_;
import com.zenmerix.cuiduoduo.fragment.ProductBeLookedListFragment;
import com.zenmerix.cuiduoduo.fragment.ProductBeLookedListFragment_;
import com.zenmerix.cuiduoduo.fragment.ProductLookedFragment;
import com.zenmerix.cuiduoduo.fragment.ProductLookedFragment_;
import com.zenmerix.cuiduoduo.fragment.SearchFilterFragment;
import com.zenmerix.cuiduoduo.fragment.SearchFilterFragment_;

import java.io.Serializable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

/**
 * Hosts one product list, chosen by product_type, in product_list_container, plus a filter panel
 * in filter_layout. Keyword search goes through SearchCommonActivity and the result is sent back
 * into whichever list was built.
 */
@EActivity(R.layout.activity_product_list)
public class ProductListActivity extends BaseActivity {

    @ViewById
    TextView actionbar_left_text;

    @ViewById
    TextView actionbar_title;

    @ViewById
    TextView actionbar_right_text;

    @ViewById
    View search_layout;

    @StringRes
    String edit;

    @Extra
    String title;

    /**
     * Defaults to true. Callers pass false to hide the search bar for the whole life of the
     * screen.
     */
    @Extra
    boolean isSearch = true;

    /**
     * Defaults to New, which takes the default branch below and builds GetProductsFragemnt.
     */
    @Extra
    ProductType product_type = ProductType.New;

    private String curKeyword;

    public static final int REQUEST_SEARCH = 1;

    public enum ProductType implements Serializable {
        New, // 全部、新品等
        Looked, // 浏览商品
        BeLooked // 被看商品
    }

    @Extra
    String is_selling;

    @Extra
    String type;

    @Extra
    String factory_id;

    @Extra
    String factory_type;

    private ProductLookedFragment fragment2;

    private GetProductsFragemnt fragment3;

    private ProductBeLookedListFragment fragment1;

    private SearchFilterFragment filterFragment;

    @AfterViews
    void afterViews() {
        setBack(actionbar_left_text);
        actionbar_title.setText(title);

        actionbar_right_text.setText(R.string.filter);

        search_layout.setVisibility(isSearch ? View.VISIBLE : View.GONE);

        // Only one of fragment1, fragment2 and fragment3 is ever created, so the other two stay
        // null. product_type does not change after this, so onActivityResult reaches the same
        // field.
        switch (product_type) {
            case BeLooked:
                fragment1 = ProductBeLookedListFragment_.builder().build();
                FragmentUtil.replaceFragment(getSupportFragmentManager(), fragment1, R.id.product_list_container);
                break;
            case Looked:
                fragment2 = ProductLookedFragment_.builder().build();
                FragmentUtil.replaceFragment(getSupportFragmentManager(), fragment2, R.id.product_list_container);
                break;

            default:
                fragment3 = GetProductsFragemnt_.builder().factory_type(factory_type).factory_id(factory_id).is_selling(is_selling).type(type).build();
                FragmentUtil.replaceFragment(getSupportFragmentManager(), fragment3, R.id.product_list_container);
                break;
        }

        filterFragment = SearchFilterFragment_.builder().build();
        FragmentUtil.replaceFragment(getSupportFragmentManager(), filterFragment, R.id.filter_layout);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the filter panel is closed whenever the screen comes back to the
        // foreground.
        filterFragment.getView().setVisibility(View.GONE);
    }

    @Click({R.id.actionbar_right_text})
    void clickFilter() {
        View filterLayout = filterFragment.getView();

        // This only opens the panel. Tapping again while it is visible does nothing here.
        if (!filterLayout.isShown()) {
            filterLayout.setVisibility(View.VISIBLE);
        }
    }

    @Click({R.id.search_search})
    void searchSearch() {
        // The search bar stays hidden while the search screen is open. It is shown again when that
        // screen returns, whatever the result.
        search_layout.setVisibility(View.GONE);
        // Passes the last keyword so the search screen opens with it filled in.
        SearchCommonActivity_.intent(this).keyword(curKeyword).startForResult(REQUEST_SEARCH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SEARCH) {
            search_layout.setVisibility(View.VISIBLE);
            if (resultCode == RESULT_OK && data != null) {
                // The keyword comes back under the "data" extra and may be null. A null keyword is
                // still pushed to the list.
                curKeyword = data.getStringExtra("data");

                switch (product_type) {
                    case BeLooked:
                        fragment1.keyword = curKeyword;
                        fragment1.handleData(false);
                        break;
                    case Looked:
                        fragment2.keyword = curKeyword;
                        fragment2.handleData(false);
                        break;

                    default:
                        fragment3.keyword = curKeyword;
                        fragment3.handleData(false);
                        break;
                }
            }
        }
    }


    /**
     * Copies every filter choice into fragment3 and reloads it. This requires product_type to have
     * taken the default branch; otherwise fragment3 is null.
     */
    public void handleFilter() {
        fragment3.start_time = filterFragment.start_time();
        fragment3.end_time = filterFragment.end_time();
        fragment3.from_price = filterFragment.from_price();
        fragment3.to_price = filterFragment.to_price();
        fragment3.area = filterFragment.area();
        fragment3.type = filterFragment.type();
        fragment3.shape = filterFragment.shape();
        fragment3.quality = filterFragment.quality();
        fragment3.color = filterFragment.color();
        fragment3.order_time = filterFragment.timeOrder();
        fragment3.order_price = filterFragment.priceOrder();
        fragment3.handleData(false);
    }

    /**
     * Resets fragment3 to no filtering: zero time and price bounds, empty text filters, and both
     * orders "desc". It has the same default-branch requirement as handleFilter.
     */
    public void clearFilter() {
        fragment3.start_time = 0;
        fragment3.end_time = 0;
        fragment3.from_price = 0;
        fragment3.to_price = 0;
        fragment3.area = "";
        fragment3.type = "";
        fragment3.shape = "";
        fragment3.quality = "";
        fragment3.color = "";
        fragment3.order_time = "desc";
        fragment3.order_price = "desc";
        fragment3.handleData(false);
    }
}
