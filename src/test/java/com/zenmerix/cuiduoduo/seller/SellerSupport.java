/*
 * Helpers for Robolectric tests of the seller screens. await polls a condition while idling the
 * main looper, and tapText builds on it and on byText to click a shown TextView by its exact text.
 * forResult runs the screen a caller just started for a result and hands that screen's result back
 * to the caller. gallery writes JPEG files and fills the static MediaProvider.rows, which the
 * registered provider's query then serves, so gallery must run before the screen under test reads
 * the image store.
 */
package com.zenmerix.cuiduoduo.seller;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** What the seller-centre tests share: waiting, tapping by text, sub-screens for a result, a gallery. */
final class SellerSupport {

    static AppApplication app() {
        return (AppApplication) RuntimeEnvironment.getApplication();
    }

    /** Lets the main looper and the @Background threads run until cond holds. */
    static void await(Callable<Boolean> cond) throws Exception {
        // The deadline is 15 s from now, and passing it fails the test with an AssertionError. The
        // 20 ms sleep gives other threads time to make progress between polls.
        long end = System.currentTimeMillis() + 15000;
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // A final idle runs whatever the step that made cond true posted to the main looper.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search that visits children from last to first, so the last-added match in a
     * group wins. It returns null when no shown TextView has exactly this text.
     */
    static View byText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View v = byText(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    static void tapText(Activity a, String text) throws Exception {
        // The match found inside the lambda is not kept, so the next line searches again before
        // clicking.
        await(() -> byText(a.getWindow().getDecorView(), text) != null);
        byText(a.getWindow().getDecorView(), text).performClick();
        ShadowLooper.idleMainLooper();
    }

    interface Drive<T extends Activity> {
        void on(T screen) throws Exception;
    }

    /** Opens the screen the caller just started for a result, lets drive work it, and hands its result back. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T forResult(Activity caller, Class<T> screen, Drive<T> drive) throws Exception {
        // Takes the caller's next started-for-result intent, so each forResult call handles one
        // started screen, in the order they were started.
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        // Fails early rather than driving a screen of the wrong class.
        if (!started.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("started " + started.getComponent().getClassName());
        }
        // The screen is built with the very intent the caller sent, so its extras reach it, and
        // setup runs it up to resumed.
        T a = Robolectric.buildActivity(screen, started).setup().get();
        drive.on(a);
        ShadowLooper.idleMainLooper();
        // Delivers whatever result code and intent the screen set to the caller's
        // onActivityResult, matched to the original request.
        shadowOf(caller).receiveResult(started, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** Writes n solid JPEG photos and lists them in a stand-in MediaStore, two albums. */
    static List<File> gallery(int n) throws Exception {
        File dir = new File(app().getCacheDir(), "DCIM");
        dir.mkdirs();
        List<File> files = new ArrayList<>();
        // Clearing the rows makes a second call replace the listed gallery instead of adding to
        // it.
        MediaProvider.rows.clear();
        for (int i = 0; i < n; i++) {
            File f = new File(dir, "photo" + i + ".jpg");
            Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            // The red channel is 20 * i (photo 0 gets 0, photo 3 gets 60), so the photos have
            // different colours.
            b.eraseColor(Color.rgb(20 * i, 150, 90));
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            files.add(f);
            // Values follow the column order of ALL: _ID counts from 1, even photos go to bucket
            // "10" ("Camera") and odd ones to bucket "20" ("WeiXin"). DATE_ADDED is n - i, so with
            // n = 3 photo 0 gets 3 and counts as the newest.
            MediaProvider.rows.add(new Object[] {i + 1, f.getPath(), f.length(), i % 2 == 0 ? "10" : "20",
                    i % 2 == 0 ? "Camera" : "WeiXin", n - i});
        }
        // Registers the provider under the MediaStore authority, so the app's image queries reach
        // this class.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        return files;
    }

    /** The phone's image store as a MatrixCursor over the rows gallery() wrote; thumbnails: none. */
    public static class MediaProvider extends ContentProvider {
        static final List<Object[]> rows = new ArrayList<>();
        /**
         * Lists the columns in the same order as each row in rows, which the lookup in query
         * relies on.
         */
        static final String[] ALL = {MediaStore.Images.Media._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATE_ADDED};

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has exactly the requested columns.
            MatrixCursor c = new MatrixCursor(projection);
            // Any URI whose path contains "thumbnails" gets an empty cursor.
            if (!uri.getPath().contains("thumbnails")) {
                for (Object[] r : rows) {
                    // Any selection is taken as a bucket filter on args[0], whatever its text. For
                    // example, args {"20"} keeps only the odd photos.
                    if (selection != null && !r[3].equals(args[0])) continue;
                    Object[] out = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        // Maps each requested column to its index in ALL. A column not in ALL
                        // gives -1 and so an ArrayIndexOutOfBoundsException.
                        out[i] = r[java.util.Arrays.asList(ALL).indexOf(projection[i])];
                    }
                    c.addRow(out);
                }
            }
            return c;
        }

        /**
         * The write and type operations change nothing and return null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
