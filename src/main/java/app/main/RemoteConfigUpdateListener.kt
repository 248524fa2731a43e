/*
 * Reacts to real-time config updates by activating the fetched values. Completion goes to
 * RemoteConfigFetchListener, in mode 1 for "checkAds" and mode 2 for "testIAP". If both keys
 * change, activate runs twice and each listener pushes only its own key.
 */
package app.main

import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException

class RemoteConfigUpdateListener(private val remoteConfig: FirebaseRemoteConfig,private val viewModel: MainViewModel) :
    ConfigUpdateListener {

    override fun onUpdate(configUpdate: ConfigUpdate) {
        if (configUpdate.updatedKeys.contains("checkAds")) {
            remoteConfig.activate().addOnCompleteListener(RemoteConfigFetchListener(remoteConfig,viewModel,1))
        }
        if (configUpdate.updatedKeys.contains("testIAP")) {
            remoteConfig.activate().addOnCompleteListener(RemoteConfigFetchListener(remoteConfig,viewModel,2))
        }
    }

    override fun onError(error: FirebaseRemoteConfigException) {

    }
}
