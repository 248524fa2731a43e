package androidx.browser.trusted

import com.caldadex.drawanimation.model.LayerData
import com.caldadex.drawanimation.ui.list_layer.ListLayerFragment


/**
 * Runnable that dispatches on taskKind. Kinds 0 to 27 are library lambdas (moved aside to
 * c.library.kt in src/pending); every other kind runs the layer-insert branch. A non-null value of
 * the wrong type throws ClassCastException when run.
 */
class c(@JvmField val taskKind: Int, @JvmField val target: Any?, @JvmField val argument: Any?) : Runnable {
    override fun run() {
        when (taskKind) {
            else -> {
                val listLayerFragment = target as ListLayerFragment
                // Finds the first selected layer. The new layer goes at that index, or 0 if none
                // is selected, pushing the old one down and taking over the selection. For
                // example, [A, B*, C] becomes [A, N*, B, C].
                var i = -1
                listLayerFragment.layers.forEachIndexed { index, listLayerData ->
                    if (listLayerData.isSelected && i < 0) {
                        i = index
                    }
                }
                if (i >= 0) {
                    listLayerFragment.layers[i].isSelected = false
                    listLayerFragment.layerAdapter?.notifyItemChanged(i)
                }
                i = if (i >= 0) {
                    i
                } else {
                    0
                }
                var layerData = argument as LayerData
                layerData.isSelected  = true
                listLayerFragment.layers.add(i, layerData)

                listLayerFragment.layerAdapter?.notifyItemInserted(i)
                listLayerFragment.binding.recyclerView.smoothScrollToPosition(i)
                listLayerFragment.onChangeCallback?.invoke()
                var index = 0
                // Every row is rebound after the insert, since the rows from i down shifted and
                // the selection moved.
                for (item in listLayerFragment.layers) {
                    listLayerFragment.layerAdapter?.notifyItemChanged(index)
                    index++
                }
            }
        }
    }
}
