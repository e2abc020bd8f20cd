/*
 * Exercises the search screen and its results screen: typing or reusing a keyword, choosing
 * product or shop, and narrowing the results with the area and shape filter. The search history is
 * kept in the app's settings. restart() makes the next search screen read that history back from
 * its file: it flushes pending SharedPreferences writes, drops the framework's preferences cache
 * and gives the app a fresh configuration object. The filter test picks grid positions by looking
 * the wanted names up in app.getAreas() and app.getShapes(), then polls shownIdsNow until the
 * results match.
 */
package com.zenmerix.cuiduoduo.jobs;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.activity.ProductDetailActivity_;
import com.zenmerix.cuiduoduo.activity.SearchActivity_;
import com.zenmerix.cuiduoduo.activity.SearchResultActivity_;
import com.zenmerix.cuiduoduo.bean.RySharePreferencesConfiguration;
import com.zenmerix.cuiduoduo.module.SearchType;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static com.zenmerix.cuiduoduo.AppTestSupport.started;
import static com.zenmerix.cuiduoduo.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: searching products, shops or factories, with the kept history; the filter on the results. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchJobsTest extends JobsBase {

    @Test
    public void job15_searchKeepsReusesAndClearsTheHistory() throws Exception {
        login("13800000001");
        SearchActivity_ s = Robolectric.buildActivity(SearchActivity_.class).setup().get();
        // An empty history keeps search_layout hidden, as it is again after clearing at the end.
        assertEquals(View.GONE, s.findViewById(R.id.search_layout).getVisibility());
        ((EditText) s.findViewById(R.id.search_text)).setText("手镯");
        s.findViewById(R.id.search_btn).performClick();
        Intent result = started(s, SearchResultActivity_.class);
        assertEquals("手镯", result.getStringExtra("keyword"));
        // No type was picked on this screen, so the search goes out as Product.
        assertEquals(SearchType.Product, result.getSerializableExtra("searchType"));

        SearchResultActivity_ r = Robolectric.buildActivity(SearchResultActivity_.class, result).setup().get();
        // The heading joins the type's text and the keyword with a space.
        assertEquals("产品 手镯", text(r, R.id.search_head));
        // On the test server the keyword matches products 11, 14 and 19.
        assertEquals(new TreeSet<String>(Arrays.asList("11", "14", "19")), shownIds(r));
        // PullToRefreshListView wraps the real ListView, and item clicks have to go to that inner
        // list.
        ListView list = (ListView) ((com.handmark.pulltorefresh.library.PullToRefreshListView) r.findViewById(R.id.listview)).getRefreshableView();
        // Position 1 rather than 0, because pull-to-refresh puts a header row at position 0.
        list.performItemClick(null, 1, 0);
        started(r, ProductDetailActivity_.class);
        ((EditText) s.findViewById(R.id.search_text)).setText("挂件");
        s.findViewById(R.id.search_btn).performClick();
        started(s, SearchResultActivity_.class);

        // after a restart the next visit offers both keywords again; the type popup picks shops
        restart();
        s = Robolectric.buildActivity(SearchActivity_.class).setup().get();
        ListView history = (ListView) s.findViewById(R.id.listview);
        assertEquals(2, history.getCount());
        // Compared as sets, so the test does not depend on the order the history is listed in.
        assertEquals(new TreeSet<String>(Arrays.asList("手镯", "挂件")), new TreeSet<Object>(Arrays.asList(history.getItemAtPosition(0), history.getItemAtPosition(1))));
        s.findViewById(R.id.search_type).performClick();
        // The type menu is a popup window, reached as the application's latest popup; type2
        // selects shops.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.type2).performClick();
        assertEquals("店铺", text(s, R.id.search_type));
        history.performItemClick(null, 0, 0);
        Intent again = started(s, SearchResultActivity_.class);
        // A history row reuses its keyword with the type picked just now, Shop.
        assertEquals(history.getItemAtPosition(0), again.getStringExtra("keyword"));
        assertEquals(SearchType.Shop, again.getSerializableExtra("searchType"));

        s = Robolectric.buildActivity(SearchActivity_.class).setup().get();
        // Clearing empties the list and hides the layout; the restart after it checks that the
        // clearing also reached the file.
        s.findViewById(R.id.search_clear).performClick();
        assertEquals(0, ((ListView) s.findViewById(R.id.listview)).getCount());
        assertEquals(View.GONE, s.findViewById(R.id.search_layout).getVisibility());
        restart();
        s = Robolectric.buildActivity(SearchActivity_.class).setup().get();
        assertEquals(View.GONE, s.findViewById(R.id.search_layout).getVisibility());
    }

    /** As the app starts again: the settings read back from their file. */
    void restart() throws Exception {
        // QueuedWork.waitToFinish blocks until pending apply() writes are on disk, so the file
        // holds them before the cache is dropped.
        ReflectionHelpers.callStaticMethod(Class.forName("android.app.QueuedWork"), "waitToFinish");
        // With the cache emptied, the next getSharedPreferences call reads the file again.
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
        // The app's configuration object is replaced so that it, too, starts from the reread
        // settings.
        ReflectionHelpers.setField(app, "configuration", new RySharePreferencesConfiguration(app));
    }

    @Test
    public void theFilterSendsNoAreaForTheWholeCountry() throws Exception {
        Intent intent = new Intent(app, SearchResultActivity_.class).putExtra("keyword", "手镯")
                .putExtra("searchType", SearchType.Product).putExtra("searchTypeText", "产品");
        if (app.getAreas().length == 0) {
            app.handleProductFeatures(); // the start-up call ran before the server was up
            waitFor(() -> app.getAreas().length > 0);
        }
        SearchResultActivity_ r = Robolectric.buildActivity(SearchResultActivity_.class, intent).setup().get();
        // The returned ids are not checked; the call is made before the filter is opened.
        shownIds(r);
        r.findViewById(R.id.actionbar_right_text).performClick();
        GridView areas = (GridView) r.findViewById(R.id.area_grid);
        // The grid fills asynchronously; more than two entries means the areas list has arrived.
        waitFor(() -> areas.getCount() > 2);
        // The grid position is the area's index in app.getAreas(), so this relies on the grid
        // listing areas in that order.
        int yunnan = Arrays.asList(app.getAreas()).indexOf("云南");
        areas.performItemClick(null, yunnan, yunnan);
        // The same id exists in the action bar, so the filter's confirm button is found inside
        // filter_layout.
        r.findViewById(R.id.filter_layout).findViewById(R.id.actionbar_right_text).performClick();
        // Of the three matches, only product 14 is in this area.
        waitFor(() -> shownIdsNow(r).equals(new TreeSet<String>(Arrays.asList("14"))));

        r.findViewById(R.id.actionbar_right_text).performClick();
        // Position 0 is the whole-country entry checked on the next line; choosing it sends no
        // area and brings all three products back.
        areas.performItemClick(null, 0, 0);
        assertEquals("全国", areas.getItemAtPosition(0));
        r.findViewById(R.id.filter_layout).findViewById(R.id.actionbar_right_text).performClick();
        waitFor(() -> shownIdsNow(r).equals(new TreeSet<String>(Arrays.asList("11", "14", "19"))));

        // the shape too
        r.findViewById(R.id.actionbar_right_text).performClick();
        // The area is back to the whole country, so the flat-bar shape alone narrows the results
        // to product 19.
        int flat = Arrays.asList(app.getShapes()).indexOf("扁条");
        ((GridView) r.findViewById(R.id.shape_grid)).performItemClick(null, flat, flat);
        r.findViewById(R.id.filter_layout).findViewById(R.id.actionbar_right_text).performClick();
        waitFor(() -> shownIdsNow(r).equals(new TreeSet<String>(Arrays.asList("19"))));
    }
}
