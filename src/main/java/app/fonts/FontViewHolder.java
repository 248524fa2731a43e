/*
 * Holds one inflated SimpleItemBinding so the recycler can reach the item's views directly.
 */
package app.fonts;

import androidx.recyclerview.widget.RecyclerView;

import databinding.SimpleItemBinding;

public final class FontViewHolder extends RecyclerView.ViewHolder {
    public final SimpleItemBinding binding;

    public FontViewHolder(SimpleItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
