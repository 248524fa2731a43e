/*
 * Holds a sticker row's binding, with its root as the row view.
 */
package app.sticker.components

import androidx.recyclerview.widget.RecyclerView
import binding.StickerItemBinding

class StickerViewHolder(val binding: StickerItemBinding) : RecyclerView.ViewHolder(binding.root)
