package action

import com.caldadex.drawanimation.ui.detail_main.DetailMainFragment

/**
 * Confirm answers. Kind 10: the editor host's "unfinished project" question; the host's
 * progressController hears the project id (so Home reloads it), then the host closes.
 */
class ConfirmAction(val kind: Int, val owner: Any?, val id: String) : () -> Unit {
    override fun invoke() {
        when (kind) {
            10 -> {
                val host = owner as DetailMainFragment
                host.progressController?.invoke(id)
                host.showProjectConfirmation(id, false)
            }
        }
    }
}
