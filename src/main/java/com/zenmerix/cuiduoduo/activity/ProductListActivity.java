/*
 * Hosts one product list fragment, chosen once in afterViews by product_type, above a filter panel
 * fragment in a separate container. The search bar opens a search screen for a result. The keyword
 * it returns is stored in curKeyword, set on whichever list fragment was created, and that
 * fragment reloads. The filter panel is hidden on each onStart and shown by the action bar's right
 * button. handleFilter and clearFilter push the panel's values, or defaults, into the products
 * fragment and reload it, so they work only for the default list type.
 */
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
     * Decides whether the search bar is shown; a caller that passes no extra gets it visible.
     */
    @Extra
    boolean isSearch = true;

    /**
     * Defaults to New, which falls to the default branch below, so callers that pass no type get
     * the general products list.
     */
    @Extra
    ProductType product_type = ProductType.New;

    /**
     * Keyword last returned by the search screen. It is handed back to that screen on the next
     * search so the previous text is kept. It stays null until a search returns OK with data.
     */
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

    private ProductLookedFragment lookedFragment;

    private GetProductsFragemnt productsFragment;

    private ProductBeLookedListFragment beLookedFragment;

    private SearchFilterFragment filterFragment;

    @AfterViews
    void afterViews() {
        setBack(actionbar_left_text);
        actionbar_title.setText(title);

        actionbar_right_text.setText(R.string.filter);

        search_layout.setVisibility(isSearch ? View.VISIBLE : View.GONE);

        // Only one of beLookedFragment, lookedFragment and productsFragment is ever created, so the
        // other two stay null. product_type does not change after this, so onActivityResult reaches
        // the same field.
        switch (product_type) {
            case BeLooked:
                beLookedFragment = ProductBeLookedListFragment_.builder().build();
                FragmentUtil.replaceFragment(getSupportFragmentManager(), beLookedFragment, R.id.product_list_container);
                break;
            case Looked:
                lookedFragment = ProductLookedFragment_.builder().build();
                FragmentUtil.replaceFragment(getSupportFragmentManager(), lookedFragment, R.id.product_list_container);
                break;

            default:
                // Only this branch forwards the factory, selling and type extras; the other two
                // list types are built without arguments.
                productsFragment = GetProductsFragemnt_.builder().factory_type(factory_type).factory_id(factory_id).is_selling(is_selling).type(type).build();
                FragmentUtil.replaceFragment(getSupportFragmentManager(), productsFragment, R.id.product_list_container);
                break;
        }

        // The filter panel is built for every product type, although only the products fragment
        // ever receives its values.
        filterFragment = SearchFilterFragment_.builder().build();
        FragmentUtil.replaceFragment(getSupportFragmentManager(), filterFragment, R.id.filter_layout);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Hides the filter panel on every start, including returns from other screens, so it opens
        // again only through clickFilter.
        filterFragment.getView().setVisibility(View.GONE);
    }

    @Click({R.id.actionbar_right_text})
    void clickFilter() {
        View filterLayout = filterFragment.getView();

        // This button only opens the panel; a tap while it is already visible does nothing.
        if (!filterLayout.isShown()) {
            filterLayout.setVisibility(View.VISIBLE);
        }
    }

    @Click({R.id.search_search})
    void searchSearch() {
        // The search bar stays hidden while the search screen is open. It is shown again when that
        // screen returns, whatever the result.
        search_layout.setVisibility(View.GONE);
        SearchCommonActivity_.intent(this).keyword(curKeyword).startForResult(REQUEST_SEARCH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SEARCH) {
            search_layout.setVisibility(View.VISIBLE);
            // A cancelled search, or one with no data, keeps the old keyword and leaves the list
            // as it is.
            if (resultCode == RESULT_OK && data != null) {
                curKeyword = data.getStringExtra("data");

                // The same switch as in afterViews picks the one fragment that was created.
                switch (product_type) {
                    case BeLooked:
                        beLookedFragment.keyword = curKeyword;
                        beLookedFragment.handleData(false);
                        break;
                    case Looked:
                        lookedFragment.keyword = curKeyword;
                        lookedFragment.handleData(false);
                        break;

                    default:
                        productsFragment.keyword = curKeyword;
                        productsFragment.handleData(false);
                        break;
                }
            }
        }
    }


    /**
     * Copies every filter choice into productsFragment and reloads it. This requires product_type to
     * have taken the default branch; otherwise productsFragment is null.
     */
    public void handleFilter() {
        // Each value is read from the filter panel at call time, so the panel's current state
        // decides the reload.
        productsFragment.start_time = filterFragment.start_time();
        productsFragment.end_time = filterFragment.end_time();
        productsFragment.from_price = filterFragment.from_price();
        productsFragment.to_price = filterFragment.to_price();
        productsFragment.area = filterFragment.area();
        productsFragment.type = filterFragment.type();
        productsFragment.shape = filterFragment.shape();
        productsFragment.quality = filterFragment.quality();
        productsFragment.color = filterFragment.color();
        productsFragment.order_time = filterFragment.timeOrder();
        productsFragment.order_price = filterFragment.priceOrder();
        productsFragment.handleData(false);
    }

    /**
     * Resets productsFragment to no filtering: zero time and price bounds, empty text filters, and
     * both orders "desc". It has the same default-branch requirement as handleFilter.
     */
    public void clearFilter() {
        productsFragment.start_time = 0;
        productsFragment.end_time = 0;
        productsFragment.from_price = 0;
        productsFragment.to_price = 0;
        productsFragment.area = "";
        productsFragment.type = "";
        productsFragment.shape = "";
        productsFragment.quality = "";
        productsFragment.color = "";
        // Both orders go back to "desc" rather than to empty, unlike the text filters above.
        productsFragment.order_time = "desc";
        productsFragment.order_price = "desc";
        productsFragment.handleData(false);
    }
}
