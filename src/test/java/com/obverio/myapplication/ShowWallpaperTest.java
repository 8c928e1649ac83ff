/*
 * Exercises ShowWallpaper, opened from MainActivity's grid as a tap would open it, against the
 * local server. It covers paging through the ViewPager, the confirmation before setting a
 * wallpaper, downloading, sharing, failure when the URL is not an image, and the
 * storage-permission gate. Results are read from the shadow WallpaperManager, the Wallpapers
 * folder under Downloads, toasts and started intents.
 */
package com.obverio.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obverio.myapplication.Model.Preview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShowWallpaperTest extends Host {

    /** Opens the viewer as a tap on the main screen's second tile does. */
    private static ShowWallpaper open() throws InterruptedException {
        // The viewer reads the shared previews list, so page 1 must be loaded first, which launch
        // waits for.
        MainActivity main = launch();
        RecyclerView grid = main.findViewById(R.id.recycler_grid);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_view).performClick();
        // Robolectric does not start activities by itself, so the intent the grid started is used
        // to build the viewer.
        return Robolectric.buildActivity(ShowWallpaper.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static void grantStorage() {
        // Permission is granted before open, so the viewer finds it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static File saved() {
        // This is where the viewer is expected to save the tapped wallpaper, the one at position
        // 1, as wall followed by its id and .jpg.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "Wallpapers/wall" + MainActivity.arrayList_Main.get(1).getId() + ".jpg");
    }

    private static String adText(LinearLayout container) {
        return ((TextView) container.getChildAt(0)).getText().toString();
    }

    @Test
    public void pagerOpensAtTheTappedWallpaperAndAnAdPageHidesTheBar() throws InterruptedException {
        ShowWallpaper viewer = open();
        // Opening the viewer first shows a fullscreen ad dialog, which back closes.
        Dialog fullscreenAd = ShadowDialog.getLatestDialog();
        assertTrue(fullscreenAd.isShowing());
        fullscreenAd.onBackPressed();
        assertFalse(fullscreenAd.isShowing());
        assertEquals("Ad", adText(viewer.findViewById(R.id.linear_banner)));
        ViewPager pager = viewer.findViewById(R.id.viewPager1);
        // The pager opens at position 1, the tile that was tapped.
        assertEquals(1, pager.getCurrentItem());

        // Position 24 is the ad entry that ends page 1.
        pager.setCurrentItem(24);
        frames(viewer, 500);
        View bottom = viewer.findViewById(R.id.ll_bottom);
        // On an ad page the bottom action bar is hidden. Every attached page is searched for the
        // shown native ad, because the pager's child order need not match positions.
        assertEquals(View.GONE, bottom.getVisibility());
        boolean adShown = false;
        for (int i = 0; i < pager.getChildCount(); i++) {
            LinearLayout ad = pager.getChildAt(i).findViewById(R.id.ll_fbnative);
            adShown |= ad.getVisibility() == View.VISIBLE && "Ad".equals(adText(ad));
        }
        assertTrue(adShown);
        // Coming back to a wallpaper page shows the bar again.
        pager.setCurrentItem(23);
        frames(viewer, 500);
        assertEquals(View.VISIBLE, bottom.getVisibility());

        viewer.findViewById(R.id.iv_back_1).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void setAsksFirstThenSetsTheDownloadedWallpaper() throws InterruptedException {
        grantStorage();
        ShowWallpaper viewer = open();
        WallpaperManager wallpapers = WallpaperManager.getInstance(viewer);
        viewer.findViewById(R.id.ivic_settings).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No closes the dialog and leaves the system wallpaper unset.
        dialog.findViewById(R.id.iv_no).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));

        viewer.findViewById(R.id.ivic_settings).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_yes).performClick();
        // The download runs off the main thread, which draws the spinner meanwhile.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.progressView).getVisibility());
        waitFor(() -> "Wallpaper set succesfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, viewer.findViewById(R.id.progressView).getVisibility());
        Bitmap wallpaper = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(90, wallpaper.getWidth());
        assertEquals(160, wallpaper.getHeight());
    }

    @Test
    public void downloadSavesTheWallpaperOnce() throws InterruptedException {
        grantStorage();
        ShowWallpaper viewer = open();
        viewer.findViewById(R.id.ivic_doenload).performClick();
        waitFor(() -> "Download Completed".equals(ShadowToast.getTextOfLatestToast()));
        // A file that is not empty shows the bytes were written, and the second tap finds that
        // file and does not download again.
        assertTrue(saved().length() > 0);
        viewer.findViewById(R.id.ivic_doenload).performClick();
        waitFor(() -> "Wallpaper Already Downloaded".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anImageThatCannotBeHadIsReportedAsAFailureAndLeavesNoFile() throws InterruptedException {
        grantStorage();
        // As on a device, what is not an image decodes to nothing.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        ShowWallpaper viewer = open();
        Preview preview = MainActivity.arrayList_Main.get(1);
        // Pointing entry 1 at the categories endpoint gives a URL that answers but whose body is
        // not an image.
        MainActivity.arrayList_Main.set(1, new Preview(preview.getId(), server.url() + "/categories", "", 0, 0, false));
        viewer.findViewById(R.id.ivic_settings).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_yes).performClick();
        waitFor(() -> "Oops...! Try Again".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Download and share report the same failure toast and leave no file behind. Toasts are
        // reset between the two buttons, so each wait sees only its own toast.
        for (int button : new int[]{R.id.ivic_doenload, R.id.ivic_share}) {
            ShadowToast.reset();
            viewer.findViewById(button).performClick();
            waitFor(() -> "Oops... Download Fail ! Try Again".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(saved().exists());
        }
        // No chooser or other activity was started after the failed saves.
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void shareSavesTheWallpaperAndOffersIt() throws InterruptedException {
        grantStorage();
        ShowWallpaper viewer = open();
        viewer.findViewById(R.id.ivic_share).performClick();
        // The chooser starts only after the background save finishes, so its arrival is what the
        // test waits for; peek leaves it in the queue for the next call.
        waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream is a file URI pointing at the saved wallpaper.
        assertEquals(Uri.fromFile(saved()), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(saved().length() > 0);
    }

    @Test
    public void withoutStoragePermissionEachActionOnlyAsksForIt() throws InterruptedException {
        // Without grantStorage, setting, downloading and sharing each may only ask for the
        // permission.
        ShowWallpaper viewer = open();
        viewer.findViewById(R.id.ivic_settings).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_yes).performClick();
        viewer.findViewById(R.id.ivic_doenload).performClick();
        viewer.findViewById(R.id.ivic_share).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(viewer).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The Wallpapers folder was never created, so nothing was written before permission was
        // granted.
        assertFalse(saved().getParentFile().exists());
        // Drains every started activity, and none of them may be a chooser, which shows that share
        // started nothing.
        for (Intent started; (started = shadowOf(viewer).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_CHOOSER, started.getAction());
        }
    }
}
