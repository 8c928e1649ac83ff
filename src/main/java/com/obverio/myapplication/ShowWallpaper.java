/*
 * An activity that pages through the shared wallpaper list in MainActivity.arrayList_Main,
 * starting at the index passed as the "POS" extra, and offers set-as-wallpaper, download and share
 * for the page on screen. new_position tracks the selected page, and each action copies it before
 * starting work, so a swipe during the work does not change the item being handled. Downloads and
 * wallpaper setting run on plain worker threads and report back through showResult, which hides
 * the progress spinner on the main thread. A downloaded image is cached as a JPEG named by the
 * item's id, in a folder named after the app under the public Downloads directory, and sharing
 * reuses that file. Every action except back first checks the write-storage permission and asks
 * for it when it is missing.
 */
package com.obverio.myapplication;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obverio.myapplication.Model.Preview;
import com.obverio.myapplication.Util.utills;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class ShowWallpaper extends AppCompatActivity {

    /**
     * Kept as a field so that onResume and onBackPressed can call notifyDataSetChanged on the
     * adapter the pager uses.
     */
    public CustomPagerAdapter adapter_view;
    Context context;
    LinearLayout ll_bottom;

    private Boolean isFabOpen = false;
    /**
     * Index read from the "POS" extra, 0 when the extra is absent.
     */
    int start_position;
    ProgressBar progressView;
    /**
     * Index of the page on screen, set in onCreate and by onPageSelected; read by the share,
     * download and set-wallpaper actions.
     */
    int new_position;
    TextView tv11;
    TextView tv12;
    TextView tv13;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_wallpaper_pager);
        this.context = this;
        utills.showFullscreenGoogle(this);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        LinearLayout linear_banner = findViewById(R.id.linear_banner);
        ll_bottom = findViewById(R.id.ll_bottom);
        utills.bannerAdLoadGoogle(this, linear_banner);
        this.progressView = findViewById(R.id.progressView);
        ImageView back_icon = findViewById(R.id.iv_back_1);
        ImageView setting_icon = findViewById(R.id.ivic_settings);
        ImageView share_icon = findViewById(R.id.ivic_share);
        ImageView download_icon = findViewById(R.id.ivic_doenload);


        back_icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        setting_icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                method_show_dialog_1();
            }
        });
        share_icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The spinner is shown before sharing; method_share_Share hides it on the
                // cached-file path, and showResult hides it on the download path.
                if (checkPermissionForWriteExternalStorage()) {
                    progressView.setVisibility(View.VISIBLE);
                    method_share_Share(new_position);
                } else {
                    try {
                        requestPermissionForWriteExternalStorage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        download_icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The spinner and toast appear before the permission check, so the else branch has
                // to hide the spinner again.
                progressView.setVisibility(View.VISIBLE);
                Toast.makeText(ShowWallpaper.this.context, "Please Wait....", Toast.LENGTH_SHORT).show();
                if (checkPermissionForWriteExternalStorage()) {
                    // Captured on the main thread so the worker saves the item that was on screen
                    // at the tap, even if the user swipes meanwhile.
                    final int position = new_position;
                    new Thread(new Runnable() {
                        public void run() {
                            SaveBitmapImage(position);
                        }
                    }).start();
                } else {
                    progressView.setVisibility(View.GONE);
                    try {
                        requestPermissionForWriteExternalStorage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        viewPager = findViewById(R.id.viewPager1);
        start_position = getIntent().getIntExtra("POS", 0);
        // The adapter holds the same list object as MainActivity, so changes made there appear
        // here after notifyDataSetChanged.
        adapter_view = new CustomPagerAdapter(this.context, MainActivity.arrayList_Main);
        viewPager.setAdapter(adapter_view);
        viewPager.setCurrentItem(start_position);
        // Read back from the pager rather than copied from start_position, so it holds the index
        // the pager actually settled on.
        new_position = viewPager.getCurrentItem();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                new_position = position;
                // The bottom bar is only updated when online; offline, it keeps whatever state the
                // last online selection left. Ad entries hide it, so the actions are not offered
                // on an ad page.
                if (utills.isOnline(context)) {
                    if (MainActivity.arrayList_Main.get(position).getIsAd()) {
                        ll_bottom.setVisibility(View.GONE);
                    } else {
                        ll_bottom.setVisibility(View.VISIBLE);
                    }
                }
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Confirmation dialog for setting the wallpaper: "no" only dismisses it, and "yes" follows the
     * same permission flow as download, then runs method_set_wallpaper on a worker thread.
     */
    private void method_show_dialog_1() {
        final Dialog dialog = new Dialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setContentView(R.layout.dialod_set);
        TextView tv_yes = dialog.findViewById(R.id.iv_yes);
        TextView tv_no = dialog.findViewById(R.id.iv_no);
        dialog.setCancelable(true);
        dialog.show();

        tv_no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                Toast.makeText(ShowWallpaper.this.context, "Please Wait....", Toast.LENGTH_SHORT).show();
                if (checkPermissionForWriteExternalStorage()) {
                    progressView.setVisibility(View.VISIBLE);
                    // Copied so the worker applies the page that was current when "yes" was
                    // tapped.
                    final int position = new_position;
                    new Thread(new Runnable() {
                        public void run() {
                            method_set_wallpaper(position);
                        }
                    }).start();
                } else {
                    try {
                        requestPermissionForWriteExternalStorage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Hides the spinner and shows msg, if any, on the main thread. The downloads below run on a
     * worker thread and report through here.
     */
    private void showResult(final String msg) {
        // Posting to the main thread is needed because views and toasts must not be touched from
        // the worker threads that call this.
        runOnUiThread(new Runnable() {
            public void run() {
                progressView.setVisibility(View.GONE);
                if (msg != null) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Runs on a worker thread: downloads the full image and applies it as the wallpaper. Every
     * failure path reports the same retry toast.
     */
    private void method_set_wallpaper(int position) {
        // Allows network I/O on the calling thread.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        // try-with-resources closes the stream on every path, including the early returns below.
        try (InputStream in = new URL(MainActivity.arrayList_Main.get(position).getUrl()).openConnection().getInputStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null when the data cannot be decoded as an image.
            if (bitmap == null) {
                showResult("Oops...! Try Again");
                return;
            }
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                // Replaces the system wallpaper with the decoded bitmap; an IOException here gives
                // the same retry toast as a failed download.
                wallpaperManager.setBitmap(bitmap);
                showResult("Wallpaper set succesfully");
                return;
            } catch (IOException e) {
                showResult("Oops...! Try Again");
                e.printStackTrace();
                return;
            }
        } catch (MalformedURLException e) {
            showResult("Oops...! Try Again");
            e.printStackTrace();
            return;
        } catch (IOException e) {
            showResult("Oops...! Try Again");
            e.printStackTrace();

            return;
        }
    }

    /**
     * Shares the cached file if present. Otherwise SaveBitmapImage2 downloads it on a worker thread
     * and calls back here on the main thread once the file exists.
     */
    public void method_share_Share(int position) {
        // On the download path this runs twice, so the toast appears again when SaveBitmapImage2
        // calls back.
        Toast.makeText(this.context, "Please Wait....", Toast.LENGTH_SHORT).show();
        // Lifts the StrictMode thread checks for the calling thread, here the main thread, before
        // the file check below.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        // Cache path is Downloads/<app_name>/wall<id>.jpg; for example an item with id 42 maps to
        // wall42.jpg. SaveBitmapImage and SaveBitmapImage2 build the same path, so a file saved by
        // either one is shared here.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + this.context.getResources().getString(R.string.app_name) + "/wall" + MainActivity.arrayList_Main.get(position).getId() + ".jpg");
        if (file.exists()) {
            // The spinner is hidden here because this path ends without any worker thread that
            // would call showResult.
            progressView.setVisibility(View.GONE);
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra(Intent.EXTRA_TEXT, "\nShare Wallpaers\n\nhttps://play.google.com/store/apps/details?id=" + this.context.getPackageName() + "\n\n");
            try {
                startActivity(Intent.createChooser(intent, "Share Wallpaper"));
                return;
            } catch (ActivityNotFoundException e) {
                return;
            }
        }else {
            // The download must leave the main thread; SaveBitmapImage2 re-enters this method on
            // the main thread once the file exists.
            new Thread(new Runnable() {
                public void run() {
                    SaveBitmapImage2(position);
                }
            }).start();
        }
    }

    /**
     * Runs on a worker thread, downloads like SaveBitmapImage, and then hands off to
     * method_share_Share on the main thread to send the new file.
     */
    public void SaveBitmapImage2(int position) {
        Bitmap bitmap;
        FileOutputStream fOut = null;
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + this.context.getResources().getString(R.string.app_name) + "/wall" + MainActivity.arrayList_Main.get(position).getId() + ".jpg");
        // Reached only if the file appeared after method_share_Share's check; it reports and
        // returns without sharing.
        if (file.exists()) {
            showResult("Wallpaper Already Downloaded");
            return;
        }
        try {
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + this.context.getResources().getString(R.string.app_name));
            boolean success = true;
            if (!folder.exists()) {
                // If mkdirs returns false, the else branch reports a failure rather than
                // attempting the write.
                success = folder.mkdirs();
            }
            if (success) {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                try (InputStream in = new URL(MainActivity.arrayList_Main.get(position).getUrl()).openConnection().getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                    bitmap = null;
                }
                // A failed or undecodable download leaves no file, so a later tap tries again.
                if (bitmap == null) {
                    showResult("Oops... Download Fail ! Try Again");
                    return;
                }
                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + this.context.getResources().getString(R.string.app_name) + "/wall" + MainActivity.arrayList_Main.get(position).getId() + ".jpg");
                // The file exists from here on, so the existence check in method_share_Share
                // succeeds and the call at the end does not loop.
                fOut = new FileOutputStream(file);
                Bitmap copy = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
                // Always writes JPEG at quality 100, whatever format the source image had,
                // matching the .jpg name.
                copy.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                showResult("Download Completed");

                Uri contentUri = Uri.fromFile(file);
                // Asks the media scanner to index the new file so it shows up in gallery apps.
                this.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri));
                // The share has to start from the main thread, so it is posted there; by now the
                // file exists, so the existence check in method_share_Share takes the sharing
                // branch.
                runOnUiThread(new Runnable() {
                    public void run() {
                        method_share_Share(position);
                    }
                });
            } else {
                showResult("Oops... Download Fail ! Try Again");
                return;
            }
        } catch (IOException e) {
            showResult("Oops... Download Fail ! Try Again");
            e.printStackTrace();
        }
        // The stream is closed by hand after the try block; fOut stays null when the method fails
        // before opening it.
        if (fOut != null) {
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on a worker thread; same download and save steps as SaveBitmapImage2 without the share
     * at the end, reporting only through showResult.
     */
    public void SaveBitmapImage(int position) {
        Bitmap bitmap;
        FileOutputStream fOut = null;
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + this.context.getResources().getString(R.string.app_name) + "/wall" + MainActivity.arrayList_Main.get(position).getId() + ".jpg");
        // An existing cached file is not downloaded again; the toast tells the user, and
        // showResult hides the spinner shown by the click.
        if (file.exists()) {
            showResult("Wallpaper Already Downloaded");
            return;
        }
        try {
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + this.context.getResources().getString(R.string.app_name));
            boolean success = true;
            if (!folder.exists()) {
                success = folder.mkdirs();
            }
            if (success) {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                try (InputStream in = new URL(MainActivity.arrayList_Main.get(position).getUrl()).openConnection().getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                    bitmap = null;
                }
                // A failed or undecodable download leaves no file, so a later tap tries again.
                if (bitmap == null) {
                    showResult("Oops... Download Fail ! Try Again");
                    return;
                }
                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + this.context.getResources().getString(R.string.app_name) + "/wall" + MainActivity.arrayList_Main.get(position).getId() + ".jpg");
                fOut = new FileOutputStream(file);
                Bitmap copy = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
                copy.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                showResult("Download Completed");
                Uri contentUri = Uri.fromFile(file);
                this.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri));
            } else {
                showResult("Oops... Download Fail ! Try Again");
            }
        } catch (IOException e) {
            showResult("Oops... Download Fail ! Try Again");
            e.printStackTrace();
        }
        if (fOut != null) {
            try {
                fOut.close();
            } catch (IOException e) {
                // A null message only hides the spinner, so a close failure adds no toast after
                // "Download Completed".
                showResult(null);
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true below API 23, where the permission is granted at install, or when it is already
     * granted; false only on API 23+ without the grant.
     */
    public boolean checkPermissionForWriteExternalStorage() {
        // Below API 23 the permission is granted at install time
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * Only starts the system prompt and returns; the action that asked is not run again by this
     * method.
     */
    public void requestPermissionForWriteExternalStorage() throws Exception {
        try {
            // The cast holds because context is this activity, set in onCreate. 1001 is the
            // request code passed with the prompt.
            ActivityCompat.requestPermissions((Activity) this.context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * One page per Preview: ad entries show the native-ad container and hide the image, and all
     * other entries load their URL into the image with Picasso.
     */
    public class CustomPagerAdapter extends PagerAdapter {
        ArrayList<Preview> previews;
        Context context1;
        LayoutInflater mLayoutInflater;

        public CustomPagerAdapter(Context context, ArrayList<Preview> arrayList) {
            this.context1 = context;
            this.mLayoutInflater = (LayoutInflater) this.context1.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.previews = arrayList;
        }

        public int getCount() {
            return this.previews.size();
        }

        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == obj;
        }

        public Object instantiateItem(ViewGroup viewGroup, int position) {
            // Inflated with attachToRoot false, so the page is added to the container explicitly
            // before it is returned.
            View itemView = this.mLayoutInflater.inflate(R.layout.pager_item, viewGroup, false);
            ImageView imageView = itemView.findViewById(R.id.imageview);
            LinearLayout ll_fbnative = itemView.findViewById(R.id.ll_fbnative);

            if (this.previews.get(position).getIsAd()) {
                imageView.setVisibility(View.GONE);
                ll_fbnative.setVisibility(View.VISIBLE);
                utills.showGoogleNativeAds(ShowWallpaper.this, ll_fbnative);
            } else {
                ll_fbnative.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                // Both callbacks are empty, so a failed image load leaves the page blank with no
                // message.
                Picasso.with(this.context1).load(this.previews.get(position).getUrl()).into(imageView, new Callback() {
                    public void onSuccess() {
                    }

                    public void onError() {
                    }
                });
            }
            viewGroup.addView(itemView);
            return itemView;
        }

        public void destroyItem(ViewGroup viewGroup, int position, Object obj) {
            // The pager destroys pages that move out of its range, and the view passed here is the
            // one instantiateItem added.
            viewGroup.removeView((View) obj);
        }
    }

    @Override
    public void onBackPressed() {
        // Refreshes the pager from the shared list only when that list has entries, before the
        // activity closes.
        if (MainActivity.arrayList_Main.size() > 0) {
            adapter_view.notifyDataSetChanged();
        }
        finish();
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        // adapter_view is created in onCreate, which runs before onResume, so it is set here; the
        // refresh picks up changes made to the shared list while this activity was paused.
        if (MainActivity.arrayList_Main.size() > 0) {
            adapter_view.notifyDataSetChanged();
        }
        super.onResume();
    }


}
