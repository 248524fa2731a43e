/*
 * Shows a one-button message dialog. onCreateView inflates the layout, then onViewCreated fills
 * the title and message from the arguments and wires the button.
 */
package dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.util.ProjectUtils
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.ui.dialog.MessageOneButtonDialogDismissAction

/** Tells "TITLE" / "MESSAGE" with one button that closes it. */
class MessageDialogFragment : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_message, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no arguments, or with a key absent, the text is set to null, which a TextView shows
        // as empty.
        view.findViewById<TextView>(R.id.dialogTitle).text = arguments?.getString("TITLE")
        view.findViewById<TextView>(R.id.dialogMessage).text = arguments?.getString("MESSAGE")
        // Wired only after the view exists. The action holds this fragment so it can close it.
        ProjectUtils.setClickAction(view.findViewById(R.id.dialogConfirm), MessageOneButtonDialogDismissAction(this))
    }
}
