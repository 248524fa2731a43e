/*
 * RecyclerView holder that keeps a generated item binding and uses that binding's root layout as
 * the row's item view.
 */
package app.home;

import databinding.ItemBinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    
    public final ItemBinding binding;
    
    public ItemViewHolder(ItemBinding binding) {
        // The binding's root must be a ConstraintLayout; the cast throws otherwise.
        super((ConstraintLayout) binding.getRoot());
        this.binding = binding;
    }
}
