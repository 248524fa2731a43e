/*
 * Binds each brush type to a row of item_brush_type through a bare ViewHolder, looking up the
 * row's views on every bind. selectedId is fixed when the adapter is built, so the marked row
 * changes only when a new adapter is made.
 */
package com.caldadex.drawanimation.ui.popup.brush_type

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.ProjectUtils
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.model.BrushTypeData

/** The brush types, the current one (selectedId) marked; a tap goes to onBrushTypeClick. */
class BrushTypeAdapter(val brushTypes: List<BrushTypeData>, val selectedId: String) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var onBrushTypeClick: ((BrushTypeData) -> Unit)? = null

    override fun getItemCount(): Int = brushTypes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_brush_type, parent, false)
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val brushTypeData = brushTypes[position]
        if (brushTypeData.image != 0) {
            holder.itemView.findViewById<ImageView>(R.id.brushTypeImage).setImageResource(brushTypeData.image)
        }
        holder.itemView.findViewById<TextView>(R.id.brushTypeName).text = brushTypeData.name
        // Set on every bind, true or false, because rows are reused. An empty selectedId, as the
        // sheet passes without an argument, marks no row.
        holder.itemView.isSelected = brushTypeData.id == selectedId
        // Each bind sets a new click action, so a reused row reports the type it shows now.
        ProjectUtils.setClickAction(holder.itemView, BrushTypeAdapterOnBindViewHolder1(this, brushTypeData))
    }
}
