/*
 * Carries out one action from a page's popup menu, chosen by opcode. Opcode 0 calls copyPage with
 * index + 1, opcode 1 calls it with index itself, and any other value opens a confirm dialog whose
 * confirmation runs DeletePageAction. Every branch then dismisses the popup.
 */
package jalviren

import android.widget.PopupWindow
import common.DialogUtils
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.model.PageData
import com.caldadex.drawanimation.ui.grid_pages.DeletePageAction
import com.caldadex.drawanimation.ui.grid_pages.JalviRenFragment

class PageMenuAction(
    val fragment: JalviRenFragment,
    val pageData: PageData,
    val index: Int,
    val popupWindow: PopupWindow,
    val opcode : Int
) : () -> Any? {

    override fun invoke(): Any? {
        return when(opcode) {
            0 -> {
                fragment.pagesViewModel.copyPage(fragment.context,index + 1, pageData, fragment.pageDataList, fragment.projectData)
                popupWindow.dismiss()
            }
            1 -> {
                fragment.pagesViewModel.copyPage(fragment.context,index, pageData, fragment.pageDataList, fragment.projectData)
                popupWindow.dismiss()
            }
            else -> {
                // The popup is dismissed right after the dialog is shown, so deletion waits on the
                // dialog rather than the popup.
                DialogUtils.createConfirmDialog(fragment.getString(R.string.delete_page), fragment.getString(
                    R.string.message_delete_page)).apply {
                    onConfirm = DeletePageAction(fragment, pageData,index)
                }.show(fragment.childFragmentManager, "b")
                popupWindow.dismiss()
            }
        }
    }

}
