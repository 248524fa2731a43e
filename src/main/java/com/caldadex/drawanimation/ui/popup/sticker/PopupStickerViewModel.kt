/*
 * Loads the sticker categories from bundled asset JSON and publishes them through LiveData,
 * marking a category free while a STICKER expiry row for it has not run out.
 * getListStickerCategory reads sticker.json and then each category's own data.json. It then checks
 * the expiry rows in the database and posts the finished list. unlockExpiredSticker writes the
 * rows that the loader reads on its next run. Both are suspend functions that call the database
 * directly, so callers choose the coroutine context.
 */
package com.caldadex.drawanimation.ui.popup.sticker

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.caldadex.drawanimation.model.StickerCategory
import com.caldadex.drawanimation.model.StickerData
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import app.room.expiry.SaveExpiryEntity
import java.io.IOException
import java.util.Calendar

class PopupStickerViewModel : ViewModel() {

    /**
     * Updated in this class only through postValue, so a load running off the main thread can
     * still publish to observers.
     */
    val listStickerPage: MutableLiveData<List<StickerCategory>> by lazy { MutableLiveData() }

    suspend fun getListStickerCategory(context: Context?) {
        if (context == null) {
            // With no context, observers still receive a value, an empty list, rather than
            // nothing.
            listStickerPage.postValue(ArrayList())
            return
        }
        lateinit var json: String
        try {
            json = context.assets.open("sticker.json").bufferedReader().use { it.readText() }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val stickers: List<StickerCategory> =
            Gson().fromJson(json, object : TypeToken<List<StickerCategory>>() {}.type)
        for (item in stickers) {
            lateinit var json2: String
            try {
                // Each category's stickers come from data.json inside that category's folder; for
                // example, folder "animals" gives "animals/data.json".
                json2 = context.assets.open(item.folder + "/data.json").bufferedReader().use { it.readText() }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            item.stickers = Gson().fromJson(json2, object : TypeToken<List<StickerData>>() {}.type)
        }
        // Categories unlocked by a rewarded ad less than 24 hours ago are free; unlocks that have
        // run out are removed.
        val database = DrawAnimationDatabase.getDatabase(context)
        val unlocks = database.expiryDao().getByType("STICKER")
        val now = Calendar.getInstance().timeInMillis
        // Both filters work on the same fetched list, so a row whose expiryTime equals now counts
        // as expired and is deleted rather than applied.
        unlocks.filter { it.expiryTime <= now }.forEach { database.expiryDao().deleteById(it.id) }
        // The row id is compared with the category id, which matches the id that
        // unlockExpiredSticker stores.
        unlocks.filter { it.expiryTime > now }.forEach { unlock ->
            stickers.filter { it.id == unlock.id }.forEach { category ->
                category.isPremium = false
                // The category flag and each sticker's own flag are both cleared.
                category.stickers.forEach { it.isPremium = false }
            }
        }
        listStickerPage.postValue(stickers)
    }

    /** Stores a STICKER unlock of the sticker's category lasting 24 hours from now. */
    suspend fun unlockExpiredSticker(context: Context?, stickerData: StickerData) {
        if (context == null) return
        // 24 * 60 * 60 * 1000 is 86,400,000 ms. That fits in Int arithmetic before it is added to
        // the Long timestamp.
        val endTime = Calendar.getInstance().timeInMillis + 24 * 60 * 60 * 1000
        DrawAnimationDatabase.getDatabase(context).expiryDao()
            .insert(SaveExpiryEntity(id = stickerData.categoryId, type = "STICKER", expiryTime = endTime))
    }
}
