/*
 * One action class serves both ways of closing an FpsSettingsFragment, chosen by an index: index 0
 * hands the fragment's current fps to its listener, and any other index runs its callback. Both
 * paths then clear the dismissing flag and dismiss, returning e_2.a.
 */
package app.dialog2;

import V1.e_2;

import app.function.l_2;

public final class DismissAction implements h2.a {
    public final int buttonIndex;

    public final FpsSettingsFragment dialog;

    public DismissAction(FpsSettingsFragment fpsSettingsFragment, int i) {
        this.buttonIndex = i;
        this.dialog = fpsSettingsFragment;
    }

    @Override // h2.a
    public final Object invoke() {
        e_2 unit = e_2.a;
        FpsSettingsFragment dialog = this.dialog;
        // Only 0 takes the first branch, so any unexpected index behaves like the second outcome.
        switch (this.buttonIndex) {
            case 0:
                dialog.setDismissing(false);
                l_2 oneArgFunction = dialog.listener;
                // A null listener or callback is skipped, and the dialog still dismisses.
                if (oneArgFunction != null) {
                    oneArgFunction.invoke(Integer.valueOf(dialog.fps));
                }
                dialog.dismiss();
                return unit;
            default:
                dialog.setDismissing(false);
                h2.a zeroArgFunction = dialog.callback;
                if (zeroArgFunction != null) {
                    zeroArgFunction.invoke();
                }
                dialog.dismiss();
                return unit;
        }
    }
}
