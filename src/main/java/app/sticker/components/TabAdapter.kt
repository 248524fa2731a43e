/*
 * Shows a row of tab icons whose selected look follows each TabStickerData's isSelected flag. Each
 * bound tab gets a CanvasSizeItemAction built from its position, this adapter, the value 0 and the
 * tab.
 */
package app.sticker.components

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.util.ProjectUtils
import binding.TabItemBinding
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.model.TabStickerData

class TabAdapter(val tabs: List<TabStickerData>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var listener: ((TabStickerData, Int) -> Unit)? = null

    override fun getItemCount(): Int {
        return tabs.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val tabHolder = holder as TabViewHolder
        // Selection is read from the data rather than kept in the adapter. The data must be
        // updated and the row bound again before a selection change appears.
        val tab = this.tabs.get(position)

        tabHolder.binding.let {
            it.container.isSelected = tab.isSelected
            it.icon.setImageResource(tab.icon)
        }
        ProjectUtils.setClickAction(
            tabHolder.itemView,
            CanvasSizeItemAction(
                position,
                this,
                0,
                tab
            )
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.tab_item, parent, false)
        // id follows the lookup under way, icon and then container, so the thrown message names
        // the view that was not found.
        var id = R.id.icon
        val icon = ViewBindings.findChildViewById<ImageView>(view, R.id.icon)
        if (icon != null) {
            id = R.id.container
            val container = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.container)
            if (container != null) {
                return TabViewHolder(TabItemBinding(view as ConstraintLayout, icon, container))
            }
        }

        throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(id)))
    }
}
