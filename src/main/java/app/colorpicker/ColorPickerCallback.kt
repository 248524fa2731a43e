/*
 * Function object that routes results back into a ColorPickerDialog according to kind. 0 forwards
 * a bitmap to bitmapCallback. 1 applies a picked color to the button, notifies colorCallback and
 * stores the color. Any other kind saves the dialog's current backgroundColor as a recent color.
 */
package app.colorpicker

import android.app.Activity
import android.graphics.Bitmap
import app.util.ProjectUtils

class ColorPickerCallback(private val dialog: ColorPickerDialog, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val bitmap = value as Bitmap
                dialog.bitmapCallback?.invoke(bitmap)
            }
            1 -> {
                val colorValue = value as Int
                dialog.binding.colorButton.setColorValue(colorValue)
                dialog.colorCallback?.invoke(colorValue)
                // Storing the color here is what a later call with another kind saves as the
                // recent color.
                dialog.backgroundColor = colorValue
            }
            else -> {
                // The cast only checks the type; the Boolean's value plays no part in what
                // follows.
                value as Boolean
                // Saving happens only when the dialog has a context and that context is an
                // Activity; otherwise nothing is stored.
                dialog.getContext()?.let { ctx ->
                    (ctx as? Activity)?.let { activity -> ProjectUtils.saveRecentColor(activity, dialog.backgroundColor) }
                }
            }
        }
    }
}
