/*
 * Lets the user reorder layers by dragging vertically. Swipes do nothing and long-press drag is
 * off, so a drag must be started another way. When a drag starts, the origin is recorded; each
 * move swaps list entries and records the target; when the gesture goes idle, both positions go to
 * the view model once.
 */
package com.caldadex.drawanimation.ui.list_layer

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class LayerDragCallback(
    private val fragment: ListLayerFragment
) : ItemTouchHelper.SimpleCallback(
    ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0
) {

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val from = viewHolder.adapterPosition
        val to = target.adapterPosition
        fragment.toPosition = to
        fragment.layerAdapter?.layers?.let { list ->
            if (from < to) {
                // list.set returns the old value, so each step swaps i and i+1. For example,
                // moving from 1 to 3 swaps (1,2), then (2,3).
                for (i in from until to) list[i] = list.set(i + 1, list[i])
            } else {
                for (i in from downTo to + 1) list[i] = list.set(i - 1, list[i])
            }
            fragment.layerAdapter?.notifyItemMoved(from, to)
        }
        fragment.onChangeCallback?.invoke()
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun isLongPressDragEnabled(): Boolean {
        return false
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        val position = viewHolder?.adapterPosition
        when (actionState) {
            ItemTouchHelper.ACTION_STATE_IDLE -> {
                fragment.page?.let {
                    fragment.layerViewModel.changePosition(
                        fragment.requireContext(),
                        it,
                        fragment.fromPosition,
                        fragment.toPosition
                    )
                }
            }

            ItemTouchHelper.ACTION_STATE_DRAG -> {
                // A null holder falls back to 0. toPosition is reset so that a drag which never
                // moves reports equal positions.
                fragment.fromPosition = position ?: 0
                fragment.toPosition = fragment.fromPosition
            }
        }
    }
}
