/*
 * Lists other apps in a two-column grid built from a JSON array fetched from
 * Constant.GET_ALL_PRODUCT, with a banner ad. onCreate starts GetAllProduct only when online; its
 * response goes through prepareAppData into MoreAppAdapter, and tapping an icon opens a store page
 * whose package id is derived from the displayed name. An empty response closes the activity.
 */
package com.normelor.emmawatson.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.normelor.emmawatson.R;
import com.normelor.emmawatson.classes.Constant;
import com.normelor.emmawatson.classes.HttpLoader;
import com.normelor.emmawatson.classes.ProgressHUD;
import com.normelor.emmawatson.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAppActivity extends AppCompatActivity {
    /**
     * Static so the static dialog helpers can reach it; onCreate sets it before anything else
     * reads it.
     */
    static Context context;
    static ProgressHUD pDialog;
    /**
     * True while a HUD is open; stops a second show call from opening another.
     */
    static Boolean dialogFlag = false;
    ImageView btnBack;
    RecyclerView recyclerViewMoreApp;
    ArrayList<HashMap<String, String>> arrOfAppList;
    MoreAppAdapter moreAppAdapter;
    GridLayoutManager mLayoutManager;
    AdView adView;
    AdRequest adRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_app);
        getSupportActionBar().hide();
        context = this;
        initDefine();
        // Offline, no fetch and no dialog are started, so the grid stays empty while the banner
        // still loads.
        if (Utils.isOnline(context)) {
            new GetAllProduct().execute();
        }
        loadBannerAd();
    }

    /**
     * Each array element becomes one map; an element that is not an object is logged and skipped
     * while the rest are kept, and missing fields become "".
     */
    public void prepareAppData(JSONArray jDataArray) {
        arrOfAppList = new ArrayList<>();
        for (int i = 0; i < jDataArray.length(); i++) {
            try {
                JSONObject item = jDataArray.getJSONObject(i);
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put(Constant.PRODUCT_APP_NAME, item.optString(Constant.PRODUCT_APP_NAME));
                hashMap.put(Constant.PRODUCT_APP_URL, item.optString(Constant.PRODUCT_APP_URL));
                hashMap.put(Constant.PRODUCT_APP_IMG, item.optString(Constant.PRODUCT_APP_IMG));
                arrOfAppList.add(hashMap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        setMoreAppAdapter();
    }

    public void initDefine() {
        btnBack = findViewById(R.id.btnBack);
        btnBack.setColorFilter(context.getResources().getColor(R.color.black));
        recyclerViewMoreApp = findViewById(R.id.recyclerViewMoreApp);
    }

    public void onClickBack(View v) {
        finish();
    }

    public void setMoreAppAdapter() {
        // Two columns, vertical scrolling.
        mLayoutManager = new GridLayoutManager(context, 2, LinearLayoutManager.VERTICAL, false);
        recyclerViewMoreApp.setLayoutManager(mLayoutManager);
        moreAppAdapter = new MoreAppAdapter(arrOfAppList);
        recyclerViewMoreApp.setAdapter(moreAppAdapter);
    }

    public void loadBannerAd() {
        // Look up the AdView as a resource and load a request.
        adView = this.findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Fetches the product list in the background and hands the parsed array to prepareAppData on
     * the UI thread.
     */
    private class GetAllProduct extends AsyncTask<Void, Void, Void> {
        /**
         * Stays empty when the fetch throws, which onPostExecute treats as a failed load.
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
                response = httpLoader.loadDataByGet(Constant.GET_ALL_PRODUCT);
            } catch (Exception e) {
                e.printStackTrace();
                dismissProgressDialog();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (response != null) {
                if (response.length() > 0) {
                    try {
                        // The response must be a top-level JSON array; anything else throws, is
                        // logged, and leaves the grid empty.
                        JSONArray jsonArray = new JSONArray(response);
                        prepareAppData(jsonArray);
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.out.println(e.toString());
                    }
                }
            }
            // An empty response closes the screen instead of showing an empty grid.
            if (response.equals("") || response == null) {
                finish();
            }
            dismissProgressDialog();
        }
    }

    class MoreAppAdapter extends RecyclerView.Adapter<MoreAppAdapter.MoreAppViewHolder> {
        HashMap<String, String> item;
        ArrayList<HashMap<String, String>> arrOfAppListInner;
        /**
         * Starts at -1 meaning no tap yet; a tap sets it only to find which entry's name builds
         * the store id.
         */
        int selectedPosition = -1;

        public MoreAppAdapter(ArrayList<HashMap<String, String>> arrOfAppListInner) {
            this.arrOfAppListInner = arrOfAppListInner;
        }

        @Override
        public MoreAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.row_of_more_app, null);
            return new MoreAppViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MoreAppViewHolder holder, final int position) {

            item = arrOfAppListInner.get(position);
            String str = item.get(Constant.PRODUCT_APP_NAME);
            // Capitalises each word, e.g. "photo  editor" becomes "Photo Editor " with a trailing
            // space; empty pieces from repeated spaces are skipped so substring(0, 1) never runs
            // on an empty word.
            String[] words = str.split(" ");//splits the name into words
            StringBuilder sb = new StringBuilder();
            for (String w : words) {
                if (w.isEmpty()) continue;
                String first = w.substring(0, 1);
                String afterfirst = w.substring(1);
                sb.append(first.toUpperCase() + afterfirst + " ");
            }
            holder.txtAppName.setText(sb.toString());
            holder.txtAppName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            // An empty image URL leaves the icon without a request.
            if (!item.get(Constant.PRODUCT_APP_IMG).equals("")) {
                Picasso.with(context).load(item.get(Constant.PRODUCT_APP_IMG)).placeholder(R.drawable.default_avatar).fit().centerCrop().into(holder.appIcon);
            }
            holder.appIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    // The package id is the fixed prefix plus the name with spaces removed and
                    // lower-cased, e.g. "Photo Editor" gives the prefix followed by photoeditor.
                    final String appPackageName = "com.normelor." + arrOfAppListInner.get(selectedPosition).get(Constant.PRODUCT_APP_NAME).replace(" ", "").toLowerCase();
                    try {
                        // Tries the market scheme first; when no installed app handles it, the
                        // catch opens the store's web page for the same id.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }

                }
            });
        }

        @Override
        public void onBindViewHolder(MoreAppViewHolder holder, int position, List<Object> payloads) {
            // Delegates to the base class, which calls the two-argument binder, so payload updates
            // rebind the whole row.
            super.onBindViewHolder(holder, position, payloads);
        }

        @Override
        public int getItemCount() {
            return arrOfAppListInner.size();
        }

        public class MoreAppViewHolder extends RecyclerView.ViewHolder {
            CircleImageView appIcon;
            TextView txtAppName;

            public MoreAppViewHolder(View itemView) {
                super(itemView);
                appIcon = itemView.findViewById(R.id.appIcon);
                txtAppName = itemView.findViewById(R.id.txtAppName);
            }
        }
    }

    /**
     * Shows the HUD on the most recently created instance through the static context.
     */
    private static void showProgressDialog() {
        if (!dialogFlag) {
            dialogFlag = true;
            pDialog = ProgressHUD.show(context, "Loading...", true, false, null);
        }
    }

    private static void dismissProgressDialog() {
        // Clears the flag even when the dialog is null or already hidden, so the next show call
        // opens a fresh HUD.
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
