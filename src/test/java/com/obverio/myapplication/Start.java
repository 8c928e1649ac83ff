/*
 * Prints the main screen of the launched activity: its title text, each grid entry from
 * MainActivity's shared list, and the drawer's groups with their children as read from the
 * drawer's adapter.
 */
package com.obverio.myapplication;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obverio.myapplication.Model.Preview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on this machine, where Robolectric is its host: the wallpaper API stand-in
 * serves stubs/wallpapers (or -Dwallpapers.folder), MainActivity is launched as a device would
 * launch it, and what its main screen shows once page 1 has come is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends Host {

    @Test
    public void start() throws InterruptedException {
        MainActivity activity = launch();
        System.out.println("Title: " + ((TextView) activity.findViewById(R.id.tvTitle)).getText());
        System.out.println("Grid:");
        // Reads the static list rather than the grid's views; entries whose getIsAd() is true
        // print as a bare marker, with no id or url.
        for (Preview preview : MainActivity.arrayList_Main) {
            System.out.println(preview.getIsAd() ? "  ad row" : "  " + preview.getId() + " " + preview.getUrl());
        }
        System.out.println("Drawer:");
        ExpandableListAdapter drawer = ((ExpandableListView) activity.findViewById(R.id.expandableListView)).getExpandableListAdapter();
        for (int group = 0; group < drawer.getGroupCount(); group++) {
            // Views are built straight from the adapter with null for the reuse view and the
            // parent; the casts assume every group and child row is a TextView.
            System.out.println("  " + ((TextView) drawer.getGroupView(group, false, null, null)).getText());
            for (int child = 0; child < drawer.getChildrenCount(group); child++) {
                System.out.println("    " + ((TextView) drawer.getChildView(group, child, false, null, null)).getText());
            }
        }
    }
}
