/*
 * Runs one editing action of the drawing detail screen as a no-argument Kotlin function, and the
 * kind fixed at construction picks the action. The actions are clearing the page's shape layer,
 * showing the brush-size preview, undo, redo, resetting the zoom frame, flipping the text box
 * overlay horizontally or vertically, or by default committing edits and hiding the tool panel.
 * Each run reads its views again through the shared DetailBinding. The task keeps no state beyond
 * the binding and the kind, and every branch returns Unit.
 */
package app.detail.callbacks;

import android.view.View;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.caldadex.drawanimation.model.LayerData;
import com.caldadex.drawanimation.ui.custom_view.details.LayerView;
import com.caldadex.drawanimation.ui.custom_view.details.LayoutDrawView;

import databinding.DetailBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.util.ProjectUtils;
import app.drawanimation.callbacks.DrawingCanvasView;
import app.drawanimation.callbacks.ShapeDrawView;
import app.drawanimation.callbacks.TextBoxOverlayView;
import app.drawanimation.callbacks.ZoomGridFrame;

public final class DrawActionTask implements Function0<Unit> {
    /**
     * kind selects the branch in invoke: values 0 to 8 have their own actions, and any other
     * value, negatives included, runs the default branch.
     */
    public final DetailBinding binding; public final int kind;

    public DrawActionTask(DetailBinding binding, int kind) { super(); this.binding = binding; this.kind = kind; }

