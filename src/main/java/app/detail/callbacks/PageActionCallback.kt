package app.detail.callbacks

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import app.util.ProjectUtils
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.model.PageData
import com.caldadex.drawanimation.ui.detail.DetailFragment
import com.caldadex.drawanimation.ui.grid_pages.JalviRenFragment
import jalviren.PageMenuAction
import com.caldadex.drawanimation.ui.detail.PagePopupAction as InsertPageAction

/** The page grid names the same long-press popup PagePopup (kind 1). */
typealias PagePopup = PageActionCallback

/**
 * Long press on a page opens a popup under it. Kind 0, the editor's page strip: copy the page after
 * or before it, insert a blank page after or before it, delete it (PagePopupAction of this package
 * copies and deletes, the one of ui.detail inserts). Kind 1, the page grid: copy after, copy
 * before, delete (PageMenuAction).
 */
class PageActionCallback(val fragment: Fragment, val kind: Int) : (View, PageData, Int) -> Unit {
    override fun invoke(view: View, pageData: PageData, position: Int) {
        val popupWindow = PopupWindow(view.context).apply {
            isOutsideTouchable = true
            isFocusable = true
        }
        val popupView = LayoutInflater.from(view.context).inflate(R.layout.popup_page, null, false)
        val copyAfter = popupView.findViewById<View>(R.id.copyAfter)
        val copyBefore = popupView.findViewById<View>(R.id.copyBefore)
        val delete = popupView.findViewById<View>(R.id.deletePage)
        when (kind) {
            0 -> {
                val detail = fragment as DetailFragment
                ProjectUtils.setClickAction(copyAfter, PagePopupAction(detail, pageData, position, popupWindow, 0))
                ProjectUtils.setClickAction(copyBefore, PagePopupAction(detail, pageData, position, popupWindow, 1))
                ProjectUtils.setClickAction(popupView.findViewById(R.id.insertAfter), InsertPageAction(detail, pageData, position, popupWindow, 0))
                ProjectUtils.setClickAction(popupView.findViewById(R.id.insertBefore), InsertPageAction(detail, pageData, position, popupWindow, 1))
                ProjectUtils.setClickAction(delete, PagePopupAction(detail, pageData, position, popupWindow, 2))
            }
            else -> {
                val grid = fragment as JalviRenFragment
                popupView.findViewById<View>(R.id.insertAfter).isVisible = false
                popupView.findViewById<View>(R.id.insertBefore).isVisible = false
                ProjectUtils.setClickAction(copyAfter, PageMenuAction(grid, pageData, position, popupWindow, 0))
                ProjectUtils.setClickAction(copyBefore, PageMenuAction(grid, pageData, position, popupWindow, 1))
                ProjectUtils.setClickAction(delete, PageMenuAction(grid, pageData, position, popupWindow, 2))
            }
        }
        popupWindow.contentView = popupView
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.showAsDropDown(view)
    }
}
