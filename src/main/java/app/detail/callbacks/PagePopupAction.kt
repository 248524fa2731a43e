/*
 * Runs one of three page actions and dismisses the given popup window in every case. Code 0 calls
 * copyPage with position + 1 and code 1 with the position itself, both passing the page and the
 * current project data. Any other code shows a confirmation dialog whose confirm callback is the
 * imported PagePopupAction built with the same page and position.
 */
package app.detail.callbacks

import android.widget.PopupWindow
import common.DialogUtils
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.model.PageData
import com.caldadex.drawanimation.ui.detail.PagePopupAction as DeletePageCallback
import com.caldadex.drawanimation.ui.detail.DetailFragment

class PagePopupAction(
    private val fragment: DetailFragment,
    private val pageData: PageData,
    private val position: Int,
    private val window: PopupWindow,
    private val actionId: Int
) : () -> Unit {
    override fun invoke() {
        when (actionId) {
            0 -> {
                fragment.detailViewModel
                    .copyPage(fragment.context, position + 1, pageData, fragment.projectData)
                window.dismiss()
            }

            1 -> {
                fragment.detailViewModel.copyPage(fragment.context, position, pageData, fragment.projectData)
                window.dismiss()
            }

            else -> {
                val title = fragment.getString(R.string.text_remove_page)
                val message = fragment.getString(R.string.text_are_you_sure)
                DialogUtils.createConfirmDialog(title, message).apply {
                    onConfirm = DeletePageCallback(fragment, pageData, position)
                    show(fragment.childFragmentManager, "b")
                }
                // The popup is dismissed right after the dialog is shown, without waiting for the
                // user's answer.
                window.dismiss()
            }
        }
    }
}
