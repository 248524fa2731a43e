/*
 * Copies remote-config values into the view model's LiveData when a config task completes, and
 * mode decides which keys. Mode 0 sets both "checkAds" and "testIAP", and falls back to "" and
 * false on failure. Mode 1 updates only "checkAds" and other modes only "testIAP", and both leave
 * the values untouched on failure.
 */
package app.main

import androidx.lifecycle.MutableLiveData
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class RemoteConfigFetchListener(private val remoteConfig: FirebaseRemoteConfig,private val viewModel: MainViewModel,private val mode: Int) : OnCompleteListener<Boolean> {

    override fun onComplete(task: Task<Boolean>) {
        when (mode) {
            0 -> {
                val success = task.isSuccessful
                // Delegating to the Lazy creates the holder on first access. Assigning value uses
                // setValue, which must run on the main thread.
                val testIapLiveData: MutableLiveData<Boolean> by viewModel.testIapLiveData
                val checkAdsLiveData: MutableLiveData<String> by viewModel.checkAdsLiveData
                if (success) {
                    checkAdsLiveData.value = remoteConfig.getString("checkAds")
                    testIapLiveData.value = remoteConfig.getBoolean("testIAP")
                } else {
                    checkAdsLiveData.value = ""
                    testIapLiveData.value = false
                }
            }
            1 -> if (task.isSuccessful) viewModel.checkAdsLiveData.value.value = remoteConfig.getString("checkAds")
            else -> if (task.isSuccessful) viewModel.testIapLiveData.value.value = remoteConfig.getBoolean("testIAP")
        }
    }
}
