/*
 * RecyclerView adapter that shows background templates as image tiles, each with a lock icon.
 * onCreateViewHolder inflates the item layout and binds its required child views, throwing if one
 * is absent. onBindViewHolder loads the template's asset bitmap, shows or hides the lock, and
 * attaches a click action built from the position, this adapter, 4 and the template.
 * premiumUnlocked is a var, so a caller can flip it and call notifyDataSetChanged to redraw every
 * lock.
 */
package app.background

import com.caldadex.drawanimation.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import android.widget.ImageView
import app.sticker.components.CanvasSizeItemAction
import app.util.ProjectUtils
import com.caldadex.drawanimation.model.BackgroundTemplateData
import databinding.StickerItemBinding
import app.function.TwoArgFunction

class BackgroundTemplateAdapter(
    val items: List<BackgroundTemplateData>,
    var premiumUnlocked: Boolean,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var listener: TwoArgFunction? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_background_template, parent, false)
        // ID reported when a required child view is missing
        var missingId = R.id.background
        val templateImage = ViewBindings.findChildViewById<ImageView>(view, R.id.background)
        if (templateImage != null) {
            // missingId is advanced before each lookup, so the exception names the first required
            // view that is absent.
            missingId = R.id.lockIcon
            val lockIcon = ViewBindings.findChildViewById<ImageView>(view, R.id.lockIcon)
            if (lockIcon != null) {
                val binding = StickerItemBinding(view as ConstraintLayout, templateImage, lockIcon)
                return BackgroundTemplateViewHolder(binding)
            }
        }
        // Turns the numeric ID into its full resource name so the exception message is readable.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
        val view = holder as BackgroundTemplateViewHolder
        val templateItem = items[index]
        // Despite its name, this holds premiumUnlocked: true hides the lock on every tile. For
        // example, isFree false with premiumUnlocked false shows the lock, and either flag true
        // hides it.
        val locked = premiumUnlocked
        val binding = view.binding
        // Locked icon
        binding.lockIcon.visibility = if (templateItem.isFree || locked) View.GONE else View.VISIBLE
        // Template image
        ProjectUtils.loadAssetBitmap(view.itemView.context, templateItem.image)?.let {
            // When the load yields null the image view is left untouched, so a recycled tile keeps
            // whatever bitmap it showed before.
            binding.templateImage.setImageBitmap(it)
        }
        // The action gets the position and the template itself, so a click knows which item was
        // chosen without looking it up in items again.
        ProjectUtils.setClickAction(
            view.itemView,
            CanvasSizeItemAction(
                index,
                this,
                4,
                templateItem
            )
        )
    }

    override fun getItemCount(): Int = items.size
}
