package com.zenmerix.cuiduoduo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.bean.LoginBean_;
import com.zenmerix.cuiduoduo.server.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.BindException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.api.BackgroundExecutor;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests that run the app against the stand-in backend: the server, a login through
 * the app's own LoginBean, waiting on the main looper and the @Background threads, opening, reading
 * and tapping screens, screenshots (with @GraphicsMode(NATIVE)).
 */
public final class AppTestSupport {

    /** Every seeded user's password. */
    public static final String PASSWORD = "123456";

    private static final String SERVER = "cuiduoduo.test.server", LOG = "cuiduoduo.test.serverLog";

    private AppTestSupport() {
    }

    /**
     * Starts the stand-in server on base_api's port, once per JVM: each Robolectric sandbox loads
     * its own copy of the classes, so the mark is kept in the system properties. While another
     * process on this machine holds the port, it waits (up to 5 min). What the process prints from
     * then on (the server's log) is kept too, for {@link #smsCode}.
     */
    public static void startServer() {
        Properties properties = System.getProperties();
        synchronized (properties) {
            if (properties.get(SERVER) != null) {
                return;
            }
            final ByteArrayOutputStream log = new ByteArrayOutputStream();
            final PrintStream out = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    out.write(b);
                    log.write(b);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    out.write(b, off, len);
                    log.write(b, off, len);
                }
            }, true));
            properties.put(LOG, log);
            int port = URI.create(RuntimeEnvironment.getApplication().getString(R.string.base_api)).getPort();
            for (long end = System.currentTimeMillis() + 300000; properties.get(SERVER) == null; ) {
                try {
                    properties.put(SERVER, StandInServer.start(port));
                } catch (BindException e) {
                    if (System.currentTimeMillis() > end) {
                        throw new IllegalStateException(e);
                    }
                    sleep(1000);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** The last verification code the server "sent" to this phone number, read off its log. */
    public static String smsCode(String mobile) {
        String log = ((ByteArrayOutputStream) System.getProperties().get(LOG)).toString(StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("SMS to " + Pattern.quote(mobile) + ": verification code (\\d+)").matcher(log);
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** Logs a seeded user in as the app does (LoginBean.login) and waits for the current user. */
    public static void login(Context context, String account) {
        startServer();
        LoginBean_.getInstance_(context).login(account, PASSWORD);
        final AppApplication application = AppApplication_.getInstance();
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return application.hasLogin() && !application.isLogin;
            }
        });
    }

    /** Runs the main looper's due tasks until the condition holds; fails after 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            sleep(20);
        }
    }

    /** Runs the main looper and the @Background threads until both are idle. */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor background = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
        for (int quiet = 0; quiet < 5; ) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = background.getActiveCount() == 0 && background.getQueue().isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            Thread.sleep(20);
        }
    }

    /** The screen for the intent, created, started and resumed. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The intent from last started, checked to open the screen expected. */
    public static Intent started(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The screen from last started, checked to be of type, opened. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return open(type, started(from, type));
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first view, depth first, that shows this text. */
    public static View findByText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Draws the view (an activity's or a dialog's decor view) into target/screens/NAME.png. */
    public static File screenshot(View view, String name) {
        int width = view.getWidth(), height = view.getHeight();
        if (width == 0 || height == 0) {
            width = view.getResources().getDisplayMetrics().widthPixels;
            height = view.getResources().getDisplayMetrics().heightPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    public static File screenshot(Activity activity, String name) {
        return screenshot(activity.getWindow().getDecorView(), name);
    }
}
