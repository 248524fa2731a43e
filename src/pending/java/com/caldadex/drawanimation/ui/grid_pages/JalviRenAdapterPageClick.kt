/*
 * Forwards a page click at the stored position to the adapter's optional onPageClick callback.
 */
package com.caldadex.drawanimation.ui.grid_pages

class JalviRenAdapterPageClick(
    private val adapter: JalviRenAdapter,
    private val position: Int
) : () -> Unit {
    override fun invoke() {
        adapter.onPageClick?.invoke(position)
    }
}
