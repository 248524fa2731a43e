/*
 * Forwards a view holder's row event to the LayerAdapter handler of the same kind. Kinds 0 to 3
 * cast the object to LayerData; any other kind casts it to an Int position for onItemCollapse.
 */
package layerlist

import com.caldadex.drawanimation.model.LayerData

class CallbackRelay(
    private val adapter: LayerAdapter,
    private val kind: Int,
) : (Any) -> Unit {
    override fun invoke(o: Any) {
        when (kind) {
            0 -> adapter.onRename?.invoke(o as LayerData)
            1 -> adapter.onDelete?.invoke(o as LayerData)
            2 -> adapter.onVisibilityToggle?.invoke(o as LayerData)
            3 -> adapter.onLayerDuplicate?.invoke(o as LayerData)
            else -> {
                val position = o as Int
                adapter.onItemCollapse?.invoke(position)
            }
        }
    }
}
