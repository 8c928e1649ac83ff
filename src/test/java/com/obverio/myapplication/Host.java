/*
 * Base class for the Robolectric tests. Before each test it starts a WallpaperServer serving
 * images from the folder named by the wallpapers.folder property, stubs/wallpapers by default, and
 * points GlobalServiceApi at it; after each test it stops the server. Its static helpers run
 * Robolectric's paused main looper by hand, because results produced on other threads reach the
 * app only when the looper runs.
 */
package com.obverio.myapplication;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import com.obverio.myapplication.Util.GlobalServiceApi;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import wallpaperapi.WallpaperServer;

/**
 * The host's part, for the start and the tests: the wallpaper API stand-in on this machine with
 * the app pointed at it, and a main thread that runs until what the app waits for has come.
 */
public abstract class Host {

    WallpaperServer server;

    @Before
    public void startServer() throws IOException {
        server = new WallpaperServer(new File(System.getProperty("wallpapers.folder", "stubs/wallpapers")), 0);
        // This runs before each test body, so every activity a test builds sends its requests to
        // this server.
        GlobalServiceApi.setBaseUrl(server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main thread and its clock until the condition holds, failing after about 10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 20 ms of real time, which gives background threads a chance to post,
        // and then runs 50 ms of looper time to handle what they posted. With at most 200 rounds
        // that is about 4 s of real time and 10 s of simulated time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The final check is an assertion, so a timeout fails the test instead of returning
        // quietly.
        assertTrue(condition.getAsBoolean());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread for that long a frame at a time, drawn as a screen draws, so that animations run. */
    static void frames(Activity activity, long millis) {
        View screen = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's size, which the activity's setup has already laid
        // out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Each step of 16 ms stands for one frame; for example, 100 ms gives 7 frames, at 0, 16,
        // 32, 48, 64, 80 and 96.
        for (long ran = 0; ran < millis; ran += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(canvas);
        }
    }

    /** Launches MainActivity as a device would and waits for page 1 and the drawer's categories. */
    static MainActivity launch() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExpandableListView drawer = activity.findViewById(R.id.expandableListView);
        // The tests go on to touch both the grid and the drawer, so both must be filled before
        // this returns.
        waitFor(() -> !MainActivity.arrayList_Main.isEmpty() && drawer.getExpandableListAdapter() != null);
        return activity;
    }
}
