/*
 * Binds saved projects to the rows of a RecyclerView list. onCreateViewHolder inflates the row
 * layout and checks each required child view before building the binding. onBindViewHolder fills
 * in the name and frame rate, stacks one image per layer of the first page, and draws either the
 * background image or the background colour. Clicks on the preview go to an ActionRunner built
 * with clickHandler, and clicks on the whole row go to an ActionDispatcher holding this adapter
 * and the item.
 */
package app.home

import com.caldadex.drawanimation.R
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.caldadex.drawanimation.model.LayerData
import com.caldadex.drawanimation.model.PageData
import com.caldadex.drawanimation.model.ProjectData
import com.bumptech.glide.Glide
import util.setClickAction
import databinding.ItemBinding
import app.page.ActionRunner
import app.shape.list.ActionDispatcher
import app.sticker.components.PairActionHandler

/**
 * The adapter reads projects directly, so callers that change this list must send the matching
 * notify call for the rows to update.
 */
class ProjectListAdapter(val projects: ArrayList<ProjectData>) : RecyclerView.Adapter<ItemViewHolder>() {
    // Class fields
    var itemListener: HomeFragmentCallback? = null
    var clickHandler: PairActionHandler? = null

    // Class logic
    override fun getItemCount(): Int = projects.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Init local properties
        val item = projects[position]
        val handler = this.clickHandler
        val ui = holder.binding

        // Init UI
        val nameText = ui.nameText
        val previewImage = ui.previewImage
        val fpsText = ui.fpsText
        val layersContainer = ui.layersContainer
        val backgroundImage = ui.backgroundImage

        // Set UI values
        nameText.text = item.name
        fpsText.text = "FPS: ${item.fps}"

        // clickHandler is read once per bind, so a handler assigned later reaches only rows bound
        // after that.
        previewImage.setClickAction(ActionRunner(handler, ui, item))

        // Set layers content
        val layers = layersContainer as FrameLayout
        // Holders are recycled, so the previous item's layer views are removed before new ones are
        // added; without this, layers from earlier rows would pile up.
        layers.removeAllViews()
        // Only the layers of the first page (the current one) are shown; an empty page list gives no layer
        // views.
        val infoLayers: List<LayerData> = if (item.listPage.isNotEmpty()) item.listPage.first().listLayer else ArrayList()
        if (infoLayers.isNotEmpty()) {
            // Layers are added from last to first, and FrameLayout draws later children on top, so
            // the first layer in the list ends up topmost: layers [A, B, C] are added as C, B, A,
            // with A drawn over the rest.
            for (i in infoLayers.size - 1 downTo 0) {
                val layerItem = infoLayers[i]
                val layerImage = ImageView(holder.itemView.context)
                // Every layer fills the frame.
                layerImage.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                layerImage.scaleType = ImageView.ScaleType.CENTER_CROP
                layers.addView(layerImage)

                // Each layer is decoded from its byte array at a target size of 512 by 512 and
                // skips Glide's memory cache, so rebinding a row decodes it again.
                Glide.with(holder.itemView)
                    .load(layerItem.byteArray)
                    .skipMemoryCache(true)
                    .override(512, 512)
                    .into(layerImage)

                // Hidden layers are still loaded but take no space in the frame.
                layerImage.visibility = if (layerItem.isShow) ImageView.VISIBLE else ImageView.GONE
            }
        }

        // Set background content
        val backgroundBitmap = item.backgroundImage
        if (backgroundBitmap != null) {
            Glide.with(holder.itemView)
                .load(backgroundBitmap)
                .into(backgroundImage)

            // The image sits over a transparent fill so that a colour left by a recycled row does
            // not show through.
            backgroundImage.setBackgroundColor(Color.TRANSPARENT)
        } else {
            // Clearing cancels any Glide load still pending for this recycled view, so an older
            // image cannot land after the colour is set.
            Glide.with(holder.itemView).clear(backgroundImage)
            backgroundImage.setImageBitmap(null)
            backgroundImage.setBackgroundColor(item.backgroundColor)
        }

        holder.itemView.setClickAction(ActionDispatcher(11, this, item))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_project, parent, false)
        // Id of the first child view that could not be found
        var missingId = R.id.preview
        // Each lookup sets missingId before trying the next view, so the first absent view is the
        // one named. If preview and background are found but layersContainer is not, the message
        // names layersContainer.
        val firstImage = ViewBindings.findChildViewById<ImageView>(view, R.id.preview)
        if (firstImage != null) {
            missingId = R.id.background
            val secondImage = ViewBindings.findChildViewById<ImageView>(view, R.id.background)
            if (secondImage != null) {
                missingId = R.id.layersContainer
                val firstFrame = ViewBindings.findChildViewById<FrameLayout>(view, R.id.layersContainer)
                if (firstFrame != null) {
                    missingId = R.id.view_0235
                    val secondFrame = ViewBindings.findChildViewById<FrameLayout>(view, R.id.view_0235)
                    if (secondFrame != null) {
                        missingId = R.id.fpsText
                        val firstText = ViewBindings.findChildViewById<TextView>(view, R.id.fpsText)
                        if (firstText != null) {
                            missingId = R.id.nameText
                            val secondText = ViewBindings.findChildViewById<TextView>(view, R.id.nameText)
                            if (secondText != null) {
                                val binding = ItemBinding(
                                    view as ConstraintLayout,
                                    firstImage,
                                    secondImage,
                                    firstFrame,
                                    secondFrame,
                                    firstText,
                                    secondText
                                )
                                return ItemViewHolder(binding)
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        // A row layout missing any required view fails here at creation, naming the resource,
        // rather than later during binding.
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
