// Stand-in for the Google Mobile Ads banner: there is no ad network here. It shows nothing and
// reports every request as loaded, so that the app's own listeners run.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
}
