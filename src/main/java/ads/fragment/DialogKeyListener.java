/*
 * A dialog key listener that reports the release of the back key as handled, and leaves every
 * other key event to default handling.
 */
package ads.fragment;

import android.content.DialogInterface;
import android.view.KeyEvent;

// Consumes the release of the back key.
public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    public final int mode;

    public DialogKeyListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (mode) {
            case 0: {
                // Returns true only for ACTION_UP with KEYCODE_BACK, so the ACTION_DOWN of back
                // returns false.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP;
            }
            default: {
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP;
            }
        }
    }
}
