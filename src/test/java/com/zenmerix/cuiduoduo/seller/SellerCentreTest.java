/*
 * Drives the seller centre's screens against a StandInServer that this class starts once, on a
 * free port, and stops after its last test: publishing and editing products, the stock lists,
 * viewed products, the shop's name, logo and map pin, the gallery picker and the dashboard.
 * Helpers from SellerSupport (app, await, forResult, gallery, tapText, byText) drive the screens.
 * Helpers defined here read what the screens saved by calling the app's REST client directly
 * (myProducts, myFactory), read the publish dialog, and find data rows around pull-to-refresh.
 * Picker screens are either driven through forResult or skipped by handing their result back with
 * result() or receiveResult.
 */
package com.zenmerix.cuiduoduo.seller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.activity.AreaActivity_;
import com.zenmerix.cuiduoduo.activity.ChatGalleryActivity_;
import com.zenmerix.cuiduoduo.activity.ChatImageSelectorActivity_;
import com.zenmerix.cuiduoduo.activity.EditActivity_;
import com.zenmerix.cuiduoduo.activity.EditAddressMapActivity_;
import com.zenmerix.cuiduoduo.activity.FactoryModifyActivity_;
import com.zenmerix.cuiduoduo.activity.MyFactroyActivity_;
import com.zenmerix.cuiduoduo.activity.MyProductActivity_;
import com.zenmerix.cuiduoduo.activity.ProductBeLookedActivity_;
import com.zenmerix.cuiduoduo.activity.ProductFeaturesActivity2_;
import com.zenmerix.cuiduoduo.activity.ProductModifyActivity_;
import com.zenmerix.cuiduoduo.activity.ProductSizeEditActivity_;
import com.zenmerix.cuiduoduo.bean.LoginBean_;
import com.zenmerix.cuiduoduo.module.FactoryInfo;
import com.zenmerix.cuiduoduo.module.ProductInfo;
import com.zenmerix.cuiduoduo.rest.result.ProductsResult;
import com.zenmerix.cuiduoduo.server.StandInServer;

