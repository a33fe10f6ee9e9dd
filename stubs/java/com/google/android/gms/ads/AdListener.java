// Stand-in for the Google Mobile Ads SDK (not served; ad services are not rebuilt): AdListener.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
