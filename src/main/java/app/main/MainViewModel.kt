/*
 * Holds the application and two lazily created LiveData holders that remote-config listeners fill
 * from "checkAds" and "testIAP".
 */
package app.main

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class MainViewModel(application: Application) : AndroidViewModel(application) {

    val app: Application = application

    val checkAdsLiveData = lazy { MutableLiveData<String>() }
    val testIapLiveData = lazy { MutableLiveData<Boolean>() }
}
