/*
 * Holds typed references to the four child views of the text input dialog layout, resolved once so
 * callers skip repeated lookups. inflate builds the view tree and hands it to bind, which finds
 * each child by id and stops at the first one that is absent.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.caldadex.drawanimation.R

/** Binding of the text input dialog (dialog.TextInputDialog; layerlist.RenameLayerDialog reads the title too). */
class AddTextBinding(
    private val rootView: ConstraintLayout,
    @JvmField val tittleButton: TextView,
    @JvmField val editTextInput: EditText,
    @JvmField val cancelButton: TextView,
    @JvmField val confirmButton: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): AddTextBinding =
            bind(inflater.inflate(R.layout.dialog_add_text, parent, false))

        @JvmStatic
        fun bind(rootView: View): AddTextBinding {
            // id always holds the id of the view currently being looked up, so when a lookup
            // returns null the exception below names exactly that view.
            var id = R.id.tittleButton
            val tittleButton = ViewBindings.findChildViewById<TextView>(rootView, id)
            if (tittleButton != null) {
                id = R.id.editTextInput
                val editTextInput = ViewBindings.findChildViewById<EditText>(rootView, id)
                if (editTextInput != null) {
                    id = R.id.cancelButton
                    val cancelButton = ViewBindings.findChildViewById<TextView>(rootView, id)
                    if (cancelButton != null) {
                        id = R.id.confirmButton
                        val confirmButton = ViewBindings.findChildViewById<TextView>(rootView, id)
                        if (confirmButton != null) {
                            // The cast throws ClassCastException when the layout's root is not a
                            // ConstraintLayout.
                            return AddTextBinding(rootView as ConstraintLayout, tittleButton, editTextInput, cancelButton, confirmButton)
                        }
                    }
                }
            }
            // Reached only when one of the four lookups returned null.
            throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
        }
    }
}
