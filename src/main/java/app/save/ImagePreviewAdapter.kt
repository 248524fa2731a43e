/*
 * Shows each saved image path as one row. The row count is the path count, and binding a row has
 * Glide load its path into the row's image view.
 */
package app.save

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.caldadex.drawanimation.R
import databinding.TabItemBinding

/** The saved images of the finish screen, one row each, loaded from their paths. */
class ImagePreviewAdapter(private val paths: ArrayList<String>) : RecyclerView.Adapter<PreviewViewHolder>() {
    override fun getItemCount() = paths.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewViewHolder {
        // The cast requires the layout's root to be a FrameLayout; its imagePreview view is
        // wrapped with it in the binding.
        val root = LayoutInflater.from(parent.context).inflate(R.layout.item_image_preview, parent, false) as android.widget.FrameLayout
        return PreviewViewHolder(TabItemBinding(root, root.findViewById(R.id.imagePreview)))
    }

    override fun onBindViewHolder(holder: PreviewViewHolder, position: Int) {
        Glide.with(holder.itemView).load(paths[position]).into(holder.binding.imageView)
    }
}
