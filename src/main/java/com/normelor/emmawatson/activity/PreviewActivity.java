/*
 * Shows one wallpaper full screen, with no action bar, loading the path or URL from the
 * Constant.IMAGE extra through Picasso behind a placeholder.
 */
package com.normelor.emmawatson.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.normelor.emmawatson.R;
import com.normelor.emmawatson.classes.Constant;

public class PreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        String image = getIntent().getStringExtra(Constant.IMAGE);
        if (image.contains(getPackageName()))
            image = "file://" + image;
        Picasso.with(this).load(image).placeholder(R.drawable.ic_default_bg).into((ImageView) findViewById(R.id.imgPreview));
    }
}
