/*
 * Shows the image named by the IMAGE extra and, as soon as the screen is created, sets that image
 * as the device wallpaper on a background task, then reports the outcome in a toast. The extra
 * holds either a path on the device or a web address. The one isFile flag decides how both the
 * preview and the wallpaper decode read it.
 */
package com.normelor.emmawatson.activity;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.normelor.emmawatson.R;
import com.normelor.emmawatson.classes.Constant;

import java.io.IOException;
import java.net.URL;

public class SetWallpaperActivity extends AppCompatActivity {

    String image;
    boolean isFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wallpaper);
        getSupportActionBar().hide();
        image = getIntent().getStringExtra(Constant.IMAGE);
        // A string containing the app's package name, such as a path under the app's own storage,
        // counts as a file, and any other string is treated as a URL; if the extra is absent,
        // image is null and contains throws.
        isFile = image.contains(getPackageName());
        Picasso.with(this).load(isFile ? "file://" + image : image).placeholder(R.drawable.ic_default_bg)
                .fit().centerCrop().into((ImageView) findViewById(R.id.imgWallpaper));
        // Starts the wallpaper job at once, so opening this screen is enough to change the
        // wallpaper.
        new SetWallpaper().execute();
    }

    private class SetWallpaper extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // from the file or the URL, as FullScreenImageActivity.getBitmap does
                Bitmap bitmap = isFile ? BitmapFactory.decodeFile(image)
                        : BitmapFactory.decodeStream(new URL(image).openConnection().getInputStream());
                // Decoding yields null when the data is not a readable image, and that case is
                // reported as a failure rather than passed to setBitmap.
                if (bitmap == null) {
                    return false;
                }
                WallpaperManager.getInstance(SetWallpaperActivity.this).setBitmap(bitmap);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean isSet) {
            // Runs on the main thread with the value doInBackground returned.
            Toast.makeText(SetWallpaperActivity.this, isSet ? "Wallpaper Set Successfully" : "Wallpaper Not Set",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
