/*
 * Shows the user's saved favourite images in a three-column grid, reading them from the local
 * database and shuffling them each time the grid is rebuilt. onCreate wires the views, the back
 * button, the database helper and the banner ad before the first fill, and onResume refills so the
 * grid follows the database's current contents. A retry path checks connectivity, fetches a JSON
 * list in a background task, parses it, and then refills the grid from the database again. A
 * static flag and a static dialog reference pair up showing and dismissing the loading indicator.
 */
package com.normelor.emmawatson.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.normelor.emmawatson.R;
import com.normelor.emmawatson.adapter.RecycleViewAdapter;
import com.normelor.emmawatson.classes.Constant;
import com.normelor.emmawatson.classes.HttpLoader;
import com.normelor.emmawatson.classes.ProgressHUD;
import com.normelor.emmawatson.database.DbHelper;
import com.normelor.emmawatson.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static so the static dialog helpers can use it; it must be assigned in onCreate before
     * showProgressDialog runs.
     */
    static Context context;
    DrawerLayout drawerLayout;
    ImageView btnBack, btnFav;
    GridView gridOfFrameCategory;
    RecyclerView recyclerView;
    RelativeLayout rltNoImage;
    AdView adView;
    AdRequest adRequest;
    Button btnTryAgain;
    TextView txtNoInternet;

    GridLayoutManager mLayoutManager;

    RecycleViewAdapter recycleViewAdapter;

    ArrayList<String> arrOfCategory;
    ArrayList<HashMap<String, String>> arrOfImages;

    JSONArray jsonArrayOfImage;

    static ProgressHUD pDialog;
    /**
     * True from a show until the next dismiss, so repeated show calls do not stack several
     * dialogs.
     */
    static Boolean dialogFlag = false;

    DbHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite);

        getSupportActionBar().hide();
        // Assigned before initDefine, which reads a colour through this context.
        context = FavouriteActivity.this;
        initDefine();
        initAction();

        // Must be created before setGridViewAdapter runs, because that method reads favourites
        // through this helper.
        dbHelper = new DbHelper(context);

        //ad setup
        loadBannerAd();

        setGridViewAdapter();

    }

    /**
     * Reveals the retry controls; onPostExecute calls it when the download produced nothing.
     */
    public void visibleTryAgain() {
        btnTryAgain.setVisibility(View.VISIBLE);
        txtNoInternet.setVisibility(View.VISIBLE);
    }

    public void initDefine() {
        btnBack = findViewById(R.id.btnBack);
        btnTryAgain = findViewById(R.id.btnTryAgain);
        txtNoInternet = findViewById(R.id.txtNoInternet);
        btnBack.setColorFilter(context.getResources().getColor(R.color.black));

        gridOfFrameCategory = findViewById(R.id.gridOfFrameCategory);

        recyclerView = findViewById(R.id.recyclerView);
        rltNoImage = findViewById(R.id.rltNoImage);

    }

    @Override
    protected void onResume() {

        // Runs on every resume, so the grid is rebuilt and reshuffled each time the screen comes
        // back.
        setGridViewAdapter();

        super.onResume();
    }

    public void initAction() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Clears the retry controls and starts a download only when online; otherwise it hides the
     * grid and keeps the controls visible.
     */
    public void OnClickBtnTryAgain() {
        if (Utils.isOnline(context)) {
            btnTryAgain.setVisibility(View.GONE);
            txtNoInternet.setVisibility(View.GONE);
            gridOfFrameCategory.setVisibility(View.VISIBLE);
            loadBannerAd();
            new GetAllCategory().execute();
        } else {
            gridOfFrameCategory.setVisibility(View.GONE);
            btnTryAgain.setVisibility(View.VISIBLE);
            txtNoInternet.setVisibility(View.VISIBLE);
            // The duration is given in milliseconds rather than as a Snackbar length constant.
            Snackbar.make(btnTryAgain, "No Internet Connection", 1500).show();
        }
    }

    public void openDrawer() {
        drawerLayout.openDrawer(Gravity.START);
    }

    private class GetAllCategory extends AsyncTask<Void, Void, Void> {

        /**
         * Stays empty when the load throws, which onPostExecute treats as a failed connection.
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
            } catch (Exception ex) {
                ex.printStackTrace();
                dismissProgressDialog();
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // A response that fails to parse is only printed, leaving the grid as it was.
            if (response != null && response.length() > 0) {
                try {

                    JSONArray jsonArray = new JSONArray(response);
                    prepareData(jsonArray);

                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println(e.toString());
                }
            }
            if (response.equals("")) {
                visibleTryAgain();
            }
            // The dialog is dismissed whether or not parsing succeeded.
            dismissProgressDialog();

        }
    }

    /**
     * Each element adds its name before its "data" array is read, so for
     * [{"cate_name":"A","data":[]},{"cate_name":"B"}] the list ends as A, B, and the second
     * element's missing array raises a JSONException that skips only the rest of that element.
     */
    public void prepareData(JSONArray jsonArray) {
        arrOfCategory = new ArrayList<String>();
        arrOfImages = new ArrayList<HashMap<String, String>>();

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject json_data = jsonArray.getJSONObject(i);
                // optString yields an empty string when the key is absent, so a name is added for
                // every element reached.
                arrOfCategory.add(json_data.optString("cate_name"));
                JSONArray jsonArrayOfImage = json_data.getJSONArray("data");

                for (int j = 0; j < jsonArrayOfImage.length(); j++) {
                    JSONObject jsonObject = jsonArrayOfImage.getJSONObject(j);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The image list is then replaced with the database contents, not the parsed data.
        setGridViewAdapter();
    }

    /**
     * A new layout manager and adapter are created on each call instead of updating the existing
     * adapter.
     */
    public void setGridViewAdapter() {
        // load the favourites from the database into the recycler view
        arrOfImages = dbHelper.getAllFavourite();

        // Three columns, scrolling vertically, in normal (not reversed) order.
        mLayoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        // Shuffles the list in place, so favourites appear in a different random order after every
        // refresh.
        Collections.shuffle(arrOfImages);
        recycleViewAdapter = new RecycleViewAdapter(arrOfImages, context);
        recyclerView.setAdapter(recycleViewAdapter);
    }

    public void loadBannerAd() {
        adView = findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The listener is attached after loadAd, and the ad view is made visible only when the ad
        // reports it has loaded.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    private static void showProgressDialog() {
        if (!dialogFlag) {
            dialogFlag = true;
            pDialog = ProgressHUD.show(context, "Loading...", true, false, null);
        }
    }

    private static void dismissProgressDialog() {
        if (dialogFlag) {
            // The dialog is dismissed only if it is still showing.
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
                pDialog.cancel();
            }
            // The flag is cleared even when no dialog was showing, so the next show call can open
            // a new one.
            dialogFlag = false;
        }
    }


    /**
     * The back button has its own listener, so this activity-level handler does nothing.
     */
    @Override
    public void onClick(View v) {
    }


}
