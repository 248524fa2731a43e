package app.sticker.components

import androidx.recyclerview.widget.RecyclerView
import app.decoder.AnimatedImageDecoder
import com.caldadex.drawanimation.model.StickerData

/** One page of the sticker pager: binding.holder is the page's sticker grid. */
class CategoryViewHolder(val binding: AnimatedImageDecoder) : RecyclerView.ViewHolder(binding.getRoot()) {
    var listener: ((StickerData) -> Unit)? = null
}
