/*
 * Applies a value from a detail-screen control, and kind picks the setting. Each numeric branch
 * stores the Integer in the fragment's project settings, applies it to the drawing view where the
 * branch does so, and updates its label or control. Kind 3 takes a Boolean instead and shows or
 * hides the tool panel.
 */
package app.detail.callbacks;

import android.view.View;
import databinding.DetailBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.caldadex.drawanimation.ui.detail.DetailFragment;

public final class SliderCallback implements Function1<Object, Unit> {
    public final DetailBinding binding;
    public final DetailFragment fragment;
    public final int kind;

    public SliderCallback(DetailFragment fragment, DetailBinding binding, int kind) {
        super(); this.kind = kind; this.fragment = fragment; this.binding = binding;
    }

    @Override
    public final Unit invoke(Object any) {
        switch (kind) {
            // The threshold is only stored and shown as text; the drawing view is not updated
            // here.
            case 0: { int value = (Integer) any; fragment.getProjectSettings().getFillColorData().setThreshold(value); binding.thresholdText.setText(String.valueOf(value)); return Unit.INSTANCE; }
            case 1: { int value = (Integer) any; DetailFragment f = fragment; f.getProjectSettings().getEraseData().setOpacity(value); DetailBinding b = binding; b.layoutDrawView.applyEraseOpacity(value); b.eraseOpacityControl.setOpacityErase(value); return Unit.INSTANCE; }
            case 2: { int value = (Integer) any; DetailBinding b = binding; fragment.getProjectSettings().getEraseData().setSize(value); b.layoutDrawView.applyEraseSize(value); b.eraseSizeText.setText(String.valueOf(value)); return Unit.INSTANCE; }
            // Turning on calls showPanel before the toggles change. All three toggles follow the
            // flag, the tool panel shows or hides with it, and extraPanel is hidden either way.
            case 3: { boolean active = (Boolean) any; DetailFragment f = fragment; if (active) f.showPanel(); DetailBinding b = binding; b.drawToggle.setSelected(active); ((DetailBinding) f.getBinding()).toolToggle.setSelected(active); ((DetailBinding) f.getBinding()).secondaryToggle.setSelected(active); int vis = active ? View.VISIBLE : View.GONE; b.toolPanel.setVisibility(vis); b.extraPanel.setVisibility(View.GONE); return Unit.INSTANCE; }
            case 4: { int value = (Integer) any; DetailBinding b = binding; fragment.getProjectSettings().getBrushData().setSize(value); b.layoutDrawView.applyBrushSize(value); b.brushSizeText.setText(String.valueOf(value)); return Unit.INSTANCE; }
            // Any kind above 4 or below 0 sets the erase blur.
            default: { int value = (Integer) any; DetailFragment f = fragment; f.getProjectSettings().getEraseData().setBlur(value); DetailBinding b = binding; b.layoutDrawView.applyEraseBlur(value); b.eraseBlurControl.setBlurErase(value); return Unit.INSTANCE; }
        }
    }
}
