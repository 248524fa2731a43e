/*
 * Closes a SubtitleDialogFragment from one of its buttons, after running a callback stored on the
 * dialog when the mode calls for one, and returns Kotlin's Unit.
 */
package app.dialog;

import kotlin.Unit;

import app.function.ZeroArgFunction;

// Button action of the subtitle dialog: mode 0 only closes the dialog,
// modes 1 and 2 first run the positive or negative callback.
public final class DismissAction implements ZeroArgFunction {
    public final int mode;
    public final SubtitleDialogFragment owner;

    public DismissAction(SubtitleDialogFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        final SubtitleDialogFragment owner = this.owner;
        switch (mode) {
            case 0:
                owner.dismiss();
                return unit;
            case 1: {
                // The callback is read at click time, so one set after the buttons are wired still
                // runs. A null callback is skipped and the dialog still closes.
                ZeroArgFunction positiveCallback = owner.positiveCallback;
                if (positiveCallback != null) positiveCallback.invoke();
                owner.dismiss();
                return unit;
            }
            // Any mode other than 0 and 1 takes the negative path.
            default: {
                ZeroArgFunction negativeCallback = owner.negativeCallback;
                if (negativeCallback != null) negativeCallback.invoke();
                owner.dismiss();
                return unit;
            }
        }
    }
}
