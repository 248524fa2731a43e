// Stand-in for the Google Mobile Ads SDK (not served here): only the members the app calls.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** No ad server is reachable here: every load ends in the failure callback, posted like a network answer. */
    public static void failLater(Runnable onFailed) {
        new Handler(Looper.getMainLooper()).post(onFailed);
    }

    public static LoadAdError noFill() {
        return new LoadAdError(3, "No fill: no ad server in this build", "com.google.android.gms.ads");
    }
}
