/*
 * RecyclerView adapter that lists saved pages, each with a checkbox, a one-based label, the page
 * bitmap and the project background. Views are bound by hand in onCreateViewHolder.
 * onBindViewHolder fills them from arrPage and wires each checkbox to pageCheckListener through
 * PageSaveCheckAction. Callers change arrPage and isCheckBox themselves and must notify the
 * adapter.
 */
package app.page

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.databinding.FileTypeItemBinding
import util.setClickAction
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.model.PageSaveData
import com.caldadex.drawanimation.model.ProjectData
import com.caldadex.drawanimation.ui.save.select_page_save.PageSaveCheckAction

class PageAdapter(
    val arrPage: ArrayList<PageSaveData>,
    val project: ProjectData
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    /**
     * Read at bind time, so a listener assigned later reaches only rows bound after the
     * assignment.
     */
    var pageCheckListener: ((PageSaveData, Boolean, Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rootView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_page_save, parent, false)
        // Each required child is looked up in turn; the first missing one is reported by id.
        var missingId = R.id.page
        // The page card and the text container are only checked for presence; neither is passed to
        // the binding.
        if (ViewBindings.findChildViewById<MaterialCardView>(rootView, R.id.page) != null) {
            missingId = R.id.checkBox
            val checkBox = ViewBindings.findChildViewById<CheckBox>(rootView, R.id.checkBox)
            if (checkBox != null) {
                missingId = R.id.background
                val firstImage = ViewBindings.findChildViewById<ImageView>(rootView, R.id.background)
                if (firstImage != null) {
                    missingId = R.id.page_01f0
                    val secondImage = ViewBindings.findChildViewById<ImageView>(rootView, R.id.page_01f0)
                    if (secondImage != null) {
                        missingId = R.id.text
                        if (ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.text) != null) {
                            missingId = R.id.name
                            val pageText = ViewBindings.findChildViewById<TextView>(rootView, R.id.name)
                            if (pageText != null) {
                                // The root is cast to ConstraintLayout, so the item layout's root
                                // must be one.
                                val binding = FileTypeItemBinding(
                                    rootView as ConstraintLayout, checkBox, firstImage, secondImage, pageText
                                )
                                return PageViewHolder(binding)
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup fails; the resource name gives the exception a readable id
        // instead of a number.
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever creates PageViewHolder, so this cast holds for every row.
        val viewHolder = holder as PageViewHolder
        val page = arrPage[position]
        val click : ((PageSaveData, Boolean, Int) -> Unit)? = pageCheckListener
        val proData: ProjectData = project
        viewHolder.binding.checkBox.isChecked = page.isCheckBox
        // The position is captured at bind time, so the listener receives the index this row had
        // when it was last bound.
        viewHolder.binding.checkBox.setClickAction(PageSaveCheckAction(click, page, position))
        // Labels are one-based: indexPage 0 shows "Page 1".
        viewHolder.binding.pageText.text = "Page " + (page.indexPage + 1)
        // Page bitmaps skip Glide's memory cache and are loaded at a 512 by 512 target size.
        Glide.with(viewHolder.itemView)
            .load(page.bitmap)
            .skipMemoryCache(true)
            .override(512, 512)
            .into(viewHolder.binding.pageImage)

        // Both branches set the image and the background color, because a recycled holder keeps
        // whatever the previous row left there.
        if(proData.backgroundImage != null){
            Glide.with(viewHolder.itemView)
                .load(proData.backgroundImage)
                .into(viewHolder.binding.backgroundImageView)
            // Cleared so that a color left by an earlier binding does not show behind the image.
            viewHolder.binding.backgroundImageView.setBackgroundColor(Color.TRANSPARENT)
        }else{
            viewHolder.binding.backgroundImageView.setImageBitmap(null)
            viewHolder.binding.backgroundImageView.setBackgroundColor(proData.backgroundColor)
        }
    }

    override fun getItemCount(): Int {
        return arrPage.size
    }
}
