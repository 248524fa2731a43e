// Stand-in for the Google Mobile Ads SDK (not served here): only the members the app calls.
package com.google.android.gms.ads;

/** Events of an ad load; this build never loads one. */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {}
}
