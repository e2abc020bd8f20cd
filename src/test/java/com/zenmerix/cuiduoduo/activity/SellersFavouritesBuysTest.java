/*
 * Drives the seller directory, seller pages, favourites, the map, calling, complaints and buy
 * requests under Robolectric, logging in through AppTestSupport. Screens are built by start, which
 * then idles the main looper for 50 ms. Background loads are awaited with waitFor, which adds
 * another idle so that results posted to the main thread are drawn. Screens opened for a result
 * never run: answer checks which screen was requested and returns the data that screen would. Text
 * checks walk the window's view tree through texts or visibleTexts, and clickText taps by label.
 * Some tests swap BackgroundExecutor for a list so that background tasks run at a moment the test
 * chooses.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.AppTestSupport;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.module.FeartrueInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.zenmerix.cuiduoduo.AppTestSupport.findByText;
import static com.zenmerix.cuiduoduo.AppTestSupport.screenshot;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 21-31: sellers, favourites and buy requests, run from their screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SellersFavouritesBuysTest {

    // ---- job 21: the seller directory ----

    @Test
    public void sellerDirectoryListsShopsAndFactoriesByPinyinAndSearches() {
        login("13800000001");
        // start puts the activity class on the empty intent, so no extras reach the directory.
        FactoryListActivity_ a = start(FactoryListActivity_.class, new Intent());
        waitFor(() -> texts(a).contains("玉缘珠宝"));
        screenshot(a, "factory_list");
        List<String> shops = texts(a);
        // 南阳玉坊 (N) before 玉缘珠宝 (Y), each under its letter header
        assertTrue(shops.containsAll(java.util.Arrays.asList("N", "Y")));
        // The first container's list adapter is sorted by pinyin: item 0 is the N shop, and
        // position 1's header id is its initial letter, Y.
        com.zenmerix.cuiduoduo.adapter.FactoriesListAdapter adapter = ((com.zenmerix.cuiduoduo.fragment.FactoryListFragment)
                a.getSupportFragmentManager().findFragmentById(R.id.factory_container1)).getAdapter();
        assertEquals("南阳玉坊", adapter.getItem(0).name);
        assertEquals('Y', adapter.getHeaderId(1));

        // Only visible texts count here, because the hidden shop list's rows stay in the view tree
        // after switching to the factory tab.
        a.findViewById(R.id.tab2_rbtn).performClick();
        waitFor(() -> visibleTexts(a).contains("四会玉雕厂"));
        assertFalse(visibleTexts(a).contains("玉缘珠宝"));

        // the search bar comes back when the search is left with back
        a.findViewById(R.id.search).performClick();
        // Cancelling the search screen must bring the search bar back.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_layout).getVisibility());
        a.findViewById(R.id.search).performClick();
        // The search screen returns the search term in the data extra.
        answer(a, SearchCommonActivity_.class, new Intent().putExtra("data", "瑞丽"));
        waitFor(() -> !visibleTexts(a).contains("四会玉雕厂"));
        assertTrue(visibleTexts(a).contains("瑞丽翠源加工厂"));
        assertEquals("瑞丽", ((TextView) a.findViewById(R.id.search_content)).getText().toString());

        clickText(a, "瑞丽翠源加工厂");
        // The factory id travels to the detail screen as a string extra.
        assertEquals("3", shadowOf(a).getNextStartedActivity().getStringExtra("factory_id"));

        // the lists' loads end after the directory was left
        List<Runnable> held = new ArrayList<>();
        // While the executor is a plain list, the background loads started in setup are held
        // instead of run. The executor is restored before the activity is destroyed, and the held
        // loads run only after that, so they finish against a destroyed activity; the test passes
        // if nothing throws.
        BackgroundExecutor.setExecutor(held::add);
        org.robolectric.android.controller.ActivityController<FactoryListActivity_> left =
                Robolectric.buildActivity(FactoryListActivity_.class, new Intent(app(), FactoryListActivity_.class)).setup();
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        left.pause().stop().destroy();
        held.forEach(Runnable::run);
        idle();
    }

    // ---- job 22: a seller's page and its products ----

    @Test
    public void sellerPageShowsItsDetailsAndOpensItsProductList() {
        login("13800000001");
        // The detail screen reads factory_id as a string extra.
        FactoryDetailActivity_ a = start(FactoryDetailActivity_.class, new Intent().putExtra("factory_id", "2"));
        waitFor(() -> texts(a).contains("玉缘珠宝"));
        List<String> t = texts(a);
        assertTrue(t.contains("地区：广东"));
        assertTrue(t.contains("广州市荔湾区华林玉器街8号"));
        assertTrue(t.contains("020-55501001"));
        // The seller's pictures fill the image grid.
        assertTrue(((ViewGroup) a.findViewById(R.id.image_grid)).getChildCount() > 0);
        screenshot(a, "factory_detail");

        a.findViewById(R.id.new_product_label).performClick();
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductListActivity_.class.getName(), list.getComponent().getClassName());
        assertEquals("2", list.getStringExtra("factory_id"));
        // The default passed to getBooleanExtra is true, so this passes only if isSearch is sent
        // and is false.
        assertFalse(list.getBooleanExtra("isSearch", true));
        ProductListActivity_ products = start(ProductListActivity_.class, list);
        waitFor(() -> texts(products).contains("广东"));
        assertTrue(texts(products).contains("紫色A货挂件"));
        assertFalse(texts(products).contains("白色B货珠串")); // in the seller's warehouse
        // A product list that is not a search hides its search bar.
        assertEquals(View.GONE, products.findViewById(R.id.search_layout).getVisibility());
        screenshot(products, "factory_products");
    }

    // ---- job 23: favourite a seller, behind its role ----

    @Test
    public void favouritingASellerTogglesItsStarOnTheServer() {
        login("13800000006");
        FactoryDetailActivity_ a = start(FactoryDetailActivity_.class, new Intent().putExtra("factory_id", "5"));
        waitFor(() -> texts(a).contains("四会玉雕厂"));
        ImageView fav = (ImageView) a.findViewById(R.id.actionbar_right_image);
        // drawableOf returns the resource id the star was created from, so the star state can be
        // compared as resource ids.
        assertEquals(R.drawable.fav_off, drawableOf(fav));

        fav.performClick();
        waitFor(() -> drawableOf(fav) == R.drawable.fav_on);
        // the server keeps it: a fresh page shows the star on
        FactoryDetailActivity_ again = start(FactoryDetailActivity_.class, new Intent().putExtra("factory_id", "5"));
        ImageView fav2 = (ImageView) again.findViewById(R.id.actionbar_right_image);
        waitFor(() -> drawableOf(fav2) == R.drawable.fav_on);

        // Clicking again removes the favourite, putting the server back as it was.
        fav2.performClick();
        waitFor(() -> drawableOf(fav2) == R.drawable.fav_off);
    }

    @Test
    public void withoutTheCollectOrListRolesNothingIsSentAndTheRolePanelShows() {
        login("13800000006");
        // a user whose rights lack shop/factory collecting (32, 64) and the factory list (2)
        app().getCurUser().role_auth_num &= ~(2 | 32 | 64);
        FactoryDetailActivity_ a = start(FactoryDetailActivity_.class, new Intent().putExtra("factory_id", "4"));
        waitFor(() -> texts(a).contains("南阳玉坊"));
        ImageView fav = (ImageView) a.findViewById(R.id.actionbar_right_image);
        fav.performClick();
        // The idle runs anything the click queued, so the unchanged star shows that nothing was
        // sent rather than a reply that had not yet arrived.
        idle();
        assertEquals("您没有权限使用此功能", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.fav_off, drawableOf(fav));

        FactoryListActivity_ list = start(FactoryListActivity_.class, new Intent());
        View factories = list.findViewById(R.id.factory_container2);
        // The second container shows the role panel in place of the factory list, while the shop
        // list in the first still loads.
        assertEquals(View.VISIBLE, factories.findViewById(R.id.role_layout).getVisibility());
        assertEquals(View.GONE, factories.findViewById(R.id.factory_list_layout).getVisibility());
        waitFor(() -> texts(list).contains("玉缘珠宝"));
    }

    // ---- job 24: the map and navigation ----

    @Test
    public void mapMarksTheTargetAndHandsTheRouteToAWebMap() {
        login("13800000001");
        // Location permissions are granted so that the map can listen for fixes.
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        MapActivity_ a = start(MapActivity_.class, new Intent().putExtra("address", "四会市玉器街3号")
                .putExtra("latitude", 23.327).putExtra("longitude", 112.734));
        // The target marker starts selected.
        assertEquals(R.drawable.locate_target_selected, drawableOf(a.findViewById(R.id.locateTargetIcon)));
        screenshot(a, "map");

        a.findViewById(R.id.locateNavIcon).performClick();
        // With no fix yet, navigation shows the location-failed toast.
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(23.1);
        fix.setLongitude(113.2);
        fix.setTime(System.currentTimeMillis());
        // Feeds a network fix through the location manager's shadow; the idle delivers it to the
        // map.
        shadowOf((LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
        a.findViewById(R.id.locateUserIcon).performClick();
        assertEquals(R.drawable.locate_user_selected, drawableOf(a.findViewById(R.id.locateUserIcon)));
        a.findViewById(R.id.locateNavIcon).performClick();
        idle();
        clickText(a, "使用网页地图导航");
        Intent nav = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        // saddr is the simulated user fix and daddr the target coordinates passed in the extras.
        assertTrue(nav.getDataString().contains("saddr=23.1,113.2&daddr=23.327,112.734"));

        // An empty address refuses navigation with a toast.
        MapActivity_ none = start(MapActivity_.class, new Intent().putExtra("address", ""));
        none.findViewById(R.id.locateNavIcon).performClick();
        assertEquals("卖家没有设置地址不能导航", ShadowToast.getTextOfLatestToast());
    }

    // ---- job 25: calling a seller or a buyer ----

    @Test
    public void phoningASellerOrABuyerOpensTheDialer() {
        login("13800000001");
        FactoryDetailActivity_ seller = start(FactoryDetailActivity_.class, new Intent().putExtra("factory_id", "3"));
        waitFor(() -> texts(seller).contains("0692-5550102"));
        seller.findViewById(R.id.phones).performClick();
        // The confirm dialog shows the number that will be dialled.
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("0692-5550102", shadowOf(call).getMessage().toString());
        call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        idle();
        Intent dial = shadowOf(seller).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0692-5550102", dial.getDataString());

        BuyDetailActivity_ buyer = start(BuyDetailActivity_.class, new Intent().putExtra("buy_id", "32"));
        waitFor(() -> texts(buyer).contains("020-55501001"));
        buyer.findViewById(R.id.phones).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("tel:020-55501001", shadowOf(buyer).getNextStartedActivity().getDataString());

        // The fifth tab of the main screen has a call entry with its own fixed number.
        MainActivity_ main = start(MainActivity_.class, new Intent());
        main.findViewById(R.id.tab5_rbtn).performClick();
        main.findViewById(R.id.call).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("tel:010-55501234", shadowOf(main).getNextStartedActivity().getDataString());
    }

    // ---- job 26: complaining about a seller ----

    @Test
    public void aComplaintNeedsAReasonAndClosesOnceTheServerTakesIt() {
        login("13800000001");
        FactoryDetailActivity_ seller = start(FactoryDetailActivity_.class, new Intent().putExtra("factory_id", "4"));
        seller.findViewById(R.id.actionbar_right_image2).performClick();
        Intent intent = shadowOf(seller).getNextStartedActivity();
        FactroyComplainActivity_ a = start(FactroyComplainActivity_.class, intent);
        screenshot(a, "complain");

        // This layout has no ok button; the complaint is sent only from the action bar text.
        assertNull(a.findViewById(R.id.ok));
        a.findViewById(R.id.actionbar_right_text).performClick();
        assertEquals("请选择原因", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // Two reasons are ticked and a description typed before sending.
        a.findViewById(R.id.reason1).performClick();
        a.findViewById(R.id.reason3).performClick();
        ((TextView) a.findViewById(R.id.desc)).setText("图片与实物不符");
        a.findViewById(R.id.actionbar_right_text).performClick();
        waitFor(a::isFinishing);
        assertEquals("投诉已提交", ShadowToast.getTextOfLatestToast());
    }

    // ---- job 27: my favourites ----

    @Test
    public void favouritesListSearchBatchDeleteAndSwipeDelete() {
        login("13800000001");
        MainActivity_ main = start(MainActivity_.class, new Intent());
        main.findViewById(R.id.collect_layout).performClick();
        CollectActivity_ a = start(CollectActivity_.class, shadowOf(main).getNextStartedActivity());
        // Waits until the product list shows 2 rows and the shop list 1.
        waitFor(() -> listCount(a, R.id.container1) == 2 && listCount(a, R.id.container2) == 1);
        screenshot(a, "collect");

        // the search narrows every tab
        a.findViewById(R.id.search_et).performClick();
        answer(a, SearchCommonActivity_.class, new Intent().putExtra("data", "南阳"));
        waitFor(() -> listCount(a, R.id.container2) == 0);
        // A shop is favourited directly on the server while the search is active; clearing the
        // search reloads the lists, and the shop list then shows 2 rows.
        org.springframework.util.LinkedMultiValueMap<String, String> shop = new org.springframework.util.LinkedMultiValueMap<>();
        shop.add("factory_id", "4");
        app().getRestClient().collectFactory(shop);
        a.findViewById(R.id.search_clear).performClick();
        waitFor(() -> listCount(a, R.id.container2) == 2);
        // backing out of the search screen brings the search bar back
        a.findViewById(R.id.search_et).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_layout).getVisibility());

        // shops tab: swipe both rows' delete, the second before the first is answered
        a.findViewById(R.id.tab2_rbtn).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.container2).getVisibility());
        // The delete buttons exist only once the rows are drawn.
        waitFor(() -> a.findViewById(R.id.container2).findViewById(R.id.del) != null);
        android.widget.ListView shops = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                a.findViewById(R.id.container2).findViewById(R.id.listview)).getRefreshableView();
        // Both delete requests are held, so the second row's delete is clicked before the first
        // one's request has run. Exactly 2 held tasks shows that both clicks sent a request.
        List<Runnable> held = new ArrayList<>();
        BackgroundExecutor.setExecutor(held::add);
        for (int i = 0; i < shops.getChildCount(); i++) {
            View del = shops.getChildAt(i).findViewById(R.id.del);
            if (del != null) del.performClick();
        }
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        assertEquals(2, held.size());
        held.forEach(Runnable::run);
        waitFor(() -> listCount(a, R.id.container2) == 0);

        // products tab: edit, select all, delete after the confirm
        a.findViewById(R.id.tab1_rbtn).performClick();
        // edit mode follows the tab: ended on another tab, it has ended here too
        a.findViewById(R.id.actionbar_right_text).performClick();
        // Edit mode is started on the products tab, then ended on the third tab; back on products,
        // the check boxes must be hidden.
        a.findViewById(R.id.tab3_rbtn).performClick();
        a.findViewById(R.id.actionbar_right_text).performClick();
        a.findViewById(R.id.tab1_rbtn).performClick();
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.container1).findViewById(R.id.check).getVisibility());
        a.findViewById(R.id.actionbar_right_text).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.batch_layout).getVisibility());
        a.findViewById(R.id.batch_select).performClick();
        a.findViewById(R.id.batch_del).performClick();
        // Confirms the batch delete in the dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        waitFor(() -> listCount(a, R.id.container1) == 0);
        // After the delete, the action bar text is back to the edit label.
        assertEquals("编辑", ((TextView) a.findViewById(R.id.actionbar_right_text)).getText().toString());

        // two products favourited again and reloaded; swiped off together, both rows go
        for (String id : new String[] {"11", "12"}) {
            org.springframework.util.LinkedMultiValueMap<String, String> form = new org.springframework.util.LinkedMultiValueMap<>();
            form.add("product_id", id);
            app().getRestClient().collectProduct(form);
        }
        // The empty view's button reloads the list, which picks up the two products favourited on
        // the server just above.
        a.findViewById(R.id.container1).findViewById(R.id.empty_btn).performClick();
        waitFor(() -> listCount(a, R.id.container1) == 2);
        android.widget.ListView rows = (android.widget.ListView) ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                a.findViewById(R.id.container1).findViewById(R.id.listview)).getRefreshableView();
        // Both rows' deletes are fired back to back before waiting, so the two deletes overlap.
        rows.getChildAt(1).findViewById(R.id.del).performClick();
        rows.getChildAt(2).findViewById(R.id.del).performClick();
        waitFor(() -> listCount(a, R.id.container1) == 0);
    }

    // ---- job 28: open buy requests ----

    @Test
    public void buyListShowsOpenRequestsAndClearsTheUnreadMark() {
        login("13800000006");
        // Triggers the startup work whose result makes the unread dot show on the main screen.
        app().appBooted();
        MainActivity_ main = start(MainActivity_.class, new Intent());
        View redDot = main.findViewById(R.id.redDotImageView);
        waitFor(() -> redDot.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.buy_layout).performClick();
        BuyListActivity_ a = start(BuyListActivity_.class, shadowOf(main).getNextStartedActivity());
        waitFor(() -> texts(a).contains("小翠"));
        List<String> t = texts(a);
        assertTrue(t.contains("北京"));
        assertTrue(t.contains("圆条"));
        screenshot(a, "buy_list");
        // Opening the buy list hides the dot, clears the flag on the server and records the key in
        // the app configuration.
        assertEquals(View.GONE, redDot.getVisibility());
        assertFalse(app().getRestClient().index().data.has_unread_buy_msg);
        assertTrue(app().getConfiguration().contains("has_unread_buy_msg"));

        clickText(a, "小翠");
        assertEquals("31", shadowOf(a).getNextStartedActivity().getStringExtra("buy_id"));

        // a recycled row shows no chips for a request without tags
        com.zenmerix.cuiduoduo.adapter.BuyListAdapter adapter = org.robolectric.util.ReflectionHelpers.getField(a, "adapter");
        adapter.getItem(1).tags.clear();
        ViewGroup parent = (ViewGroup) a.findViewById(R.id.listview);
        // Row 0's view is passed as the convertView for row 1, as a recycled row would be. Row 1's
        // tags were cleared, so any chips left from row 0 must be removed.
        View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
        assertEquals(0, ((ViewGroup) row.findViewById(R.id.tags_layout)).getChildCount());
    }

    // ---- job 29: a buy request's detail ----

    @Test
    public void buyDetailShowsTheBuyerPicturesMapAndContact() {
        login("13800000006");
        BuyDetailActivity_ a = start(BuyDetailActivity_.class, new Intent().putExtra("buy_id", "32"));
        waitFor(() -> texts(a).contains("长期收购原石，量大从优"));
        assertTrue(texts(a).contains("地区：广东"));
        assertTrue(texts(a).contains("身份：商家"));
        screenshot(a, "buy_detail");

        a.findViewById(R.id.address).performClick();
        Intent map = shadowOf(a).getNextStartedActivity();
        // The map intent carries the buyer's latitude from the server, compared within 1e-6.
        assertEquals(23.1235, map.getDoubleExtra("latitude", 0), 1e-6);
        a.findViewById(R.id.customer_contact).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        // The chat opens with the buyer's user id and the buy id.
        assertEquals("13800000002", chat.getStringExtra("userId"));
        assertEquals("32", chat.getStringExtra("buy_id"));

        BuyDetailActivity_ withPicture = start(BuyDetailActivity_.class, new Intent().putExtra("buy_id", "31"));
        waitFor(() -> ((ViewGroup) withPicture.findViewById(R.id.image_grid)).getChildCount() == 1);
        // a personal buyer has no coordinates: the address opens nothing
        withPicture.findViewById(R.id.address).performClick();
        // Null shows that no activity was started.
        assertNull(shadowOf(withPicture).getNextStartedActivity());
    }

    // ---- job 30: publishing a buy request; job 31: my buy requests ----

    @Test
    public void aBuyRequestNeedsAreaTypeAndAnAmountOfAtMostTenThousand() {
        login("13800000006");
        BuyModifyActivity_ a = start(BuyModifyActivity_.class, new Intent());
        TextView submit = (TextView) a.findViewById(R.id.actionbar_right_text);

        // Submitting walks the checks in order (area, then type, then amount) and stops at the
        // first one missing.
        submit.performClick();
        assertEquals("请输入地区", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.rl_area).performClick();
        answer(a, AreaActivity_.class, new Intent().putExtra("data", "云南"));
        submit.performClick();
        assertEquals("请输入类型", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.rl_quality).performClick();
        FeartrueInfo features = new FeartrueInfo();
        features.type = "手镯";
        features.color = "绿色";
        answer(a, ProductFeaturesActivity2_.class, new Intent().putExtra("data", features));
        submit.performClick();
        assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.rl_amount).performClick();
        answer(a, EditActivity_.class, new Intent().putExtra("data", "10001"));
        submit.performClick();
        // The value over the limit stays in the field and submit stays enabled, so the user can
        // correct it.
        assertEquals("数量不能超过10000", ShadowToast.getTextOfLatestToast());

        assertEquals("10001", ((TextView) a.findViewById(R.id.amount)).getText().toString());
        assertTrue(submit.isEnabled());
        screenshot(a, "buy_modify");

        // an amount too long for a number is refused here, not in the background save
        a.findViewById(R.id.rl_amount).performClick();
        // Eleven nines exceed the int range, which tops out at 2147483647.
        answer(a, EditActivity_.class, new Intent().putExtra("data", "99999999999"));
        submit.performClick();
        assertEquals("请输入正确的数量", ShadowToast.getTextOfLatestToast());
        assertTrue(submit.isEnabled());
        // a picked file that is no picture is refused, and nothing is added
        a.findViewById(R.id.add).performClick();
        idle();
        clickText(a, "从相册选择");
        ArrayList<Uri> picked = new ArrayList<>();
        // The test never writes notes.txt, so the picked uri leads to no picture.
        picked.add(Uri.fromFile(new File(app().getCacheDir(), "notes.txt")));
        answer(a, ChatGalleryActivity_.class, new Intent().putParcelableArrayListExtra("data", picked));
        assertEquals("缩放图片失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.image_grid).getVisibility());
        // the urgent switch, dragged from its middle to its left end and let go, stays off
        com.zenmerix.cuiduoduo.widget.SwitchButton urgent = (com.zenmerix.cuiduoduo.widget.SwitchButton) a.findViewById(R.id.is_ugrent);
        // A one-element array lets the lambda record the value; null means the listener has not
        // fired yet.
        Boolean[] changed = {null};
        urgent.setOnCheckedChangeListener((button, on) -> changed[0] = on);
        // The finger goes down at the switch's middle and comes up at x=1, the left end.
        urgent.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, urgent.getWidth() / 2, 1, 0));
        urgent.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        waitFor(() -> changed[0] != null);
        assertFalse(changed[0]);
    }

    /** Legacy graphics: the native decoder cannot open the picked file on this JVM without an --add-opens. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void publishingABuyRequestUploadsItsPictureAndShowsItInMyRequests() throws Exception {
        // Builds the request on a screen opened from the buy list, so the list can be checked for
        // the new entry afterwards.
        login("13800000006");
        BuyListActivity_ list = start(BuyListActivity_.class, new Intent());
        list.findViewById(R.id.actionbar_right_text).performClick();
        BuyModifyActivity_ a = start(BuyModifyActivity_.class, shadowOf(list).getNextStartedActivity());
        TextView submit = (TextView) a.findViewById(R.id.actionbar_right_text);
        a.findViewById(R.id.rl_area).performClick();
        answer(a, AreaActivity_.class, new Intent().putExtra("data", "云南"));
        a.findViewById(R.id.rl_quality).performClick();
        FeartrueInfo features = new FeartrueInfo();
        features.type = "手镯";
        features.color = "绿色";
        answer(a, ProductFeaturesActivity2_.class, new Intent().putExtra("data", features));
        // Type and colour are joined with three spaces.
        assertEquals("手镯   绿色", ((TextView) a.findViewById(R.id.features)).getText().toString());
        a.findViewById(R.id.rl_amount).performClick();
        answer(a, EditActivity_.class, new Intent().putExtra("data", "2"));
        a.findViewById(R.id.rl_price).performClick();
        answer(a, EditActivity_.class, new Intent().putExtra("data", "8000"));

        // one picture from the gallery
        a.findViewById(R.id.add).performClick();
        idle();
        clickText(a, "从相册选择");
        File picture = new File(app().getCacheDir(), "bangle.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(Uri.fromFile(picture));
        answer(a, ChatGalleryActivity_.class, new Intent().putParcelableArrayListExtra("data", picked));
        assertEquals(View.VISIBLE, a.findViewById(R.id.image_grid).getVisibility());
        // With one picture added the counter reads 8 left, which makes the limit nine.
        assertEquals("还可以添加8张图片", ((TextView) a.findViewById(R.id.picture_count_tv)).getText().toString());
        ((TextView) a.findViewById(R.id.description)).setText("要满绿");

        submit.performClick();
        // Success shows a dialog; confirming it finishes the screen.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog()).contains("恭喜你发布成功"));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(a.isFinishing());

        // the list reloads on the event, and my requests show it in progress
        waitFor(() -> texts(list).contains("云南"));
        MessageBuyActivity_ mine = start(MessageBuyActivity_.class, new Intent());
        waitFor(() -> texts(mine).contains("求购云南手镯"));
        assertTrue(texts(mine).contains("进行中"));
        // each of my requests opens its own pictures
        assertTrue(openPicture(mine, "求购云南手镯").contains("/files/upload"));
        // The seeded request has its own picture path, so each row opens its own pictures.
        assertTrue(openPicture(mine, "求购上海挂件").endsWith("/files/violet.png"));
    }

    /** Taps the first picture of the row titled so; the path the viewer is opened on. */
    private static String openPicture(Activity activity, String title) {
        // Climbs from the title text to the first ancestor containing an image grid, which is that
        // request's row; the title must be on screen, or there is no view to start from.
        View row = findByText(activity.getWindow().getDecorView(), title);
        while (row.findViewById(R.id.image_grid) == null) {
            row = (View) row.getParent();
        }
        ((android.widget.GridView) row.findViewById(R.id.image_grid)).performItemClick(null, 0, 0);
        // Returns the first remote path passed to the picture viewer.
        return shadowOf(activity).getNextStartedActivity().getStringArrayExtra("remotepaths")[0];
    }

    @Test
    public void myBuyRequestsShowOnlyMineWithTheirStatus() {
        login("13800000004");
        MessageBuyActivity_ a = start(MessageBuyActivity_.class, new Intent());
        waitFor(() -> texts(a).contains("求购河南珠串"));
        assertTrue(texts(a).contains("已完成"));
        screenshot(a, "message_buy");
        // A request belonging to another user is absent from this account's list.
        assertFalse(texts(a).contains("求购北京手镯"));
        clickText(a, "求购河南珠串");
        assertEquals("34", shadowOf(a).getNextStartedActivity().getStringExtra("buy_id"));
    }

    // ---- helpers ----

    private static AppApplication app() {
        // The application Robolectric created for this test, cast to the app's own class.
        return (AppApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Unlike some callers, this does not wait for the current user to change; the tests wait on
     * screen content instead.
     */
    private static void login(String account) {
        AppTestSupport.login(app(), account);
    }

    /**
     * setClass points the intent at the requested activity, overriding any component it carried;
     * setup runs the activity through create, start and resume, and the idle runs what it posted.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        intent.setClass(app(), type);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Advances the paused main looper by 50 ms of simulated time, running every task due within
     * that span.
     */
    private static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * The extra idle after the condition holds lets UI updates posted by the finished work land
     * before the test asserts.
     */
    private static void waitFor(BooleanSupplier condition) {
        AppTestSupport.waitFor(condition);
        idle();
    }

    /** Answers the screen the activity started for a result, as that screen would. */
    private static void answer(Activity activity, Class<?> screen, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        idle();
    }

    private static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static List<String> texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        collect(view, found, false);
        return found;
    }

    private static List<String> visibleTexts(Activity activity) {
        List<String> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), found, true);
        return found;
    }

    /**
     * Walks depth first in child order. With shownOnly, a view that is GONE or INVISIBLE is
     * skipped along with its whole subtree. Buttons and edit texts extend TextView, so their text
     * is collected too.
     */
    private static void collect(View view, List<String> found, boolean shownOnly) {
        if (shownOnly && view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found, shownOnly);
            }
        }
    }

    private static void clickText(Activity activity, String text) {
        clickText(activity.getWindow().getDecorView(), text);
    }

    /** Clicks the view showing the text, or the nearest clickable parent, or its list row. */
    private static void clickText(View root, String text) {
        View view = findByText(root, text);
        if (view == null) {
            fail("no view shows " + text);
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            View parent = (View) view.getParent();
            if (parent instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
            view = parent;
        }
        view.performClick();
        idle();
    }

    private static int listCount(Activity activity, int container) {
        android.widget.ListView list = (android.widget.ListView) ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                activity.findViewById(container).findViewById(R.id.listview)).getRefreshableView();
        // Returns -1 before an adapter is set, telling "not loaded" from "empty". Header and
        // footer views are counted by the adapter and are subtracted: a count of 4 with one header
        // and one footer gives 2 rows.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static int drawableOf(View image) {
        // Works only for drawables created from a resource id, which is what the shadow records.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

}
