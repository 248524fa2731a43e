/*
 * Handles the shape stroke controls of the sub-tools panel as a one-argument Kotlin function. One
 * mode shows or hides the stroke container from a Boolean; the other applies an Integer stroke
 * width to the settings, the label and the drawing view.
 */
package app.detail.callbacks;

import android.view.View;
import databinding.DetailBinding;
import databinding.DetailSubToolsBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.caldadex.drawanimation.ui.detail.DetailFragment;

public final class StrokeCallback implements Function1<Object, Unit> {
    public final DetailSubToolsBinding subToolsBinding; public final DetailFragment fragment; public final int kind;

    /**
     * Argument order picks the mode: with the sub-tools binding first, kind is 0, the Boolean
     * visibility toggle.
     */
    public StrokeCallback(DetailSubToolsBinding subToolsBinding, DetailFragment fragment) {
        this.kind = 0; this.subToolsBinding = subToolsBinding; this.fragment = fragment;
    }

    /**
     * With the fragment first, kind is 1, the Integer stroke width handler.
     */
    public StrokeCallback(DetailFragment fragment, DetailSubToolsBinding subToolsBinding) {
        this.kind = 1; this.fragment = fragment; this.subToolsBinding = subToolsBinding;
    }

    @Override
    public final Unit invoke(Object any) {
        switch (kind) {
            case 0: {
                boolean enabled = (Boolean) any;
                DetailSubToolsBinding binding = subToolsBinding;
                binding.strokeContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
                // Turning the stroke off also hides the shape panel's stroke options, but turning
                // it on leaves them as they are.
                if (!enabled) {
                    ((DetailBinding) fragment.getBinding()).shapePanel.strokeOptions.setVisibility(View.GONE);
                }
                return Unit.INSTANCE;
            }
            default: {
                int value = (Integer) any;
                // The stroke options' visibility follows the isStroke flag already in the shape
                // settings, which is read before the new width is stored.
                DetailFragment frag = fragment;
                ((DetailBinding) frag.getBinding()).shapePanel.strokeOptions.setVisibility(frag.getProjectSettings().getShapeData().isStroke() ? View.VISIBLE : View.GONE);
                DetailSubToolsBinding binding = subToolsBinding;
                binding.strokeValueText.setText(String.valueOf(value));
                frag.getProjectSettings().getShapeData().setShapeStroke(value);
                ((DetailBinding) frag.getBinding()).layoutDrawView.applyShapeStroke(value);
                return Unit.INSTANCE;
            }
        }
    }
}
