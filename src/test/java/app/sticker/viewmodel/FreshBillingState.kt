package app.sticker.viewmodel

import androidx.lifecycle.ViewModelProvider

/**
 * Robolectric starts a new application for every test in one JVM; the billing launcher and the
 * AndroidViewModel factory are process-wide and would keep the first test's application (and its
 * billing object). Call before starting the activity.
 */
fun freshBillingState() {
    BillingFlowLauncher.instance = null
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
        .apply { isAccessible = true }.set(null, null)
}
