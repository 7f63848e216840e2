// Stand-in for Google Mobile Ads' AdListener: no ad server is reached, so nothing calls it here.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
