/*
 * Zero-argument action for the canvas size screen. Mode 0 hides the soft keyboard for both the
 * width and height inputs. Any other mode reports a false result through the fragment and then
 * dismisses it.
 */
package app.canvas;

import databinding.CanvasSizeBinding;

import com.caldadex.drawanimation.ui.canvas_size.CanvasSizeFragment;

import app.function.ZeroArgFunction;

import app.util.ProjectUtils;

import app.util.lazy.Unit;

// Mode 0 hides the keyboard of both size inputs; any other mode closes the screen.
public final class CanvasSizeDismissAction implements ZeroArgFunction {
    public final int mode;
    public final CanvasSizeFragment fragment;

    public CanvasSizeDismissAction(CanvasSizeFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        final CanvasSizeFragment fragment = this.fragment;
        switch (mode) {
            case 0: {
                CanvasSizeBinding binding = (CanvasSizeBinding) fragment.getBinding();
                // Both inputs are handled because either one may hold focus.
                ProjectUtils.hideKeyboard(binding.widthInput);
                ProjectUtils.hideKeyboard(binding.heightInput);
                return unit;
            }
            default: {
                // Reports false first and then closes, so notifyResult runs while the fragment has
                // not yet been dismissed.
                fragment.notifyResult(false);
                fragment.dismiss();
                return unit;
            }
        }
    }
}
