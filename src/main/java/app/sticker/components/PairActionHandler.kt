package app.sticker.components

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import app.page.ActionRunner
import app.util.ProjectUtils
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.model.ProjectData
import com.caldadex.drawanimation.ui.home.HomeFragment

/** A two-value callback bound to its owner. Kind 4: Home's "more" button opens the project menu. */
class PairActionHandler(val owner: Any?, val kind: Int) : (Any?, Any?) -> Unit {
    override fun invoke(first: Any?, second: Any?) {
        when (kind) {
            4 -> {
                val home = owner as HomeFragment
                val menu = LayoutInflater.from(home.requireContext()).inflate(R.layout.popup_project_more, null)
                val popup = PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
                ProjectUtils.setClickAction(menu.findViewById(R.id.moreDelete), ActionRunner(home, second as ProjectData, popup))
                popup.showAsDropDown(first as View)
            }
        }
    }
}
