/*
 * Shows each page of a list as a grid cell with its number, its layers stacked over a shared
 * background and a selection frame. onCreateViewHolder inflates the cell and looks up each
 * required child in turn, failing on the first absent one. onBindViewHolder fills the cell from
 * pages[index] and wires tap and long-press handlers with that position.
 */
package jalviren

import com.caldadex.drawanimation.R
import android.graphics.Bitmap
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.detail.callbacks.IntCallbackTask
import app.detail.callbacks.PageLongClickListener
import app.detail.callbacks.PagePopup
import app.util.ProjectUtils
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.caldadex.drawanimation.model.PageData
import com.caldadex.drawanimation.ui.custom_view.FramePageSelected
import databinding.FileTypeItemBinding

/**
 * The adapter keeps the list reference it is given, so changes the caller makes to that list show
 * up after a notify call.
 */
class PageAdapter(
    val pages: ArrayList<PageData>,
    val backgroundColor : Int,
    val backgroundImage : Bitmap?,
    val actionListener: PagePopup
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A public var, so the creating code can attach the listener after construction.
     */
    var pageSelectListener: PageActionHandler? = null

    override fun getItemCount(): Int {
        return pages.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
        val pageViewHolder: PageViewHolder = holder as PageViewHolder
        val pageData = pages[index]
        (pageViewHolder.binding.pageNumber as TextView).text = (index + 1).toString()
        (pageViewHolder.binding.layerContainer as FrameLayout).removeAllViews()
        // Recycled cells are emptied first. Layers are then added from last to first, so layer 0
        // is added last and drawn on top in the FrameLayout.
        for (i in pageData.listLayer.size - 1 downTo 0) {
            val layer = pageData.listLayer[i]
            val image = ImageView(holder.itemView.context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            (pageViewHolder.binding.layerContainer as FrameLayout).addView(image)
            // Each layer's bytes are loaded at a requested 512 by 512 size without using Glide's
            // memory cache.
            Glide.with(holder.itemView)
                .load(layer.byteArray)
                .skipMemoryCache(true)
                .override(512, 512)
                .into(image)
            // Hidden layers stay in the container but are invisible.
            image.isVisible = layer.isShow
        }
        (pageViewHolder.binding.selected as FramePageSelected).isVisible = pageData.isSelected
        // A background image, when present, goes over a transparent background. Otherwise the
        // image is cleared and the plain background colour is shown.
        backgroundImage?.let {
            Glide.with(holder.itemView).load(it).into(pageViewHolder.binding.thumbnail as ImageView)
            (pageViewHolder.binding.thumbnail as ImageView).setBackgroundColor(Color.TRANSPARENT)
        } ?: kotlin.run {
            (pageViewHolder.binding.thumbnail as ImageView).setImageBitmap(null)
            (pageViewHolder.binding.thumbnail as ImageView).setBackgroundColor(backgroundColor)
        }

        // Both handlers capture index at bind time, which is why the fragment rebinds shifted rows
        // after inserts and deletes.
        ProjectUtils.setClickAction(holder.itemView, IntCallbackTask(this, index, 1))
        holder.itemView.setOnLongClickListener(
            PageLongClickListener(
                this,
                pageData,
                index,
                1
            )
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_page_grid, parent, false)
        // Id of the first required child view that is missing
        var missingId = R.id.view_00fc
        // Each step advances missingId before its lookup, so a null lookup leaves the id of that
        // view. For example, if background is absent, missingId is R.id.background.
        if (ViewBindings.findChildViewById<MaterialCardView>(view, R.id.view_00fc) != null) {
            missingId = R.id.frameSelected
            val selected = ViewBindings.findChildViewById<FramePageSelected>(view, R.id.frameSelected)
            if (selected != null) {
                missingId = R.id.background
                val thumbnail = ViewBindings.findChildViewById<ImageView>(view, R.id.background)
                if (thumbnail != null) {
                    missingId = R.id.layersContainer
                    val layerContainer = ViewBindings.findChildViewById<FrameLayout>(view, R.id.layersContainer)
                    if (layerContainer != null) {
                        missingId = R.id.pageNumber
                        val pageNumber = ViewBindings.findChildViewById<TextView>(view, R.id.pageNumber)
                        if (pageNumber != null) {
                            val binding = FileTypeItemBinding(
                                view as ConstraintLayout,
                                selected,
                                thumbnail,
                                layerContainer,
                                pageNumber,
                                2
                            )
                            return PageViewHolder(binding)
                        }
                    }
                }
            }
        }
        // Reaching this line means a lookup returned null. getResourceName gives the full resource
        // name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
