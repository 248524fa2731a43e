package util

import android.content.Context
import com.caldadex.drawanimation.model.BackgroundTemplateData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** The background templates listed in assets/background/background.json (id, image asset, isFree). */
fun Context.loadBackgrounds(): MutableList<BackgroundTemplateData> {
    val json = assets.open("background/background.json").bufferedReader().use { it.readText() }
    return Gson().fromJson(json, object : TypeToken<ArrayList<BackgroundTemplateData>>() {}.type)
}
