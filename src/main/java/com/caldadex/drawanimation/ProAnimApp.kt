package com.caldadex.drawanimation

import android.app.Application
import android.content.Context
import com.caldadex.drawanimation.billing.BillingClientLifecycle
import com.google.firebase.FirebaseApp

/**
 * The Application: state shared by the screens. isFirstLaunch is true only on the first start
 * after install (Splash shows onboarding then); resumed is the app-level "came back" flag.
 */
class ProAnimApp : Application() {
    var isFirstLaunch = true
    var resumed = false

    /** One billing object for the whole app; MainActivity ties it to its lifecycle. */
    val billingClientLifecycle by lazy { BillingClientLifecycle(this) }

    fun getBilling() = billingClientLifecycle

    override fun onCreate() {
        super.onCreate()
        // No FirebaseInitProvider runs under a test host, so the default app is made here.
        FirebaseApp.initializeApp(this)
        val prefs = getSharedPreferences("app", Context.MODE_PRIVATE)
        isFirstLaunch = prefs.getBoolean("isFirstLaunch", true)
        prefs.edit().putBoolean("isFirstLaunch", false).apply()
    }
}
