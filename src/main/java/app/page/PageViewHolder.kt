package app.page

import androidx.recyclerview.widget.RecyclerView
import app.databinding.FileTypeItemBinding

/** A page row of the save page picker. */
class PageViewHolder(val binding: FileTypeItemBinding) : RecyclerView.ViewHolder(binding.root)
