// Stand-in for the Google Mobile Ads listener. The ad stand-ins answer a request on the main thread,
// once the caller has had the chance to set its listener.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    static void answer(final Object ad) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = ad instanceof AdView ? ((AdView) ad).getAdListener()
                        : ((InterstitialAd) ad).getAdListener();
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }
}
