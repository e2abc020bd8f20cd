/*
 * Builds ProductListSwipeAdapter from a Context. init_ fills the inflater, application, image
 * bean, REST error handler and root context, then runs afterInject. The three handle methods are
 * moved from the caller's thread onto BackgroundExecutor, and refrreshView always runs on the main
 * looper whatever thread calls it. getInstance_ returns a new adapter on each call.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.module.ProductInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler_;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Wires the swipe adapter's fields from a Context, runs its server calls on the background
 * executor and its row removal on the main thread.
 */
public final class ProductListSwipeAdapter_ extends ProductListSwipeAdapter {

    private Context context_;
    /**
     * Bound to the main looper when it is created, so posted work runs on the UI thread whichever
     * thread built the adapter.
     */
    private android.os.Handler handler_ = new android.os.Handler(android.os.Looper.getMainLooper());

    private ProductListSwipeAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ProductListSwipeAdapter_ getInstance_(Context context) {
        return new ProductListSwipeAdapter_(context);
    }

    private void init_() {
        inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // ApplicationBean_ gives a new bean on each call, so each adapter has its own image bean
        // on its own Context.
        application = AppApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(context_);
        restErrorHandler = MyRestErrorHandler_.getInstance_(context_);
        // Every field is assigned before afterInject runs below, so that hook sees all of them
        // set.
        context = context_;
        // Runs last, so a rebind also starts a fresh, empty selection.
        afterInject();
    }

    /**
     * Runs the whole of init_ again for the new Context, afterInject included, and keeps the
     * current rows.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void refrreshView(final ProductInfo item) {
        // Always posted, so the row is removed after the caller returns.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ProductListSwipeAdapter_.super.refrreshView(item);
            }
        });
    }

    @Override
    public void handleDelCollect(final ProductInfo item) {
        // Returns at once. The parent's work runs later on a BackgroundExecutor thread, so the
        // caller cannot count on it having finished when this returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    ProductListSwipeAdapter_.super.handleDelCollect(item);
                } catch (Throwable throwable) {
                    // Any failure, unchecked ones included, goes to the process's default
                    // uncaught-exception handler instead of being dropped inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @Override
    public void handleDelProduct(final ProductInfo item) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    ProductListSwipeAdapter_.super.handleDelProduct(item);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @Override
    public void handleStatusProduct(final ProductInfo item, final boolean isSell) {
        // Uses the same background hand-off as the two delete methods, and isSell reaches the
        // parent unchanged.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    ProductListSwipeAdapter_.super.handleStatusProduct(item, isSell);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }
}
