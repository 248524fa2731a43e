/*
 * RecyclerView holder keeping a StickerItemBinding, with its root as the item view.
 */
package app.background

import androidx.recyclerview.widget.RecyclerView
import databinding.StickerItemBinding

class BackgroundTemplateViewHolder(val binding: StickerItemBinding) : RecyclerView.ViewHolder(binding.root)
