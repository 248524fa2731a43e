/*
 * Hosts the home screen. onCreate logs any launch extras, builds the edge-to-edge layout, locks
 * portrait, loads OpenCV, attaches the app's billing observer to the lifecycle, starts ad setup
 * and places a HomeFragment in root_layout. Each onStart paints both system bars white, and
 * onResume records that the activity has resumed.
 */
package com.caldadex.drawanimation

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.caldadex.drawanimation.databinding.ActivityMainBinding
import com.caldadex.drawanimation.model.LayerData
import com.caldadex.drawanimation.ui.home.HomeFragment
import com.caldadex.drawanimation.utils.combine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.opencv.android.OpenCVLoader

class MainActivity : AppCompatActivity() {
    private lateinit var analytics: FirebaseAnalytics
    /**
     * Set to true by onResume; nothing here sets it back to false.
     */
    private var resumed = false
    private var layerData: LayerData? = null

    /**
     * Silences the lint warning raised by locking the orientation in code below.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = intent.extras
        if (bundle != null) {
            for (key in bundle.keySet()) {
                // Each value is read again through intent.extras, which is the same bundle being
                // iterated.
                Log.d("MainActivity", "Key: " + key + " Value: " + intent.extras?.get(key))
            }
        }
        analytics = Firebase.analytics
        enableEdgeToEdge()
        val binding = ActivityMainBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        // After enableEdgeToEdge, content would draw under the system bars, so the view with id
        // main is padded by their insets; returning the insets unconsumed lets child views still
        // receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        if (OpenCVLoader.initLocal()) {
            Log.i("OpenCV", "OpenCV successfully loaded.")
        }
        // The cast throws ClassCastException if the application object is not a ProAnimApp.
        val observer = (application as ProAnimApp).billingObserver()
        lifecycle.addObserver(observer)
        // combine pairs the two billing states, and the lambda destructures that pair into its two
        // flags.
        observer.firstState.combine(observer.secondState)
            .observe(this) { (isFirstSubLifetime, isSecondSubLifetime) ->
                val isPro = isFirstSubLifetime || isSecondSubLifetime
            }

        // This scope is not tied to the activity's lifecycle; MobileAds is initialized first, then
        // given a configuration listing test devices.
        CoroutineScope(Dispatchers.Main).launch {
            MobileAds.initialize(this@MainActivity) {}
            val testDeviceIds = listOf(
                "3B06794311E1B4A2F776BA621481D0A3",
                "8CFB4EA9BD3C2FF6304C0A36FC4C4947"
            )
            val configuration = RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build()
            MobileAds.setRequestConfiguration(configuration)
        }

        // The replace runs on every onCreate, so a recreated activity swaps in a fresh
        // HomeFragment; commit applies the transaction asynchronously.
        val fragment = HomeFragment()
        fragment.arguments = Bundle()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.root_layout, fragment)
        transaction.commit()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        Log.d("TAG", "OKELA onResume: $resumed")
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart, so the colors are set again each time the activity becomes visible.
        window?.navigationBarColor = ContextCompat.getColor(this, R.color.white)
        window?.statusBarColor = ContextCompat.getColor(this, R.color.white)
    }


}
