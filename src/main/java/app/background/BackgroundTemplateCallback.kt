/*
 * A single function object that takes one of three roles on a BackgroundTemplateDialog, chosen by
 * kind. 0 passes a picked bitmap to the dialog's callback and closes the dialog. 1 takes a pair of
 * flags, stores whether content is unlocked and redraws the adapter's lock icons. Any other kind
 * replaces the dialog's template list and refreshes the adapter.
 */
package app.background

import android.graphics.Bitmap
import android.view.View
import app.function.OneArgFunction
import com.caldadex.drawanimation.model.BackgroundTemplateData
import com.caldadex.drawanimation.ui.popup.background_template.BackgroundTemplateDialog

class BackgroundTemplateCallback(private val dialog: BackgroundTemplateDialog, private val kind: Int) : OneArgFunction {
    override fun invoke(value: Any?): Any {
        when (kind) {
            0 -> {
                val bitmap = value as Bitmap
                dialog.callback?.invoke(bitmap)
                dialog.dismiss()
            }
            1 -> {
                val (premium, haptics) = value as Pair<Boolean, Boolean>
                // Either flag unlocks: for example (false, true) gives true, and only (false,
                // false) keeps templates locked.
                val unlocked = premium || haptics
                dialog.adsPending = unlocked
                dialog.adapter?.let { it.premiumUnlocked = unlocked; it.notifyDataSetChanged() }
                // Ads are switched off: the native ad is never requested and its container stays hidden
                val adsDisabled = true
                dialog.binding.adContainer.visibility = if (adsDisabled) View.GONE else View.VISIBLE
            }
            else -> {
                val list = value as List<BackgroundTemplateData>
                // Clearing before addAll replaces the list rather than appending, so a repeated
                // delivery does not duplicate templates.
                dialog.templates.clear()
                dialog.templates.addAll(list)
                dialog.adapter?.notifyDataSetChanged()
            }
        }
        // invoke always returns Unit, whatever the kind.
        return Unit
    }
}
