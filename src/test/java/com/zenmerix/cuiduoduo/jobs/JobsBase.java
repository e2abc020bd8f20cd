package com.zenmerix.cuiduoduo.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.activity.FactoryDetailActivity_;
import com.zenmerix.cuiduoduo.activity.ProductDetailActivity_;
import com.zenmerix.cuiduoduo.activity.ProductLikePriceActivity_;
import com.zenmerix.cuiduoduo.activity.ProductLikeTypeActivity_;
import com.zenmerix.cuiduoduo.activity.ShowBigImageActivity_;
import com.zenmerix.cuiduoduo.bean.LoginBean_;
import com.zenmerix.cuiduoduo.module.ProductInfo;
import com.zenmerix.cuiduoduo.server.StandInServer;

import java.net.URI;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stand-in server on base_api's port, a seeded user logged in through LoginBean, and ways to drive the screens. */
public abstract class JobsBase {
    private static StandInServer server;
    AppApplication app;

    @Before
    public void setUp() throws Exception {
        app = (AppApplication) RuntimeEnvironment.getApplication();
        if (server == null) {
            // other worktrees' tests may hold the port for a while
            for (int i = 0; server == null; i++) {
                try {
                    server = StandInServer.start(URI.create(app.getString(R.string.base_api)).getPort());
                } catch (java.net.BindException e) {
                    if (i > 600) throw e;
                    Thread.sleep(500);
                }
            }
        }
    }

    @AfterClass
    public static void tearDown() {
        if (server != null) { server.stop(); server = null; }
    }

    static void waitFor(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    void login(String account) throws Exception {
        LoginBean_.getInstance_(app).login(account, "123456");
        waitFor(() -> app.hasLogin());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    ProductDetailActivity_ detail(String productId) throws Exception {
        Intent intent = new Intent(app, ProductDetailActivity_.class).putExtra("product_id", productId);
        final ProductDetailActivity_ a = Robolectric.buildActivity(ProductDetailActivity_.class, intent).setup().get();
        waitFor(() -> text(a, R.id.name).length() > 0);
        return a;
    }

    static Intent next(Activity a, Class<?> expected) {
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    /** The visible button of the open action sheet (or any view) with this text. */
    static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper and the @Background threads until both are idle. */
    static void settle() throws Exception {
        java.util.concurrent.ThreadPoolExecutor bg = (java.util.concurrent.ThreadPoolExecutor) org.androidannotations.api.BackgroundExecutor.DEFAULT_EXECUTOR;
        for (int quiet = 0; quiet < 5; ) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = bg.getActiveCount() == 0 && bg.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            Thread.sleep(20);
        }
    }

    String collected(String productId) {
        org.springframework.util.LinkedMultiValueMap<String, String> form = new org.springframework.util.LinkedMultiValueMap<String, String>();
        form.add("product_id", productId);
        return app.getRestClient().productDetail(form).data.is_collect;
    }

    static java.util.Set<String> shownIds(Activity a) throws Exception {
        final ListView list = ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        java.util.Set<String> ids = new java.util.TreeSet<String>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof ProductInfo) ids.add(((ProductInfo) item).id);
        }
        return ids;
    }

}
