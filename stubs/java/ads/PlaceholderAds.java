/*
 * Stand-in for Google's mobile ads, which are not rebuilt here: it loads no ads and only shows a
 * plain placeholder labelled "Ad" where the app would show one.
 */
package ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PlaceholderAds {

    /** Puts one "Ad" placeholder into a banner or native container, once however often called. */
    public static void show(Context context, LinearLayout container) {
        if (container.getChildCount() == 0) {
            container.addView(label(context));
        }
    }

    /** A full-screen "Ad" that closes with back or a tap. */
    public static void showFullscreen(Activity activity) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView label = label(activity);
        label.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(label);
        dialog.show();
    }

    private static TextView label(Context context) {
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        label.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        label.setBackgroundColor(Color.rgb(255, 235, 59));
        label.setTextColor(Color.BLACK);
        return label;
    }
}
