/*
 * Four ActionRunner overloads each capture their arguments and return a no-argument lambda, and
 * nothing runs until that lambda is invoked. The four actions toggle every page's check box, show
 * a layer and refresh its page, confirm a project delete from a popup, and forward a project
 * preview to a pair handler.
 */
package app.page

import android.widget.ImageView
import android.widget.PopupWindow
import app.databinding.CheckAllBinding
import databinding.ItemBinding
import common.DialogUtils.createConfirmDialog
import app.sticker.components.PairActionHandler
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.model.LayerData
import com.caldadex.drawanimation.model.PageData
import com.caldadex.drawanimation.model.ProjectData
import com.caldadex.drawanimation.ui.detail.DetailFragment
import com.caldadex.drawanimation.ui.home.DeleteProjectAction
import com.caldadex.drawanimation.ui.home.HomeFragment

// Checks every page unless all are checked already, in which case every page is unchecked.
fun ActionRunner (binding: DetailViewAction, view: CheckAllBinding, click : PageAdapter): () -> Unit = {
    val listCheck = binding.pageList.map { p -> p.isCheckBox }
    val allChecked = listCheck.all { checked -> checked }

    view.checkAllBox.isChecked = !allChecked

    for (i in binding.pageList){
        // Each page copies the box's new state. For example, with two pages and one checked,
        // allChecked is false, so the box and both pages end up checked. An empty list counts as
        // all checked, so the box is cleared.
        i.isCheckBox = view.checkAllBox.isChecked
    }

    click.notifyDataSetChanged()
}

/**
 * Marks the layer visible and saves it, gives the page view at the project's current indexPage the
 * new page data, then refreshes that adapter row.
 */
fun ActionRunner(extension: DetailFragment, value1 : LayerData, value : PageData): () -> Unit = {
    value1.isShow = true
    extension.detailViewModel.updateLayer(extension.context,value1,extension.projectId,)
    extension
        .binding
        .layoutDrawView
        .listPageView[extension.projectData.indexPage]
        .pageData = value
    extension.pageAdapter?.notifyItemChanged(extension.projectData.indexPage)
}

/**
 * Shows a delete confirmation naming the project and runs DeleteProjectAction on confirm. The
 * popup is dismissed right after the dialog is shown.
 */
fun ActionRunner(it: HomeFragment,data : ProjectData,floatWindow : PopupWindow): () -> Unit = {
    val dialog = createConfirmDialog(
        it.getString(R.string.deleted),
        it.getString(R.string.will_delete_photo, data.name)
    )
    dialog.onConfirm = DeleteProjectAction( it,data)
    dialog.show(it.childFragmentManager, "b")
    floatWindow.dismiss()
}
/**
 * Does nothing when no handler is set.
 */
fun ActionRunner(click : PairActionHandler?,binding: ItemBinding,data : ProjectData): () -> Unit = {
    click?.invoke(binding.previewImage,data)
}
