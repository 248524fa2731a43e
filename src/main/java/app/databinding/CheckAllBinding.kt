/*
 * View binding for the fragment_page_list layout: a select-all checkbox, the page list and a
 * confirm button under a ConstraintLayout root. inflate inflates the layout without attaching it
 * to the parent and hands it to bind. bind looks up each child by id and builds the binding only
 * when all three are found.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.caldadex.drawanimation.R

class CheckAllBinding(
    private val rootView: ConstraintLayout,
    @JvmField val checkAllBox: CheckBox,
    @JvmField val recyclerView: RecyclerView,
    @JvmField val confirmButton: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): CheckAllBinding =
            bind(inflater.inflate(R.layout.fragment_page_list, parent, false))

        @JvmStatic
        fun bind(rootView: View): CheckAllBinding {
            // id always holds the id being looked up. Each return@run leaves the block at the
            // first null, so id still names the missing view.
            var id = R.id.checkAllBox
            run {
                val checkAllBox = ViewBindings.findChildViewById<CheckBox>(rootView, id) ?: return@run
                id = R.id.pageRecycler
                val recyclerView = ViewBindings.findChildViewById<RecyclerView>(rootView, id) ?: return@run
                id = R.id.pageConfirm
                val confirmButton = ViewBindings.findChildViewById<TextView>(rootView, id) ?: return@run
                return CheckAllBinding(rootView as ConstraintLayout, checkAllBox, recyclerView, confirmButton)
            }
            // This is reached only on a missing child. For example, with no pageRecycler, its
            // resource name goes into the message.
            throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
        }
    }
}
