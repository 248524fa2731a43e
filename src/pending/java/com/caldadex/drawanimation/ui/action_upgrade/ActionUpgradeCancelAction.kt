/*
 * Upgrade dialog cancel: runs the optional onCancel callback, then dismisses the dialog.
 */
package com.caldadex.drawanimation.ui.action_upgrade

class ActionUpgradeCancelAction(
    val dialog: ActionUpgradeDialog
) : () -> Unit {
    override fun invoke() {
        dialog.onCancel?.invoke()
        dialog.dismiss()
    }
}
