package layerlist

import android.view.View
import app.sticker.components.ActionHandler
import com.caldadex.drawanimation.model.LayerData

/**
 * Long press on a layer's icon: the row's action (ActionHandler kind 6) starts dragging the row.
 */
class DetailBindAction(private val rowActions: ActionHandler, private val data: LayerData) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        rowActions.invoke(data)
        return true
    }
}
