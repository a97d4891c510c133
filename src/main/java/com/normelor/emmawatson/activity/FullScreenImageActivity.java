/*
 * Shows a swipeable, full-screen pager of images passed in the launching intent, with like,
 * favourite, share, set-wallpaper, preview and download controls on each page, plus a banner ad.
 * onCreate wires the layout, loads the ad and reads the intent, which in turn builds the adapter.
 * Each page the adapter inflates routes its button taps back into the activity's handlers and into
 * DbHelper counters. Download and share both go through getBitmap, which either decodes a local
 * file at once or fetches a remote one on a StoreBitmap background task. saveShareImage then
 * writes a JPEG and either registers it with the media store or sends it in a share intent. The
 * static isShare flag must be set before getBitmap is called, because saveShareImage reads it to
 * pick both the folder and the follow-up.
 */
package com.normelor.emmawatson.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.normelor.emmawatson.R;
import com.normelor.emmawatson.classes.Button_Animation;
import com.normelor.emmawatson.classes.Constant;
import com.normelor.emmawatson.classes.ProgressHUD;
import com.normelor.emmawatson.database.DbHelper;
import com.normelor.emmawatson.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class FullScreenImageActivity extends AppCompatActivity {

    /**
     * Set when saveShareImage starts writing the current page's image, and cleared on any scroll,
     * page change, failed save or finished share. While it is true, a download tap only shows a
     * snackbar, and a share tap reuses uri without saving again.
     */
    public static boolean isDownload = false;
    /**
     * Content URI of the most recently saved file, built through the FileProvider authority
     * packageName + ".provider"; shareImage attaches it as the stream.
     */
    public static Uri uri;
    /**
     * Chooses what the next save does. True writes into the app's private files folder and ends in
     * shareImage; false writes to the public external folder and adds the file to the gallery.
     */
    public static boolean isShare = false;
    File imageFile, storageDir;
    CustomPagerAdapter customPagerAdapter;
    AdRequest adRequest;
    AdView adView;
    ArrayList<HashMap<String, String>> arrImgByFestival;
    ViewPager viewPager;
    /**
     * Counts onPageScrolled callbacks, not completed swipes, since that callback fires many times
     * during a single drag.
     */
    int swipe = 0;
    /**
     * Lets the on-screen like count rise only once per page visit; it is set after the first like
     * tap and cleared on any scroll or page change.
     */
    boolean isClickLike = false;
    /**
     * Bitmap handed from getBitmap or StoreBitmap to saveShareImage; when it is null, no compress,
     * snackbar or share follows.
     */
    Bitmap saveImageBitmap = null;
    /**
     * Static reference to the current activity, assigned in onCreate; the adapter, dialogs,
     * permission checks and save code all read it.
     */
    static Context context;
    DbHelper dbHelper;

    /**
     * dialogFlag records whether the progress HUD is up, so overlapping StoreBitmap tasks show
     * only one dialog.
     */
    static ProgressHUD pDialog;
    static Boolean dialogFlag = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);
        // context must be assigned before getAppIntent, because the adapter constructor builds its
        // inflater from it.
        context = this;
        dbHelper = new DbHelper(context);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initDefine();
        loadBannerAd();
        // Runs last because it builds the adapter, which needs viewPager from initDefine.
        getAppIntent();
    }

    /**
     * get view from xml file
     */
    public void initDefine(){
        viewPager = findViewById(R.id.viewPager);
    }

    /**
     * get value from previous screen
     */
    public void getAppIntent(){
        arrImgByFestival = new ArrayList<>();
        Intent intent = getIntent();
        // Stored in shared Constant fields rather than locals, so other code reading Constant sees
        // this launch's festival and starting page; a missing position defaults to page 0.
        Constant.FESTIVAL_NAME_VALUE = intent.getStringExtra(Constant.FESTIVAL_NAME_KEY);
        Constant.POSITION_VALUE = intent.getIntExtra(Constant.POSITION_KEY, 0);
        // Each map holds one image's fields keyed by Constant names such as W_ID, IMAGE, LIKE,
        // VIEW and DOWNLOAD, with the counts held as numeric strings.
        arrImgByFestival = (ArrayList<HashMap<String, String>>) intent.getSerializableExtra(Constant.ARRAY_OF_IMAGES_KEY);
        setViewPagerAdapter();
    }

    public void onClickBackFullScreen(View v){
        finish();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the return from PreviewActivity or SetWallpaperActivity.
        Utils.onFinishedPreview(context);
        super.onResume();
    }

    /**
     * set viewpager adapter
     */
    public void setViewPagerAdapter(){
        customPagerAdapter = new CustomPagerAdapter();
        viewPager.setAdapter(customPagerAdapter);
        viewPager.setCurrentItem(Constant.POSITION_VALUE);
        // The starting page's view is recorded here, because the page-change listener is attached
        // only afterwards and so cannot see this first selection.
        dbHelper.insertToCountView(arrImgByFestival.get(Constant.POSITION_VALUE).get(Constant.W_ID));

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Any scroll movement, even a partial drag that snaps back, clears both flags, so
                // a like or download counts again afterwards.
                isDownload = false;
                isClickLike = false;
                Utils.onSwipePage(context);
                swipe++;
                // reload the banner ad every 6 scroll callbacks
                if(swipe==6){
                    if(adView!=null){
                        // Hiding the old ad keeps it off screen until onAdLoaded shows the new
                        // one. Because one drag yields many callbacks, a reload can happen within
                        // a single swipe.
                        adView.setVisibility(View.GONE);
                        loadBannerAd();
                        swipe=0;
                    }

                }

            }

            @Override
            public void onPageSelected(int position) {
                // Records a view in the database for each newly selected page; the view count
                // shown on the page is not changed.
                dbHelper.insertToCountView(arrImgByFestival.get(position).get(Constant.W_ID));
                isDownload = false;
                isClickLike = false;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Writes a like to the database on every call; the displayed count is updated separately by
     * the click listeners, and only once per visit.
     */
    public void onClickLike(View v, int position){
        dbHelper.insertToCountLike(arrImgByFestival.get(position).get(Constant.W_ID));
    }

    /**
     * Plays the bounce animation on the given view; the like handlers use it on the heart icon.
     */
    public void didTapButton(View v) {
        final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.button_bounce);
        // Use bounce interpolator with amplitude 0.1 and frequency 3
        Button_Animation interpolator = new Button_Animation(0.1, 3);
        myAnim.setInterpolator(interpolator);
        v.startAnimation(myAnim);
    }

    /**
     * Acts only when both storage permissions are already granted. Otherwise the checks send a
     * permission request and the tap ends there, so the user must tap again after granting. The
     * download count is recorded for any tap that passes the checks, including one that only shows
     * the already-downloaded snackbar.
     */
    public void onClickDownload(View v, int position) {

        // The && short-circuits, so when read permission is missing, only the read request goes
        // out on this tap.
        if (isReadExternalStoragePermissionGranted() && isWriteExternalStoragePermissionGranted()) {

            if (isDownload) {
                Snackbar.make(v, "Wallpaper Already Downloaded", 1000).show();
            } else {
                isShare = false;
                getBitmap(v, position);
            }
            dbHelper.insertToDownloadCount(arrImgByFestival.get(position).get(Constant.W_ID));
        }
    }

    /**
     * Builds one page per entry in arrImgByFestival. Returning POSITION_NONE from getItemPosition
     * makes every notifyDataSetChanged re-inflate the live pages, which is how new like counts and
     * favourite tints reach the screen.
     */
    public class CustomPagerAdapter extends PagerAdapter {

        LayoutInflater inflater;

        public CustomPagerAdapter() {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return arrImgByFestival.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself as the page key, so an identity
            // check is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast requires the root of pager_item to be a RelativeLayout.
            container.removeView((RelativeLayout) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {

            View view = inflater.inflate(R.layout.pager_item, container, false);

            RelativeLayout rltMainView = view.findViewById(R.id.rltMainView);
            ImageView imgViewPager = view.findViewById(R.id.imgViewPager);

            ImageView btnFav = view.findViewById(R.id.btnFav);
            ImageView btnDownload = view.findViewById(R.id.btnDownload);
            ImageView btnShare = view.findViewById(R.id.btnShare);

            final ImageView imgLike =  view.findViewById(R.id.imgLike);
            ImageView imgView =  view.findViewById(R.id.imgView);
            ImageView imgDownload =  view.findViewById(R.id.imgDownload);
            ImageView btnSetWallpaper = view.findViewById(R.id.btnSetWallPaper);

            TextView txtLikeCount= view.findViewById(R.id.txtLikeCount);
            TextView txtViewCount=view.findViewById(R.id.txtViewCount);
            TextView txtDownloadCount=view.findViewById(R.id.txtDownloadCount);

            // Every icon starts with the circle_bg tint; the favourite icon is re-tinted below
            // when the image is already stored as a favourite.
            btnDownload.setColorFilter(context.getResources().getColor(R.color.circle_bg));
            btnFav.setColorFilter(context.getResources().getColor(R.color.circle_bg));
            btnShare.setColorFilter(context.getResources().getColor(R.color.circle_bg));
            imgView.setColorFilter(context.getResources().getColor(R.color.circle_bg));
            imgDownload.setColorFilter(context.getResources().getColor(R.color.circle_bg));
            imgLike.setColorFilter(context.getResources().getColor(R.color.yellow));


            // Both branches set the same drawable and differ only in tint (w for a favourite,
            // circle_bg otherwise), so favourite state shows through colour alone.
            if(dbHelper.isFavouriteOrNot(arrImgByFestival.get(position).get(Constant.W_ID))){
                btnFav.setImageResource(R.drawable.ic_favorite_white_24dp);
                btnFav.setColorFilter(context.getResources().getColor(R.color.w));
            }
            else{
                btnFav.setImageResource(R.drawable.ic_favorite_white_24dp);
            }
            // Counts are parsed as doubles here for Utils.format, but the like handlers parse LIKE
            // with Integer.parseInt, so the stored value must be an integer string.
            txtLikeCount.setText(Utils.format(Double.parseDouble(arrImgByFestival.get(position).get(Constant.LIKE))));
            txtViewCount.setText(Utils.format(Double.parseDouble(arrImgByFestival.get(position).get(Constant.VIEW))));
            txtDownloadCount.setText(Utils.format(Double.parseDouble(arrImgByFestival.get(position).get(Constant.DOWNLOAD))));

            // The count text and the heart icon carry identical like handlers.
            txtLikeCount.setOnClickListener(new  View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickLike(v, position);
                    if (!isClickLike) {
                        int likeCount = Integer.parseInt(arrImgByFestival.get(position).get(Constant.LIKE));
                        likeCount++;
                        didTapButton(imgLike);
                        // Writing the incremented value back into the shared map and calling
                        // notifyDataSetChanged rebuilds the page with the new count; for example,
                        // a stored "41" becomes "42".
                        arrImgByFestival.get(position).put(Constant.LIKE,
                                "" + likeCount);
                        notifyDataSetChanged();
                        isClickLike = true;
                    }
                }
            });
            imgLike.setOnClickListener(new  View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickLike(v, position);
                    if (!isClickLike) {
                        int likeCount = Integer.parseInt(arrImgByFestival.get(position).get(Constant.LIKE));
                        likeCount++;
                        didTapButton(imgLike);
                        arrImgByFestival.get(position).put(Constant.LIKE,
                                 "" + likeCount);
                        notifyDataSetChanged();
                        isClickLike = true;
                    }
                }
            });

            if(arrImgByFestival.get(position).get(Constant.IMAGE).contains(context.getPackageName()))
                Picasso.with(context)
                        .load("file://" + arrImgByFestival.get(position).get(Constant.IMAGE))
                        .placeholder(R.drawable.ic_default_bg) .fit().centerCrop().into(imgViewPager);
            else
                Picasso.with(context)
                        .load(arrImgByFestival.get(position).get(Constant.IMAGE))
                        .placeholder(R.drawable.ic_default_bg).fit().centerCrop().into(imgViewPager);

            btnFav.setOnClickListener(new  View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the favourite. Presence is checked by W_ID, while removal goes by
                    // the IMAGE path; notifyDataSetChanged then rebuilds the page so the heart
                    // tint follows.
                    if(!dbHelper.isFavouriteOrNot(arrImgByFestival.get(position).get(Constant.W_ID))){
                        dbHelper.insertPath(arrImgByFestival.get(position).get(Constant.IMAGE),
                                arrImgByFestival.get(position).get(Constant.VIEW),
                                arrImgByFestival.get(position).get(Constant.LIKE),
                                arrImgByFestival.get(position).get(Constant.W_ID),
                                arrImgByFestival.get(position).get(Constant.DOWNLOAD));
                        Utils.onClickFavourite(context);
                    }else{
                        dbHelper.deletePath(arrImgByFestival.get(position).get(Constant.IMAGE));
                    }
                    notifyDataSetChanged();
                }
            });

            btnShare.setOnClickListener(new  View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickShare(v, position);
                }
            });

            // Tapping the image opens PreviewActivity with the image's path and id.
            imgViewPager.setOnClickListener(new  View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PreviewActivity.class);
                    intent.putExtra(Constant.IMAGE, arrImgByFestival.get(position).get(Constant.IMAGE));
                    intent.putExtra(Constant.W_ID, arrImgByFestival.get(position).get(Constant.W_ID));
                    context.startActivity(intent);
                }
            });

            btnSetWallpaper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SetWallpaperActivity.class);
                    intent.putExtra(Constant.IMAGE, arrImgByFestival.get(position).get(Constant.IMAGE));
                    context.startActivity(intent);
                }
            });

            btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickDownload(v, position);
                    // Utils.initFullAdd runs after every download tap, whether or not
                    // onClickDownload started a save.
                    Utils.initFullAdd(context);
                }
            });

            container.addView(view);
            return view;
        }
    }

    /**
     * When the current page was already saved, the existing uri is shared straight away. Otherwise
     * isShare is set, so the save path ends in shareImage.
     */
    public void onClickShare(View v, int position) {

        if (isReadExternalStoragePermissionGranted() && isWriteExternalStoragePermissionGranted()) {
            if (isDownload)
                shareImage();
            else {
                isShare = true;
                getBitmap(v, position);
            }
        }
    }

    public void shareImage() {
        // isShare is cleared first so that a later download on this page writes to the public
        // folder again.
        isShare = false;
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");

        String shareText = "Download HD Wallpaper App \n\n\n"+ "https://play.google.com/store/apps/details?id="+context.getPackageName();
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.putExtra(Intent.EXTRA_TITLE, shareText);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(shareIntent);
    }

    /**
     * Local images are decoded on the UI thread and saved at once. Remote ones need a connection,
     * after which StoreBitmap downloads the image and saves it when finished. When offline, only a
     * toast appears and nothing is saved.
     */
    public void getBitmap(View v, int position) {

        if (arrImgByFestival.get(position).get(Constant.IMAGE).contains(context.getPackageName())) {
            saveImageBitmap = BitmapFactory.decodeFile(arrImgByFestival.get(position).get(Constant.IMAGE));
            saveShareImage(v);
        }else {
            if(Utils.isOnline(context))
            new StoreBitmap(v, position).execute();
            else
                Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }

    public void saveShareImage(View v) {
        isDownload = true;
        long t = System.currentTimeMillis();
        // The file name is the current time in milliseconds followed by "image", so each save
        // creates a new file.
        String fileName = t + "image";
        // Mounted external storage is required even for shares, although shares are written under
        // getFilesDir().
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (isShare)
                storageDir = new File(context.getFilesDir() + File.separator + context.getResources().getString(R.string.app_name) + "Share");
            else
                storageDir = new File(Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.app_name));
            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }
            imageFile = new File(storageDir.getAbsolutePath() +
                    "/" + fileName + ".jpg");
            // The URI is built before the file is written. The file must lie in a path exposed by
            // the provider registered under this authority, or getUriForFile throws.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", imageFile);

        } else {
            isDownload = false;
            Toast.makeText(context, "Save Failed", Toast.LENGTH_LONG).show();
            return;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            isDownload = false;
            Toast.makeText(context, "Save Failed", Toast.LENGTH_LONG).show();
            return;
        }

        // isDownload was already set at the start, and each failure path above clears it again.
        if (saveImageBitmap != null) {

            saveImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                    fos);
            // After a share, isDownload is cleared so a later download tap saves afresh to the
            // public folder instead of only showing the snackbar.
            if (isShare) {
                isDownload = false;
                shareImage();
            } else {
                // Only downloads are added to the gallery; shared copies stay in private storage.
                addImageGallery(imageFile);
                Snackbar.make(v,"Download Successfully",1000).show();
            }
        }
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "Save Failed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Inserts a MediaStore row that points at the file's absolute path through the DATA column, so
     * gallery apps list the saved JPEG.
     */
    private void addImageGallery(File filepath) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, filepath.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        context.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Downloads the remote image off the UI thread into saveImageBitmap. The constructor shows the
     * progress HUD, so it must run on the UI thread; onPostExecute dismisses the HUD and hands the
     * image to saveShareImage.
     */
    class StoreBitmap extends AsyncTask<String, Void, Void> {
        View v;
        int position;

        public StoreBitmap(View v, int position){
            this.v=v;
            this.position=position;
            showProgressDialog();
        }

        @Override
        protected Void doInBackground(String... args) {
            try {
                URL url = new URL(arrImgByFestival.get(position).get(Constant.IMAGE));
                // Cleared before decoding, so a failed download leaves null rather than an earlier
                // image, and onPostExecute then skips the save.
                saveImageBitmap = null;
                saveImageBitmap = BitmapFactory.decodeStream(url
                        .openConnection().getInputStream());
            } catch (MalformedURLException e) {

                // Failures are only logged; the null bitmap stops any save.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            dismissProgressDialog();
            if (saveImageBitmap != null)
                saveShareImage(v);
        }


    }

    /**
     * Below API 23 this returns true at once, since permissions are granted at install. Otherwise,
     * when the permission is missing, it requests it with request code 3 and returns false, so the
     * caller drops the current tap.
     */
    public boolean isReadExternalStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("ContentValues", "Permission is granted1");
                return true;
            } else {
                Log.v("ContentValues", "Permission is revoked1");
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Follows the same pattern as the read check and uses the same request code 3.
     */
    public boolean isWriteExternalStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("ContentValues", "Permission is granted1");
                return true;
            } else {
                Log.v("ContentValues", "Permission is revoked1");
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Looks up adView again and loads a fresh request on each call. After a reload has hidden the
     * view, it reappears only when onAdLoaded fires for the new ad.
     */
    public void loadBannerAd(){
        adView = findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });


    }

    private void showProgressDialog() {

        // Skips a second HUD while one is already showing.
        if (!dialogFlag) {
            dialogFlag = true;
            pDialog = ProgressHUD.show(context, "Loading...", true, false, null);
        }
    }

    private void dismissProgressDialog() {

        if (dialogFlag) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
                pDialog.cancel();
            }
                // Resets the flag even if the dialog had already gone, so the next show is not
                // blocked.
                dialogFlag = false;
        }
    }
}
