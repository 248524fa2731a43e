/*
 * Carries out one layer-list action on ListLayerFragment, chosen by the kind given at
 * construction, and casts the event object to the type that kind expects. Kinds that change the
 * list (insert, collapse, selection) first update fragment.layers and then notify layerAdapter for
 * each touched position; insert and selection also call onChangeCallback. Rename and delete open
 * dialogs on the fragment's child fragment manager and hand the actual work to LayerRenameListener
 * and LayerDeleteAction. Kind 2 records whether ads are pending, and kind 9 either duplicates the
 * layer or shows the limit message.
 */
package layerlist

import com.caldadex.drawanimation.R
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.caldadex.drawanimation.model.LayerData
import com.caldadex.drawanimation.model.PageData
import com.caldadex.drawanimation.ui.list_layer.LayerDeleteAction
import com.caldadex.drawanimation.ui.list_layer.LayerRenameListener
import com.caldadex.drawanimation.ui.list_layer.ListLayerFragment
import dialogs.ConfirmDialog
import common.DialogUtils
import kotlin.Pair

class LayerListHandler(
    private val fragment: ListLayerFragment,
    private val kind: Int,
) : (Any) -> Unit {
    override fun invoke(o: Any) {
        when (kind) {
            // The work is posted to the main looper, so it runs after the current event returns,
            // even when this is called on the main thread.
            0 -> Handler(Looper.getMainLooper()).post(
                androidx.browser.trusted.c(28, fragment, o as LayerData)
            )
            1 -> {
                val data = o as LayerData
                // indexLayer must lie between 0 and layers.size, or add throws
                // IndexOutOfBoundsException. For example, with 3 layers, index 3 appends, while
                // index 1 moves the old rows 1 and 2 to positions 2 and 3.
                fragment.layers.add(data.indexLayer, data)
                fragment.layerAdapter?.notifyItemInserted(data.indexLayer)
                fragment.binding.recyclerView.smoothScrollToPosition(data.indexLayer)
                fragment.onChangeCallback?.invoke()
                // Every row is rebound because the rows at and after the insert have shifted, and
                // their header clicks carry positions captured at bind time.
                fragment.layers.forEachIndexed { idx, _ ->
                    fragment.layerAdapter?.notifyItemChanged(idx)
                }
            }
            2 -> {
                // Ads count as pending if either flag is true: (false, true) gives true, and only
                // (false, false) gives false.
                val (first, second) = o as Pair<Boolean, Boolean>
                fragment.adsPending = first || second
            }
            /* no creator: the continuations after a rewarded ad (ListLayerFragment.continueAfterAds,
               loadAds) are not in the tree
            3 -> if (o as Boolean) fragment.continueAfterAds()
            4 -> {
                fragment.adsPending = o as Boolean
                if (fragment.adsPending) fragment.continueAfterAds()
            }
            5 -> {
                fragment.adsPending = o as Boolean
                if (fragment.adsPending) fragment.continueAfterAds()
            }
            6 -> if (!(o as Boolean)) {
                Toast.makeText(fragment.context, "Load Ads Fail! Please Try Again!", Toast.LENGTH_SHORT)
                    .show()
            } else {
                fragment.loadAds(); fragment.continueAfterAds()
            }
            */
            7 -> {
                val data = o as LayerData
                with(fragment) {
                    val name = data.name
                    // The name travels in arguments under NAME_LAYER, the key RenameLayerDialog
                    // reads in onCreate; the rename listener is set as a field on the dialog
                    // instead.
                    val renameDialog = RenameLayerDialog().also { dialog ->
                        dialog.arguments = Bundle().apply { putString("NAME_LAYER", name) }
                        dialog.onRename = LayerRenameListener(fragment, data)
                    }
                    renameDialog.show(fragment.childFragmentManager, "k")
                }
            }
            8 -> {
                val data = o as LayerData
                val page: PageData? = fragment.page
                // Without a current page, no dialog is shown and the call does nothing.
                if (page != null) {
                    val title = fragment.getString(R.string.title_delete_layer)
                    // The message string is formatted with the layer's name as its argument.
                    val question = fragment.getString(R.string.message_delete_layer, data.name)
                    val confirmDialog: ConfirmDialog = DialogUtils.createConfirmDialog(title, question)
                    confirmDialog.onConfirm = LayerDeleteAction(fragment, data, page)
                    confirmDialog.show(fragment.childFragmentManager, "b")
                }
            }
            9 -> {
                val data = o as LayerData
                when {
                    // 10 layers or more shows the limit message instead of duplicating (adding a
                    // layer has no limit, so the count can pass 10).
                    fragment.layers.size >= 10 -> fragment.showMessageDialog()
                    /* never taken (1 == 0): its choice dialogs and their callbacks are not in the tree
                    fragment.layers.size >= 2 && 1 == 0 -> if (fragment.layers.size < 3)
                        fragment.showChoiceDialog(
                            "Duplicate layer",
                            ImportVideoViewModel(fragment, data, 0),
                            ImportVideoViewModel(fragment, data, 1)
                        )
                    else
                        fragment.showSelectionDialog(
                            "Duplicate layer",
                            DuplicateConfirmCallback(fragment, data, 0),
                            DuplicateConfirmCallback(fragment, data, 1)
                        )
                    */
                    else -> fragment.duplicateLayer(data)
                }
            }
            10 -> {
                val idx = o as Int
                // Expanding a row first collapses the first expanded one, so if at most one row
                // starts expanded, at most one stays expanded. For example, with row 1 expanded,
                // tapping row 3 clears and rebinds row 1, then sets, rebinds and scrolls to row 3;
                // tapping row 3 again only collapses it.
                when {
                    !fragment.layers[idx].isCollapse -> {
                        val previousIndex = fragment.layers.indexOfFirst { it.isCollapse }
                        if (previousIndex >= 0) {
                            fragment.layers[previousIndex].isCollapse = false
                            fragment.layerAdapter?.notifyItemChanged(previousIndex)
                        }
                        fragment.layers[idx].isCollapse = true
                        fragment.layerAdapter?.notifyItemChanged(idx)
                        fragment.binding.recyclerView.smoothScrollToPosition(idx)
                    }
                    else -> {
                        fragment.layers[idx].isCollapse = false
                        fragment.layerAdapter?.notifyItemChanged(idx)
                    }
                }
            }
            else -> {
                // Any kind not matched above, including 3 to 6, ends up here and must receive a
                // LayerData.
                val data = o as LayerData
                // Positions are found by id, so if several layers share an id, every notification
                // goes to the first row with that id.
                fragment.layers.filter { it.isSelected }.forEach { layer ->
                    val position = fragment.layers.indexOfFirst { it.id == layer.id }
                    layer.isSelected = false
                    fragment.layerAdapter?.notifyItemChanged(position)
                }
                // Every layer whose id equals data's id is selected, so the row is matched by id
                // rather than by object identity.
                fragment.layers.filter { it.id == data.id }.forEach { layer ->
                    val position = fragment.layers.indexOfFirst { it.id == layer.id }
                    layer.isSelected = true
                    fragment.layerAdapter?.notifyItemChanged(position)
                }
                fragment.onChangeCallback?.invoke()
            }
        }
    }
}
