package app.sticker.components

import android.graphics.Matrix
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import app.canvas.CanvasSizeAction
import app.function.TwoArgFunction
import androidx.recyclerview.widget.RecyclerView
import com.caldadex.drawanimation.ui.list_layer.ListLayerFragment
import app.page.ActionRunner
import app.util.ProjectUtils
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.model.BackgroundTemplateData
import com.caldadex.drawanimation.model.CanvasSizeData
import com.caldadex.drawanimation.model.ProjectData
import com.caldadex.drawanimation.ui.canvas_size.CanvasSizeFragment
import com.caldadex.drawanimation.ui.custom_view.crop.CropMainView
import com.caldadex.drawanimation.ui.home.HomeFragment
import com.caldadex.drawanimation.ui.popup.background_template.BackgroundTemplateDialog

/**
 * Two-argument answers, by kind. 2: a locked canvas size (item, position); the user picks a
 * rewarded ad (CanvasSizeAction mode 0) or the paywall (mode 2). 3: the crop overlay placed its
 * frame (rect, matrix) and the crop view fits the image to it. 4: Home's "more" button (anchor
 * view, project) opens the project menu. 6: a background template
 * (position, template) was tapped; a free one, or any one for pro users, opens in the crop sheet,
 * a locked one first needs a rewarded ad. 5: a layer row (holder, layer) starts being dragged in
 * the layer sheet.
 */
class PairActionHandler(val owner: Any?, val kind: Int) : TwoArgFunction {
    override fun invoke(first: Any?, second: Any?): Any {
        when (kind) {
            2 -> {
                val fragment = owner as CanvasSizeFragment
                val data = first as CanvasSizeData
                val index = second as Int
                fragment.showSubscriptionDialog(
                    fragment.getString(R.string.unlock_canvas_size),
                    CanvasSizeAction(fragment, data, index, 0),
                    CanvasSizeAction(fragment, data, index, 2)
                )
            }
            3 -> (owner as CropMainView).setFrame(first as RectF, second as Matrix)
            5 -> (owner as ListLayerFragment).touchHelper?.startDrag(first as RecyclerView.ViewHolder)
            4 -> {
                val home = owner as HomeFragment
                val menu = LayoutInflater.from(home.requireContext()).inflate(R.layout.popup_project_more, null)
                val popup = PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
                ProjectUtils.setClickAction(menu.findViewById(R.id.moreDelete), ActionRunner(home, second as ProjectData, popup))
                popup.showAsDropDown(first as View)
            }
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
