/*
 * Maps an integer action code to one command of the drawing editor and runs it when the handler is
 * invoked as a no-argument function, so one class can serve as the click target for many controls.
 * Most branches first call commitEdits on the drawing view. They then either open a dialog or
 * popup on the fragment's child fragment manager, wiring its callbacks to other handler objects
 * that carry their own codes, or act directly on the fragment, its view model or the hosting
 * activity. Branches 2 and 3 are reused by branches 14 and 15 as dialog callbacks. Layer save (7)
 * and load (8) share state through the activity's selectedLayer field, so a load finds the layer
 * stored by an earlier save.
 */
package app.detail.callbacks

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.colorfill.ColorFillThresholdDialog
import app.shape.list.ActionDispatcher
import app.shape.list.ShapeListFragment
import com.caldadex.drawanimation.ui.popup.brush_size.BrushSizeDialog
import app.databinding.DetailBinding
import com.caldadex.drawanimation.ui.popup.erase_blur.EraseBlurDialog
import com.caldadex.drawanimation.ui.popup.erase_opacity.EraseOpacityDialog
import com.caldadex.drawanimation.ui.popup.erase_size.EraseSizeDialog
import app.util.ProjectUtils
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.ui.detail.DetailFragment
import com.caldadex.drawanimation.ui.detail.DetailUpdateAction
import com.caldadex.drawanimation.ui.detail_main.DetailMainFragment
import com.caldadex.drawanimation.ui.grid_pages.JalviRenFragment
import com.caldadex.drawanimation.ui.list_layer.ListLayerFragment
import com.caldadex.drawanimation.ui.preview_animation.PreviewAnimationFragment
import com.caldadex.drawanimation.ui.main.MainActivity
import com.caldadex.drawanimation.ui.popup.sticker.PopupSticker

/**
 * The binding, fragment and action code are fixed at construction; the code picks the branch in
 * invoke, and any code not listed, including negatives and 18 and up, falls to the shape list
 * branch.
 */
