package app.colorpicker

import android.os.Bundle
import com.caldadex.drawanimation.ui.popup.background.DismissSheetAction
import com.caldadex.drawanimation.ui.popup.background.InvokeCancelledAndDismiss
import com.caldadex.drawanimation.ui.popup.background_template.BackgroundTemplateDialog

/**
 * The background chooser's buttons by kind: 0 closes it, 1 tells onCancel and closes, 2 asks
 * onResult for a photo, 3 opens the templates (a cropped one comes back as kind 0 of
 * ColorPickerCallback), anything else the colour picker on the current colour (kinds 1 and 2).
 */
class ColorPickerClickAction(private val sheet: ColorPickerDialog, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> DismissSheetAction(sheet)()
            1 -> InvokeCancelledAndDismiss(sheet)()
            2 -> sheet.onResult?.invoke()
            3 -> BackgroundTemplateDialog().apply { callback = ColorPickerCallback(sheet, 0) }
                .show(sheet.childFragmentManager, "BackgroundTemplateDialog")
            else -> app.color.ColorPickerDialog().apply {
                arguments = Bundle().apply {
                    putBoolean("IS_SHOW_PALETTE", true)
                    putInt("DEFAULT_COLOR", sheet.backgroundColor)
                    putBoolean("IS_PREMIUM", sheet.adsPending)
                }
                onConfirm = ColorPickerCallback(sheet, 1)
                onDismissListener = ColorPickerCallback(sheet, 2)
            }.show(sheet.childFragmentManager, "ColorPickerDialog")
        }
    }
}
