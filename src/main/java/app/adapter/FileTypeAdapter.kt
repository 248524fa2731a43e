/*
 * Shows a list of FileTypeData entries in a RecyclerView, one row per entry with a name, a
 * subtitle, an icon and a selection mark. onCreateViewHolder inflates file_type_item and builds a
 * FileTypeItemBinding by looking up each required child, throwing if any is absent.
 * onBindViewHolder fills that binding from the entry at the row's position and gives the row a
 * click action made from ActionDispatcher with code 3, this adapter and the entry. The list passed
 * to the constructor is the one read on every bind, so changes to it show once the rows are
 * rebound.
 */
package app.adapter

import com.caldadex.drawanimation.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.shape.list.ActionDispatcher
import app.shape.list.CallbackDispatcher
import app.util.ProjectUtils
import com.caldadex.drawanimation.databinding.FileTypeItemBinding
import com.caldadex.drawanimation.model.FileTypeData

class FileTypeAdapter(private val fileTypes: ArrayList<FileTypeData>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Not read inside this class; FileTypeFragment assigns it a CallbackDispatcher right after
     * creating the adapter.
     */
    var itemClickListener: CallbackDispatcher? = null

    override fun getItemCount(): Int = fileTypes.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val fileTypeData = fileTypes[position]
        // The cast holds because onCreateViewHolder only ever returns a LayerViewHolder.
        val fileTypeItemBinding = (holder as LayerViewHolder).binding
        fileTypeItemBinding.nameText.text = fileTypeData.name
        fileTypeItemBinding.subTitleText.text = fileTypeData.subTitle
        fileTypeItemBinding.iconImage.setImageResource(fileTypeData.icon)
        // INVISIBLE rather than GONE keeps the mark's space, so selected and unselected rows keep
        // the same layout.
        fileTypeItemBinding.selectedImage.visibility =
            if (fileTypeData.isSelected) View.VISIBLE else View.INVISIBLE
        // Set on every bind because a recycled row view would otherwise keep the action and entry
        // of the row it showed before.
        ProjectUtils.setClickAction(
            holder.itemView,
            ActionDispatcher(3, this, fileTypeData)
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself; the parent is
        // still passed so layout params are resolved.
        val inflate = LayoutInflater.from(parent.context).inflate(
            R.layout.file_type_item,
            parent,
            false
        )
        // Children are checked in the order type, type_01d1, text, name, subtitle, and the first
        // one missing throws with its resource name; the text LinearLayout is checked but not
        // passed to the binding.
        val imageView = ViewBindings.findChildViewById<ImageView>(inflate, R.id.type)
        if (imageView != null) {
            val imageView2 = ViewBindings.findChildViewById<ImageView>(inflate, R.id.type_01d1)
            if (imageView2 != null) {
                val linearLayout = ViewBindings.findChildViewById<LinearLayout>(inflate, R.id.text)
                if (linearLayout != null) {
                    val textView = ViewBindings.findChildViewById<TextView>(inflate, R.id.name)
                    if (textView != null) {
                        val textView2 = ViewBindings.findChildViewById<TextView>(inflate, R.id.subtitle)
                        if (textView2 != null) {
                            // The root is cast to ConstraintLayout, so the layout's root view must
                            // be one.
                            return LayerViewHolder(
                                FileTypeItemBinding(
                                    inflate as ConstraintLayout,
                                    imageView,
                                    imageView2,
                                    textView,
                                    textView2
                                )
                            )
                        }
                        throw NullPointerException(
                            "Missing required view with ID: ".plus(
                                inflate.resources.getResourceName(R.id.subtitle)
                            )
                        )
                    }
                    throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            inflate.resources.getResourceName(R.id.name)
                        )
                    )
                }
                throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        inflate.resources.getResourceName(R.id.text)
                    )
                )
            }
            throw NullPointerException(
                "Missing required view with ID: ".plus(
                    inflate.resources.getResourceName(R.id.type_01d1)
                )
            )
        }
        throw NullPointerException(
            "Missing required view with ID: ".plus(
                inflate.resources.getResourceName(R.id.type)
            )
        )
    }
}
