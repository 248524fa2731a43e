/*
 * Turns a menu or toolbar action, picked by `kind`, into its effect on the detail fragment. Most
 * kinds open a dialog: each reads the current value from `projectSettings`, puts it in a `Bundle`
 * under fixed keys, attaches listeners built from the fragment plus a number, and shows the dialog
 * on the fragment's `childFragmentManager`. The other kinds clear the select button state, add
 * text, or render or clear text on the current page. This class reads `projectSettings` but never
 * assigns its fields itself.
 */
package app.detail.callbacks

import android.os.Bundle
import android.widget.Toast

import app.color.ColorPickerDialog
import com.caldadex.drawanimation.ui.popup.brush_type.BrushTypeFragment
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.ui.detail.DetailFragment
import app.drawanimation.callbacks.ImageCallback
import dialog.MessageDialogFragment
import background.BackgroundSettingsFragment
import com.caldadex.drawanimation.ui.popup.text_font.TextFontDialog
import app.shape.size.ShapeSizeFragment
import app.ui.textsize.TextSizeDialog

internal class DetailMenuAction(
    private val fragment: DetailFragment,
    private val kind: Int,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                with(fragment) {
                    // The brush type id is the dialog's only argument and travels as a String
                    // under BRUSH_TYPE_ID.
                    val brushTypeId = projectSettings.brushData.brushType.id
                    val dialog = BrushTypeFragment()
                    val bundle = Bundle()
                    bundle.putString("BRUSH_TYPE_ID", brushTypeId)
                    dialog.arguments = bundle
                    // The chosen brush type comes back through a `DetailFragmentCallback` built
                    // with 9.
                    dialog.onBrushTypeSelected = DetailFragmentCallback(this, 9)
                    // Tag "b" is also used by kind 7 for its message dialog.
                    dialog.show(childFragmentManager, "b")
                }
            }
            1 -> {
                // Kinds 1 and 7 both clear the selected state of the select button, icon and label
                // together. `ApplyLayerAction` sets the same three to true.
                fragment.binding.selectButton.isSelected = false
                fragment.binding.selectIcon.isSelected = false
                fragment.binding.selectLabel.isSelected = false
            }
            2 -> {
                // The image, fill, text, brush and shape colour pickers share one setup:
                // IS_SHOW_PALETTE true, the current colour as DEFAULT_COLOR, IS_PREMIUM true, and
                // the `ColorPickerDialog` simple name as tag. They differ only in which colour
                // they read and which listeners they attach.
                val imageColor = fragment.projectSettings.imageData.imageColor
                val paletteDialog = ColorPickerDialog()
                val bundle = Bundle()
                bundle.putBoolean("IS_SHOW_PALETTE", true)
                bundle.putInt("DEFAULT_COLOR", imageColor)
                bundle.putBoolean("IS_PREMIUM", true)
                paletteDialog.arguments = bundle
                // This picker and the fill picker get `onConfirm` and `adHelper` but no
                // `onDismissListener`, unlike the text, brush and shape pickers.
                paletteDialog.onConfirm = DetailFragmentCallback(fragment, 10)
                paletteDialog.adHelper = DetailBindAction(fragment, 10)
                paletteDialog.show(
                    fragment.childFragmentManager,
                    ColorPickerDialog::class.java.simpleName
                )
            }
            3 -> {
                val fillColor = fragment.projectSettings.fillColorData.color
                val paletteDialog = ColorPickerDialog()
                val bundle = Bundle()
                bundle.putBoolean("IS_SHOW_PALETTE", true)
                bundle.putInt("DEFAULT_COLOR", fillColor)
                bundle.putBoolean("IS_PREMIUM", true)
                paletteDialog.arguments = bundle
                paletteDialog.onConfirm = DetailFragmentCallback(fragment, 16)
                paletteDialog.adHelper = DetailBindAction(fragment, 16)
                paletteDialog.show(
                    fragment.childFragmentManager,
                    ColorPickerDialog::class.java.simpleName
                )
            }
            4 -> {
                with(fragment) {
                    val textFont = projectSettings.textData.textFont
                    val dialog = TextFontDialog()
                    val bundle = Bundle()
                    bundle.putInt("TEXT_FONT", textFont)
                    dialog.arguments = bundle
                    // Font choice goes to a `DetailPageHandler` and closing goes to a
                    // `DetailBindAction`. The other settings dialogs report changes through
                    // `DetailFragmentCallback`.
                    dialog.fontSelectedListener = DetailPageHandler(this, 0)
                    dialog.dismissListener = DetailBindAction(this, 15)
                    dialog.show(fragment.childFragmentManager, "TextFontDialog")
                }
            }
            5 -> {
                with(fragment) {
                    val textColor = projectSettings.textData.textColor
                    val paletteDialog = ColorPickerDialog()
                    val bundle = Bundle()
                    bundle.putBoolean("IS_SHOW_PALETTE", true)
                    bundle.putInt("DEFAULT_COLOR", textColor)
                    bundle.putBoolean("IS_PREMIUM", true)
                    paletteDialog.arguments = bundle
                    paletteDialog.onConfirm = DetailFragmentCallback(this, 6)
                    paletteDialog.adHelper = DetailBindAction(this, 8)
                    // The text colour picker is given all three listeners: confirm, ad helper and
                    // dismiss.
                    paletteDialog.onDismissListener = DetailFragmentCallback(this, 7)
                    paletteDialog.show(
                        fragment.childFragmentManager,
                        ColorPickerDialog::class.java.simpleName
                    )
                }
            }
            6 -> {
                with(fragment) {
                    val textSize = projectSettings.textData.textSize
                    val dialog = TextSizeDialog()
                    val bundle = Bundle()
                    bundle.putInt("TEXT_SIZE", textSize)
                    bundle.putBoolean("IS_PREMIUM", true)
                    dialog.arguments = bundle
                    dialog.onTextSizeChanged = DetailFragmentCallback(this, 8)
                    dialog.onDismissCallback = DetailBindAction(this, 9)
                    // Tag "a" is used only by the text size dialog here.
                    dialog.show(childFragmentManager, "a")
                }
            }
            7 -> {
                fragment.binding.selectButton.isSelected = false
                fragment.binding.selectIcon.isSelected = false
                fragment.binding.selectLabel.isSelected = false

                // The message comes from the click_add_text string resource, and an empty string
                // is passed as the title.
                val message = fragment.getString(R.string.click_add_text)
                val dialog = MessageDialogFragment()
                val bundle = Bundle()
                bundle.putString("MESSAGE", message)
                bundle.putString("TITLE", "")
                dialog.arguments = bundle
                dialog.show(
                    fragment.childFragmentManager,
                    "b"
                )
            }
            8 -> {
                fragment.addText()
            }
            9 -> {
                with(fragment) {
                    val radius = projectSettings.textData.backgroundRadius
                    val color = projectSettings.textData.backgroundColor

                    val dialog = BackgroundSettingsFragment()
                    val bundle = Bundle()
                    bundle.putInt("BACKGROUND_RADIUS", radius)
                    bundle.putInt("BACKGROUND_COLOR", color)
                    bundle.putBoolean("IS_PREMIUM", true)
                    dialog.arguments = bundle

                    // The dialog starts from the current radius and colour. Each change has its
                    // own `DetailFragmentCallback`, and the end of a change goes to a
                    // `DetailBindAction`.
                    dialog.onRadiusChange = DetailFragmentCallback(this, 12)
                    dialog.onColorChange = DetailFragmentCallback(this, 13)
                    dialog.onChangeFinished = DetailBindAction(this, 13)

                    dialog.show(childFragmentManager, "c")
                }
            }
            10 -> {
                // The toast appears before the page check, so it shows even when there is no
                // current page.
                Toast.makeText(fragment.context, fragment.getString(R.string.add_text), Toast.LENGTH_SHORT)
                    .show()
                val drawingCanvasView = fragment.binding.layoutDrawView
                val indexPage = drawingCanvasView.indexPage
                // A negative `indexPage` means there is no current page. Using it to index
                // `listPageView` would throw, so nothing is rendered in that case.
                if (indexPage >= 0) {
                    val pageView = drawingCanvasView.listPageView[indexPage]
                    val textLayer = pageView.textLayer
                    // `renderToBitmap` hands its bitmap to an `ImageCallback` built with kind 12
                    // for the same page view.
                    textLayer.renderToBitmap { ImageCallback(pageView, 12).invoke(it) }
                    // The 20 px shift in x and y is applied after the text is added to the layer.
                    textLayer.mMatrixImage.postTranslate(20f, 20f)
                    textLayer.invalidate()
                }
            }
            11 -> {
                val drawingCanvasView = fragment.binding.layoutDrawView
                if (drawingCanvasView.indexPage >= 0) {
                    // Same guard as kind 10; `clearText` acts only on the current page.
                    drawingCanvasView.listPageView[drawingCanvasView.indexPage].clearText()
                }
            }
            12 -> {
                with(fragment) {
                    val shapeStroke = projectSettings.shapeData.shapeStroke
                    val dialog = ShapeSizeFragment()
                    val bundle = Bundle()
                    // The stroke width goes in under SHAPE_SIZE. Selection and size changes go to
                    // separate listeners, and tag "c" is shared with kind 9.
                    bundle.putInt("SHAPE_SIZE", shapeStroke)
                    dialog.arguments = bundle
                    dialog.selectionListener = DetailFragmentCallback(this, 14)
                    dialog.sizeListener = DetailBindAction(this, 14)
                    dialog.show(childFragmentManager, "c")
                }
            }
            14 -> {
                // Brush color picker: picks apply at once, the brush is saved when it closes.
                val brushColor = fragment.projectSettings.brushData.color
                val paletteDialog = ColorPickerDialog()
                val bundle = Bundle()
                bundle.putBoolean("IS_SHOW_PALETTE", true)
                bundle.putInt("DEFAULT_COLOR", brushColor)
                bundle.putBoolean("IS_PREMIUM", true)
                paletteDialog.arguments = bundle
                // The brush picker sets no `adHelper`, unlike the image, fill, text and shape
                // pickers.
                paletteDialog.onConfirm = DetailFragmentCallback(fragment, 2)
                paletteDialog.onDismissListener = DetailFragmentCallback(fragment, 3)
                paletteDialog.show(
                    fragment.childFragmentManager,
                    ColorPickerDialog::class.java.simpleName
                )
            }
            else -> {
                // Reached by kind 13 and by any kind other than 0 to 12 and 14, so every unlisted
                // number opens the shape colour picker.
                val shapeColor = fragment.projectSettings.shapeData.shapeColor
                val paletteDialog = ColorPickerDialog()
                val bundle = Bundle()
                bundle.putBoolean("IS_SHOW_PALETTE", true)
                bundle.putInt("DEFAULT_COLOR", shapeColor)
                bundle.putBoolean("IS_PREMIUM", true)
                paletteDialog.arguments = bundle
                paletteDialog.onConfirm = DetailFragmentCallback(fragment, 4)
                paletteDialog.adHelper = DetailBindAction(fragment, 7)
                paletteDialog.onDismissListener = DetailFragmentCallback(fragment, 5)
                paletteDialog.show(
                    fragment.childFragmentManager,
                    ColorPickerDialog::class.java.simpleName
                )
            }
        }
    }
}
