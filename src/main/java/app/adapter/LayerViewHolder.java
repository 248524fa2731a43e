/*
 * Holds a file-type item binding for a RecyclerView row, using the binding's root, cast to
 * ConstraintLayout, as the row view.
 */
package app.adapter;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.caldadex.drawanimation.databinding.FileTypeItemBinding;

public final class LayerViewHolder extends RecyclerView.ViewHolder {
    public final FileTypeItemBinding binding;

    public LayerViewHolder(FileTypeItemBinding binding) {
        super((ConstraintLayout) binding.getRoot());
        this.binding = binding;
    }
}
