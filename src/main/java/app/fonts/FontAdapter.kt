/*
 * Shows a list of fonts in a RecyclerView, one row per font, and reports taps on them. Each row
 * shows the font's name plus sample letters drawn in that font, and a lock icon when the font is
 * not free and isPremium is false. It also shows the font's selected state. onCreateViewHolder
 * inflates the row layout and builds its binding by hand. onBindViewHolder fills the row from
 * listFonts and sends taps to itemClickListener.
 */
package app.fonts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.model.FontData
import databinding.SimpleItemBinding
import util.setClickAction

class FontAdapter(
    private val listFonts: ArrayList<FontData>,
    private var isPremium: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives the tapped row's position and its FontData; while null, taps do nothing.
     */
    var itemClickListener: ((Int, FontData) -> Unit)? = null

    override fun getItemCount(): Int {
        return listFonts.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // The cast holds because onCreateViewHolder only returns FontViewHolder.
        val holder1 = holder as FontViewHolder
        val font = listFonts[i]
        val isPremium = isPremium
        holder1.binding.let {
            // The lock is hidden if either flag is true; for example isFree=false with
            // isPremium=false shows it.
            it.lockIcon.visibility = if (font.isFree || isPremium) View.GONE else View.VISIBLE
            val title = "${font.name} AaBbCc"
            it.fontName.text = title
            it.fontName.typeface = ResourcesCompat.getFont(holder1.itemView.context, font.resource)
            it.fontName.isSelected = font.isSelected
            it.selectedIcon.isSelected = font.isSelected
            // The lambda captures i and font at bind time, so a tap reports the values from this
            // bind.
            holder1.itemView.setClickAction { itemClickListener?.let { click -> click(i, font) } }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.simple_item, parent, false)
        // id tracks the view being checked, so the exception names the first required child that
        // is missing.
        var id = R.id.selectedIcon
        val selectedIcon = ViewBindings.findChildViewById<ImageView>(view, R.id.selectedIcon)
        if (selectedIcon != null) {
            id = R.id.lockIcon
            val lockIcon = ViewBindings.findChildViewById<ImageView>(view, R.id.lockIcon)
            if (lockIcon != null) {
                id = R.id.fontName
                val fontName = ViewBindings.findChildViewById<TextView>(view, R.id.fontName)
                if (fontName != null) {
                    val binding = SimpleItemBinding(view as ConstraintLayout, selectedIcon, lockIcon, fontName)
                    return FontViewHolder(binding)
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }
}
