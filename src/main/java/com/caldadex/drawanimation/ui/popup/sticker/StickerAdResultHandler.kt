/*
 * Acts on the result of the rewarded ad shown for a premium sticker. On success it delivers the
 * sticker, marks its whole category free in the popup's shared list, saves the unlock on the IO
 * dispatcher and closes the popup. On failure it only shows a toast.
 */
package com.caldadex.drawanimation.ui.popup.sticker

import android.widget.Toast
import androidx.lifecycle.viewModelScope
import com.caldadex.drawanimation.model.StickerData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Being a function type, an instance is called directly with the ad result, as PopupSticker does.
 */
class StickerAdResultHandler(
    private val popupSticker: PopupSticker,
    private val stickerData: StickerData
) : (Boolean) -> Unit {
    override fun invoke(isShowAd: Boolean) {
        if (isShowAd) {
            popupSticker.onStickerSelected?.invoke(stickerData)
            // Matching by categoryId unlocks every sticker in that category, not just the chosen
            // one; if no category matches, nothing changes.
            popupSticker.categories.find { stickerData.categoryId == it.id }?.apply {
                this.isPremium = false
                stickers.forEach { it.isPremium = false }
            }
            popupSticker.pagerAdapter?.notifyDataSetChanged()
            // Context is taken before dismiss, while the fragment is still attached.
            val context = popupSticker.context
            popupSticker.categoryViewModel.viewModelScope.launch(Dispatchers.IO) {
                popupSticker.categoryViewModel.unlockExpiredSticker(
                    context,
                    stickerData
                )
            }
            popupSticker.dismiss()
        } else {
            Toast.makeText(
                popupSticker.context,
                "Load Ads Fail! Please Try Again!",
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
