/*
 * Gives the activities that extend it a navigation drawer and the actions its items name.
 * Overriding setContentView means the three list views are looked up, and the five fixed labels
 * are bound to left_drawer_list_view, right after any layout is inflated. That layout must
 * therefore hold all three ids. The other four methods each start one screen: an e-mail app, the
 * Play Store listing, a share chooser, or MyAppActivity. Nothing here listens for item clicks, so
 * a subclass maps each position to a method.
 */
package com.normelor.emmawatson.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.normelor.emmawatson.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * holds the drawer's lists once a layout is set, and the drawer's actions
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Null until setContentView runs; only the first list gets an adapter here.
     */
    ListView left_drawer_list_view, list_of_communication, list_of_actress;
    /**
     * Item clicks go by position, so this order fixes position 0 as Home through 4 as Contact Us.
     */
    ArrayList<String> arrDrawerItemC = new ArrayList<>(Arrays.asList("Home", "Rate Us", "Share App", "More App", "Contact Us"));

    @Override
    public void setContentView(int layoutResID) {
        // The layout must be inflated first, or the lookups below find nothing.
        super.setContentView(layoutResID);
        left_drawer_list_view = findViewById(R.id.left_drawer_list_view);
        list_of_communication = findViewById(R.id.list_of_communication);
        list_of_actress = findViewById(R.id.list_of_actress);
        left_drawer_list_view.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, arrDrawerItemC));
    }

    public void ContactUs() {
        // ACTION_SENDTO with a mailto: URI offers the intent only to e-mail apps, addressed to the
        // contact_email resource.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.contact_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        // With no e-mail app, startActivity throws ActivityNotFoundException, which is turned into
        // a toast instead of a crash.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(this, "No Email App Found", Toast.LENGTH_SHORT).show();
        }
    }

    public void RateUs() {
        try {
            // The market: scheme opens the Play Store app; without one, the same listing opens as
            // a web page.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    public void ShareAppLink() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The text ends with the store link for this package.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Download HD Wallpaper App \n\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
        // The chooser wraps the share intent under EXTRA_INTENT and asks the user which app to
        // use.
        startActivity(Intent.createChooser(shareIntent, getString(R.string.app_name)));
    }

    public void MoreApp() {
        startActivity(new Intent(this, MyAppActivity.class));
    }
}
