/*
 * A base class for the job tests that, before each test, takes the application and starts the test
 * server through AppTestSupport. Subclasses use its instance wrappers to log in and its helpers to
 * open a product's detail screen, to ask the REST client whether a product is collected, and to
 * collect the product ids that a pull-to-refresh list shows.
 */
package com.zenmerix.cuiduoduo.jobs;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.AppTestSupport;
import com.zenmerix.cuiduoduo.activity.ProductDetailActivity_;
import com.zenmerix.cuiduoduo.module.ProductInfo;
import com.zenmerix.cuiduoduo.R;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import static com.zenmerix.cuiduoduo.AppTestSupport.open;
import static com.zenmerix.cuiduoduo.AppTestSupport.text;

/** The stand-in server on base_api's port, a seeded user logged in through LoginBean, and ways to drive the screens. */
public abstract class JobsBase {
    /**
     * Set before each test; used for login, intents and the REST client.
     */
    AppApplication app;

    @Before
    public void setUp() {
        app = (AppApplication) RuntimeEnvironment.getApplication();
        AppTestSupport.startServer();
    }

    /**
     * Static wrapper so subclasses and their lambdas can call waitFor without qualifying it.
     */
    static void waitFor(BooleanSupplier condition) {
        AppTestSupport.waitFor(condition);
    }

    void login(String account) {
        AppTestSupport.login(app, account);
    }

    /**
     * Opens the detail screen for one product and returns it once the name view is filled, which
     * marks that the detail has loaded.
     */
    ProductDetailActivity_ detail(String productId) throws Exception {
        Intent intent = new Intent(app, ProductDetailActivity_.class).putExtra("product_id", productId);
        final ProductDetailActivity_ a = open(ProductDetailActivity_.class, intent);
        waitFor(() -> text(a, R.id.name).length() > 0);
        return a;
    }

    /**
     * Calls the REST client on the test thread with a form holding product_id and returns the
     * response's is_collect value.
     */
    String collected(String productId) {
        org.springframework.util.LinkedMultiValueMap<String, String> form = new org.springframework.util.LinkedMultiValueMap<String, String>();
        form.add("product_id", productId);
        return app.getRestClient().productDetail(form).data.is_collect;
    }

    /**
     * Waits until the adapter exists and has more than two rows, then reads the ids.
     */
    static java.util.Set<String> shownIds(Activity a) throws Exception {
        final ListView list = ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        return shownIdsNow(a);
    }

    /**
     * Reads the ids at once; items that are not ProductInfo are skipped, and the TreeSet sorts the
     * ids and drops duplicates, so callers compare sets and not order.
     */
    static java.util.Set<String> shownIdsNow(Activity a) {
        final ListView list = ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
        java.util.Set<String> ids = new java.util.TreeSet<String>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof ProductInfo) ids.add(((ProductInfo) item).id);
        }
        return ids;
    }

}
