/*
 * Static helpers shared by the app: a network check, a short display form for counts, string
 * preferences in a private file named after the package, and full-screen ads shown after counted
 * user actions. The preference methods rely on the context field, which Application.onCreate sets
 * before any screen calls them.
 */
package com.normelor.emmawatson.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

public class Utils {

    // the application's context, set by classes.Application
    public static Context context;

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the manager returns null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * a count as shown: 950 -> "950", 1500 -> "1.5K", 2000000 -> "2.0M"
     */
    public static String format(double count) {
        if (count < 1000) {
            // Below 1000 the fraction is cut off by the cast, so 999.9 shows as "999".
            return String.valueOf((long) count);
        }
        // Picks the power of 1000: 1500 gives log ratio about 1.06, so exp is 1, 1.5 and 'K';
        // 2000000 gives about 2.1, so exp is 2, 2.0 and 'M'. The suffix string covers exponents 1
        // to 6.
        int exp = (int) (Math.log(count) / Math.log(1000));
        return String.format(Locale.US, "%.1f%c", count / Math.pow(1000, exp), "KMGTPE".charAt(exp - 1));
    }

    private static SharedPreferences preferences() {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static String getPref(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static void setPref(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    /**
     * loads a full-screen ad and shows it once it has loaded
     */
    public static void initFullAdd(Context context) {
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // The load is answered later on the main thread, so a listener set just after loadAd still
        // receives onAdLoaded.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
    }

    // a full-screen ad every so many of these moments: swipes, favourites, previews, returns to the main screen

    private static final int[] moments = new int[4];

    /**
     * moment picks one of the four counters, 0 to 3 as used below, and every must not be zero.
     */
    private static void countMoment(Context context, int moment, int every) {
        // The counter is raised before the test, so with every at 3 the ad comes on calls 3, 6, 9;
        // counts are kept in memory only and restart with the process.
        if (++moments[moment] % every == 0) {
            initFullAdd(context);
        }
    }

    public static void onSwipePage(Context context) {
        countMoment(context, 0, 10);
    }

    public static void onClickFavourite(Context context) {
        countMoment(context, 1, 3);
    }

    public static void onFinishedPreview(Context context) {
        countMoment(context, 2, 4);
    }

    public static void setOnFinishedFullScreen(Context context) {
        countMoment(context, 3, 3);
    }
}
