/*
 * Opens the scissor (subject-select) overlay on the current layer of the current page, in one of
 * two ways chosen by `kind`, then dismisses the popup that triggered it. Both ways first mark the
 * fragment's select button, icon and label as selected. Both find the layer through
 * `layoutDrawView.indexPage` and the page's `indexLayer`. Kind 0 crops a copy of the layer to the
 * bounds of its drawn content. Any other kind hands the overlay the whole copied layer.
 */
package app.detail.callbacks

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.View
import android.widget.PopupWindow

import com.caldadex.drawanimation.ui.custom_view.details.LayerView
import com.caldadex.drawanimation.ui.detail.DetailFragment
import app.drawanimation.callbacks.SubjectSelectView
import app.util.ProjectUtils

internal class ApplyLayerAction(
    private val fragment: DetailFragment,
    private val popupWindow: PopupWindow,
    private val kind: Int,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                fragment.binding.selectButton.isSelected = true
                fragment.binding.selectIcon.isSelected = true
                fragment.binding.selectLabel.isSelected = true

                val pageView =
                    fragment.binding.layoutDrawView.listPageView[fragment.binding.layoutDrawView.indexPage]
                val layer = (pageView.pageData.listLayer[pageView.indexLayer])
                // A hidden layer gets no scissor. The overlay is hidden, `onHideScissor` fires,
                // `onCanDraw` receives the page data and this same layer, and the popup still
                // closes below.
                if (!layer.isShow) {
                    pageView.hideScissorView()
                    pageView.onHideScissor?.invoke()
                    pageView.onCanDraw?.invoke(
                        pageView.pageData,
                        pageView.pageData.listLayer[pageView.indexLayer]
                    )
                } else {
                    pageView.showScissor = true

                    // The copy is a mutable ARGB_8888 bitmap, so the overlay never works on the
                    // layer's own bitmap. It is null when the layer has no bitmap; the bounds
                    // search is then skipped, but the overlay is still made visible.
                    val originalBitmap =
                        pageView.layerViews.get(pageView.indexLayer)
                            .layerBitmap
                            ?.copy(Bitmap.Config.ARGB_8888, true)

                    val subjectSelectView = pageView.scissorLayer
                    if (originalBitmap != null) {
                        subjectSelectView.originalBitmap = originalBitmap

                        // A blank bitmap the size of `canvasBounds`, with fractional sizes
                        // truncated by `toInt`, goes to `onScissorBitmap` before any bounds are
                        // known.
                        val mBitmap = Bitmap.createBitmap(
                            ProjectUtils.canvasBounds.width().toInt(),
                            ProjectUtils.canvasBounds.height().toInt(),
                            Bitmap.Config.ARGB_8888
                        )

                        subjectSelectView.onScissorBitmap?.invoke(mBitmap)

                        val maskBitmap = Bitmap.createBitmap(
                            ProjectUtils.canvasBounds.width().toInt(),
                            ProjectUtils.canvasBounds.height().toInt(),
                            Bitmap.Config.ARGB_8888
                        )

                        val canvas = Canvas(maskBitmap)
                        canvas.drawBitmap(originalBitmap, 0f, 0f, null)

                        // Paint every non-transparent pixel of the layer white to get a mask of its content
                        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                            color = Color.WHITE
                            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                        }

                        // SRC_IN keeps the destination alpha. A pixel at alpha 0 stays transparent
                        // and one at alpha 128 becomes white at alpha 128, so the mask follows the
                        // layer's coverage rather than its colours.
                        canvas.drawRect(ProjectUtils.canvasBounds, paint)

                        val rectF = SubjectSelectView.findSubjectBounds(maskBitmap)
                        val width = rectF.width()
                        val height = rectF.height()
                        val subjectPath = subjectSelectView.path
                        // A zero width or height means no content was found. The selection path is
                        // cleared and `onSubjectEmpty` is reported instead of building a crop.
                        if (width == 0f || height == 0f) {
                            subjectPath.reset()
                            subjectSelectView.invalidate()
                            subjectSelectView.onSubjectEmpty?.invoke()
                        } else {
                            // Separate `RectF` copies are stored, so later edits to `imageRect` do
                            // not move `imageBounds` or the rect passed to `onScissorRect`.
                            subjectSelectView.imageRect = RectF(rectF)
                            subjectSelectView.imageBounds = RectF(rectF)
                            subjectSelectView.onScissorRect?.invoke(rectF, true)
                            // The crop is sized to the subject bounds truncated to whole pixels.
                            // For example, bounds of 120.7 by 80.2 give a 120 by 80 bitmap.
                            val cutBitmap = Bitmap.createBitmap(
                                subjectSelectView.imageRect.width().toInt(),
                                subjectSelectView.imageRect.height().toInt(),
                                Bitmap.Config.ARGB_8888
                            )

                            val cutCanvas = Canvas(cutBitmap)

                            val matrix = Matrix()
                            // Translating by minus the bounds origin moves the subject's top-left
                            // to (0, 0). With bounds starting at (50, 30), layer pixel (50, 30)
                            // lands at crop pixel (0, 0), and anything left of or above it falls
                            // outside.
                            matrix.postTranslate(-subjectSelectView.imageRect.left, -subjectSelectView.imageRect.top)

                            cutCanvas.matrix = matrix
                            cutCanvas.drawBitmap(originalBitmap, 0f, 0f, null)

                            subjectSelectView.mBitmap = cutBitmap
                            subjectPath.reset()
                            subjectSelectView.invalidate()
                        }

                    }

                    subjectSelectView.visibility = View.VISIBLE
                }
                popupWindow.dismiss()
            }

            else -> {
                // Unlike kind 0, this path hides the fragment's panel, skips the layer-visibility
                // check and assigns the copied bitmap even when it is null.
                fragment.hidePanel()
                fragment.binding.selectButton.isSelected = true
                fragment.binding.selectIcon.isSelected = true
                fragment.binding.selectLabel.isSelected = true

                val pageView =
                    fragment.binding.layoutDrawView.listPageView[fragment.binding.layoutDrawView.indexPage]
                pageView.showScissor = true
                val originalBitmap =
                    pageView.layerViews.get(pageView.indexLayer).layerBitmap?.copy(
                        Bitmap.Config.ARGB_8888,
                        true
                    )

                val subjectSelectView = pageView.scissorLayer

                subjectSelectView.apply {
                    this.originalBitmap = originalBitmap
                    selected = true
                    visibility = View.VISIBLE
                }
                popupWindow.dismiss()
            }
        }
    }
}