import java.io.File;
import java.net.URI;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import static com.zenmerix.cuiduoduo.AppTestSupport.open;
import static com.zenmerix.cuiduoduo.AppTestSupport.text;
import static com.zenmerix.cuiduoduo.seller.SellerSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 33-38: the seller centre's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SellerCentreTest {
    static StandInServer server;
    static int port;

    @Before
    public void startServer() throws Exception {
        // no pooled connection may outlive a server: every call reaches the one this class started
        System.setProperty("http.keepAlive", "false");
        // base_api's port is shared by every checkout on this machine: this class's server takes a
        // free port of its own and the app's client is pointed at it
        if (server == null) {
            // A ServerSocket on port 0 gets a free port from the system; the socket is closed
            // again before the server binds that port.
            try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
                port = free.getLocalPort();
            }
            server = StandInServer.start(port);
        }
        // Set before every test, because each test gets a new app while the server and its port
        // carry over.
        app().getRestClient().setRootUrl("http://127.0.0.1:" + port);
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) server.stop();
        // Reset to null so a later start in @Before creates a new server.
        server = null;
    }

    static void login(String account) throws Exception {
        LoginBean_.getInstance_(app()).login(account, "123456");
        // The check covers the account as well as the login flag, so a test that logs in a second
        // time waits for the new account.
        await(() -> app().hasLogin() && account.equals(app().getAccount()));
        // Product features are fetched again and awaited, so area, type and shape lists are loaded
        // before any screen needs them.
        app().handleProductFeatures();
        await(() -> app().getAreas().length > 0);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
    }

    /** Taps the row of a list or grid whose item satisfies the test. */
    static void tapItem(AdapterView<?> v, java.util.function.Predicate<Object> which) {
        // Every position is scanned, including pull-to-refresh's header and footer, which have no
        // item and are skipped.
        for (int i = 0; i < v.getCount(); i++) {
            if (v.getItemAtPosition(i) != null && which.test(v.getItemAtPosition(i))) {
                // getChildAt counts only visible rows, hence the offset by the first visible
                // position; a row scrolled out of view passes a null view.
                v.performItemClick(v.getChildAt(i - v.getFirstVisiblePosition()), i, v.getItemIdAtPosition(i));
                return;
            }
        }
        // No matching row fails the test.
        throw new AssertionError("no such row");
    }

    static List<ProductInfo> myProducts(String isSelling) {
        MultiValueMap<String, String> p = new LinkedMultiValueMap<>();
        // One page of 50 products is taken as all of the account's products in one state.
        p.add("current_page", "1");
        p.add("page_size", "50");
        // "1" asks for products on sale and "0" for those in the warehouse, matching the titles
        // the stock screens are opened with.
        p.add("is_selling", isSelling);
        ProductsResult r = app().getRestClient().myProducts(p);
        return r.data;
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // No dialog, or one that has been dismissed, gives null, which lets callers poll until a
        // result is shown.
        if (d == null || !d.isShowing()) return null;
        View t = byText(d.getWindow().getDecorView(), "恭喜你发布成功");
        // Returns whichever of the two publish result texts the dialog contains, or null if it
        // shows neither.
        return t != null ? "恭喜你发布成功" : byText(d.getWindow().getDecorView(), "对不起你发布失败") != null ? "对不起你发布失败" : null;
    }

    static void edit(Activity caller, int row, String value) throws Exception {
        // Tapping a row opens the text editor for a result; forResult types the value, confirms it
        // and hands the result back to caller.
        tap(caller, row);
        forResult(caller, EditActivity_.class, e -> {
            ((EditText) e.findViewById(R.id.edittext)).setText(value);
            tap(e, R.id.actionbar_right_text);
        });
    }

    @Test
    public void job33_publishANewProductWithGalleryPicturesAndEveryField() throws Exception {
        login("13800000005");
        // The count before publishing lets the test check that exactly one product was added.
        int before = myProducts("1").size();
        gallery(3);
        ProductModifyActivity_ a = open(ProductModifyActivity_.class, ProductModifyActivity_.intent(app()).get());
        assertEquals("发布新品", text(a, R.id.actionbar_title));
        tap(a, R.id.image_add);
        tapText(a, "从相册选择");
        forResult(a, ChatGalleryActivity_.class, g -> {
            GridView grid = (GridView) g.findViewById(R.id.gridView);
            await(() -> grid.getCount() == 3);
            // A predicate that is always true picks the first picture in the grid.
            tapItem(grid, o -> true);
            tapItem(grid, o -> ((com.zenmerix.cuiduoduo.module.GalleryInfo) o).id == 2);
            // The counter shows two picked against the default limit of 9.
            assertEquals("发送(2/9)", text(g, R.id.actionbar_right_text));
            tap(g, R.id.actionbar_right_text);
        });
        // Three cells are the two picked pictures plus the add cell; 9 - 2 leaves room for 7 more.
        assertEquals(3, ((GridView) a.findViewById(R.id.image_grid)).getCount());
        assertEquals("还可以添加7张图片", text(a, R.id.picture_count_tv));

        tap(a, R.id.area_layout);
        forResult(a, AreaActivity_.class, s -> {
            tapItem((ListView) s.findViewById(R.id.listview), "广东"::equals);
            tap(s, R.id.actionbar_right_text);
        });
        tap(a, R.id.feartrue_layout);
        forResult(a, ProductFeaturesActivity2_.class, s -> {
            tapItem((AdapterView<?>) s.findViewById(R.id.type_grid), "挂件"::equals);
            tapItem((AdapterView<?>) s.findViewById(R.id.color_grid), "紫色"::equals);
            tap(s, R.id.actionbar_right_text);
        });
        // a type no longer offered gives way to the row shown ticked
        com.zenmerix.cuiduoduo.module.FeartrueInfo stale = new com.zenmerix.cuiduoduo.module.FeartrueInfo();
        stale.type = "不限";
        // The features screen is opened directly with a type the grid does not offer.
        ProductFeaturesActivity2_ f = open(ProductFeaturesActivity2_.class, ProductFeaturesActivity2_.intent(app()).feartrue(stale).get());
        GridView types = (GridView) f.findViewById(R.id.type_grid);
        tap(f, R.id.actionbar_right_text);
        // Confirming returns the type of the row shown ticked, not the stale value it was given.
        assertEquals(types.getItemAtPosition(types.getCheckedItemPosition()),
                ((com.zenmerix.cuiduoduo.module.FeartrueInfo) shadowOf(f).getResultIntent().getSerializableExtra("data")).type);
        edit(a, R.id.amount_layout, "4");
        edit(a, R.id.price_layout, "2600");
        tap(a, R.id.size_layout);
        forResult(a, ProductSizeEditActivity_.class, s -> {
            ((EditText) s.findViewById(R.id.size_width)).setText("30");
            ((EditText) s.findViewById(R.id.size_height)).setText("20");
            ((EditText) s.findViewById(R.id.size_dept)).setText("8");
            tap(s, R.id.actionbar_right_text);
        });
        ((EditText) a.findViewById(R.id.description)).setText("新雕紫罗兰挂件");
        assertEquals("广东", text(a, R.id.area));
        // Width, height and depth are joined with "*" and end in "mm".
        assertEquals("30*20*8mm", text(a, R.id.size));
        shot(a, "job33_publish");

        tap(a, R.id.actionbar_right_text);
        // The dialog appears only once the pictures are uploaded and the product saved, so the
        // test polls for it.
        await(() -> dialogText() != null);
        assertEquals("恭喜你发布成功", dialogText());

        List<ProductInfo> now = myProducts("1");
        assertEquals(before + 1, now.size());
        // The newest product comes first in the list.
        ProductInfo p = now.get(0);
        assertEquals("广东", p.area);
        assertEquals("挂件", p.type);
        assertEquals("4", p.amount);
        assertEquals("2600", p.price);
        assertEquals("30*20*8mm", p.size);
        assertEquals("新雕紫罗兰挂件", p.description);
        assertEquals(2, p.pictures.size());
        // Uploaded pictures get paths under /files/upload on the server.
        assertTrue(p.pictures.get(0).picture_path.contains("/files/upload"));
    }

    /** The rows of a list or grid that hold data (pull-to-refresh adds a header and a footer). */
    static List<Object> items(AdapterView<?> v) {
        List<Object> out = new java.util.ArrayList<>();
        for (int i = 0; i < v.getCount(); i++) {
            if (v.getItemAtPosition(i) != null) out.add(v.getItemAtPosition(i));
        }
        return out;
    }

    static View row(AdapterView<?> v, String name) {
        for (int i = 0; i < v.getChildCount(); i++) {
            // Only laid-out children are examined, each mapped to its adapter position through the
            // first visible position.
            Object o = v.getItemAtPosition(v.getFirstVisiblePosition() + i);
            if (o instanceof ProductInfo && name.equals(((ProductInfo) o).name)) return v.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    static MyProductActivity_ stock(String title, String isSelling, int count) throws Exception {
        MyProductActivity_ a = open(MyProductActivity_.class, MyProductActivity_.intent(app()).title(title).is_selling(isSelling).get());
        // Returns only once the list holds count data rows.
        await(() -> items(list(a)).size() == count);
        return a;
    }

    static FactoryInfo myFactory() {
        return app().getRestClient().myFactoryDetail().data;
    }

    @Test
    public void job34_editOneOfMyProductsPrefilledFromTheServer() throws Exception {
        login("13800000002");
        MyProductActivity_ mine = stock("出售中", "1", 2);
        tapItem(list(mine), o -> ((ProductInfo) o).id.equals("11"));
        // The started detail intent is captured and opened by hand.
        Intent started = shadowOf(mine).getNextStartedActivity();
        ProductModifyActivity_ a = open(ProductModifyActivity_.class, started);
        // The amount of 3 comes from the server, so its arrival shows the form has been prefilled.
        await(() -> "3".equals(text(a, R.id.amount)));
        assertEquals("编辑产品", text(a, R.id.actionbar_title));
        assertEquals("56*8mm", text(a, R.id.size));
        assertEquals("手镯 圆条 A货 绿色", text(a, R.id.features));
        // Two saved pictures plus the add cell make three cells.
        assertEquals(3, ((GridView) a.findViewById(R.id.image_grid)).getCount());
        tap(a, R.id.area_layout);
        forResult(a, AreaActivity_.class, s -> tap(s, R.id.actionbar_right_text)); // OK on the area ticked
        assertEquals("广东", text(a, R.id.area));
        edit(a, R.id.amount_layout, "2");
        tap(a, R.id.actionbar_right_text);
        await(() -> dialogText() != null);
        assertEquals("恭喜你发布成功", dialogText());
        MultiValueMap<String, String> p = new LinkedMultiValueMap<>();
        p.add("product_id", "11");
        ProductInfo saved = app().getRestClient().productEditDetail(p).data;
        assertEquals("2", saved.amount);
        assertEquals("56*8mm", saved.size);
        // After the edit, two pictures are still saved and the first keeps its original file.
        assertEquals(2, saved.pictures.size());
        assertTrue(saved.pictures.get(0).picture_path.endsWith("/files/green.png"));
    }

    @Test
    public void job35_manageMyStockWithBatchAndSwipeActions() throws Exception {
        login("13800000003");
        // Account 13800000003 has four products on sale.
        MyProductActivity_ a = stock("出售中", "1", 4);
        // In the stock list, the right action-bar button switches batch mode on.
        tap(a, R.id.actionbar_right_text);
        assertEquals(View.VISIBLE, a.findViewById(R.id.batch_layout).getVisibility());
        tap(a, R.id.batch_select);
        tap(a, R.id.batch_not_sell);
        // Taking every product off sale empties the list, and the button is labelled edit again.
        await(() -> a.findViewById(R.id.empty_layout).isShown());
        assertEquals("编辑", text(a, R.id.actionbar_right_text));

        // The four products taken off sale now appear in the warehouse.
        MyProductActivity_ store = stock("仓库中", "0", 4);
        shot(store, "job35_warehouse");
        // backing out of the search screen brings the search bar back
        tap(store, R.id.search_content_layout);
        // The search screen is answered with RESULT_CANCELED.
        shadowOf(store).receiveResult(shadowOf(store).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, store.findViewById(R.id.search_layout).getVisibility());
        tap(store, R.id.search_content_layout);
        forResult(store, com.zenmerix.cuiduoduo.activity.SearchCommonActivity_.class, s -> {
            ((EditText) s.findViewById(R.id.search_et)).setText("手镯");
            tap(s, R.id.search_btn);
        });
        // The keyword narrows the warehouse list to one row.
        await(() -> items(list(store)).size() == 1);
        assertEquals("手镯", text(store, R.id.search_content));
        // Clearing the search brings all four back.
        tap(store, R.id.btn_clear);
        await(() -> items(list(store)).size() == 4);
        // With bit 256 of role_auth_num cleared the sell button is refused with a toast; with the
        // bit set again the product moves to sale and the warehouse shrinks to three.
        app().getCurUser().role_auth_num &= ~256;
        row(list(store), "原石").findViewById(R.id.sell).performClick();
        await(() -> "您没有权限使用此功能".equals(ShadowToast.getTextOfLatestToast()));
        app().getCurUser().role_auth_num |= 256;
        row(list(store), "原石").findViewById(R.id.sell).performClick();
        await(() -> items(list(store)).size() == 3);

        tap(store, R.id.actionbar_right_text);
        tapItem(list(store), o -> ((ProductInfo) o).name.equals("墨翠A货戒面"));
        tapItem(list(store), o -> ((ProductInfo) o).name.equals("红翡A货挂件"));
        tap(store, R.id.batch_del);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> items(list(store)).size() == 1);
        // Only the product put on sale above remains for sale; the two deleted rows were in the
        // warehouse.
        assertEquals(1, myProducts("1").size());
        assertEquals("原石", myProducts("1").get(0).name);
    }

    @Test
    public void job36_seeWhichOfMyProductsWereViewed() throws Exception {
        login("13800000001");
        MultiValueMap<String, String> p = new LinkedMultiValueMap<>();
        p.add("product_id", "18");
        // Viewing product 18 as account 13800000001 records a view for its seller, the account
        // logged in next.
        app().getRestClient().productDetail(p);
        login("13800000004");
        ProductBeLookedActivity_ a = open(ProductBeLookedActivity_.class, ProductBeLookedActivity_.intent(app()).title("被看过的产品").get());
        await(() -> items(list(a)).size() == 1);
        assertEquals("被看过的产品", text(a, R.id.actionbar_title));
        assertEquals("黄翡C货摆件", ((ProductInfo) items(list(a)).get(0)).name);
        shot(a, "job36_viewed");
        tapItem(list(a), o -> true);
        // Tapping the viewed product opens its detail screen with product_id 18.
        assertEquals("18", shadowOf(a).getNextStartedActivity().getStringExtra("product_id"));
        // without the viewed-products right, as after a logout, the reload ends on an empty list
        LoginBean_.getInstance_(app()).logout();
        await(() -> a.findViewById(R.id.empty_layout).isShown());
    }

    @Test
    public void job37_editMyShopNameAndLogo() throws Exception {
        login("13800000004");
        // The screen is given the shop as the server holds it now.
        FactoryModifyActivity_ a = open(FactoryModifyActivity_.class, FactoryModifyActivity_.intent(app()).data(myFactory()).get());
        assertEquals("南阳玉坊", text(a, R.id.name));
        tap(a, R.id.name);
        forResult(a, EditActivity_.class, e -> {
            assertEquals("南阳玉坊", ((EditText) e.findViewById(R.id.edittext)).getText().toString());
            ((EditText) e.findViewById(R.id.edittext)).setText("南阳玉坊旗舰店");
            tap(e, R.id.actionbar_right_text);
        });
        // The rename is saved to the server asynchronously, so the test polls the shop detail.
        await(() -> "南阳玉坊旗舰店".equals(myFactory().name));
        assertEquals("南阳玉坊旗舰店", text(a, R.id.name));

        File photo = gallery(1).get(0);
        tap(a, R.id.picture);
        tapText(a, "从相册选择");
        // The gallery pick is answered with the photo's file URI, which makes the screen start the
        // crop step.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // the crop screen (android-crop) writes the square it cut to the output it was given
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        // The crop intent names the file it expects the result in.
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        java.nio.file.Files.copy(photo.toPath(), new File(out.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
        // The logo counts as saved once the shop's thumbnail path points at an upload.
        await(() -> myFactory().thumb_s.contains("/files/upload"));
        shot(a, "job37_shop");
    }

    @Test
    public void job37_pinMyShopOnTheMapAndConfirmItsAddress() throws Exception {
        login("13800000004");
        FactoryModifyActivity_ a = open(FactoryModifyActivity_.class, FactoryModifyActivity_.intent(app()).data(myFactory()).get());
        tap(a, R.id.address);
        forResult(a, EditAddressMapActivity_.class, m -> {
            assertEquals("发送", text(m, R.id.actionbar_right_text));
            // the pin takes the address the geocoder finds; Robolectric's knows of none, so it is empty
            m.findViewById(R.id.mapView).performLongClick();
            await(() -> org.robolectric.util.ReflectionHelpers.getField(m, "address") == null);
            shot(m, "job37_map");
            tap(m, R.id.actionbar_right_text);
            // The option sending the pin's position opens a dialog where the address can be
            // confirmed.
            tapText(m, "大头针的位置");
            android.app.AlertDialog d = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
            // The dialog's text field has no id to find it by, so the first EditText in its view
            // tree is used.
            EditText field = (EditText) byClass(d.getWindow().getDecorView(), EditText.class);
            assertEquals("", field.getText().toString());
            field.setText("南阳市镇平县石佛寺玉器街6号");
            d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        });
        assertEquals("南阳市镇平县石佛寺玉器街6号", text(a, R.id.address));
        await(() -> "南阳市镇平县石佛寺玉器街6号".equals(myFactory().address));
        assertEquals(33.036, Double.parseDouble(myFactory().latitude), 1e-6);

        // with no coordinates given and no long press there is no pin to send
        EditAddressMapActivity_ none = open(EditAddressMapActivity_.class, new Intent(app(), EditAddressMapActivity_.class));
        tap(none, R.id.actionbar_right_text);
        tapText(none, "大头针的位置");
        assertEquals("发送定位失败，请长按地图定位", ShadowToast.getTextOfLatestToast());
    }

    static View byClass(View root, Class<?> type) {
        // Depth-first search that returns the first view of the given type, the root included, or
        // null.
        if (type.isInstance(root)) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View v = byClass(((android.view.ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    @Test
    public void job38_galleryAlbumsLimitPreviewAndTheCamera() throws Exception {
        login("13800000005");
        gallery(3);
        // limit 2 caps how many pictures can be picked.
        ChatGalleryActivity_ g = open(ChatGalleryActivity_.class, new Intent(app(), ChatGalleryActivity_.class).putExtra("limit", 2));
        GridView grid = (GridView) g.findViewById(R.id.gridView);
        await(() -> grid.getCount() == 3);
        tapItem(grid, o -> ((com.zenmerix.cuiduoduo.module.GalleryInfo) o).id == 1);
        tapItem(grid, o -> ((com.zenmerix.cuiduoduo.module.GalleryInfo) o).id == 2);
        tapItem(grid, o -> ((com.zenmerix.cuiduoduo.module.GalleryInfo) o).id == 3);
        // The third pick is refused with a toast, and the counter stays at 2/2.
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("发送(2/2)", text(g, R.id.actionbar_right_text));
        shot(g, "job38_gallery");
        tap(g, R.id.type_tv);
        ListView albums = (ListView) g.findViewById(R.id.listView);
        await(() -> albums.getCount() == 3);
        tapItem(albums, o -> "WeiXin".equals(((com.zenmerix.cuiduoduo.module.GalleryTypeInfo) o).bucket_display_name));
        // Only one of the three pictures is in this album.
        await(() -> grid.getCount() == 1);
        assertEquals("WeiXin", text(g, R.id.type_tv));
        tap(g, R.id.preview_tv);
        // Confirming on the preview screen makes the gallery finish with RESULT_OK and the picked
        // URIs.
        ChatImageSelectorActivity_ preview = forResult(g, ChatImageSelectorActivity_.class, s -> {
            assertTrue(((android.widget.CheckBox) s.findViewById(R.id.select_check)).isChecked());
            shot(s, "job38_preview");
            tap(s, R.id.actionbar_right_text);
        });
        assertEquals(Activity.RESULT_OK, shadowOf(g).getResultCode());
        List<Uri> picked = shadowOf(g).getResultIntent().getParcelableArrayListExtra("data");
        // Both picks survive the album switch.
        assertEquals(2, picked.size());

        ProductModifyActivity_ a = open(ProductModifyActivity_.class, ProductModifyActivity_.intent(app()).get());
        tap(a, R.id.image_add);
        tapText(a, "拍照");
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test plays the camera by copying a picture to the output URI the intent asked for.
        java.nio.file.Files.copy(gallery(1).get(0).toPath(), new File(out.getPath()).toPath());
        // The camera result carries no data, so the screen reads the picture from that output URI.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        // One photo plus the add cell.
        assertEquals(2, ((GridView) a.findViewById(R.id.image_grid)).getCount());
    }

    @Test
    public void job32_sellerDashboardWithItsCountsTapsAndPanels() throws Exception {
        MyFactroyActivity_ guest = open(MyFactroyActivity_.class, new Intent(app(), MyFactroyActivity_.class));
        // Without a login the dashboard shows its login prompt.
        assertTrue(guest.findViewById(R.id.login_layout).isShown());
        login("13800000001");
        MyFactroyActivity_ personal = open(MyFactroyActivity_.class, new Intent(app(), MyFactroyActivity_.class));
        // An account without a shop sees the role prompt instead of the dashboard.
        assertTrue(personal.findViewById(R.id.role_layout).isShown());
        MultiValueMap<String, String> p = new LinkedMultiValueMap<>();
        p.add("product_id", "12");
        // This view of product 12 is what makes the look count "1次" for the seller account below.
        app().getRestClient().productDetail(p);

        login("13800000002");
        MyFactroyActivity_ a = open(MyFactroyActivity_.class, new Intent(app(), MyFactroyActivity_.class));
        await(() -> "玉缘珠宝".equals(text(a, R.id.name)));
        assertEquals("2件", text(a, R.id.selling_count));
        assertEquals("1件", text(a, R.id.not_selling_count));
        assertEquals("1次", text(a, R.id.look_num));
        assertEquals("联系人：陈先生", text(a, R.id.contact_people));
        // The pager holds three pages.
        assertEquals(3, ((android.support.v4.view.ViewPager) a.findViewById(R.id.view_pager)).getAdapter().getCount());
        shot(a, "job32_dashboard");
        assertTrue(a.findViewById(R.id.name).isShown());
        tap(a, R.id.not_selling_count_layout);
        assertEquals("仓库中", shadowOf(a).getNextStartedActivity().getStringExtra("title"));
        tap(a, R.id.look_num_layout);
        assertEquals(ProductBeLookedActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        tap(a, R.id.my_factory_layout);
        assertEquals(FactoryModifyActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        tap(a, R.id.product_add);
        assertEquals(ProductModifyActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    static void result(Activity a, Intent data) {
        // Answers the screen's latest for-result start with RESULT_OK and data, standing in for
        // the picker screen.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    }

    static String release(Activity a) {
        // Toasts are reset first, so a release that shows no toast returns null instead of an
        // older text.
        ShadowToast.reset();
        tap(a, R.id.actionbar_right_text);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void releaseChecksPicturesAreaTypePriceAndTheAmountLimitInThatOrder() throws Exception {
        login("13800000005");
        File photo = gallery(1).get(0);
        ProductModifyActivity_ a = open(ProductModifyActivity_.class, ProductModifyActivity_.intent(app()).get());
        // Each missing field is reported in turn and blocks the release until it is filled.
        assertEquals("请上传至少一张图片", release(a));
        java.util.ArrayList<Uri> picked = new java.util.ArrayList<>();
        picked.add(Uri.fromFile(photo));
        tap(a, R.id.image_add);
        tapText(a, "从相册选择");
        result(a, new Intent().putParcelableArrayListExtra("data", picked));
        assertEquals("请输入地区", release(a));
        tap(a, R.id.area_layout);
        result(a, new Intent().putExtra("data", "云南"));
        assertEquals("请输入类型", release(a));
        com.zenmerix.cuiduoduo.module.FeartrueInfo f = new com.zenmerix.cuiduoduo.module.FeartrueInfo();
        f.type = "原石";
        tap(a, R.id.feartrue_layout);
        result(a, new Intent().putExtra("data", f));
        tap(a, R.id.price_layout);
        result(a, new Intent().putExtra("data", ""));
        // An empty price is displayed as "面议", but release still asks for a price.
        assertEquals("面议", text(a, R.id.price));
        assertEquals("请输入价格", release(a));
        tap(a, R.id.price_layout);
        result(a, new Intent().putExtra("data", "100"));
        tap(a, R.id.amount_layout);
        result(a, new Intent().putExtra("data", "10001"));
        // 10001 is above the limit of 10000.
        assertEquals("数量不能超过10000", release(a));
        // A failed check leaves the release button enabled for another try.
        assertTrue(a.findViewById(R.id.actionbar_right_text).isEnabled());
    }

    @Test
    public void picturesStopAtNineAndTheGalleryIsAskedOnlyForWhatIsLeft() throws Exception {
        login("13800000005");
        List<File> photos = gallery(9);
        ProductModifyActivity_ a = open(ProductModifyActivity_.class, ProductModifyActivity_.intent(app()).get());
        java.util.ArrayList<Uri> seven = new java.util.ArrayList<>();
        for (File f : photos.subList(0, 7)) seven.add(Uri.fromFile(f));
        tap(a, R.id.image_add);
        tapText(a, "从相册选择");
        result(a, new Intent().putParcelableArrayListExtra("data", seven));
        // Seven of nine pictures leave room for two.
        assertEquals("还可以添加2张图片", text(a, R.id.picture_count_tv));
        GridView grid = (GridView) a.findViewById(R.id.image_grid);
        // The last cell is the add cell.
        grid.performItemClick(grid.getChildAt(grid.getCount() - 1), grid.getCount() - 1, 0);
        tapText(a, "从相册选择");
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // The gallery is asked only for the two pictures still allowed.
        assertEquals(2, pick.getIntExtra("limit", 0));
        java.util.ArrayList<Uri> two = new java.util.ArrayList<>();
        for (File f : photos.subList(7, 9)) two.add(Uri.fromFile(f));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("data", two));
        ShadowToast.reset();
        tap(a, R.id.image_add);
        // With nine pictures, another tap on add is refused with a toast.
        assertEquals("最多只能添加9张图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sizeIsWidthHeightDepthInMmAndAPartialEntryIsDropped() throws Exception {
        login("13800000005");
        ProductModifyActivity_ a = open(ProductModifyActivity_.class, ProductModifyActivity_.intent(app()).get());
        tap(a, R.id.size_layout);
        forResult(a, ProductSizeEditActivity_.class, s -> {
            ((EditText) s.findViewById(R.id.size_width)).setText("30");
            ((EditText) s.findViewById(R.id.size_height)).setText("20");
            tap(s, R.id.actionbar_right_text);
        });
        // Width 30 and height 20 with no depth give "30*20mm".
        assertEquals("30*20mm", text(a, R.id.size));
        tap(a, R.id.size_layout);
        forResult(a, ProductSizeEditActivity_.class, s -> {
            // Reopening the size screen prefills the values saved before.
            assertEquals("20", ((EditText) s.findViewById(R.id.size_height)).getText().toString());
            ((EditText) s.findViewById(R.id.size_height)).setText("");
            ((EditText) s.findViewById(R.id.size_dept)).setText("8");
            tap(s, R.id.actionbar_right_text);
        });
        // Width and depth with no height are dropped, so the size falls back to its "可选"
        // placeholder.
        assertEquals("可选", text(a, R.id.size));
    }

    static void shot(Activity a, String name) {
        // lets the frames due run, so views just shown are laid out before the picture
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // Saves a picture of the screen's whole window under the given name.
        com.zenmerix.cuiduoduo.AppTestSupport.screenshot(a.getWindow().getDecorView(), name);
    }
}
