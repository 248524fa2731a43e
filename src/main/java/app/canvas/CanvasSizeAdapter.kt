/*
 * Shows each canvas size as a row with its name, its selected state and an optional lock icon.
 * update replaces the contents of items in place and redraws every row, and each bind decides the
 * lock from showLock, the item's isFree and unlocked. A row's click hands the item, this adapter
 * and the row's position to CanvasSizeClickAction.
 */
package app.canvas

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.function.OneArgFunction
import app.sticker.components.PairActionHandler
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.model.CanvasSizeData
import com.caldadex.drawanimation.ui.canvas_size.CanvasSizeClickAction
import layout.ItemBinding

/**
 * Rows of the canvas-size screen. A row that is not free shows the lock (when [showLock]) until
 * [unlocked] (the pro state) is set; tapping it goes to [clickListener] instead of selecting it.
 */
class CanvasSizeAdapter(
    @JvmField val items: ArrayList<CanvasSizeData>,
    val showLock: Boolean
) : RecyclerView.Adapter<CanvasSizeViewHolder>() {
    /**
     * A new value shows only after the rows are bound again, so whoever sets it must also notify
     * the adapter.
     */
    @JvmField var unlocked = false
    var selectionCallback: OneArgFunction? = null
    var clickListener: PairActionHandler? = null

    fun update(list: List<CanvasSizeData>, onDone: () -> Unit) {
        // The identity check matters: when list is items itself, clearing first would empty both,
        // so that list is only redrawn.
        if (list !== items) {
            items.clear()
            items.addAll(list)
        }
        // The whole list is redrawn rather than a range, so selection or lock changes on any row
        // show, and onDone runs after that call.
        notifyDataSetChanged()
        onDone()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CanvasSizeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_canvas_size, parent, false)
        return CanvasSizeViewHolder(
            ItemBinding(
                view as ConstraintLayout,
                view.findViewById<TextView>(R.id.sizeName),
                view.findViewById<ImageView>(R.id.lockIcon)
            )
        )
    }

    override fun onBindViewHolder(holder: CanvasSizeViewHolder, position: Int) {
        val item = items[position]
        with(holder.binding) {
            nameText.text = item.name
            root.isSelected = item.isSelected
            // For example, with showLock true, a row whose isFree is false shows the lock only
            // while unlocked is false. With showLock false, no row shows a lock.
            lockIcon.visibility = if (showLock && !item.isFree && !unlocked) View.VISIBLE else View.GONE
            // The position is the one at bind time.
            root.setOnClickListener { CanvasSizeClickAction(item, this@CanvasSizeAdapter, position).invoke() }
        }
    }
}
