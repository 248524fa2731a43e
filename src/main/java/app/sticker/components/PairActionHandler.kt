package app.sticker.components

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import app.canvas.CanvasSizeAction
import app.function.TwoArgFunction
import app.page.ActionRunner
import app.util.ProjectUtils
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.model.CanvasSizeData
import com.caldadex.drawanimation.model.ProjectData
import com.caldadex.drawanimation.ui.canvas_size.CanvasSizeFragment
import com.caldadex.drawanimation.ui.home.HomeFragment

/**
 * Answers a list row with two values. Kind 2: a locked canvas size (item, position); the user
 * picks a rewarded ad (CanvasSizeAction mode 0) or the paywall (mode 2). Kind 4: Home's "more"
 * button (anchor view, project) opens the project menu.
 */
class PairActionHandler(val owner: Any?, val kind: Int) : TwoArgFunction {
    override fun invoke(item: Any?, position: Any?): Any {
        when (kind) {
            2 -> {
                val fragment = owner as CanvasSizeFragment
                val data = item as CanvasSizeData
                val index = position as Int
                fragment.showSubscriptionDialog(
                    fragment.getString(R.string.unlock_canvas_size),
                    CanvasSizeAction(fragment, data, index, 0),
                    CanvasSizeAction(fragment, data, index, 2)
                )
            }
            4 -> {
                val home = owner as HomeFragment
                val menu = LayoutInflater.from(home.requireContext()).inflate(R.layout.popup_project_more, null)
                val popup = PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
                ProjectUtils.setClickAction(menu.findViewById(R.id.moreDelete), ActionRunner(home, position as ProjectData, popup))
                popup.showAsDropDown(item as View)
            }
        }
        return Unit
    }
}
