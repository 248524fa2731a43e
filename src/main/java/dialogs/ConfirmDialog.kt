/*
 * Shows a confirm or cancel dialog. onCreateView inflates it, and onViewCreated fills the texts
 * from the arguments and gives each button its own action built on this fragment.
 */
package dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.util.ProjectUtils
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.ui.dialog.MessageDialogConfirmAction
import com.caldadex.drawanimation.ui.dialog.MessageDialogDismissAction

/** Asks "TITLE" / "MESSAGE"; confirming runs onConfirm and then closes, cancelling only closes. */
class ConfirmDialog : DialogFragment() {
    /**
     * This is a plain field, not stored in the arguments. A fragment the system recreates starts
     * with it null, so callers must set it on each new instance.
     */
    var onConfirm: (() -> Any?)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_confirm, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.dialogTitle).text = arguments?.getString("TITLE")
        // As in the title, a missing "MESSAGE" argument leaves the message empty instead of
        // failing.
        view.findViewById<TextView>(R.id.dialogMessage).text = arguments?.getString("MESSAGE")
        ProjectUtils.setClickAction(view.findViewById(R.id.dialogCancel), MessageDialogDismissAction(this))
        ProjectUtils.setClickAction(view.findViewById(R.id.dialogConfirm), MessageDialogConfirmAction(this))
    }
}
