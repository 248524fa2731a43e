package snap

import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Centres one page of the strip. onSnapChanged hears the position that ends centred after a
 * scroll; snapToPosition scrolls a page to the centre.
 */
class PageSnapHelper : LinearSnapHelper() {
    var onSnapChanged: ((Int) -> Unit)? = null
    private var recyclerView: RecyclerView? = null

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                val layoutManager = view.layoutManager ?: return
                val snapView = findSnapView(layoutManager) ?: return
                onSnapChanged?.invoke(layoutManager.getPosition(snapView))
            }
        })
    }

    fun snapToPosition(position: Int) {
        recyclerView?.smoothScrollToPosition(position)
    }
}
