/*
 * RecyclerView row holder that keeps a tab item binding and uses its root view as the row.
 */
package app.save;

import databinding.TabItemBinding;

import androidx.recyclerview.widget.RecyclerView;

public final class PreviewViewHolder extends RecyclerView.ViewHolder {
    public final TabItemBinding binding;

    public PreviewViewHolder(TabItemBinding tabItemBinding) {
        super(tabItemBinding.getRoot());
        this.binding = tabItemBinding;
    }
}
