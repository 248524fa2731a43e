/*
 * Holds one item binding for a RecyclerView row and uses the binding's ConstraintLayout root as
 * the row view.
 */
package app.canvas;

import layout.ItemBinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class CanvasSizeViewHolder extends RecyclerView.ViewHolder {

    public final ItemBinding binding;

    public CanvasSizeViewHolder(ItemBinding binding) {
        // The cast requires the item layout's root to be a ConstraintLayout.
        super((ConstraintLayout) binding.getRoot());
        this.binding = binding;
    }
}
