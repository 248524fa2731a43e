/*
 * Binds a fixed list of shapes to image rows. Each row shows the shape's thumbnail, is marked
 * selected from isSelect, and gets a click action built from the adapter and its shape.
 */
package app.shape.list

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.util.ProjectUtils
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.model.ShapeItemData
import com.caldadex.drawanimation.ui.popup.shape.ShapeAdapterOnBindViewHolder1

/**
 * Grid of the shape thumbnails of ShapeListFragment. The current shape shows selected; a tap hands
 * the shape to onItemClick.
 */
class ShapeAdapter(private val shapes: List<ShapeItemData>) : RecyclerView.Adapter<ShapeAdapter.ShapeViewHolder>() {
    var onItemClick: ((ShapeItemData) -> Unit)? = null

    class ShapeViewHolder(val image: ImageView) : RecyclerView.ViewHolder(image)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShapeViewHolder =
        ShapeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_shape, parent, false) as ImageView)

    override fun onBindViewHolder(holder: ShapeViewHolder, position: Int) {
        val shape = shapes[position]
        holder.image.setImageResource(shape.thumb)
        holder.image.isSelected = shape.isSelect
        /**
         * A new click action is set on every bind, so a recycled row carries the shape of its
         * current position.
         */
        ProjectUtils.setClickAction(holder.image, ShapeAdapterOnBindViewHolder1(this, shape))
    }

    override fun getItemCount(): Int = shapes.size
}