class DetailActionHandler(
    private val binding: DetailBinding,
    private val fragment: DetailFragment,
    private val actionId: Int
) : () -> Unit {

    /**
     * Takes the fragment before the binding and forwards both unchanged to the primary
     * constructor.
     */
    constructor(fragment: DetailFragment, binding: DetailBinding, actionId: Int) :
            this(binding, fragment, actionId)

    /**
     * Each call builds new dialog, popup and callback objects, so invoking the same handler twice
     * shows two separate instances.
     */
    override fun invoke() {
        when (actionId) {
            0 -> {
                // Opens the sticker picker, whose chosen sticker goes to the fragment callback
                // with code 15; here commitEdits runs after show, and because DialogFragment.show
                // only schedules its transaction, the edits are still committed before the picker
                // appears.
                PopupSticker().apply {
                    onStickerSelected = DetailFragmentCallback(fragment, 15)
                    show(fragment.childFragmentManager, "PopupSticker")
                }
                binding.layoutDrawView.commitEdits()
            }

            1 -> {
                // Edits are committed before the parent is asked for project confirmation; if the
                // parent is not a DetailMainFragment, the as? cast yields null and only the commit
                // happens.
                binding.layoutDrawView.commitEdits()
                (fragment.parentFragment as? DetailMainFragment)?.showProjectConfirmation(
                    fragment.projectId,
                    true
                )
            }

            2 -> {
                // Also used as the reset callback of the erase size dialog in branch 14: hides the
                // size preview view and passes the stored erase settings to the view model
                // together with the fragment's context.
                binding.layoutDrawView.previewBrushSizeView.visibility = View.GONE
                fragment.detailViewModel.updateEraseData(fragment.context, fragment.projectSettings.eraseData)
            }

            3 -> {
                binding.layoutDrawView.previewBrushSizeView.visibility = View.GONE
                // Also used as the cancel callback of the brush size dialog in branch 15: hides
                // the size preview view and passes the stored brush settings to the view model.
                fragment.detailViewModel.updateBrushData(fragment.context, fragment.projectSettings.brushData)
            }

            4 -> {
                binding.layoutDrawView.commitEdits()
                val projectId = fragment.projectData.id
                // Opens the page grid for this project id; page selection, addition and deletion
                // go to fragment callbacks 22 to 24, while copy and insert go to DetailPageHandler
                // codes 1 and 2, which call pastePage and restorePage with a page and a position.
                JalviRenFragment().apply {
                    arguments = Bundle().apply { putString("PROJECT_ID", projectId) }
                    onPageSelected = DetailFragmentCallback(fragment, 22)
                    onPageAdded = DetailFragmentCallback(fragment, 23)
                    onPageDeleted = DetailFragmentCallback(fragment, 24)
                    onPageCopied = DetailPageHandler(fragment, 1)
                    onPageInserted = DetailPageHandler(fragment, 2)
                    show(fragment.childFragmentManager, "JalviRenFragment")
                }
            }

            5 -> {
                // The toggle button's selected state decides the direction: when selected the
                // panel is hidden, otherwise it is shown.
                if (binding.btnTogglePanel.isSelected) fragment.hidePanel() else fragment.showPanel()
            }

            6 -> {
                binding.layoutDrawView.commitEdits()
                val anchor = binding.btnLayerOptions
                // Focusable lets the popup take key events such as back, and outside touches
                // dismiss it once the background drawable set further down is in place.
                val popupWindow = PopupWindow(anchor.context).apply {
                    this.isOutsideTouchable = true
                    this.isFocusable = true
                }
                // Inflated with no parent, so the root's own layout params are not applied; the
                // popup is sized later by measuring the content.
                val popupView = LayoutInflater.from(anchor.context).inflate(R.layout.popup_select_mode, null, false)
                // Every child view of the popup layout is required; the first missing one is reported
                var missingId = R.id.view_00d4
                // missingId is set just before each lookup, so when a lookup returns null it still
                // names that view and control falls through to the throw at the end; only when all
                // six views are found does the branch return early.
                val firstOption = ViewBindings.findChildViewById<ConstraintLayout>(popupView, R.id.view_00d4)
                if (firstOption != null) {
                    missingId = R.id.view_00d5
                    val secondOption = ViewBindings.findChildViewById<ConstraintLayout>(popupView, R.id.view_00d5)
                    if (secondOption != null) {
                        missingId = R.id.view_01c5
                        if (ViewBindings.findChildViewById<ImageView>(popupView, R.id.view_01c5) != null) {
                            missingId = R.id.view_01cf
                            if (ViewBindings.findChildViewById<ImageView>(popupView, R.id.view_01cf) != null) {
                                missingId = R.id.view_0378
                                if (ViewBindings.findChildViewById<TextView>(popupView, R.id.view_0378) != null) {
                                    missingId = R.id.view_037e
                                    if (ViewBindings.findChildViewById<TextView>(popupView, R.id.view_037e) != null) {
                                        // The root is cast to LinearLayout, so a layout with any
                                        // other root type fails here with ClassCastException.
                                        val popupRoot: View = popupView as LinearLayout
                                        // The two option rows run ApplyLayerAction with modes 0
                                        // and 1, each given the popup window.
                                        ProjectUtils.setClickAction(
                                            firstOption,
                                            ApplyLayerAction(fragment, popupWindow, 0)
                                        )
                                        ProjectUtils.setClickAction(
                                            secondOption,
                                            ApplyLayerAction(fragment, popupWindow, 1)
                                        )
                                        // Measuring with UNSPECIFIED specs gives the content its
                                        // natural size before it is shown, which the horizontal
                                        // offset below depends on.
                                        popupRoot.measure(
                                            View.MeasureSpec.makeMeasureSpec(
                                                0,
                                                View.MeasureSpec.UNSPECIFIED
                                            ), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                                        )
                                        popupWindow.contentView = popupRoot
                                        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                                        // The x offset centres the popup under the anchor: for a
                                        // popup 300 px wide and a button 100 px wide it is -(300 -
                                        // 100) / 2 = -100.
                                        popupWindow.showAsDropDown(
                                            anchor,
                                            -(Size(
                                                popupWindow.contentView.measuredWidth,
                                                popupWindow.contentView.measuredHeight
                                            ).width - anchor.width) / 2,
                                            0,
                                            Gravity.CENTER
                                        )
                                        return
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached only when a lookup failed; the resource name of the first missing id
                // goes into the exception message.
                val resourceName = popupView.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: $resourceName")
            }

            7 -> {
                binding.layoutDrawView.commitEdits()
                // The layer is read through the fragment's own binding, and a copy of its data is
                // stored on the activity, where branch 8 reads it back.
                val layerData = fragment.binding.layoutDrawView.currentLayer
                (fragment.activity as? MainActivity)?.selectedLayer = layerData.copy()
                Toast.makeText(
                    fragment.context,
                    fragment.getString(R.string.text_layer_has_been_saved_successfully),
                    Toast.LENGTH_SHORT
                ).show()
            }

            8 -> {
                binding.layoutDrawView.commitEdits()
                val selectedLayer = (fragment.activity as? MainActivity)?.selectedLayer
                // With no MainActivity host or nothing saved yet, only the notice toast is shown.
                if (selectedLayer == null) {
                    Toast.makeText(
                        fragment.context,
                        fragment.getString(R.string.text_no_layer_has_been_saved),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    // A null byteArray or a null decode result skips the drawing step below.
                    val bitmap = selectedLayer.byteArray?.let { ProjectUtils.decodeBitmap(it) }
                    val drawView = fragment.binding.layoutDrawView
                    // Targets the selected layer of the selected page; indexPage and indexLayer
                    // must be valid list indexes or the access throws.
                    val pageView = drawView.listPageView[drawView.indexPage]
                    val layerView = pageView.layerViews[pageView.indexLayer]
                    bitmap?.let {
                        // A fresh canvas-sized bitmap receives the current layer first and the
                        // loaded image on top of it, so loading merges with the existing layer
                        // content.
                        val overlay = Bitmap.createBitmap(
                            ProjectUtils.canvasBounds.width().toInt(),
                            ProjectUtils.canvasBounds.height().toInt(),
                            Bitmap.Config.ARGB_8888
                        )
                        val canvas = Canvas(overlay)
                        layerView.layerBitmap?.let { base -> canvas.drawBitmap(base, 0f, 0f, null) }
                        // scale is the loaded image's width-to-height ratio; comparing it with the
                        // canvas ratio fits the image inside the canvas while keeping its shape,
                        // e.g. a 1000x500 image (scale 2) on a 1080x1920 canvas (ratio 0.5625)
                        // takes the else sides, giving 1080 wide and 1080 / 2 = 540 high.
                        val scale = it.width.toFloat() / it.height
                        val targetWidth =
                            if (scale < overlay.width.toFloat() / overlay.height) (overlay.height * scale).toInt() else overlay.width
                        val targetHeight =
                            if (scale < overlay.width.toFloat() / overlay.height) overlay.height else (overlay.width / scale).toInt()
                        val resized = Bitmap.createScaledBitmap(it, targetWidth, targetHeight, false)
                        // Centres the fitted image: in the 1080x540 example on a 1080x1920 canvas,
                        // left is 0 and top is (1920 - 540) / 2 = 690.
                        val left = (ProjectUtils.canvasBounds.width() - targetWidth) / 2
                        val top = (ProjectUtils.canvasBounds.height() - targetHeight) / 2
                        canvas.drawBitmap(resized, left, top, null)
                        layerView.setImageBitmap(overlay, true)
                    }
                    Toast.makeText(
                        fragment.context,
                        fragment.getString(R.string.text_layer_has_been_loaded_successfully),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            9 -> {
                binding.layoutDrawView.commitEdits()
                // The preview receives the project id, the project's fps and IS_PREMIUM set to
                // true; if the parent is not a DetailMainFragment the built fragment is never
                // shown.
                val animationFragment = PreviewAnimationFragment().apply {
                    arguments = Bundle().apply {
                        putString("PROJECT_ID", fragment.projectId)
                        putInt("NUM_FPS", fragment.projectData.fps)
                        putBoolean("IS_PREMIUM", true)
                    }
                }
                (fragment.parentFragment as? DetailMainFragment)?.replaceChildFragment(
                    animationFragment
                )
            }

            10 -> {
                binding.layoutDrawView.commitEdits()
                fragment.showProjectListDialog()
            }

            11 -> {
                binding.layoutDrawView.commitEdits()
                // The !! throws NullPointerException when the current page index holds a null
                // entry; the page is passed to the layer list as a Serializable, and changes come
                // back through ActionDispatcher code 9 holding the same page object.
                val pageData = fragment.projectData.listPage[fragment.projectData.indexPage]!!
                ListLayerFragment().apply {
                    arguments = Bundle().apply { putSerializable("PAGE_DATA", pageData) }
                    onChangeCallback = ActionDispatcher(9, fragment, pageData)
                    show(fragment.childFragmentManager, "ListLayerFragment")
                }
            }

            12 -> {
                // Branches 12 to 15 and 17 share one pattern: seed a slider dialog with the
                // current setting, route live changes to SliderCallback with a per-setting code (5
                // blur, 1 opacity, 2 erase size, 4 brush size, 0 fill threshold), and attach a
                // follow-up action; none of them commits edits first.
                val blur = fragment.projectSettings.eraseData.blur
                EraseBlurDialog().apply {
                    arguments = Bundle().apply { putInt("ERASE_BLUR", blur) }
                    onValueChange = SliderCallback(fragment, this@DetailActionHandler.binding, 5)
                    onReset = DetailActions(fragment, 11)
                    show(fragment.childFragmentManager, EraseBlurDialog::class.java.simpleName)
                }
            }

            13 -> {
                val opacity = fragment.projectSettings.eraseData.opacity
                EraseOpacityDialog().apply {
                    arguments = Bundle().apply { putInt("ERASE_OPACITY", opacity) }
                    onValueChange = SliderCallback(fragment, this@DetailActionHandler.binding, 1)
                    onReset = DetailActions(fragment, 6)
                    show(fragment.childFragmentManager, EraseBlurDialog::class.java.simpleName)
                }
            }

            14 -> {
                val size = fragment.projectSettings.eraseData.size
                EraseSizeDialog().apply {
                    arguments = Bundle().apply { putInt("ERASE_SIZE", size) }
                    onValueChange = SliderCallback(fragment, this@DetailActionHandler.binding, 2)
                    // Confirm runs DrawActionTask code 1 on the binding, and reset reuses branch 2
                    // of this class.
                    onConfirm = DrawActionTask(this@DetailActionHandler.binding, 1)
                    onReset = DetailActionHandler(this@DetailActionHandler.binding, fragment, 2)
                    show(fragment.childFragmentManager, EraseBlurDialog::class.java.simpleName)
                }
            }

            15 -> {
                val size = fragment.projectSettings.brushData.size
                BrushSizeDialog().apply {
                    arguments = Bundle().apply { putInt("BRUSH_SIZE", size) }
                    onSizeChanged = SliderCallback(fragment, this@DetailActionHandler.binding, 4)
                    // Confirm runs DrawActionTask code 2 on the binding, and cancel reuses branch
                    // 3 of this class.
                    onConfirm = DrawActionTask(this@DetailActionHandler.binding, 2)
                    onCancel = DetailActionHandler(this@DetailActionHandler.binding, fragment, 3)
                    show(fragment.childFragmentManager, EraseBlurDialog::class.java.simpleName)
                }
            }

            16 -> {
                // The toast is shown before the export runs, and a negative indexPage skips the
                // export.
                Toast.makeText(
                    fragment.context,
                    fragment.getString(R.string.text_image_has_been_saved_please_check_in_gallery),
                    Toast.LENGTH_SHORT
                ).show()
                val drawView = binding.layoutDrawView
                val index = drawView.indexPage
                if (index >= 0) {
                    drawView.listPageView[index].exportImage()
                }
            }

            17 -> {
                val threshold = fragment.projectSettings.fillColorData.threshold
                ColorFillThresholdDialog().apply {
                    arguments = Bundle().apply { putInt("COLOR_FILL_THRESHOLD", threshold) }
                    onProgressChanged = SliderCallback(fragment, this@DetailActionHandler.binding, 0)
                    // Ending a drag on the threshold slider runs DetailUpdateAction code 0 with
                    // the fragment.
                    onStopTracking = DetailUpdateAction(0, fragment)
                    show(fragment.childFragmentManager, "b")
                }
            }

            else -> {
                // Opens the shape list seeded with the current shape id; the chosen shape goes to
                // fragment callback 11.
                binding.layoutDrawView.commitEdits()
                val shapeId = fragment.projectSettings.shapeData.shapeId
                ShapeListFragment().apply {
                    arguments = Bundle().apply { putString("SHAPE_ID", shapeId) }
                    selectionListener = DetailFragmentCallback(fragment, 11)
                    show(fragment.childFragmentManager, "e")
                }
            }
        }
    }
}
