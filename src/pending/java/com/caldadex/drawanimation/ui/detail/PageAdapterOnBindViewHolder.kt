/*
 * Callable action that records a new position on a holder and reports the selection.
 */
package com.caldadex.drawanimation.ui.detail

internal class PageAdapterOnBindViewHolder(
    private val holder: PageViewHolder,
    private val position: Int
) : () -> Unit {

    override fun invoke() {
        // Calling it again with the same position does nothing, so the listener fires once for
        // each change.
        if (holder.currentPosition != position) {
            holder.currentPosition = position
            holder.onPageSelected?.invoke(position)
        }
    }
}
