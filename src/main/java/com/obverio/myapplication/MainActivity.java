/*
 * Shows a two-column grid of wallpaper previews that are fetched page by page from a web API,
 * along with a slide-out drawer of categories and a pop-up settings menu. onCreate wires the
 * drawer animation, then method_bind sets up the grid and requests page 1, method_settings
 * attaches the menu actions, and method_drawer_category fetches the category list. LoadAPI appends
 * each non-empty page of previews, plus one extra entry, to the shared static arrayList_Main,
 * which the inner RecyclerViewAdapter renders. The scroll listener extends that list as the user
 * scrolls. Choosing a drawer category clears the list, records categoryid and reloads page 1. Back
 * presses lead either to a rate prompt or to a two-press exit, depending on a stored flag.
 */
package com.obverio.myapplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obverio.myapplication.Adapter.ExpandableListAdapter;
import com.obverio.myapplication.Model.ModelCategory;
import com.obverio.myapplication.Model.Preview;
import com.obverio.myapplication.Model.PreviewsResponse;
import com.obverio.myapplication.Util.GlobalServiceApi;
import com.obverio.myapplication.Util.OnBottomReachedListener;
import com.obverio.myapplication.Util.utills;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MainActivity extends AppCompatActivity implements ExpandableListAdapter.ItemClickListener {

    ExpandableListAdapter expandableListAdapter;
    List<ModelCategory> expandableListparent;
    private boolean doubleBackToExitPressedOnce = false;
    DrawerLayout drawer;
    /**
     * The default of 10 equals the id of the first fixed drawer entry added in
     * getDrawerCategoryList, so the first load and that entry request the same category.
     */
    int categoryid = 10;
    TextView tvTitle;
    /**
     * Holds only the loader of the most recent LoadAPI call, and each request overwrites it before
     * its callbacks stop it.
     */
    Dialog progressDialog = null;
    ImageView img_menu;
    /**
     * Static and assigned in method_settings, then hidden by nearly every click handler in this
     * class, including the grid cells of the inner adapter.
     */
    public static LinearLayout ll_settings_menu;
    /**
     * Set in onBackPressed, which always runs before ShowRateAlert's buttons can read it.
     */
    private static String APP_PACKAGE_NAME;
    Context context;
    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    ExpandableListView expandableListView;
    /**
     * Holds previews and extra entries in display order. Adapter positions index straight into it,
     * so the "POS" extra sent to ShowWallpaper counts those extra entries too.
     */
    public static ArrayList<Preview> arrayList_Main;

    private RecyclerView recyclerView;
    RecyclerViewAdapter adapter;
    private EndlessRecyclerViewScrollListener scrollListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = MainActivity.this;
        // The list is recreated here before method_bind hands this same reference to the adapter.
        // Adding to arrayList_Main is what the grid displays.
        arrayList_Main = new ArrayList<>();
        drawer = findViewById(R.id.drawer_layout);
        RelativeLayout content = findViewById(R.id.content1);
        // A transparent scrim keeps the shifted content from being darkened while the drawer
        // opens.
        drawer.setScrimColor(Color.TRANSPARENT);


        // The toggle's onDrawerSlide moves and shrinks the content along with the drawer. With a
        // drawer 300 px wide at slideOffset 0.5, the content shifts 150 px and scales to 1 - 0.5/6
        // ≈ 0.917. Fully open, it shifts 300 px and scales to about 0.833.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, R.string.app_name, R.string.app_name) {
            private float scaleFactor = 6f;

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                float slideX = drawerView.getWidth() * slideOffset;
                content.setTranslationX(slideX);
                content.setScaleX(1 - (slideOffset / scaleFactor));
                content.setScaleY(1 - (slideOffset / scaleFactor));
            }
        };
        drawer.addDrawerListener(actionBarDrawerToggle);
        // A tap anywhere on the main content closes the pop-up settings menu.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ll_settings_menu.setVisibility(View.GONE);
            }
        });
        // method_bind runs before method_settings assigns ll_settings_menu. That is fine because
        // ll_settings_menu is only read inside click handlers.
        method_bind();
        method_settings();
        method_drawer_category();
        utills.bannerAdLoadGoogle(this, findViewById(R.id.ll_banner));

    }

    /**
     * Finds the four menu entries and the menu itself, then attaches a toggle to the option
     * button. Each action plays the pop-up animation, hides the menu and then performs its task.
     */
    private void method_settings() {
        final TextView tv_rate, tv_share, tv_policy, tv_moreapps;
        tv_rate = findViewById(R.id.tv_rate);
        tv_share = findViewById(R.id.tv_share);
        tv_moreapps = findViewById(R.id.tv_moreapps);
        tv_policy = findViewById(R.id.tv_policy);
        ll_settings_menu = findViewById(R.id.ll_settings_menu);
        final ImageView img_optionmenu = findViewById(R.id.img_optionmenu);
        img_optionmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                utills.animationPopUp(img_optionmenu);
                // A second tap on the option button closes the open menu instead of reopening it.
                if (ll_settings_menu.getVisibility() == View.VISIBLE) {
                    ll_settings_menu.setVisibility(View.GONE);
                    return;
                }

                ll_settings_menu.setVisibility(View.VISIBLE);

            }

        });

        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                utills.animationPopUp(tv_share);
                ll_settings_menu.setVisibility(View.GONE);
                share_method();
            }
        });
        tv_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i;
                utills.animationPopUp(tv_policy);
                ll_settings_menu.setVisibility(View.GONE);
                // If opening the page throws, the exception is printed and the tap has no other
                // effect.
                try {
                    i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://sites.google.com/view/example-studio/privacy-policy"));
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tv_moreapps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                utills.animationPopUp(tv_moreapps);
                ll_settings_menu.setVisibility(View.GONE);
                Intent i;
                try {
                    i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tv_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                utills.animationPopUp(tv_rate);
                ll_settings_menu.setVisibility(View.GONE);
                // Builds a store-app URI for this app's own package. The flags launch the store in
                // a separate task and leave it out of the history.
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                }
            }
        });
    }

    /**
     * Sets up the two-span grid, its adapter over arrayList_Main and the endless-scroll listener,
     * then requests the first page if online. Otherwise it shows only a toast, and the grid stays
     * empty until a category is picked, because the scroll listener loads only when the list has
     * entries.
     */
    private void method_bind() {
        recyclerView = findViewById(R.id.recycler_grid);
        final GridLayoutManager manager = new GridLayoutManager(context, 2);
        // Previews take one span and the full-width entries take both. A page of 24 previews
        // followed by its extra entry therefore fills 12 rows of two, then one full row.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // adapter is read lazily here. It is assigned a few lines below, before the grid
                // lays out any item.
                int viewType = adapter.getItemViewType(position);
                switch (viewType) {
                    case ITEM:
                        return 1;
                    case AD:
                        return 2;
                    default:
                        return -1;
                }
            }
        });

        recyclerView.setLayoutManager(manager);
        adapter = new RecyclerViewAdapter(arrayList_Main, context);
        recyclerView.setAdapter(adapter);
        scrollListener = new EndlessRecyclerViewScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Paging past page 1 only happens once the list holds entries. Page 1 is requested
                // directly by method_bind and onItemClick, and the page number from the listener
                // is incremented before the request.
                if (arrayList_Main.size() > 0) {
                    page++;
                    Log.e("page", "" + page);
                    LoadAPI(page);
                }
            }
        };
        scrollListener.setVisibleThreshold(9);
        recyclerView.addOnScrollListener(scrollListener);
        if (utills.isOnline(MainActivity.this)) {
            LoadAPI(1);
        } else Toast.makeText(MainActivity.this, "Check your Internet", Toast.LENGTH_SHORT).show();

    }

    /**
     * Does nothing when offline, with no loader and no request. Otherwise it shows the loader and
     * POSTs to the wallpapers URL, with the parameters from getApiParams appended as a query
     * string. The callback then parses the body and appends the results to arrayList_Main.
     */
    private void LoadAPI(int page) {
        if (utills.isOnline(context)) {
            progressDialog = utills.startLoader(context);
            Map<String, String> params = getApiParams(page);

            AndroidNetworking.post(String.format("%s?%s", GlobalServiceApi.WALLPAPERS_API_URL, paramsToString(params)))
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            utills.stopLoader(progressDialog);
                            // A malformed body is caught, leaving the list unchanged. A null or
                            // empty preview list adds nothing, not even the ad entry.
                            if (response != null) {
                                try {
                                    PreviewsResponse previewsResponse = new Gson().fromJson(response, PreviewsResponse.class);
                                    if (previewsResponse.getPreviews() != null && !previewsResponse.getPreviews().isEmpty()) {
                                        // start is taken before addAll so that one range
                                        // notification covers both the new previews and the
                                        // appended entry. If the list held 25 and a page brings
                                        // 24, start is 25, the size becomes 50, and 25 items are
                                        // announced from position 25.
                                        int start = arrayList_Main.size();
                                        arrayList_Main.addAll(previewsResponse.getPreviews());

                                        // One extra Preview is added after each non-empty page.
                                        // getItemViewType reads its getIsAd() to decide whether it
                                        // is drawn as the full-width ad cell.
                                        Preview preview = new Preview(1222, "", "", 0, 0, true);
                                        arrayList_Main.add(preview);
                                        adapter.notifyItemRangeInserted(start, arrayList_Main.size() - start);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            utills.stopLoader(progressDialog);
                        }

                        @Override
                        public void onError(ANError error) {
                            // A failed request only dismisses the loader and logs, so the list and
                            // the scroll position stay as they were.
                            utills.stopLoader(progressDialog);
                            Log.d("API", error.toString());

                        }


                    });
        }
    }

    /**
     * The category value comes from categoryid, so onItemClick must update that field before
     * calling LoadAPI for the new category to be requested.
     */
    public Map<String, String> getApiParams(int page) {
        Map<String, String> params = new HashMap<>(5);
        params.put("action", "previews");
        params.put("page", page + "");
        params.put("type", "ico_v");
        params.put("limit", "24");
        params.put("category", categoryid + "");
        return params;
    }

    /**
     * Joins the entries as key=value pairs separated by "&", in the map's iteration order, which a
     * HashMap leaves unspecified. For example, {page=2, limit=24} can come out as
     * "page=2&limit=24" or as "limit=24&page=2". An empty map yields an empty string.
     */
    public static String paramsToString(Map<String, String> params) {

        Set<Map.Entry<String, String>> entrySet = params.entrySet();
        String[] paramsArray = new String[entrySet.size()];
        int index = 0;
        for (Map.Entry<String, String> entry : entrySet) {
            paramsArray[index] = String.format("%s=%s", entry.getKey(), entry.getValue());
            index++;
        }

        return TextUtils.join("&", paramsArray);
    }

    /**
     * Makes the menu button toggle the drawer, installs list listeners that do nothing, and then
     * starts the category request that fills the drawer.
     */
    private void method_drawer_category() {
        img_menu = findViewById(R.id.img_menu);
        tvTitle = findViewById(R.id.tvTitle);
        expandableListView = findViewById(R.id.expandableListView);
        img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ll_settings_menu.setVisibility(View.GONE);
                // The settings menu is hidden before the drawer moves, whichever way the drawer
                // goes.
                if (drawer.isDrawerOpen(Gravity.START)) {

                    drawer.closeDrawer(Gravity.START);
                } else {
                    drawer.openDrawer(Gravity.START);
                }
            }
        });

        expandableListparent = new ArrayList<>();

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });

        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Returning false leaves the click unhandled here, so the list's default
                // child-click handling still applies.
                return false;
            }
        });

        getDrawerCategoryList();
    }

    /**
     * Offers a plain-text recommendation containing this app's store link through a chooser, or
     * shows a toast when offline. Any exception is caught and nothing else happens.
     */
    private void share_method() {
        try {
            if (utills.isOnline(MainActivity.this)) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                String shareSub = getResources().getString(R.string.app_name);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                String shareBody = "\n" + "Let me recommend you this application" + "\n\n"
                        + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n";
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(shareIntent, "choose one"));
            } else {
                Toast.makeText(MainActivity.this, "Please check your connection", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Once the stored "dontshowagain" flag is set, or while offline, back uses a two-press exit.
     * The first press arms a flag and shows a toast, and a second press within 2000 ms reaches
     * super.onBackPressed. While online with the flag unset, each press opens the rate dialog
     * instead.
     */
    @Override
    public void onBackPressed() {
        // The package name and the editor are stored in fields here because ShowRateAlert's button
        // reads them later.
        APP_PACKAGE_NAME = context.getPackageName();
        prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        editor = prefs.edit();
        if (prefs.getBoolean("dontshowagain", false)) {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
            }
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(context, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            // The delayed reset clears the armed flag after two seconds, so a second press after
            // that starts the cycle again.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;

                }
            }, 2000);
        } else if (utills.isOnline(context)) {
            ShowRateAlert(context, getResources().getString(R.string.alert_dialog_msg));
        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
            }
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(context, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;

                }
            }, 2000);
        }
    }

    /**
     * Builds and shows the exit dialog. "RATE NOW" opens the store page, then saves
     * "dontshowagain" so later back presses use the two-press exit. "NOT NOW" finishes mContext,
     * which must therefore be an Activity. Since the dialog is cancelable, dismissing it any other
     * way does neither.
     */
    public void ShowRateAlert(final Context mContext, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(msg);
        builder.setTitle("Really Want to Exit?");
        builder.setCancelable(true);
        builder.setPositiveButton("RATE NOW",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Without a store app the market URI falls back to the web store page,
                        // as the Rate menu item does.
                        try {
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("market://details?id=" + APP_PACKAGE_NAME)));
                        } catch (ActivityNotFoundException e) {
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + APP_PACKAGE_NAME)));
                        }
                        // editor is assigned in onBackPressed, and commit writes the flag
                        // synchronously before the dialog closes.
                        if (editor != null) {
                            editor.putBoolean("dontshowagain", true);
                            editor.commit();
                        }

                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("NOT NOW",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((Activity) mContext).finish();
                    }
                });
        AlertDialog alert = builder.create();

        alert.show();

    }

    /**
     * Only when online, it requests the categories. A response of any kind first adds four fixed
     * entries and then the parsed server categories, and a parse failure leaves just the four. The
     * adapter is rebuilt each time. A failed or skipped request leaves the drawer list without an
     * adapter.
     */
    public void getDrawerCategoryList() {
        if (utills.isOnline(context)) {

            AndroidNetworking.post(GlobalServiceApi.CATEGORIES_URL)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            // Fixed entries come first, with ids 10, 12, 11 and 0 and localized
                            // names, and the server's categories follow them in the drawer.
                            expandableListparent.add(new ModelCategory(10, getResources().getString(R.string.category_recent), 0, null));
                            expandableListparent.add(new ModelCategory(12, getResources().getString(R.string.category_most_popular), 0, null));
                            expandableListparent.add(new ModelCategory(11, getResources().getString(R.string.category_our_choice), 0, null));
                            expandableListparent.add(new ModelCategory(0, getResources().getString(R.string.category_random), 0, null));
                            if (response != null) {
                                try {
                                    Type listType = new TypeToken<Collection<ModelCategory>>() {
                                    }.getType();
                                    Collection<ModelCategory> categories = new Gson().fromJson(response, listType);
                                    expandableListparent.addAll(categories);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            expandableListAdapter = new ExpandableListAdapter(context, expandableListparent);
                            expandableListView.setAdapter(expandableListAdapter);
                        }

                        @Override
                        public void onError(ANError error) {
                            Log.d("API", error.toString());

                        }


                    });
        }
    }


    /**
     * Rebinds every cell when the list has entries, so any change to the shared list made
     * elsewhere shows on return. An empty list skips the refresh.
     */
    @Override
    public void onResume() {
        if (arrayList_Main.size() > 0) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    /**
     * Resets the grid for the chosen category. The old entries are cleared and announced before
     * the new request, so the two categories' pages never mix. categoryid is set before LoadAPI(1)
     * because getApiParams reads it when building the request.
     */
    @Override
    public void onItemClick(int catId, String item) {
        ll_settings_menu.setVisibility(View.GONE);
        arrayList_Main.clear();
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
        drawer.closeDrawer(Gravity.START);
        categoryid = catId;
        LoadAPI(1);
        tvTitle.setText(item);
    }

    /**
     * View-type codes shared by getItemViewType, onCreateViewHolder and the span lookup in
     * method_bind. The code needs only that the two values differ.
     */
    private static final int ITEM = 0;
    private static final int AD = 2;

    /**
     * Holds the same list object as arrayList_Main, not a copy, so the activity's additions and
     * clears appear after each notify call.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
        Context context;
        ArrayList<Preview> arrayList;

        OnBottomReachedListener onBottomReachedListener;

        public RecyclerViewAdapter(ArrayList<Preview> arrimg, Context context) {
            this.arrayList = arrimg;
            this.context = context;
        }

        @Override
        public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mainView;
            RecyclerViewAdapter.ViewHolder viewHolder;
            switch (viewType) {
                case ITEM:
                    mainView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_image_list, parent, false);
                    viewHolder = new ViewHolder(mainView);
                    return viewHolder;
                case AD:
                    mainView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_layout, parent, false);
                    viewHolder = new AdViewHolder(mainView);
                    return viewHolder;
                default:
                    return null;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerViewAdapter.ViewHolder holder, final int position) {
            switch (holder.getItemViewType()) {
                case ITEM:
                    // The spinner is hidden only when Picasso reports success, so a failed load
                    // leaves it visible over the image.
                    holder.progress_bar.setVisibility(View.VISIBLE);
                    Picasso.with(holder.itemView.getContext()).load(arrayList.get(position).getUrl()).into(holder.img, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.progress_bar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {

                        }
                    });
                    holder.img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ll_settings_menu.setVisibility(View.GONE);
                            Intent intent = new Intent(RecyclerViewAdapter.this.context, ShowWallpaper.class);
                            // The position captured at bind time is passed on. It indexes the
                            // shared list, including the extra entries.
                            intent.putExtra("POS", position);
                            RecyclerViewAdapter.this.context.startActivity(intent);
                        }
                    });

                    break;
                case AD:
                    final AdViewHolder adViewHolder = (AdViewHolder) holder;
                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    // Each ad cell is set to half the screen height minus 15 pixels. For example,
                    // a 1920-pixel-tall display gives 945.
                    int height = wm.getDefaultDisplay().getHeight();
                    adViewHolder.linearNative.getLayoutParams().height = (height / 2) - 15;
                    utills.showGoogleNativeAds(MainActivity.this, adViewHolder.linearNative);
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Each entry's own getIsAd() flag alone chooses its cell kind, and through the span
            // lookup its width as well.
            return arrayList.get(position).getIsAd() ? AD : ITEM;
        }

        /**
         * Subclasses ViewHolder so it fits the adapter's single holder type. onBindViewHolder
         * casts back to it for the ad view type.
         */
        public class AdViewHolder extends ViewHolder {
            public LinearLayout linearNative;

            public AdViewHolder(View itemView) {
                super(itemView);
                linearNative = itemView.findViewById(R.id.linearNative);
            }
        }


        /**
         * Caches the image, spinner and card views for a preview cell. The ad holder inherits
         * these lookups as well.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView img;
            private ProgressBar progress_bar;
            private CardView card_main;

            public ViewHolder(View view) {
                super(view);
                img = view.findViewById(R.id.image_view);
                progress_bar = view.findViewById(R.id.progress_bar);
                card_main = view.findViewById(R.id.card_main);

            }


        }
    }

}
