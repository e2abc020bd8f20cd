/*
 * Drives the product detail screen under Robolectric against a local test server. Each test logs
 * in with an account, or stays a visitor, then opens a product by id through the inherited detail
 * helper and checks its views, the intents it starts, its toasts and its log lines. Server answers
 * arrive asynchronously, so changes they cause are polled with waitFor rather than asserted at
 * once. The share test then builds the main screen and finds the profile fragment among its
 * fragments, checking that both share entry points log the same text.
 */
package com.zenmerix.cuiduoduo.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.activity.FactoryDetailActivity_;
import com.zenmerix.cuiduoduo.activity.ProductDetailActivity_;
import com.zenmerix.cuiduoduo.activity.ProductLikePriceActivity_;
import com.zenmerix.cuiduoduo.activity.ProductLikeTypeActivity_;
import com.zenmerix.cuiduoduo.activity.ShowBigImageActivity_;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static com.zenmerix.cuiduoduo.AppTestSupport.findByText;
import static com.zenmerix.cuiduoduo.AppTestSupport.next;
import static com.zenmerix.cuiduoduo.AppTestSupport.started;
import static com.zenmerix.cuiduoduo.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 16-20 from the product detail screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProductJobsTest extends JobsBase {
    @Test
    public void job16_detailShowsTheProductItsSellerAndPictures() throws Exception {
        // Logging in first matters: the visitor test below shows that without it the seller and
        // description parts stay hidden.
        login("13800000001");
        ProductDetailActivity_ a = detail("11");
        assertEquals("绿色A货圆条手镯", text(a, R.id.name));
        assertEquals("广东", text(a, R.id.area));
        assertEquals("56*8mm", text(a, R.id.size));
        assertEquals("冰种阳绿，无纹无裂", text(a, R.id.description));
        assertEquals("玉缘珠宝", text(a, R.id.factory_name));
        assertEquals(View.VISIBLE, a.findViewById(R.id.download).getVisibility());
        // Opening the detail screen is enough to put product 11 into the app's browsing history.
        assertTrue(app.getHistory().stream().anyMatch(p -> "11".equals(p.id)));

        android.view.ViewGroup pager = (android.view.ViewGroup) a.findViewById(R.id.view_pager);
        // The dot group holds one dot per picture, so two dots match the two paths the viewer
        // receives below.
        assertEquals(2, ((android.view.ViewGroup) a.findViewById(R.id.dot_group)).getChildCount());
        pager.getChildAt(0).performClick();
        Intent big = started(a, ShowBigImageActivity_.class);
        assertEquals(2, big.getStringArrayExtra("remotepaths").length);
        // Robolectric records a started activity without launching it, so the viewer is built by
        // hand from the captured intent.
        ShowBigImageActivity_ viewer = Robolectric.buildActivity(ShowBigImageActivity_.class, big).setup().get();
        // The title "1/2" means the first of two pictures, because page 0 of the pager was the one
        // tapped.
        assertEquals("1/2", text(viewer, R.id.actionbar_title));
        viewer.findViewById(R.id.photoView).performClick();
        assertTrue(viewer.isFinishing());

        a.findViewById(R.id.seller).performClick();
        // The seller row opens the factory screen for this product's factory, id 2.
        assertEquals("2", started(a, FactoryDetailActivity_.class).getStringExtra("factory_id"));
    }

    @Test
    public void job17_favouriteAndUnfavourite() throws Exception {
        login("13800000003");
        final ProductDetailActivity_ a = detail("12");
        final android.widget.ImageView fav = (android.widget.ImageView) a.findViewById(R.id.fav);
        fav.performClick();
        // An ImageView has no checked state, so the favourite state is read from the drawable
        // resource the image was last created from.
        waitFor(() -> shadowOf(fav.getDrawable()).getCreatedFromResId() == R.drawable.product_fav_on);
        // collected gives "1" for product 12 once it is favourited and "0" after the second tap.
        assertEquals("1", collected("12"));
        fav.performClick();
        waitFor(() -> shadowOf(fav.getDrawable()).getCreatedFromResId() == R.drawable.product_fav_off);
        assertEquals("0", collected("12"));
    }

    @Test
    public void job18_downloadThePicturesAndFavourite() throws Exception {
        login("13800000005");
        final ProductDetailActivity_ a = detail("14");
        a.findViewById(R.id.download).performClick();
        // Idling the main looper lets the dialog opened by the download tap appear before
        // findByText walks the window's views.
        shadowOf(Looper.getMainLooper()).idle();
        findByText(a.getWindow().getDecorView(), "下载图片并收藏").performClick();
        final java.io.File saved = new java.io.File(com.zenmerix.cuiduoduo.common.config.URL.DOWNLOAD_FILES_PATH, "zenmerix140.jpg");
        // The download and the favourite both finish asynchronously, so a single poll waits until
        // the file exists and the product reads as collected.
        waitFor(() -> saved.exists() && "1".equals(collected("14")));
        waitFor(() -> ShadowToast.showedToast("保存成功在：" + saved.getPath()));
    }

    @Test
    public void job19_similarAndSamePriceProducts() throws Exception {
        login("13800000001");
        ProductDetailActivity_ a = detail("12");
        a.findViewById(R.id.like_type).performClick();
        // next hands back the activity that was started from a, so its shown product ids can be
        // read.
        Activity like = next(a, ProductLikeTypeActivity_.class);
        // the other pendant on sale
        assertEquals(java.util.Collections.singleton("17"), shownIds(like));

        a.findViewById(R.id.like_price).performClick();
        Activity same = next(a, ProductLikePriceActivity_.class);
        // within a fifth of 3600
        assertEquals(new java.util.TreeSet<String>(java.util.Arrays.asList("19", "21")), shownIds(same));
    }

    @Test
    public void job20_shareTheAppFromAProduct() throws Exception {
        login("13800000006");
        ProductDetailActivity_ a = detail("15");
        // Clearing the log first means only lines written by this tap can match.
        ShadowLog.clear();
        a.findViewById(R.id.share).performClick();
        // The share action is checked through its log line, "share board: text=" followed by
        // share_content, rather than through a share sheet.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("share board: text=" + app.getString(R.string.share_content))));

        // the same from the profile tab's "recommend"
        com.zenmerix.cuiduoduo.activity.MainActivity_ main = Robolectric.buildActivity(com.zenmerix.cuiduoduo.activity.MainActivity_.class).setup().get();
        // Cleared again, so a match below can only come from the profile tab's button.
        ShadowLog.clear();
        // The profile fragment is not reachable by field, so every fragment is scanned and only a
        // UserFragment has its recommend button tapped.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.zenmerix.cuiduoduo.fragment.UserFragment) f.getView().findViewById(R.id.recomment).performClick();
        }
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("share board: text=" + app.getString(R.string.share_content))));
    }

    @Test
    public void aVisitorCanSeeAProductButNotItsSellerNorFavouriteIt() throws Exception {
        ProductDetailActivity_ a = detail("11");
        // With no login, both the seller part and the description part start hidden.
        assertEquals(View.GONE, a.findViewById(R.id.seller_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.descript_layout).getVisibility());
        a.findViewById(R.id.seller_check).performClick();
        // Asking to see the seller as a visitor only shows this toast, and the seller part stays
        // hidden.
        assertEquals("抱歉，你没有该权限查看卖家信息，请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.seller_layout).getVisibility());
        a.findViewById(R.id.fav).performClick();
        // A visitor's favourite tap is refused with the role_error string.
        assertEquals(app.getString(R.string.role_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownProductClosesTheScreen() throws Exception {
        // The server knows no product with id 999.
        Intent intent = new Intent(app, ProductDetailActivity_.class).putExtra("product_id", "999");
        final ProductDetailActivity_ a = Robolectric.buildActivity(ProductDetailActivity_.class, intent).setup().get();
        // The screen closes itself only after the server answers, so the test polls for it.
        waitFor(() -> a.isFinishing());
        assertEquals("此产品不存在", ShadowToast.getTextOfLatestToast());
    }
}
