package app.fonts;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.model.layer.LayerDao;

public final class FontViewHolder extends RecyclerView.ViewHolder {
    public final LayerDao binding;

    /**
     * The binding's database object is the item's root view and must be a ConstraintLayout, or the
     * cast fails.
     */
    public FontViewHolder(LayerDao layerDao) {
        super((ConstraintLayout) layerDao.database);
        this.binding = layerDao;
    }
}
