/*
 * Gathers static helpers for the activities: a connectivity check, a paired show and close for a
 * modal progress dialog, a tap animation, and thin wrappers that pass ad containers and activities
 * to PlaceholderAds.
 */
package com.obverio.myapplication.Util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import ads.PlaceholderAds;

public class utills {

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and that counts as offline
        // here.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Shows a loader dialog that the user cannot cancel; stopLoader closes it.
     */
    public static Dialog startLoader(Context context) {
        // The dialog shows nothing but a spinner, with no title. The caller must keep the returned
        // dialog and pass it to stopLoader later, because back cannot close it.
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Closes the loader; a second call for the same dialog does nothing.
     */
    public static void stopLoader(Dialog dialog) {
        // A null dialog is accepted, so a caller can call this before any loader was created.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * A short pop of the tapped view: it grows a fifth and shrinks back.
     */
    public static void animationPopUp(View view) {
        // Scales from 1 to 1.2 around the view's centre, at pivot 0.5 of its own size. One repeat
        // in REVERSE mode plays the growth back, so the pop lasts 2 × 100 ms and ends at normal
        // size.
        ScaleAnimation animation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(100);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }

    /**
     * Banner ads and native ads use the same PlaceholderAds.show call, which fills the given
     * container.
     */
    public static void bannerAdLoadGoogle(Activity activity, LinearLayout container) {
        PlaceholderAds.show(activity, container);
    }

    public static void showGoogleNativeAds(Activity activity, LinearLayout container) {
        PlaceholderAds.show(activity, container);
    }

    public static void showFullscreenGoogle(Activity activity) {
        PlaceholderAds.showFullscreen(activity);
    }
}
