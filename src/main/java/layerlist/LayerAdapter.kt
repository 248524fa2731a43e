/*
 * Shows the layer list in a RecyclerView, one row per LayerData in layers, with rename, delete,
 * visibility, duplicate and collapse controls. Creating a row inflates item_layer and resolves
 * every child view into a LayerItemBinding before a LayerViewHolder is made, and it fails at once
 * if any child is absent. Each bind reads the row's flags to set visibility and selection and
 * loads the thumbnail with Glide. It also gives the holder CallbackRelay objects, which look up
 * the adapter's handler fields when an event fires. The owner assigns those handler fields; the
 * adapter itself never sets them.
 */
package layerlist

import com.caldadex.drawanimation.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.detail.callbacks.IntCallbackTask
import app.save.ClickListener
import app.sticker.components.ActionHandler
import app.sticker.components.PairActionHandler
import app.util.ProjectUtils
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.caldadex.drawanimation.model.LayerData
import com.caldadex.drawanimation.ui.custom_view.FramePageSelected
import com.caldadex.drawanimation.ui.list_layer.LayerActionHandler
import databinding.LayerItemBinding

/**
 * layers is read by position at every bind, so any change to it must be followed by a matching
 * notify call, or rows show stale data.
 */
class LayerAdapter(
    val layers: MutableList<LayerData>,
    val listener: PairActionHandler,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var onLayerSelected: LayerListHandler? = null
    /**
     * CallbackRelay reads these handler fields when a row event fires, not at bind time. A handler
     * assigned or replaced later therefore reaches rows already on screen, and a null field makes
     * that event do nothing.
     */
    var onRename: LayerListHandler? = null
    var onDelete: LayerListHandler? = null
    /**
     * This field is typed LayerActionHandler, unlike its neighbours; CallbackRelay kind 2 passes
     * it a LayerData.
     */
    var onVisibilityToggle: LayerActionHandler? = null
    var onLayerDuplicate: LayerListHandler? = null
    /**
     * Receives an Int row position rather than a LayerData, through CallbackRelay's fallback
     * branch (kind 4).
     */
    var onItemCollapse: LayerListHandler? = null

    override fun getItemCount() = layers.size

    // Looks up every required child view; the first missing one is reported by its resource name.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row view itself when it lays out the
        // holder.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_layer, parent, false)
        // missingId is set to each id just before that id is looked up. When a lookup returns null
        // and the chain falls through, it still holds the id that failed.
        var missingId = R.id.view_009f
        val linearLayout1 = ViewBindings.findChildViewById<LinearLayout>(view, R.id.view_009f)
        if (linearLayout1 != null) {
            missingId = R.id.view_00a3
            val linearLayout2 = ViewBindings.findChildViewById<LinearLayout>(view, R.id.view_00a3)
            if (linearLayout2 != null) {
                missingId = R.id.view_00ce
                val linearLayout3 = ViewBindings.findChildViewById<LinearLayout>(view, R.id.view_00ce)
                if (linearLayout3 != null) {
                    missingId = R.id.view_00e0
                    val linearLayout4 = ViewBindings.findChildViewById<LinearLayout>(view, R.id.view_00e0)
                    if (linearLayout4 != null) {
                        missingId = R.id.page
                        // page must exist but is not kept; the binding below is built without it,
                        // and the same holds for layout further down.
                        if (ViewBindings.findChildViewById<MaterialCardView>(view, R.id.page) != null) {
                            missingId = R.id.frameSelected
                            val framePageSelected =
                                ViewBindings.findChildViewById<FramePageSelected>(view, R.id.frameSelected)
                            if (framePageSelected != null) {
                                missingId = R.id.view_01a9
                                val view1 = ViewBindings.findChildViewById<View>(view, R.id.view_01a9)
                                if (view1 != null) {
                                    missingId = R.id.view_01d3
                                    val imageView1 = ViewBindings.findChildViewById<ImageView>(view, R.id.view_01d3)
                                    if (imageView1 != null) {
                                        missingId = R.id.view_01d5
                                        val imageView2 = ViewBindings.findChildViewById<ImageView>(view, R.id.view_01d5)
                                        if (imageView2 != null) {
                                            missingId = R.id.view_01d7
                                            val imageView3 =
                                                ViewBindings.findChildViewById<ImageView>(view, R.id.view_01d7)
                                            if (imageView3 != null) {
                                                missingId = R.id.page_01f0
                                                val imageView4 =
                                                    ViewBindings.findChildViewById<ImageView>(view, R.id.page_01f0)
                                                if (imageView4 != null) {
                                                    missingId = R.id.layout
                                                    if (ViewBindings.findChildViewById<ConstraintLayout>(
                                                            view,
                                                            R.id.layout
                                                        ) != null
                                                    ) {
                                                        missingId = R.id.header
                                                        val linearLayout5 =
                                                            ViewBindings.findChildViewById<LinearLayout>(view, R.id.header)
                                                        if (linearLayout5 != null) {
                                                            missingId = R.id.view_0228
                                                            val tableRow =
                                                                ViewBindings.findChildViewById<TableRow>(view, R.id.view_0228)
                                                            if (tableRow != null) {
                                                                missingId = R.id.tv
                                                                val textView1 =
                                                                    ViewBindings.findChildViewById<TextView>(view, R.id.tv)
                                                                if (textView1 != null) {
                                                                    missingId = R.id.view_039b
                                                                    val textView2 =
                                                                        ViewBindings.findChildViewById<TextView>(view, R.id.view_039b)
                                                                    if (textView2 != null) {
                                                                        missingId = R.id.view
                                                                        val view2 =
                                                                            ViewBindings.findChildViewById<View>(view, R.id.view)
                                                                        if (view2 != null) {
                                                                            // The root is cast to ConstraintLayout, so
                                                                            // item_layer's top element must be one, or this
                                                                            // throws ClassCastException instead of the
                                                                            // missing-view error.
                                                                            val binding = LayerItemBinding(
                                                                                view as ConstraintLayout,
                                                                                linearLayout1, linearLayout2,
                                                                                linearLayout3, linearLayout4,
                                                                                framePageSelected, view1,
                                                                                imageView1, imageView2,
                                                                                imageView3, imageView4,
                                                                                linearLayout5, tableRow,
                                                                                textView1, textView2, view2
                                                                            )
                                                                            return LayerViewHolder(binding)
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the numeric id into its
        // package:type/name form for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from onCreateViewHolder, so the cast to LayerViewHolder holds for any
        // viewType.
        val vh = holder as LayerViewHolder
        // position must lie within layers; a list change that has not yet been notified can make
        // this throw IndexOutOfBoundsException.
        val data = layers[position]
        // Built once per bind and used only by the long-click listener on the layer icon below.
        val rowActions = ActionHandler(6, this, vh)

        vh.binding.apply {
            // The header click carries the position captured at this bind, not one looked up at
            // click time. This is why code that inserts a row re-notifies every row, so each
            // header gets its new index.
            ProjectUtils.setClickAction(header, IntCallbackTask(vh, position, 2))
            // Kinds 0 to 3 line up with the CallbackRelay kinds set on the holder below: rename,
            // delete, visibility and duplicate.
            ProjectUtils.setClickAction(renameButton, LayerButtonClick(vh, data, 0))
            ProjectUtils.setClickAction(deleteButton, LayerButtonClick(vh, data, 1))
            ProjectUtils.setClickAction(visibilityButton, LayerButtonClick(vh, data, 2))
            ProjectUtils.setClickAction(duplicateButton, LayerButtonClick(vh, data, 3))

            // An expanded row (isCollapse true) marks its header selected and shows the divider; a
            // collapsed row removes the divider from the layout.
            header.isSelected = data.isCollapse
            divider.visibility = if (data.isCollapse) View.VISIBLE else View.GONE
            // The indicator uses INVISIBLE so it keeps its space and the row does not shift on
            // selection. Exactly one of the two badges is shown, and the other is GONE.
            selectedIndicator.visibility = if (data.isSelected) View.VISIBLE else View.INVISIBLE
            selectedBadge.visibility = if (data.isSelected) View.VISIBLE else View.GONE
            unselectedBadge.visibility = if (data.isSelected) View.GONE else View.VISIBLE
            layerIcon.isSelected = data.isSelected
            nameText.isSelected = data.isSelected
            nameText.text = data.name
            layerIcon.setOnLongClickListener(DetailBindAction(rowActions, data))
            // isShow picks both the icon and the literal label, and the thumbnail overlay is its
            // inverse. For example, a hidden layer shows ic_layer_hidden, the label Hide and the
            // overlay.
            visibilityIcon.setImageResource(
                if (data.isShow) R.drawable.ic_layer_visible else R.drawable.ic_layer_hidden
            )
            visibilityText.text = if (data.isShow) "Show" else "Hide"
            thumbnailHide.visibility = if (!data.isShow) View.VISIBLE else View.GONE

            // Glide ties the request to the row view, and into replaces any earlier load on this
            // recycled ImageView. override sets the target size to 512 by 512 pixels, whatever the
            // view measures.
            Glide.with(vh.itemView)
                .load(data.byteArray)
                .override(512, 512)
                .into(thumbnail)

            // These relays are replaced on every bind, so a recycled holder never keeps those of
            // its previous row. They hold the adapter, not the data, and kind 4 reaches
            // CallbackRelay's fallback, which passes an Int position.
            vh.onRename = CallbackRelay(this@LayerAdapter, 0)
            vh.onDelete = CallbackRelay(this@LayerAdapter, 1)
            vh.onVisibilityToggle = CallbackRelay(this@LayerAdapter, 2)
            vh.onLayerDuplicate = CallbackRelay(this@LayerAdapter, 3)
            vh.onItemCollapse = CallbackRelay(this@LayerAdapter, 4)

            vh.itemView.setOnClickListener(ClickListener(2, data, this@LayerAdapter))
        }
    }
}
