package app.sticker.components

import android.graphics.Matrix
import android.graphics.RectF
import app.function.TwoArgFunction
import com.caldadex.drawanimation.model.BackgroundTemplateData
import com.caldadex.drawanimation.ui.custom_view.crop.CropMainView
import com.caldadex.drawanimation.ui.popup.background_template.BackgroundTemplateDialog

/**
 * Two-argument answers, by kind. 3: the crop overlay placed its frame (rect, matrix) and the crop
 * view fits the image to it. 6: a background template (position, template) was tapped; a free one,
 * or any one for pro users, opens in the crop sheet, a locked one first needs a rewarded ad.
 */
class PairActionHandler(val owner: Any?, val kind: Int) : TwoArgFunction {
    override fun invoke(first: Any?, second: Any?): Any {
        when (kind) {
            3 -> (owner as CropMainView).setFrame(first as RectF, second as Matrix)
            6 -> {
                val dialog = owner as BackgroundTemplateDialog
                val template = second as BackgroundTemplateData
                if (template.isFree || dialog.adapter?.premiumUnlocked == true) {
                    dialog.showCropBackgroundSheet(template.image)
                } else {
                    dialog.handleRewardAdAction { dialog.onBackgroundUnlocked(it == true, template) }
                }
            }
        }
        return Unit
    }
}
