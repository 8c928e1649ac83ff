/*
 * Drives MainActivity through Robolectric against the local WallpaperServer and checks the grid's
 * paging and ad rows, the category drawer, the option popup's intents, the back-press rating and
 * exit flow, tile taps and the query-string helper. Each test builds a fresh activity and runs the
 * main looper until the network results arrive. It reads state from views and from the static
 * MainActivity.arrayList_Main list.
 */
package com.obverio.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obverio.myapplication.Model.Preview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends Host {

    /**
     * This is the store link that both the rate item and the rating dialog are expected to open.
     */
    private static final String STORE = "market://details?id=com.obverio.myapplication";

    /**
     * Flattens the shared list into ids, with every ad entry written as -1, so a test can compare
     * whole pages and see where the ads sit.
     */
    private static List<Integer> ids() {
        List<Integer> ids = new ArrayList<>();
        for (Preview preview : MainActivity.arrayList_Main) {
            ids.add(preview.getIsAd() ? -1 : preview.getId());
        }
        return ids;
    }

    @Test
    public void startShowsRecentPageOneInTwoColumnsBehindALoader() throws InterruptedException {
        // The activity is built here directly instead of through launch, so the loader dialog can
        // be captured before the first page arrives and closes it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog loader = ShadowDialog.getLatestDialog();
        RecyclerView grid = activity.findViewById(R.id.recycler_grid);
        // 25 items are page 1's 24 wallpapers plus the ad entry added after them.
        waitFor(() -> grid.getAdapter().getItemCount() == 25);
        assertTrue(shadowOf(loader).hasBeenDismissed());
        assertEquals(-1, (int) ids().get(24));
        // The span lookup gives each wallpaper one of the two columns and gives the ad row both,
        // so the ad spans the grid's width.
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();
        assertEquals(1, spans.getSpanSize(0));
        assertEquals(2, spans.getSpanSize(24));
    }

    @Test
    public void offlineNothingIsRequestedAndSharingSaysSo() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // Network info is cleared before setup, because the activity checks connectivity while it
        // is being created.
        shadowOf((ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = controller.setup().get();
        assertEquals("Check your Internet", ShadowToast.getTextOfLatestToast());
        // Gives any background request time to finish and post, then runs the looper, so an empty
        // list shows that nothing was requested rather than that no answer has come yet.
        Thread.sleep(300);
        idle();
        assertTrue(MainActivity.arrayList_Main.isEmpty());
        assertNull(((ExpandableListView) activity.findViewById(R.id.expandableListView)).getExpandableListAdapter());
        // Share also checks connectivity, and offline it shows its own toast instead of starting a
        // chooser.
        activity.findViewById(R.id.tv_share).performClick();
        assertEquals("Please check your connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scrollingToTheEndAppendsPagesUntilTheLast() throws InterruptedException {
        MainActivity activity = launch();
        RecyclerView grid = activity.findViewById(R.id.recycler_grid);
        List<String> inserted = new ArrayList<>();
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(start + "+" + count);
            }
        });
        // Scrolling to the ad row at 24 brings the last visible item near the end, which requests
        // page 2.
        grid.scrollToPosition(24);
        // 32 items are 25 plus page 2's six wallpapers and its ad.
        waitFor(() -> grid.getAdapter().getItemCount() == 32);
        // The sample folder's 30 images, each once, in two pages that each end with an ad row.
        assertEquals(-1, (int) ids().get(31));
        assertEquals(31, new HashSet<>(ids()).size());
        // Scrolling to the new end asks for page 3, which brings no previews, so the list must
        // stay at 32 and the loader must still close.
        grid.scrollToPosition(31);
        frames(activity, 100);
        // The latest dialog is the loader shown for the page 3 request.
        Dialog loader = ShadowDialog.getLatestDialog();
        waitFor(() -> !loader.isShowing());
        assertEquals(32, MainActivity.arrayList_Main.size());
        // Only one insertion was reported, page 2's seven rows starting at 25, so the empty reply
        // inserted nothing.
        assertEquals(Arrays.asList("25+7"), inserted);
        assertTrue(grid.findViewHolderForAdapterPosition(31) != null);
    }

    @Test
    public void drawerListsTheCategoriesAndLoadsTheTappedOne() throws InterruptedException {
        MainActivity activity = launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        View menu = activity.findViewById(R.id.img_menu);
        menu.performClick();
        // The drawer slides in by animation, which advances only while frames are drawn, so frames
        // is used here instead of idle.
        frames(activity, 1000);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        ExpandableListView list = activity.findViewById(R.id.expandableListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> names = new ArrayList<>();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            // With a null convertView, getGroupView inflates a fresh row, so each name is read
            // whether or not that row is on screen.
            names.add(((TextView) adapter.getGroupView(group, false, null, list)).getText().toString());
        }
        assertEquals(Arrays.asList("Recent", "Most popular", "Our choice", "Random", "Abstract", "City", "Nature"), names);

        // Clicks group 4 through the list itself, which expands the group, because a group row
        // that has children is not clickable.
        list.performItemClick(null, 4, 4);
        frames(activity, 100);
        assertTrue(list.isGroupExpanded(4));
        // row searches only the attached children, so the expanded group's child rows must already
        // be laid out by the frames above.
        row(list, "Light").performClick();
        frames(activity, 1000);
        // 7 items are the Light subcategory's six wallpapers plus an ad row.
        waitFor(() -> MainActivity.arrayList_Main.size() == 7);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals("Light", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(Arrays.asList(7, 8, 9, 10, 11, 12, -1), ids());
        // The first page's request parameters carry the tapped subcategory's id as category, so
        // Light is expected as 102.
        assertEquals("102", activity.getApiParams(1).get("category"));

        menu.performClick();
        frames(activity, 1000);
        // Recent has no subcategories, so its group row is clickable and reports the category
        // itself.
        row(list, "Recent").performClick();
        frames(activity, 1000);
        waitFor(() -> MainActivity.arrayList_Main.size() == 25);
        assertEquals("Recent", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        // Paging starts over for the new category: the next page asked for is page 2.
        RecyclerView grid = activity.findViewById(R.id.recycler_grid);
        // Reaching 32 after this scroll shows that page 2 of Recent was fetched; a page counter
        // that had not started over would have asked for a later page.
        grid.scrollToPosition(24);
        waitFor(() -> MainActivity.arrayList_Main.size() == 32);
        // Two presses of the menu icon open the drawer and then close it again.
        menu.performClick();
        frames(activity, 1000);
        menu.performClick();
        frames(activity, 1000);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    /**
     * Finds a drawer row by its visible text among the list's attached children; if there is none,
     * the test fails instead of getting null.
     */
    private static View row(ExpandableListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no drawer row " + name);
    }

    @Test
    public void optionIconTogglesThePopupWhoseItemsStartTheirIntents() throws InterruptedException {
        MainActivity activity = launch();
        View popup = activity.findViewById(R.id.ll_settings_menu);
        View option = activity.findViewById(R.id.img_optionmenu);
        // The icon toggles the popup, and a later tap on the content area behind it also hides it.
        option.performClick();
        assertEquals(View.VISIBLE, popup.getVisibility());
        option.performClick();
        assertEquals(View.GONE, popup.getVisibility());
        option.performClick();
        activity.findViewById(R.id.content1).performClick();
        assertEquals(View.GONE, popup.getVisibility());

        // Each item starts one activity, and getNextStartedActivity takes them off the queue in
        // order.
        activity.findViewById(R.id.tv_rate).performClick();
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.tv_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share wraps a plain-text intent in a chooser.
        assertEquals("text/plain", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        activity.findViewById(R.id.tv_moreapps).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.tv_policy).performClick();
        assertEquals("https://sites.google.com/view/example-studio/privacy-policy", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backAsksToRateUntilRatedThenExitsOnASecondPressWithinTwoSeconds() throws InterruptedException {
        MainActivity activity = launch();
        // The first back press shows the rating dialog, because dontshowagain is not set yet.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Really Want to Exit?", shadowOf(dialog).getTitle().toString());
        // The positive button opens the store page and sets the apprater flag, so the dialog is
        // not offered again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false));

        // With the flag set, back switches to the double-press exit, where the first press only
        // shows a toast.
        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // 2.1 s of frames passes the two-second window, so the next press counts as a first press
        // again and does not finish the activity.
        frames(activity, 2100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // This press falls within the window opened by the previous one, so it finishes the
        // activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateNowWithoutAStoreAppOpensTheWebStore() throws InterruptedException {
        MainActivity activity = launch();
        String web = "http://play.google.com/store/apps/details?id=com.obverio.myapplication";
        // With checkActivities on, starting an intent that nothing resolves throws, so the store
        // link fails and the code falls back to the web link that the browser entry resolves.
        shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void notNowClosesTheApp() throws InterruptedException {
        MainActivity activity = launch();
        activity.onBackPressed();
        // The negative button finishes the activity instead of leaving it on the grid.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingATileOpensTheViewerAtItsPosition() throws InterruptedException {
        MainActivity activity = launch();
        RecyclerView grid = activity.findViewById(R.id.recycler_grid);
        // The tapped tile's adapter position, 3, is passed to the viewer as the POS extra.
        grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.image_view).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowWallpaper.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("POS", -1));
    }

    @Test
    public void adsFillTheBannerAndEachAdRowOnce() throws InterruptedException {
        MainActivity activity = launch();
        LinearLayout banner = activity.findViewById(R.id.ll_banner);
        // The banner container's first child is the ad view, whose text is Ad.
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
        RecyclerView grid = activity.findViewById(R.id.recycler_grid);
        grid.scrollToPosition(24);
        frames(activity, 100);
        // A second onResume must not add another ad view to a row already filled, so a single
        // child shows each ad row is filled once.
        activity.onResume();
        frames(activity, 100);
        LinearLayout row = (LinearLayout) grid.findViewHolderForAdapterPosition(24).itemView;
        assertEquals(1, row.getChildCount());
        assertEquals("Ad", ((TextView) row.getChildAt(0)).getText().toString());
    }

    @Test
    public void paramsAreJoinedInMapOrder() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "1");
        params.put("b", "2");
        // Entries are joined with & in the map's iteration order, and an empty map gives an empty
        // string.
        assertEquals("a=1&b=2", MainActivity.paramsToString(params));
        assertEquals("", MainActivity.paramsToString(new LinkedHashMap<>()));
    }
}
