/*
 * Applies remote settings to MainActivity through one callback whose meaning depends on mode. Mode
 * 1 stores a Boolean under "testIAP" in the activity's private preferences and copies it to the
 * application's resumed flag. Any mode other than 0 or 1 reads a (country, JSON) pair and sets
 * adsEnabled from the JSON entry that matches that country.
 */
package app.main

import android.content.Context
import app.function.OneArgFunction
import com.caldadex.drawanimation.ProAnimApp
import com.caldadex.drawanimation.ui.main.MainActivity
import org.json.JSONObject
import java.util.Locale

class MainActivityHandler(private val activity: MainActivity,private val mode: Int) : OneArgFunction {

    override fun invoke(v: Any?) {
        when (mode) {
            0 -> {
                val (token, second) = v as Pair<*, *>
                if (!(token as Boolean)) {
                    second as Boolean
                }
            }
            1 -> {
                val value = v as Boolean
                val sharedPref = activity.getPreferences(Context.MODE_PRIVATE)
                // apply() writes to disk in the background, but the new value can be read from the
                // preferences straight away.
                with (sharedPref.edit()) {
                    putBoolean("testIAP", value)
                    apply()
                }
                (activity.application as? ProAnimApp)?.resumed = value
            }
            else -> {
                val (locale, checkAds) = v as Pair<*,*>
                var country = locale as String
                // An empty country falls back to the device locale's country.
                if (country.isEmpty()) {
                    country = Locale.getDefault().country
                }
                val citiesJson = checkAds as String
                // An empty JSON string leaves adsEnabled unchanged.
                if (citiesJson.isNotEmpty()) {
                    try {
                        val jsonObject = JSONObject(citiesJson)
                        // Keys are comma-separated country codes; "Default" applies when none matches
                        val key = jsonObject.keys().asSequence().find { key ->
                            key.uppercase().split(",").toList().contains(country.uppercase())
                        } ?: "Default"
                        // For example, with {"US,CA":"Sub","Default":1} the country "ca" matches
                        // "US,CA" and gives true. A string other than "Sub" gives false. For "FR"
                        // the non-String 1 under "Default" gives true. If there is no "Default"
                        // key, get throws a JSONException, which is caught below.
                        val status = jsonObject.get(key)
                        activity.adsEnabled = if(status is String) status == "Sub" else true
                    } catch (t: Exception) {
                        t.printStackTrace()
                    }
                }
            }
        }
    }
}
