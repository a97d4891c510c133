// Stand-in for the Google Mobile Ads full-screen ad: there is no ad network here. It reports every
// request as loaded, and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest adRequest) {
        AdListener.answer(this);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    AdListener getAdListener() {
        return adListener;
    }

    public void show() {
    }
}
