/*
 * Robolectric tests for the home tab, the region picker, the service list and its search, and the
 * recently viewed products, built on JobsBase's server start-up and login. home builds the main
 * screen and waits until the home tab's region label is filled, which is the sign that the index
 * data has come back; homeView then finds views inside the HomeFragment. A screen that another
 * screen starts is read through started or next, built by hand from that intent, and its result is
 * passed back with receiveResult as if it had finished. Pull gestures are simulated by calling the
 * refresh listeners from PullToRefreshBase's private fields through reflection.
 */
package com.zenmerix.cuiduoduo.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.activity.AreaActivity_;
import com.zenmerix.cuiduoduo.activity.MainActivity_;
import com.zenmerix.cuiduoduo.activity.ProductDetailActivity_;
import com.zenmerix.cuiduoduo.activity.ProductHistoryActivity_;
import com.zenmerix.cuiduoduo.activity.SearchCommonActivity_;
import com.zenmerix.cuiduoduo.activity.ServiceActivity_;
import com.zenmerix.cuiduoduo.activity.WebActivity_;
import com.zenmerix.cuiduoduo.fragment.HomeFragment;
import com.zenmerix.cuiduoduo.module.ProductInfo;
import com.zenmerix.cuiduoduo.rest.result.ServicesResult;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.zenmerix.cuiduoduo.AppTestSupport.next;
import static com.zenmerix.cuiduoduo.AppTestSupport.settle;
import static com.zenmerix.cuiduoduo.AppTestSupport.started;
import static com.zenmerix.cuiduoduo.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11-13: the region, the services and the recently viewed products. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeJobsTest extends JobsBase {

    /**
     * Returns the inner ListView of the pull-to-refresh wrapper, where the adapter and the items
     * are.
     */
    static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
    }

    /** The pull-up gesture's effect: the list's own listener for "more". */
    @SuppressWarnings("unchecked")
    static void pullUp(PullToRefreshListView view) throws Exception {
        // Reads the private two-way listener field and calls its pull-up method, with the same
        // effect as the gesture but no touch events; if the screen set no such listener, f.get
        // returns null and the call fails with a NullPointerException.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(view)).onPullUpToRefresh(view);
    }

    /** The main screen on its home tab, once the index has come back. */
    MainActivity_ home() {
        final MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // A non-empty region label marks that the home data has loaded.
        waitFor(() -> ((TextView) homeView(main, R.id.actionbar_left_text)).getText().length() > 0);
        return main;
    }

    static View homeView(MainActivity_ main, int id) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Returns the view from the first HomeFragment found.
            if (f instanceof HomeFragment) return f.getView().findViewById(id);
        }
        throw new AssertionError("no home tab");
    }

    @Test
    public void job10_theHomeDashboard() throws Exception {
        login("13800000001");
        // Opening product 18 first puts it at row 0 of the recently viewed list asserted below.
        app.appBooted();
        detail("18");
        MainActivity_ main = home();
        assertEquals("全国", ((TextView) homeView(main, R.id.actionbar_left_text)).getText().toString());
        assertEquals("全国", app.getLocation());
        assertEquals(View.VISIBLE, homeView(main, R.id.redDotImageView).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_unread_total).getVisibility());

        ViewPager ads = (ViewPager) homeView(main, R.id.view_pager);
        // Three dots, one per advert page.
        assertEquals(3, ((ViewGroup) homeView(main, R.id.dot_group)).getChildCount());
        // a pull to refresh shows the same three pages
        PullToRefreshBase<?> pull = (PullToRefreshBase<?>) homeView(main, R.id.pushScrollView);
        // Same reflection as pullUp, but on the one-way listener field; after the refresh settles
        // the pager must still hold three pages.
        Field refresh = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        refresh.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener) refresh.get(pull)).onRefresh(pull);
        settle();
        assertEquals(3, ads.getAdapter().getCount());
        ads.getChildAt(0).performClick();
        Intent ad = started(main, WebActivity_.class);
        assertEquals("广告", ad.getStringExtra("title"));
        // The advert URL must start with base_api followed by "/page/advert/".
        assertTrue(ad.getStringExtra("url").startsWith(app.getString(R.string.base_api) + "/page/advert/"));
        ListView looked = (ListView) homeView(main, R.id.listView);
        assertEquals("18", ((ProductInfo) looked.getItemAtPosition(0)).id);
        // A null view is passed; the click must start the detail screen for product 18.
        looked.performItemClick(null, 0, 0);
        assertEquals("18", started(main, ProductDetailActivity_.class).getStringExtra("product_id"));

        homeView(main, R.id.damon_layout).performClick();
        // This entry opens the service list with type "镶嵌".
        assertEquals("镶嵌", started(main, ServiceActivity_.class).getStringExtra("type"));
        homeView(main, R.id.looked_more).performClick();
        started(main, ProductHistoryActivity_.class);
        // the adverts' tick ends with the home tab's views
        Fragment home = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).findFirst().get();
        // The private handler field is read through reflection; after the fragment is removed with
        // commitNow, no message with what 1 may still be queued.
        Field tick = HomeFragment.class.getDeclaredField("handler");
        tick.setAccessible(true);
        main.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
        assertEquals(false, ((android.os.Handler) tick.get(home)).hasMessages(1));
    }

    ServiceActivity_ services(String type) throws Exception {
        // Builds the service list for the given type and waits until it has more than two rows.
        Intent intent = new Intent(app, ServiceActivity_.class).putExtra("type", type);
        final ServiceActivity_ a = Robolectric.buildActivity(ServiceActivity_.class, intent).setup().get();
        waitFor(() -> list(a).getCount() > 2);
        return a;
    }

    @Test
    public void theFirstBootPointsAtTheBuyRequestsOnce() throws Exception {
        login("13800000002");
        MainActivity_ main = home();
        // Once home has been shown, the first-boot flag is cleared.
        assertEquals(false, app.isFirstBoot());
        assertEquals(View.VISIBLE, homeView(main, R.id.redDotImageView).getVisibility());
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // The guide is taken to be the decor view's last child.
        View guide = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals("GuideView", guide.getClass().getSimpleName());
        guide.performClick();
        // One click on the guide removes it from the decor view.
        assertEquals(-1, decor.indexOfChild(guide));
    }

    @Test
    public void job11_chooseTheRegion() throws Exception {
        login("13800000003");
        MainActivity_ main = home();
        homeView(main, R.id.actionbar_left_layout).performClick();
        Intent pick = started(main, AreaActivity_.class);
        // The picker is given eight areas and the current one as curArea.
        assertEquals(8, pick.getStringArrayExtra("areas").length);
        AreaActivity_ area = Robolectric.buildActivity(AreaActivity_.class, pick).setup().get();
        ListView rows = (ListView) area.findViewById(R.id.listview);
        assertEquals(rows.getItemAtPosition(0), pick.getStringExtra("curArea"));
        // Row 0 must be the current area and already checked.
        assertTrue(rows.isItemChecked(0));
        // OK without a tap keeps the region ticked
        area.findViewById(R.id.actionbar_right_text).performClick();
        // Passes the picker's result code and data back to main, as when the picker finishes.
        shadowOf(main).receiveResult(pick, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        assertEquals(pick.getStringExtra("curArea"), app.getLocation());
        homeView(main, R.id.actionbar_left_layout).performClick();
        pick = started(main, AreaActivity_.class);
        area = Robolectric.buildActivity(AreaActivity_.class, pick).setup().get();
        rows = (ListView) area.findViewById(R.id.listview);
        // Ticks row 2 before OK; the label and the app's location must both change to that row's
        // text.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        area.findViewById(R.id.actionbar_right_text).performClick();
        String chosen = (String) rows.getItemAtPosition(2);
        shadowOf(main).receiveResult(pick, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        assertEquals(chosen, ((TextView) homeView(main, R.id.actionbar_left_text)).getText().toString());
        assertEquals(chosen, app.getLocation());
    }

    @Test
    public void job12_findAServiceBySearchingAndCallIt() throws Exception {
        login("13800000001");
        final ServiceActivity_ a = services("镶嵌");
        assertEquals("镶嵌", text(a, R.id.actionbar_title));
        // Four rows for "镶嵌" before any search.
        assertEquals(4, list(a).getCount());

        a.findViewById(R.id.search_content).performClick();
        Intent search = started(a, SearchCommonActivity_.class);
        SearchCommonActivity_ s = Robolectric.buildActivity(SearchCommonActivity_.class, search).setup().get();
        ((EditText) s.findViewById(R.id.search_et)).setText("玉缘");
        s.findViewById(R.id.search_btn).performClick();
        // Passes the search screen's result back, after which the list must shrink to three rows
        // and the search text must show in the bar.
        shadowOf(a).receiveResult(search, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        waitFor(() -> list(a).getCount() == 3);
        assertEquals("玉缘", text(a, R.id.search_content));
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_layout).getVisibility());
        // backing out of the search screen brings the search bar back
        a.findViewById(R.id.search_content).performClick();
        // A cancelled search returns no data, and the search bar must stay visible.
        shadowOf(a).receiveResult(started(a, SearchCommonActivity_.class), Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_layout).getVisibility());

        ServicesResult.Content found = (ServicesResult.Content) list(a).getItemAtPosition(1);
        assertEquals("玉缘18K金镶嵌", found.title);
        // Clicking row 1 opens its web page, whose title bar and contact fields must come from
        // that service.
        list(a).performItemClick(null, 1, 0);
        WebActivity_ web = next(a, WebActivity_.class);
        assertEquals("玉缘18K金镶嵌", text(web, R.id.actionbar_title));
        assertEquals(View.VISIBLE, web.findViewById(R.id.service_layout).getVisibility());
        assertEquals("陈师傅", text(web, R.id.contact_people));
        assertEquals("020-55502001", text(web, R.id.contact_phone));
        // Tapping the phone number opens a confirmation dialog; after the positive button and an
        // idle looper, the next started activity must carry a tel: URI with that number.
        web.findViewById(R.id.contact_phone).performClick();
        android.app.AlertDialog call = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        call.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("tel:020-55502001", shadowOf(web).getNextStartedActivity().getDataString());
    }

    @Test
    public void aPageThatComesBackEmptyIsAskedForAgain() throws Exception {
        // Runs without a login.
        final ServiceActivity_ a = services("配件");
        // current_page is a private field of the activity's superclass, read through reflection.
        Field page = a.getClass().getSuperclass().getDeclaredField("current_page");
        page.setAccessible(true);
        final PullToRefreshListView view = (PullToRefreshListView) a.findViewById(R.id.listview);
        // Only pull from the start is enabled, so pullUp calls the listener directly instead of
        // using a gesture.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, view.getMode());
        pullUp(view);
        settle();
        // After the pull-up settles, current_page must be 1 and the list must still have four
        // rows.
        assertEquals(1, page.get(a));
        assertEquals(4, list(a).getCount());
    }

    @Test
    public void job13_recentlyViewedProductsAreListedGreyed() throws Exception {
        login("13800000006");
        // Opening product 16 as account 06 makes it that account's only recently viewed product.
        ProductDetailActivity_ detail = detail("16");
        Activity h = Robolectric.buildActivity(ProductHistoryActivity_.class).setup().get();
        assertEquals(java.util.Collections.singleton("16"), shownIds(h));
        TextView name = (TextView) list(h).getChildAt(1).findViewById(R.id.name);
        // The name in the row at child 1 must use the gray colour resource.
        assertEquals(app.getResources().getColor(R.color.gray), name.getCurrentTextColor());
        // Clicking row 1 opens the detail screen for product 16.
        list(h).performItemClick(null, 1, 0);
        assertEquals("16", started(h, ProductDetailActivity_.class).getStringExtra("product_id"));
    }
}
