/*
 * Checks a text field after each edit. For the canvas size screen, modes 0 and 1 accept whole
 * numbers from 100 to 2000 for width or height. A valid number goes into the fragment's size data
 * and updates the aspect ratio, and the error text and confirm button are toggled. For the color
 * picker, mode 2 saves the text before each edit, restores it when the new text is not zero to six
 * hex digits, and applies the color once exactly six digits are entered.
 */
package app.canvas;

import android.view.View;
import databinding.CanvasSizeBinding;
import app.databinding.NativeAdPopupBinding;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.caldadex.drawanimation.ui.canvas_size.CanvasSizeFragment;

import app.color.ColorPickerDialog;

import kotlin.text.Regex;

// Validates the width (mode 0) or height (mode 1) input of the canvas size screen,
// or the hex input of the color picker (mode 2), which reverts invalid text.
public final class SizeInputWatcher implements TextWatcher {
    public final int mode;
    /**
     * Holds the CanvasSizeFragment in modes 0 and 1, and in mode 2 the text from before the latest
     * edit.
     */
    public Object previousText;
    /**
     * Holds the CanvasSizeBinding in modes 0 and 1, and the ColorPickerDialog in mode 2.
     */
    public final Object holder;

    /**
     * Used for the width field (mode 0) or the height field (mode 1); both references must be
     * non-null, since afterTextChanged casts and dereferences them.
     */
    public SizeInputWatcher(CanvasSizeFragment outer, CanvasSizeBinding capture, int mode) {
        this.mode = mode;
        previousText = outer;
        holder = capture;
    }

    /**
     * Starts with empty previous text, which beforeTextChanged replaces before the first edit is
     * checked.
     */
    public SizeInputWatcher(ColorPickerDialog capture) {
        mode = 2;
        holder = capture;
        previousText = "";
    }

    private void onPreviewChange(CharSequence s, int after, int batch, int start) {
    }

    private void onPendingChange(CharSequence s, int after, int batch, int start) {
    }

    private void onCommitChange(CharSequence s, int after, int batch, int start) {
    }

    private void onRollbackChange(CharSequence s, int after, int batch, int start) {
    }

    private void onSettleChange(CharSequence s, int after, int batch, int start) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        switch (mode) {
            case 0: {
                int length = String.valueOf(s).length();
                CanvasSizeBinding binding = (CanvasSizeBinding)holder;
                if (length > 0) {
                    // Integer.parseInt throws NumberFormatException for text that is not a plain
                    // int, such as a lone sign or a value beyond int range.
                    int num = Integer.parseInt(String.valueOf(s));
                    // Accepts 100 through 2000 inclusive, so 2000 passes while 99 and 2001 do not.
                    if (100 <= num && num < 2001) {
                        CanvasSizeFragment fragment = (CanvasSizeFragment)previousText;
                        fragment.sizeData.setWidth(num);
                        // A width of 800 with a stored height of 600 gives the ratio string
                        // "800:600".
                        fragment.updateAspectRatio(num + ":" + fragment.sizeData.getHeight());
                        binding.errorText.setVisibility(View.GONE);
                        binding.sizeConfirm.setEnabled(true);
                    } else {
                        // An out-of-range value leaves sizeData unchanged, so it keeps the last
                        // valid width.
                        binding.errorText.setVisibility(View.VISIBLE);
                        binding.sizeConfirm.setEnabled(false);
                    }
                } else {
                    // Empty text counts as invalid without being parsed.
                    binding.errorText.setVisibility(View.VISIBLE);
                    binding.sizeConfirm.setEnabled(false);
                }
                return;
            }
            case 1: {
                int length = String.valueOf(s).length();
                CanvasSizeBinding binding = (CanvasSizeBinding)holder;
                if (length > 0) {
                    int num = Integer.parseInt(String.valueOf(s));
                    if (100 <= num && num < 2001) {
                        CanvasSizeFragment fragment = (CanvasSizeFragment)previousText;
                        fragment.sizeData.setHeight(num);
                        // Keeps the width:height order, so width 800 and height 450 give
                        // "800:450".
                        fragment.updateAspectRatio(fragment.sizeData.getWidth() + ":" + num);
                        binding.errorText.setVisibility(View.GONE);
                        binding.sizeConfirm.setEnabled(true);
                    } else {
                        binding.errorText.setVisibility(View.VISIBLE);
                        binding.sizeConfirm.setEnabled(false);
                    }
                } else {
                    binding.errorText.setVisibility(View.VISIBLE);
                    binding.sizeConfirm.setEnabled(false);
                }
                return;
            }
            default: {
                // Null text is ignored in hex mode.
                if (s != null) {
                    String str = s.toString();
                    ColorPickerDialog dialog = (ColorPickerDialog)holder;
                    // Caret position is read before reverting, so the caret can be put back one
                    // place left of where the rejected character went in.
                    int cursorPos = ((NativeAdPopupBinding)dialog.getBinding()).hexInput.getSelectionStart();
                    // Accepts zero to six hex digits; text such as "12g", or seven digits, is
                    // rejected.
                    if (!new Regex("^[0-9A-Fa-f]{0,6}$").matches(str)) {
                        ((NativeAdPopupBinding)dialog.getBinding()).hexInput.setText((String) previousText);
                        // setText calls this watcher again, so beforeTextChanged then stores the
                        // rejected text and afterTextChanged checks the restored text.
                        NativeAdPopupBinding binding = (NativeAdPopupBinding)dialog.getBinding();
                        cursorPos--;
                        // Clamps the caret into 0..length. Typing "g" after "ab" leaves the caret
                        // at 3, and after reverting to "ab" it moves to 2.
                        binding.hexInput.setSelection(Math.max(0, Math.min(cursorPos, binding.hexInput.length())));
                    } else {
                        String hex = s.toString();
                        // Only exactly six digits pick a colour. For example, "ff8800" becomes
                        // "#ff8800", parsed as the opaque color 0xFFFF8800: the square moves to it
                        // and hands it to the square's listener, as a touch on the square does.
                        if (hex.length() == 6 && new Regex("^[0-9A-Fa-f]{0,6}$").matches(hex)) {
                            int colorvalue = Color.parseColor("#".concat(hex));
                            ((NativeAdPopupBinding)dialog.getBinding()).colorPreview.setColor(colorvalue);
                            ((NativeAdPopupBinding)dialog.getBinding()).colorPreview.getOnColorChanged().invoke(colorvalue);
                        }
                    }
                }
                return;
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // The size modes need no earlier text, so only hex mode saves it.
        switch (mode) {
            case 0:
            case 1:
                break;
            default:
                // Kept so that invalid hex input can be reverted.
                previousText = String.valueOf(s);
                break;
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
