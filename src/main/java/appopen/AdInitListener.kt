/*
 * Callback for Mobile Ads initialisation; it only logs that setup finished, under the MainActivity
 * tag.
 */
package appopen

import android.util.Log
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

class AdInitListener : OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) {
        Log.d("MainActivity", "Mobile ads initialised")
    }
}
