/*
 * Binds each page to a card: the page number, the project background as a colour or a bitmap under
 * the page's layers, and a stroke on the selected card. Each bind rebuilds the layer views from
 * scratch and decodes every layer's bytes, so a recycled card carries nothing over. Clicks go to
 * IntCallbackTask and long presses to PageLongClickListener, both built with this adapter and the
 * position. backgroundColor, backgroundImage and selectedPosition are read on each bind, so
 * changes to them show once the rows are redrawn.
 */
package app.detail.callbacks

import android.graphics.Bitmap
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.util.ProjectUtils
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.model.PageData
import com.google.android.material.card.MaterialCardView
import itembinding.ItemCardBinding

/**
 * The editor's page strip: one card per page, its layers stacked over the project background. A
 * tap selects the page (onPageSelected), a long press hands the page to pageCallback.
 */
class PageAdapter(
    val listPage: MutableList<PageData>,
    var backgroundColor: Int,
    var backgroundImage: Bitmap?,
    val pageCallback: (View, PageData, Int) -> Unit
) : RecyclerView.Adapter<CardViewHolder>() {

    /**
     * The starting value of -1 matches no position, so no card gets a stroke until a page is
     * selected.
     */
    var selectedPosition = -1
    var onPageSelected: ((Int) -> Unit)? = null

    override fun getItemCount(): Int = listPage.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_page_card, parent, false)
        return CardViewHolder(
            ItemCardBinding(
                view as MaterialCardView,
                view.findViewById<ImageView>(R.id.pageThumbnail),
                view.findViewById<FrameLayout>(R.id.pageLayers),
                view.findViewById<TextView>(R.id.pageNumber)
            )
        )
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        val binding = holder.binding
        val pageData = listPage[position]
        // Page numbers are 1-based: position 0 shows 1.
        binding.pageNumber.text = (position + 1).toString()
        binding.thumbnail.setImageBitmap(backgroundImage)
        // With a bitmap, the colour is cleared to transparent. With no bitmap, the null image
        // leaves the colour to fill the card.
        binding.thumbnail.setBackgroundColor(if (backgroundImage == null) backgroundColor else Color.TRANSPARENT)
        // A recycled card still holds the layer views of the page it showed before.
        binding.layerContainer.removeAllViews()
        // listLayer[0] is the top layer, so it is added last.
        for (layer in pageData.listLayer.reversed()) {
            val image = ImageView(holder.itemView.context)
            // A layer with no bytes still gets an empty ImageView in the stack.
            layer.byteArray?.let { image.setImageBitmap(ProjectUtils.decodeBitmap(it)) }
            image.isVisible = layer.isShow
            binding.layerContainer.addView(
                image,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }
        // Only the card at selectedPosition gets a 6-pixel stroke, and every other card is reset
        // to 0.
        binding.rootView.strokeWidth = if (position == selectedPosition) 6 else 0
        // The click action is bound with this adapter and this bind's position.
        ProjectUtils.setClickAction(holder.itemView, IntCallbackTask(this, position, 0))
        holder.itemView.setOnLongClickListener(PageLongClickListener(this, pageData, position, 0))
    }
}
