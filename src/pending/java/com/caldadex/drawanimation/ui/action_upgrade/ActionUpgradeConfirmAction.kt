/*
 * Upgrade dialog confirm: runs the optional onConfirm callback, then dismisses the dialog.
 */
package com.caldadex.drawanimation.ui.action_upgrade

class ActionUpgradeConfirmAction(
    val dialog: ActionUpgradeDialog
) : () -> Unit {
    override fun invoke() {
        dialog.onConfirm?.invoke()
        dialog.dismiss()
    }

}
