/*
 * Forwards a long click on a page item to one of two adapters' callbacks, chosen by `kind`,
 * passing the view, page and position bound at construction.
 */
package app.detail.callbacks

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.caldadex.drawanimation.model.PageData
import jalviren.PageAdapter as GridPageAdapter

internal class PageLongClickListener(
    private val adapter: RecyclerView.Adapter<*>,
    private val page: PageData,
    private val position: Int,
    private val kind: Int,
) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        when (kind) {
            0 -> (adapter as PageAdapter).pageCallback.invoke(view, page, position)
            else -> (adapter as GridPageAdapter).actionListener.invoke(view, page, position)
        }
        // Returning true marks the long click as consumed.
        return true
    }
}
