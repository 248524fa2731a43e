/*
 * Closes the upgrade dialog without running either of its callbacks.
 */
package com.caldadex.drawanimation.ui.action_upgrade

class ActionUpgradeDismissAction(
    val dialog: ActionUpgradeDialog
) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}
