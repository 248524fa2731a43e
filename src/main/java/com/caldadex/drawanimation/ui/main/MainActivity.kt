/*
 * Hosts the app's single fragment container and sets up startup services. onCreate checks the
 * layout, applies system-bar insets and colors, locks portrait orientation and tries to load the
 * OpenCV native library. It also attaches billing to the lifecycle, starts the ads SDK on an IO
 * coroutine, and fetches remote config. Billing, test-purchase and ad-check LiveData are routed to
 * MainActivityHandler instances through FunctionObserver. On a fresh start it shows the home
 * screen when the GO_HOME extra is true, otherwise the splash screen.
 */
package com.caldadex.drawanimation.ui.main

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.text.Html
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.viewbinding.ViewBindings
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.caldadex.drawanimation.ProAnimApp
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.billing.BillingClientLifecycle
import com.caldadex.drawanimation.model.LayerData
import com.caldadex.drawanimation.ui.home.HomeFragment
import com.caldadex.drawanimation.ui.splash.SplashFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.opencv.core.Core
import appopen.AdInitListener
import ads.fragment.BaseAdFragment
import app.sticker.components.FunctionObserver
import app.main.MainActivityHandler
import app.main.MainViewModel
import app.main.RemoteConfigFetchListener
import app.main.RemoteConfigUpdateListener
import com.caldadex.drawanimation.utils.combineLiveData

class MainActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate; being lateinit, reading it before then throws.
     */
    lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Taken from the application object in onCreate and added as a lifecycle observer, so it
     * follows this activity's lifecycle.
     */
    lateinit var billingClientLifecycle: BillingClientLifecycle
    var selectedLayer: LayerData? = null
    /**
     * Set true in onResume and not reset anywhere in this class.
     */
    var resumed = false
    val mainViewModel: MainViewModel by viewModels()
    var adsEnabled = true
    var remoteConfigEnabled = true

    companion object {
        /**
         * Passed as the state argument to RemoteConfigFetchListener.
         */
        const val DEFAULT_STATE = 0
    }

    /**
     * Replaces whatever fragment is in the container, without adding to the back stack. commit
     * runs asynchronously and throws if called after state is saved.
     */
    fun showFragment(fragment: BaseAdFragment<*>, tag: String) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.frameID, fragment, tag)
        transaction.commit()
    }

    /**
     * Paints both system bars with the background color and asks for dark icons on them.
     */
    fun applyStatusBarColors() {
        window.apply {
            statusBarColor = ContextCompat.getColor(this@MainActivity, R.color.background)
            navigationBarColor = ContextCompat.getColor(this@MainActivity, R.color.background)
        }
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        WindowInsetsControllerCompat(
            window,
            window.decorView
        ).isAppearanceLightNavigationBars = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Logs every extra of the launching intent; it does nothing when there are no extras.
        fun Intent.logExtras() {
            extras?.keySet()?.forEach { key ->
                val value = extras?.get(key)
                Log.d("MainActivity", "Key: $key Value: $value")
            }
        }
        intent.logExtras()
        // Decides below which fragment opens first; false when the extra is absent.
        val nav = intent.getBooleanExtra("GO_HOME", false)
        firebaseAnalytics = Firebase.analytics
        enableEdgeToEdge()
        val view: View = LayoutInflater.from(this).inflate(R.layout.activity_main, null, false)
        val root = view as ConstraintLayout
        // Fails fast with the resource name if the fragment container is missing, since
        // showFragment depends on it.
        if (ViewBindings.findChildViewById<FrameLayout>(view, R.id.frameID) == null) {
            val resourceName = view.resources.getResourceName(R.id.frameID)
            throw NullPointerException("Missing required view with ID: ".plus(resourceName))
        }
        setContentView(root)

        // Edge-to-edge drawing puts content under the system bars, so the root is padded by their
        // insets. The insets are returned unconsumed, so children still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.main)) { v, insets ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(
                systemBarsInsets.left, systemBarsInsets.top,
                systemBarsInsets.right, systemBarsInsets.bottom
            )
            insets
        }
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        applyStatusBarColors()

        val TAG = "OpenCV/StaticHelper"
        Log.d(TAG, "First attempt to load libs")
        var hasError = false

        // A load failure is caught and only logged, so startup continues without OpenCV.
        try {
            Log.d(TAG, "Trying to load library opencv_java4")
            System.loadLibrary("opencv_java4")
            Log.d(TAG, "Library opencv_java4 loaded")
        } catch (e: UnsatisfiedLinkError) {
            hasError = true
            Log.d(TAG, "Cannot load library \"opencv_java4\"")
            e.printStackTrace()
            Log.d(TAG, "First attempt to load libs fails")
        }
        if (!hasError){
            Log.d(TAG, "First attempt to load libs is OK")
            // getBuildInformation is a native call, so it runs only after a successful load; each
            // line of the build report is logged separately.
            val buildConf: String =  Core.getBuildInformation()
            val separator: String = System.getProperty("line.separator")
            for (cfg in buildConf.split(separator))
                Log.i(TAG, cfg)
            val TAG2 = "OpenCV"
            Log.i(TAG2, "OpenCV successfully loaded.")
        }

        billingClientLifecycle = (application as ProAnimApp).billingClientLifecycle
        lifecycle.addObserver(billingClientLifecycle)

        // Fires when either purchases or products change; handled by MainActivityHandler with
        // argument 0.
        combineLiveData(
            billingClientLifecycle.purchaseLiveData, billingClientLifecycle.productLiveData
        ).observe(this, FunctionObserver(14, MainActivityHandler(this, 0)))

        // Ads SDK setup runs off the main thread
        CoroutineScope(Dispatchers.IO).launch {
            // Initialization completes asynchronously and reports to AdInitListener.
            MobileAds.initialize(this@MainActivity, AdInitListener())
            val params = RequestConfiguration.Builder()
                .setTestDeviceIds(listOf("3BA28180443825E7CFD06E20C6413161", "8CFB4EA9BD3C2FF6304C0A36FC4C4947"))
                .build()
            MobileAds.setRequestConfiguration(params)
        }

        val remoteConfig = Firebase.remoteConfig
        remoteConfig.setDefaultsAsync(R.xml.remote_config_default)

        // Debug builds, with FLAG_DEBUGGABLE set, allow a fetch every second; other builds allow
        // one every two seconds.
        remoteConfig.setConfigSettingsAsync(
            if ((mainViewModel.app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) remoteConfigSettings {
                minimumFetchIntervalInSeconds = 1L
            }
            else remoteConfigSettings {
                minimumFetchIntervalInSeconds = 2L
            }
        )

        // The listener receives the fetch result together with the view model.
        remoteConfig.fetchAndActivate().addOnCompleteListener(RemoteConfigFetchListener(remoteConfig, mainViewModel, DEFAULT_STATE))

        // Real-time updates keep arriving after the first fetch and go to a separate listener.
        remoteConfig.addOnConfigUpdateListener(RemoteConfigUpdateListener(remoteConfig, mainViewModel))

        // Observes the LiveData held as the value of testIapLiveData, handled with argument 1.
        mainViewModel.testIapLiveData.value.observe(
            this, FunctionObserver(14, MainActivityHandler(this, 1))
        )

        // Fires when premium status or the ad-check data changes; handled with argument 2.
        combineLiveData(
            billingClientLifecycle.premiumLiveData, mainViewModel.checkAdsLiveData.value
        ).observe(this, FunctionObserver(14, MainActivityHandler(this, 2)))

        // Only on a fresh start; after recreation the fragment manager restores the previous
        // fragment itself.
        if (savedInstanceState == null) {
            if (nav)
                // HomeFragment gets an empty arguments bundle; both fragments use an empty tag.
                showFragment(HomeFragment().apply {
                    arguments = Bundle()
                }, "")
            else showFragment(SplashFragment(), "")
        }
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        Log.d("TAG", "OKELA onResume: true")
    }

    override fun onStart() {
        val res =
            "PGZvbnQgY29sb3I9I2ZmZDcwMD5NT0RESU5HIEJZIFNBTlRJPC9mb250Pg=="

        val toastMessage = String(Base64.decode(res, Base64.DEFAULT))

        // Shows a long toast on every start, built as HTML from a Base64-encoded constant.
        Toast.makeText(this, Html.fromHtml(toastMessage), Toast.LENGTH_LONG).show()
        super.onStart()
        // The bar colors are set again on each start, after the super call.
        window?.navigationBarColor = ContextCompat.getColor(this, R.color.background)
        window?.statusBarColor = ContextCompat.getColor(this, R.color.background)

    }

}
