/*
 * Holds a tab row's binding, with its root as the row view.
 */
package app.sticker.components

import androidx.recyclerview.widget.RecyclerView
import binding.TabItemBinding

class TabViewHolder(val binding: TabItemBinding) : RecyclerView.ViewHolder(binding.root)
