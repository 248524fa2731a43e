/*
 * Fills one sticker grid. For each sticker it loads the image from assets, shows or hides a
 * premium badge, and attaches a click action built from this adapter and the sticker. The list and
 * the unlocked flag are fixed at construction, so changing either takes a new adapter.
 */
package app.sticker.components

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.shape.list.ActionDispatcher
import app.util.ProjectUtils
import binding.StickerItemBinding
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.model.StickerData

class StickerAdapter(val stickers: List<StickerData>, val unlocked: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var listener: ((StickerData) -> Unit)? = null

    override fun getItemCount(): Int {
        return this.stickers.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val stickerHolder = holder as StickerViewHolder
        val sticker = this.stickers[position]
        val context = stickerHolder.itemView.context
        // A null result from the loader means no image is set on this bind.
        val stickerImage = ProjectUtils.loadAssetBitmap(context, sticker.image)

        stickerHolder.binding.let {
            if (stickerImage != null) {
                it.image.setImageBitmap(stickerImage)
            }

            // The badge shows only for a premium sticker while the adapter is locked. For example,
            // unlocked=false with isPremium=true gives VISIBLE, while unlocked=true or
            // isPremium=false gives GONE.
            it.premium.visibility =
                if (this.unlocked || !sticker.isPremium) View.GONE else View.VISIBLE
        }
        ProjectUtils.setClickAction(
            stickerHolder.itemView,
            ActionDispatcher(
                1,
                this,
                sticker
            )
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.sticker_item, parent, false)
        // id tracks the lookup in progress, image first and then premium, so the exception names
        // the first view that is missing.
        var id = R.id.image
        val idImage = ViewBindings.findChildViewById<ImageView>(view, R.id.image)
        if (idImage != null) {
            id = R.id.premium
            val premium = ViewBindings.findChildViewById<ImageView>(view, R.id.premium)

            if (premium != null) {
                return StickerViewHolder(StickerItemBinding(view as ConstraintLayout, idImage, premium))
            }
        }

        throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(id)))
    }
}
