/*
 * Dialog for editing a layer's name: it reads the current name from its arguments and prefills the
 * input with it. Its cancel and confirm buttons are wired to RenameLayerDialogDismissAction and
 * RenameLayerDialogSubmitAction. The caller fills NAME_LAYER and sets onRename before showing it,
 * as LayerListHandler kind 7 does.
 */
package layerlist

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import app.util.ProjectUtils
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.ui.list_layer.LayerRenameListener
import com.caldadex.drawanimation.ui.list_layer.RenameLayerDialogDismissAction
import com.caldadex.drawanimation.ui.list_layer.RenameLayerDialogSubmitAction
import databinding.AddTextBinding

class RenameLayerDialog : DialogFragment() {
    lateinit var binding: AddTextBinding
    var onRename: LayerRenameListener? = null
    var layerName: String = ""

    init {
        // Back presses and taps outside do not dismiss the dialog, so closing it is left to the
        // buttons' actions.
        isCancelable = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key yields the empty string, so the input then starts blank.
            layerName = it.getString("NAME_LAYER", "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = AddTextBinding.inflate(inflater, container)
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return binding.root as ConstraintLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The window's width matches its parent, and its height wraps the content.
        dialog?.window?.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        binding.apply {
            val textTittle = getString(R.string.rename_layer)
            (tittleButton as TextView).text = textTittle
            val textHint = getString(R.string.layer_name)
            val input = editTextInput as EditText
            input.hint = textHint
            input.setText(layerName)
            ProjectUtils.setClickAction(cancelButton as TextView, RenameLayerDialogDismissAction(this@RenameLayerDialog))
            // The submit action receives the binding so it can read the edited text when the
            // button is clicked.
            ProjectUtils.setClickAction(confirmButton as TextView, RenameLayerDialogSubmitAction(binding, this@RenameLayerDialog))
        }
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}
