// Stand-in for the Google Mobile Ads AdView: shows nothing and stays hidden.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private String adUnitId;

    private AdSize adSize;

    public AdView(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    // No ad service is reached: the view stays empty and gone.
    public void loadAd(AdRequest request) {
        setVisibility(View.GONE);
    }

    // With no ad shown there is no refresh to pause or resume.
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        removeAllViews();
    }
}
