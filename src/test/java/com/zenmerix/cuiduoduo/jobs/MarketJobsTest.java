/*
 * Robolectric tests of the product market tab and of the product list screen's role panel. The
 * market test finds the ProductFragment on the main screen and its two GetProductsFragemnt
 * children, telling the shop list from the factory list by factory_type, and then checks the
 * products each shows, the switch between list and grid, and the results of filtering by price and
 * type with ascending price order. Native graphics mode lays the grid out for real, so child
 * positions can be compared and a screenshot can be taken.
 */
package com.zenmerix.cuiduoduo.jobs;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.activity.MainActivity_;
import com.zenmerix.cuiduoduo.activity.ProductDetailActivity_;
import com.zenmerix.cuiduoduo.activity.ProductListActivity_;
import com.zenmerix.cuiduoduo.activity.SearchActivity_;
import com.zenmerix.cuiduoduo.fragment.GetProductsFragemnt;
import com.zenmerix.cuiduoduo.fragment.ProductFragment;
import com.zenmerix.cuiduoduo.module.ProductInfo;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.zenmerix.cuiduoduo.AppTestSupport.screenshot;
import static com.zenmerix.cuiduoduo.AppTestSupport.started;
import static org.junit.Assert.assertEquals;

/** Job 14: the product market by shop and factory, list and grid, filtered and sorted; its role panel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarketJobsTest extends JobsBase {

    /**
     * Collects the ids of the ProductInfo rows into a sorted set and skips any other items.
     */
    static Set<String> ids(ListView list) {
        Set<String> ids = new TreeSet<String>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof ProductInfo) ids.add(((ProductInfo) item).id);
        }
        return ids;
    }

    /**
     * Builds a sorted set, so comparisons with ids ignore order.
     */
    static Set<String> set(String... ids) {
        return new TreeSet<String>(Arrays.asList(ids));
    }

    @Test
    public void job14_browseTheMarketFilteredAndSorted() throws Exception {
        login("13800000001");
        app.appBooted(); // no first-boot guide over the screenshot
        if (app.getAreas().length == 0) {
            app.handleProductFeatures(); // the start-up call ran before the server was up
            waitFor(() -> app.getAreas().length > 0);
        }
        final MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // Switches to the market tab; the loop below keeps the last ProductFragment it finds.
        main.clickProduct();
        ProductFragment market = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProductFragment) market = (ProductFragment) f;
        }
        final View screen = market.getView();
        GetProductsFragemnt shops = null, factories = null;
        for (Fragment f : market.getChildFragmentManager().getFragments()) {
            if (f instanceof GetProductsFragemnt) {
                // A factory_type of "0" marks the shop list; any other child is taken as the
                // factory list.
                if ("0".equals(((GetProductsFragemnt) f).factory_type)) shops = (GetProductsFragemnt) f; else factories = (GetProductsFragemnt) f;
            }
        }
        final ListView shopList = ((PullToRefreshListView) shops.getView().findViewById(R.id.product_list)).getRefreshableView();
        waitFor(() -> ids(shopList).size() > 0);
        // not 13, which its seller keeps in the warehouse
        assertEquals(set("11", "12", "18", "19"), ids(shopList));
        // Row 1 is clicked with a null view and must start a product detail screen.
        shopList.performItemClick(null, 1, 0);
        started(main, ProductDetailActivity_.class);

        // list_grid switches between list and grid; the second click further down switches back.
        shops.getView().findViewById(R.id.list_grid).performClick();
        final GridView grid = ((PullToRefreshGridView) shops.getView().findViewById(R.id.product_grid)).getRefreshableView();
        assertEquals(View.VISIBLE, shops.getView().findViewById(R.id.product_grid).getVisibility());
        assertEquals(View.GONE, shops.getView().findViewById(R.id.product_list).getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(4, grid.getCount());
        // Waits until all four grid cells are laid out; equal tops for cells 0 and 1 show they sit
        // in one row.
        waitFor(() -> grid.getChildCount() == 4);
        assertEquals(((ProductInfo) grid.getItemAtPosition(1)).name, ((TextView) grid.getChildAt(1).findViewById(R.id.name)).getText().toString());
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop());
        screenshot(main, "market_grid");
        shops.getView().findViewById(R.id.list_grid).performClick();
        assertEquals(View.VISIBLE, shops.getView().findViewById(R.id.product_list).getVisibility());

        // The second tab shows the factory list.
        screen.findViewById(R.id.tab2_rbtn).performClick();
        final ListView factoryList = ((PullToRefreshListView) factories.getView().findViewById(R.id.product_list)).getRefreshableView();
        waitFor(() -> ids(factoryList).size() > 0);
        assertEquals(set("14", "15", "16", "17", "20", "21"), ids(factoryList));

        // rings from 1000, cheapest first; the price fields take whole numbers only, of nine digits at most
        screen.findViewById(R.id.actionbar_right_text).performClick();
        View filter = screen.findViewById(R.id.filter_layout);
        ((EditText) filter.findViewById(R.id.price_start)).getText().append("12345678901");
        assertEquals("123456789", ((EditText) filter.findViewById(R.id.price_start)).getText().toString());
        ((EditText) filter.findViewById(R.id.price_start)).setText("1000");
        ((EditText) filter.findViewById(R.id.price_end)).getText().append("5000.5");
        assertEquals("50005", ((EditText) filter.findViewById(R.id.price_end)).getText().toString());
        GridView types = (GridView) filter.findViewById(R.id.type_grid);
        // The type's index in app.getTypes is used as its position in the type grid.
        int ring = Arrays.asList(app.getTypes()).indexOf("戒面");
        types.performItemClick(null, ring, ring);
        filter.findViewById(R.id.price_asc).performClick();
        filter.findViewById(R.id.actionbar_right_text).performClick();
        // The filter must leave exactly products 15 and 21, and product 15 must be at row 1.
        waitFor(() -> ids(factoryList).equals(set("15", "21")));
        assertEquals("15", ((ProductInfo) factoryList.getItemAtPosition(1)).id);

        screen.findViewById(R.id.actionbar_search_layout).performClick();
        started(main, SearchActivity_.class);
    }

    @Test
    public void aVisitorGetsTheRolePanelForFactoriesNotForShops() throws Exception {
        // Runs without a login: with factory_type "1" the role panel shows and the product list is
        // hidden.
        Intent intent = new Intent(app, ProductListActivity_.class).putExtra("title", "产品").putExtra("factory_type", "1");
        ProductListActivity_ a = Robolectric.buildActivity(ProductListActivity_.class, intent).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.role_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.product_list_layout).getVisibility());

        // The same intent with factory_type "0" must hide the role panel.
        intent.putExtra("factory_type", "0");
        a = Robolectric.buildActivity(ProductListActivity_.class, intent).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.role_layout).getVisibility());
    }
}
