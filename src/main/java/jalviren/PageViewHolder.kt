package jalviren

import androidx.recyclerview.widget.RecyclerView
import databinding.FileTypeItemBinding

/** One page of the page grid. */
class PageViewHolder(val binding: FileTypeItemBinding) : RecyclerView.ViewHolder(binding.root)
