/*
 * Shows a three-column grid of wallpaper images fetched as JSON, a horizontal strip of category
 * icons, a banner ad and a navigation drawer. onCreate wires the views and, when online, runs
 * GetAllCategory; its response goes through prepareData, which fills the image and category lists
 * and rebuilds the grid. A tap on a category icon or on the Home drawer entry rewrites the static
 * Constant.GET_ALL_FRAME URL and reruns the same task, so every load path shares that URL and the
 * static progress-dialog state. The category strip is built only on the first load that reaches
 * prepareData; later loads replace just the grid.
 */
package com.normelor.emmawatson.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.normelor.emmawatson.R;
import com.normelor.emmawatson.adapter.RecycleViewAdapter;
import com.normelor.emmawatson.classes.Application;
import com.normelor.emmawatson.classes.Constant;
import com.normelor.emmawatson.classes.HttpLoader;
import com.normelor.emmawatson.classes.ProgressHUD;
import com.normelor.emmawatson.database.DbHelper;
import com.normelor.emmawatson.notification.NotificationUtils;
import com.normelor.emmawatson.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    AdView adView;
    AdRequest adRequest;
    /**
     * Static so the static progress-dialog helpers can reach it; each onCreate overwrites it with
     * the newest instance.
     */
    static Context context;
    /**
     * One map per wallpaper keyed by the Constant image fields; rebuilt on every load and shuffled
     * before display.
     */
    ArrayList<HashMap<String, String>> arrOfImages;
    /**
     * Category entries for the icon strip, with a synthetic entry added at index 0 before the
     * server's categories.
     */
    ArrayList<HashMap<String, String>> arrOfAppDetails;
    DbHelper dbHelper;
    DrawerLayout drawerLayout;
    ImageView btnMenu, btnFav;
    CircleImageView btnTryAgain;
    RecyclerView recyclerView, recycleMoreApp;
    RecycleViewAdapter recycleViewAdapter;
    RelativeLayout rltMain, rltNoInternet;
    /**
     * Armed by the first back press and cleared 2000 ms later, so only a second press inside that
     * window leaves the screen.
     */
    boolean doubleBackToExitPressedOnce = false;
    GridLayoutManager mLayoutManager;
    AppAdapter appAdapter;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Shared by every instance; dialogFlag stays true while a HUD is open so a second show call
     * opens nothing, and dismissal clears it.
     */
    static ProgressHUD pDialog;
    static Boolean dialogFlag = false;
    /**
     * Set once the strip adapter exists, so later loads leave the strip, its list and its
     * highlight untouched.
     */
    boolean isAlreadyLoaded = false;
    /**
     * Index of the highlighted icon in the category strip; 0 is the synthetic entry and Home
     * resets it to 0.
     */
    int selectedPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        // Must be assigned before initDefine and initAction, which read resources through it.
        context = this;
        initDefine();
        initAction();
        // Only builds the receiver; onResume registers it and onPause removes it.
        registerGCM();

        // The favourites button listener reads dbHelper only when tapped, so creating it after
        // initAction is enough.
        dbHelper = new DbHelper(context);

        loadBannerAd();
        if (Utils.isOnline(context)) {
            // Resets the shared URL to the all-wallpapers endpoint in case a category tap left a
            // category-specific URL in the static field.
            Constant.GET_ALL_FRAME = Application.MAIN_URL + Constant.GET_ALL_FRAME_ORIGINAL;
            new GetAllCategory().execute();
        } else {
            Snackbar.make(btnTryAgain, "No Internet Connection", 1500).show();
            visibleTryAgain();
        }
    }

    public void registerGCM() {
        // Matches by action string; the same instance is registered under two filters in onResume.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received

                    String message = intent.getStringExtra("message");
                }
            }
        };
    }

    public void visibleTryAgain() {
        rltNoInternet.setVisibility(View.VISIBLE);
        rltMain.setVisibility(View.GONE);
    }

    public void initDefine() {
        drawerLayout = findViewById(R.id.activity_container);
        btnMenu = findViewById(R.id.btnMenu);
        btnMenu.setColorFilter(context.getResources().getColor(R.color.white));
        btnFav = findViewById(R.id.btnFav);
        btnTryAgain = findViewById(R.id.btnTryAgain);
        rltMain = findViewById(R.id.rltMain);
        rltNoInternet = findViewById(R.id.rltNoInternet);
        recyclerView = findViewById(R.id.recyclerView);
        recycleMoreApp = findViewById(R.id.recycleMoreApp);

        // These drawer lists are inherited; all three send taps to onItemClick, which picks the
        // action by the tapped item's label.
        left_drawer_list_view.setOnItemClickListener(this);
        list_of_communication.setOnItemClickListener(this);
        list_of_actress.setOnItemClickListener(this);
    }

    public void onClickMoreApp(View v) {
        // The more-apps screen loads its list from the network, so it is opened only when a
        // connection is available.
        if (Utils.isOnline(context)) {
            Intent myAppIntent = new Intent(MainActivity.this, MyAppActivity.class);
            startActivity(myAppIntent);
        } else {
            Snackbar.make(v, "No Internet Connection", 2000).show();
        }

    }

    public void initAction() {
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDrawer();
            }
        });

        btnFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the favourite table first so an empty favourites screen is never opened.
                if (dbHelper.getAllFavourite().size() > 0) {
                    Intent favIntent = new Intent(context, FavouriteActivity.class);
                    context.startActivity(favIntent);
                } else {
                    Toast.makeText(context, "Favourite List Empty", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnTryAgain.setOnClickListener(new View.OnClickListener() {//try again
            @Override
            public void onClick(View v) {
                OnClickBtnTryAgain();
            }
        });
        // Overrides the white tint set in initDefine; this later call wins.
        btnMenu.setColorFilter(context.getResources().getColor(R.color.black));
        btnFav.setColorFilter(context.getResources().getColor(R.color.Gainsboro));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.setOnFinishedFullScreen(context);
        // Registered in onResume and unregistered in onPause so broadcasts reach the receiver only
        // while the screen is in the foreground; one unregister call removes both filter
        // registrations.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Reloads the banner as well as the wallpapers, because the ad may have failed while offline.
     */
    public void OnClickBtnTryAgain() {
        if (Utils.isOnline(context)) {
            rltNoInternet.setVisibility(View.GONE);
            rltMain.setVisibility(View.VISIBLE);
            loadBannerAd();
            new GetAllCategory().execute();
        } else {
            rltMain.setVisibility(View.GONE);
            rltNoInternet.setVisibility(View.VISIBLE);
            Snackbar.make(btnTryAgain, "No Internet Connection", 1500).show();
        }
    }


    public void openDrawer() {
        drawerLayout.openDrawer(Gravity.START);
    }


    @Override
    public void onBackPressed() {
        // An open drawer consumes the back press before the double-press exit check runs.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Expects an object with a "wallpaper" array whose first element holds a "data" array of
     * images, plus an "all_category" array. A missing key throws JSONException, which is caught
     * after partial filling, and the grid and strip are still built from whatever was added.
     */
    public void prepareData(JSONObject jsonObject) {
        arrOfImages = new ArrayList<HashMap<String, String>>();
        arrOfAppDetails = new ArrayList<HashMap<String, String>>();
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("wallpaper");
            JSONArray jDataArray = jsonArray.getJSONObject(0).getJSONArray("data");
            for (int i = 0; i < jDataArray.length(); i++) {
                JSONObject jImagesObject = jDataArray.getJSONObject(i);
                HashMap<String, String> mapOfImages = new HashMap<String, String>();
                // optString stores "" for any field the server omits, so later lookups get an
                // empty string rather than null.
                mapOfImages.put(Constant.W_ID, jImagesObject.optString(Constant.W_ID));
                mapOfImages.put(Constant.LIKE, jImagesObject.optString(Constant.LIKE));
                mapOfImages.put(Constant.VIEW, jImagesObject.optString(Constant.VIEW));
                mapOfImages.put(Constant.IMAGE, jImagesObject.optString(Constant.IMAGE));
                mapOfImages.put(Constant.DOWNLOAD, jImagesObject.optString(Constant.DOWNLOAD));
                arrOfImages.add(mapOfImages);
            }
            JSONArray jAllCategoryArray = jsonObject.getJSONArray("all_category");
            HashMap<String, String> mapAllApp = new HashMap<String, String>();
            // The synthetic entry has an empty URL; AppAdapter shows a bundled icon for position 0
            // instead of loading one.
            mapAllApp.put(Constant.APP_ID, Constant.CATE_ID);
            mapAllApp.put(Constant.APP_NAME, context.getResources().getString(R.string.app_name));
            mapAllApp.put(Constant.APP_URL, "");
            arrOfAppDetails.add(mapAllApp);
            for (int i = 0; i < jAllCategoryArray.length(); i++) {
                JSONObject jObject = jAllCategoryArray.getJSONObject(i);
                HashMap<String, String> mapOfAppDetails = new HashMap<String, String>();
                mapOfAppDetails.put(Constant.APP_ID, jObject.optString(Constant.APP_ID));
                mapOfAppDetails.put(Constant.APP_NAME, jObject.optString(Constant.APP_NAME));
                mapOfAppDetails.put(Constant.APP_URL, jObject.optString(Constant.APP_URL));
                arrOfAppDetails.add(mapOfAppDetails);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The grid gets a new adapter on every call; the strip is set up only once, keeping its
        // adapter and selection.
        setGridViewAdapter();
        if (!isAlreadyLoaded) {
            setAppGridView();
        }
    }

    public void setGridViewAdapter() {
        mLayoutManager = new GridLayoutManager(context, 3, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        // Shuffled before binding, so the same response shows a different order on each load.
        Collections.shuffle(arrOfImages);
        recycleViewAdapter = new RecycleViewAdapter(arrOfImages, context);
        recyclerView.setAdapter(recycleViewAdapter);
    }

    public void setAppGridView() {
        appAdapter = new AppAdapter(arrOfAppDetails, context);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recycleMoreApp.setLayoutManager(mLayoutManager);
        recycleMoreApp.setAdapter(appAdapter);
        isAlreadyLoaded = true;
    }

    public void onClickHome(View v) {
        // Home drops any category choice by restoring the app-name label and the default URL
        // before reloading.
        Constant.LAST_SELECTED_APP = context.getResources().getString(R.string.app_name);
        Constant.GET_ALL_FRAME = Application.MAIN_URL + Constant.GET_ALL_FRAME_ORIGINAL;
        if (Utils.isOnline(context)) {
            new GetAllCategory().execute();
        } else {
            Snackbar.make(btnTryAgain, "No Internet Connection", 1000).show();
            // Offline here only reveals the retry button; the main layout stays visible.
            btnTryAgain.setVisibility(View.VISIBLE);
        }
    }

    public void loadBannerAd() {
        // Look up the AdView as a resource and load a request.
        adView = this.findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The ad view becomes visible only after an ad has loaded; a failed load leaves it as it
        // is.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });
    }

    /**
     * Reads Constant.GET_ALL_FRAME when doInBackground runs, so callers must set the URL before
     * calling execute.
     */
    private class GetAllCategory extends AsyncTask<Void, Void, Void> {
        /**
         * Starts empty and stays empty if the fetch throws, which onPostExecute treats as a failed
         * load.
         */
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {
            System.out.println("Location task is call");
            HttpLoader httpLoader = new HttpLoader();
            try {
                response = httpLoader.loadDataByGet(Constant.GET_ALL_FRAME);
            } catch (Exception e) {
                e.printStackTrace();
                dismissProgressDialog();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A non-empty response is parsed as one JSON object; a parse failure is logged and the
            // current grid stays as it was.
            if (response != null) {
                if (response.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        prepareData(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.out.println(e.toString());
                    }
                }
            }
            // An empty response swaps in the no-internet panel.
            if (response.equals("") || response == null) {
                visibleTryAgain();
            }
            dismissProgressDialog();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
        drawerLayout.closeDrawer(GravityCompat.START);
        // Labels are checked in order and a label matching none of them only closes the drawer.
        if (arrDrawerItemC.get(position) == "Contact Us") {
            ContactUs();
        } else if (arrDrawerItemC.get(position) == "Home") {
            // Resetting selectedPosition and redrawing the strip moves the highlight back to the
            // synthetic entry before the default reload.
            Utils.initFullAdd(context);
            selectedPosition = 0;
            if (appAdapter != null) appAdapter.notifyDataSetChanged();
            onClickHome(view);
        } else if (arrDrawerItemC.get(position) == "Rate Us") {
            RateUs();
        } else if (arrDrawerItemC.get(position) == "Share App") {
            ShareAppLink();
        } else if (arrDrawerItemC.get(position) == "More App") {
            MoreApp();
        }
    }

    /**
     * Binds the category strip; it reads and writes the activity's selectedPosition, and a tap
     * starts a new GetAllCategory with a category URL.
     */
    public class AppAdapter extends RecyclerView.Adapter<AppAdapter.MovieViewHolder> {
        HashMap<String, String> item;
        /**
         * Keeps the list passed in on the first load; prepareData assigns a new list to the
         * activity's field each time, but this adapter keeps its own.
         */
        ArrayList<HashMap<String, String>> arrOfAppDetails;
        Context context;

        public AppAdapter(ArrayList<HashMap<String, String>> arrOfAppDetails, Context context) {
            this.context = context;
            this.arrOfAppDetails = arrOfAppDetails;
        }

        public class MovieViewHolder extends RecyclerView.ViewHolder {
            TextView txtAppName;
            CircleImageView imgAppIcon;

            public MovieViewHolder(View itemView) {
                super(itemView);
                txtAppName = itemView.findViewById(R.id.txtAppName);
                imgAppIcon = itemView.findViewById(R.id.app_icon);
            }
        }

        @Override
        public MovieViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_of_app_adapter, parent, false);
            return new MovieViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MovieViewHolder holder, final int position) {
            item = arrOfAppDetails.get(position);
            holder.txtAppName.setText(item.get(Constant.APP_NAME));
            // Position 0 is the synthetic entry and always gets the bundled icon.
            if (position == 0) {
                Picasso.with(context).load(R.drawable.app_icon_default).placeholder(R.drawable.default_avatar).fit().centerCrop().into(holder.imgAppIcon);
            } else {
                // Entries with an empty icon URL get no image request.
                if (!item.get(Constant.APP_URL).equals("")) {
                    Picasso.with(context).load(item.get(Constant.APP_URL)).placeholder(R.drawable.default_avatar).fit().centerCrop().into(holder.imgAppIcon);
                }
            }

            // The selected icon gets the accent border and all others white, so redrawing the
            // whole strip moves the highlight.
            if (selectedPosition == position) {
                holder.imgAppIcon.setBorderColor(context.getResources().getColor(R.color.w));
            } else {
                holder.imgAppIcon.setBorderColor(context.getResources().getColor(R.color.white));
            }
            holder.imgAppIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isOnline(context) == true) {
                        // Redraws every icon so the previous highlight is cleared.
                        selectedPosition = position;
                        notifyDataSetChanged();
                        // Builds the per-category URL, e.g. APP_ID "7" gives MAIN_URL followed by
                        // get_wallpapers_by_id/7.
                        Constant.GET_ALL_FRAME = Application.MAIN_URL + "get_wallpapers_by_id/" + arrOfAppDetails.get(position).get(Constant.APP_ID);
                        new GetAllCategory().execute();
                    } else {
                        Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return arrOfAppDetails.size();
        }
    }

    /**
     * Opens the HUD only when none is open; it uses the static context, so it shows on the most
     * recently created instance.
     */
    private static void showProgressDialog() {
        if (!dialogFlag) {
            dialogFlag = true;
            pDialog = ProgressHUD.show(context, "Loading...", true, false, null);
        }
    }

    /**
     * Clears the flag even when pDialog is null or already hidden, so the next show call opens a
     * fresh HUD.
     */
    private static void dismissProgressDialog() {
        if (dialogFlag) {
            if (pDialog != null) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                    pDialog.cancel();
                }
            }
            dialogFlag = false;
        }
    }
}
