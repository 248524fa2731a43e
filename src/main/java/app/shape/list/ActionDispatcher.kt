package app.shape.list

import app.home.ProjectListAdapter
import com.caldadex.drawanimation.model.ProjectData

/** A row or button action bound to its owner and item. Kind 11: a Home row opens its project. */
class ActionDispatcher(val kind: Int, val owner: Any?, val item: Any?) : () -> Unit {
    override fun invoke() {
        when (kind) {
            11 -> (owner as ProjectListAdapter).itemListener?.invoke(item as ProjectData)
        }
    }
}
