/*
 * Non-cancelable dialog for editing a text passed under "TEXT_VALUE". Confirm sends the edited
 * string to listener and then closes the dialog. Cancel just closes it.
 */
package dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.fragment.app.DialogFragment
import databinding.AddTextBinding
import util.setClickAction

class TextInputDialog : DialogFragment() {
    private lateinit var binding: AddTextBinding

    var listener: ((Any?) -> Unit)? = null

    init {
        // Back press and outside taps do not close the dialog, so only the two buttons can.
        isCancelable = false
    }

    private var text = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Without arguments or this key, the field starts empty.
            text = it.getString("TEXT_VALUE", "")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AddTextBinding.inflate(inflater, container)
        // The transparent window background lets only the inflated layout's own drawing show.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Full width, and only as tall as the content.
        dialog?.window?.setLayout(MATCH_PARENT, WRAP_CONTENT)

        binding.editTextInput.setText(text)
        binding.cancelButton.setClickAction { dismiss() }
        binding.confirmButton.setClickAction {
            binding.let {
                // The listener is typed Any? but always gets a String here.
                listener?.invoke(it.editTextInput.text.toString())
            }
            dismiss()
        }
    }

    companion object {
        const val NO_FLAGS = 0
    }
}
