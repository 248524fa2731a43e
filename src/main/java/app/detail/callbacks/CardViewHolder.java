/*
 * Holds one card item: the binding's root is cast to MaterialCardView and becomes the item view,
 * and the binding is kept to fill the card.
 */
package app.detail.callbacks;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import itembinding.ItemCardBinding;

public final class CardViewHolder extends RecyclerView.ViewHolder {
    public final ItemCardBinding binding;

    public CardViewHolder(ItemCardBinding binding) {
        super((MaterialCardView) binding.rootView); this.binding = binding;
    }
}
