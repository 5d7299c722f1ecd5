// Stand-in for Google Mobile Ads SDK (play-services-ads, not served here): AdListener.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