    @Override
    public final Unit invoke() {
        Unit unit = Unit.INSTANCE; DetailBinding binding = this.binding; switch (kind) {
            // Clears the shape layer of the selected page. Unlike the redo and default branches,
            // this does not check indexPage first, so it must be a valid index into
            // listPageView.
            case 0: { LayoutDrawView view = binding.layoutDrawView; ShapeDrawView shapeDrawView = ((DrawingCanvasView) view.getListPageView().get(view.getIndexPage())).getShapeLayer(); shapeDrawView.reset(); shapeDrawView.invalidate();
                return unit; }
            // Kinds 1 and 2 behave the same.
            case 1: { binding.layoutDrawView.getPreviewBrushSizeView().setVisibility(View.VISIBLE); return unit; }
            case 2: { binding.layoutDrawView.getPreviewBrushSizeView().setVisibility(View.VISIBLE); return unit; }
            // Pending edits are committed before the undo step.
            case 3: { binding.layoutDrawView.commitEdits(); binding.layoutDrawView.undo(); return unit; }
            case 4: { binding.layoutDrawView.commitEdits(); binding.layoutDrawView.undo(); return unit; }
            // Redo on the selected layer. A negative indexPage means no page is selected, and
            // nothing is redone. Pending edits are committed first, even when nothing is redone.
            case 5: { LayoutDrawView drawView = binding.layoutDrawView; drawView.commitEdits(); int index = drawView.getIndexPage(); if (index >= 0) {
                    // Redo moves only while the index is below the last entry. With four
                    // snapshots, index 2 advances to 3, but index 3 is already at the end and goes
                    // to the else branch.
                    DrawingCanvasView pv = (DrawingCanvasView) drawView.getListPageView().get(index); LayerView selectedLayer = (LayerView) pv.getLayerViews().get(pv.getIndexLayer()); if (selectedLayer.getLayerData().getIndexUndoRedo() < selectedLayer.getLayerData().getListUndoRedo().size() - 1) {
                        // The index is advanced on the layer's LayerData. It is then checked
                        // against both ends of the list before the stored bytes at that position
                        // are decoded and shown on the layer.
                        LayerData layerData = selectedLayer.getLayerData(); layerData.setIndexUndoRedo(layerData.getIndexUndoRedo() + 1); if (selectedLayer.getLayerData().getIndexUndoRedo() < selectedLayer.getLayerData().getListUndoRedo().size() && selectedLayer.getLayerData().getIndexUndoRedo() >= 0) {
                            selectedLayer.setImageBitmap(ProjectUtils.decodeBitmap((byte[]) selectedLayer.getLayerData().getListUndoRedo().get(selectedLayer.getLayerData().getIndexUndoRedo())), false);
                        } boolean selectedUndoRedoStatus = selectedLayer.getLayerData().getIndexUndoRedo() < selectedLayer.getLayerData().getListUndoRedo().size() - 1; Function1 redoStatus = selectedLayer.getOnUpdateStatusRedo(); if (redoStatus != null) {
                            // Redo stays available only if entries remain past the new index: with
                            // four snapshots, moving to 3 reports false.
                            redoStatus.invoke(selectedUndoRedoStatus);
                        } Function1 undoStatus = selectedLayer.getOnUpdateStatusUndo(); if (undoStatus != null) {
                            // Undo is reported as available after any redo step, since the index
                            // has just moved forward.
                            undoStatus.invoke(true);
                        }
                    } else { Function1 redoStatus = selectedLayer.getOnUpdateStatusRedo(); if (redoStatus != null) {
                            // At the end of the history, only redo is reported as unavailable, and
                            // the undo status is not touched.
                            redoStatus.invoke(false);
                        }
                    }
                } return unit; }
            // Puts the zoom frame back to its initial matrix. The listener receives the frame's
            // own matrixFrame object, not a copy. Pending edits are committed after the reset and
            // redraw.
            case 6: { ZoomGridFrame gridFrame = binding.layoutDrawView.getFrameDrawView(); Matrix matrixFrame = gridFrame.getMatrixFrame(); matrixFrame.set(gridFrame.getInitialMatrix()); Function1 changeMatrix = gridFrame.getOnChangeMatrix(); if (changeMatrix != null) {
                    changeMatrix.invoke(matrixFrame);
                } gridFrame.invalidate(); binding.layoutDrawView.commitEdits(); return unit; }
            // Horizontal flip of the text box overlay. The full transform (bounds matrix,
            // translate, scale, then rotate about the mapped centre of initialRect) carries the
            // top-left and bottom-right corners of rectBounds to screen space. There they are
            // mirrored across the vertical line through that centre. The angle in drawMatrixData
            // is negated in place, so 30 becomes -30, and the corners are mapped back through the
            // inverse of a transform rebuilt with the new angle and pivoted on the centre of
            // rectBounds. Min and max put the corners back in order, since mirroring moves the old
            // left edge to the right.
            case 7: { TextBoxOverlayView overlayView = binding.layoutDrawView.getFrameSelectView(); Matrix destination = new Matrix(overlayView.getBoundsMatrix()); float centerX = overlayView.getInitialRect().centerX(); float centerY = overlayView.getInitialRect().centerY(); destination.postTranslate(overlayView.getDrawMatrixData().getTranslateX(), overlayView.getDrawMatrixData().getTranslateY()); destination.postScale(overlayView.getDrawMatrixData().getScaleX(), overlayView.getDrawMatrixData().getScaleY()); float[] centerArray = {centerX, centerY}; destination.mapPoints(centerArray); destination.postRotate(overlayView.getDrawMatrixData().getRotate(), centerArray[0], centerArray[1]); float f = overlayView.rectBounds.left; float f2 = overlayView.rectBounds.top; float[] floatArray4 = {f, f2}; float f3 = overlayView.rectBounds.right; float f4 = overlayView.rectBounds.bottom; float[] corners = {f3, f4}; destination.mapPoints(floatArray4); destination.mapPoints(corners); Matrix destination32 = new Matrix(); destination32.postScale(-1.0F, 1.0F, centerArray[0], centerArray[1]); destination32.mapPoints(floatArray4); destination32.mapPoints(corners); Matrix source = overlayView.getBoundsMatrix(); Matrix destination2 = new Matrix(source); destination2.postTranslate(overlayView.getDrawMatrixData().getTranslateX(), overlayView.getDrawMatrixData().getTranslateY()); destination2.postScale(overlayView.getDrawMatrixData().getScaleX(), overlayView.getDrawMatrixData().getScaleY()); float centerX2 = overlayView.rectBounds.centerX(); float centerY2 = overlayView.rectBounds.centerY(); float[] centerArray2 = {centerX2, centerY2}; destination2.mapPoints(centerArray2); overlayView.getDrawMatrixData().setRotate(-overlayView.getDrawMatrixData().getRotate()); destination2.postRotate(overlayView.getDrawMatrixData().getRotate(), centerArray2[0], centerArray2[1]); Matrix inverted = new Matrix(); destination2.invert(inverted); inverted.mapPoints(floatArray4); inverted.mapPoints(corners); float minleft = Math.min(floatArray4[0], corners[0]); float minTop = Math.min(floatArray4[1], corners[1]); float maxRight = Math.max(floatArray4[0], corners[0]); float maxBottom = Math.max(floatArray4[1], corners[1]); RectF rectF = new RectF(minleft, minTop, maxRight, maxBottom); overlayView.rectBounds.set(rectF); overlayView.getInitialRect().set(overlayView.rectBounds); Function2 updateMatrixFlip = overlayView.getOnUpdateMatrixFlipHorizontal(); if (updateMatrixFlip != null) {
                    // The listener gets the same drawMatrixData object, with its angle already
                    // negated, and the updated rectBounds. Translate and scale stay unchanged, so
                    // the flip is carried only by the angle and the new bounds, which initialRect
                    // also takes.
                    updateMatrixFlip.invoke(overlayView.getDrawMatrixData(), overlayView.rectBounds);
                } overlayView.invalidate(); return unit;
            } case 8: { TextBoxOverlayView overlayView = binding.layoutDrawView.getFrameSelectView(); Matrix destination = new Matrix(overlayView.getBoundsMatrix()); float centerX = overlayView.getInitialRect().centerX(); float centerY = overlayView.getInitialRect().centerY(); destination.postTranslate(overlayView.getDrawMatrixData().getTranslateX(), overlayView.getDrawMatrixData().getTranslateY()); destination.postScale(overlayView.getDrawMatrixData().getScaleX(), overlayView.getDrawMatrixData().getScaleY()); float[] centerArray = {centerX, centerY}; destination.mapPoints(centerArray); destination.postRotate(overlayView.getDrawMatrixData().getRotate(), centerArray[0], centerArray[1]); float f = overlayView.rectBounds.left; float f2 = overlayView.rectBounds.top; float[] floatArray4 = {f, f2}; float f3 = overlayView.rectBounds.right; float f4 = overlayView.rectBounds.bottom; float[] corners = {f3, f4}; destination.mapPoints(floatArray4); destination.mapPoints(corners); Matrix destination32 = new Matrix(); destination32.postScale(1.0F, -1.0F, centerArray[0], centerArray[1]); destination32.mapPoints(floatArray4); destination32.mapPoints(corners); Matrix source = overlayView.getBoundsMatrix(); Matrix destination2 = new Matrix(source); destination2.postTranslate(overlayView.getDrawMatrixData().getTranslateX(), overlayView.getDrawMatrixData().getTranslateY()); destination2.postScale(overlayView.getDrawMatrixData().getScaleX(), overlayView.getDrawMatrixData().getScaleY()); float centerX2 = overlayView.rectBounds.centerX(); float centerY2 = overlayView.rectBounds.centerY(); float[] centerArray2 = {centerX2, centerY2}; destination2.mapPoints(centerArray2); overlayView.getDrawMatrixData().setRotate(180 - overlayView.getDrawMatrixData().getRotate()); destination2.postRotate(overlayView.getDrawMatrixData().getRotate(), centerArray2[0], centerArray2[1]); Matrix inverted = new Matrix(); destination2.invert(inverted); inverted.mapPoints(floatArray4); inverted.mapPoints(corners); float minleft = Math.min(floatArray4[0], corners[0]); float minTop = Math.min(floatArray4[1], corners[1]); float maxRight = Math.max(floatArray4[0], corners[0]); float maxBottom = Math.max(floatArray4[1], corners[1]); RectF rectF = new RectF(minleft, minTop, maxRight, maxBottom); overlayView.rectBounds.set(rectF); overlayView.getInitialRect().set(overlayView.rectBounds); Function2 updateMatrixFlip = overlayView.getOnUpdateMatrixFlipVertical(); if (updateMatrixFlip != null) {
                    // The vertical flip mirrors across the horizontal line through the centre with
                    // a (1, -1) scale and sets the angle to 180 minus the old one, so 30 becomes
                    // 150, before the inverse is rebuilt. The rest matches the horizontal flip,
                    // and the vertical listener receives the same changed data and bounds.
                    updateMatrixFlip.invoke(overlayView.getDrawMatrixData(), overlayView.rectBounds);
                } overlayView.invalidate(); return unit;
            } default: { LayoutDrawView drawView = binding.layoutDrawView; int index = drawView.getIndexPage(); if (index >= 0) {
                    drawView.commitEdits();
                } binding.toolPanel.setVisibility(View.GONE); return unit; }
        }
    }
}
