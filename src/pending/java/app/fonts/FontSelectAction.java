/*
 * Defers a font-picker follow-up until invoked. It binds a dialog, a font index and its FontData.
 * invoke opens either the unlock flow or the subscription flow on that dialog, passing a callback
 * that carries the same three values, and returns Unit.INSTANCE.
 */
package app.fonts;

import app.canvas.ResultCallback;
import app.function.ZeroArgFunction;
import app.util.lazy.Unit;

import com.caldadex.drawanimation.model.FontData;
import com.caldadex.drawanimation.ui.popup.text_font.FontClickHandler;
import com.caldadex.drawanimation.ui.popup.text_font.TextFontDialog;

public final class FontSelectAction implements ZeroArgFunction {
    public final int mode;
    public final FontData fontData;
    public final int fontIndex;
    public final TextFontDialog dialog;

    /**
     * The index comes before the FontData, and the selector mode comes last.
     */
    public FontSelectAction(TextFontDialog textFontDialog, int i, FontData fontData, int i2) {
        this.mode = i2;
        this.dialog = textFontDialog;
        this.fontIndex = i;
        this.fontData = fontData;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        TextFontDialog textFontDialog = this.dialog;
        FontData fontData = this.fontData;
        int i = this.fontIndex;
        // Only mode 0 opens the unlock flow; every other value, negatives included, falls to the
        // subscription flow.
        switch (this.mode) {
            case 0:
                textFontDialog.showFontUnlock(new FontClickHandler(textFontDialog, i, fontData));
                return unit;
            default:
                textFontDialog.showFontSubscription(new ResultCallback(textFontDialog, i, fontData));
                return unit;
        }
    }
}
