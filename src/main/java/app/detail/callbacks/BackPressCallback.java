/*
 * AndroidX back-press callback with an empty handler: while enabled, it takes back presses and
 * does nothing.
 */
package app.detail.callbacks;

import androidx.activity.OnBackPressedCallback;

public final class BackPressCallback extends OnBackPressedCallback {
    @Override // androidx.activity.OnBackPressedCallback
    public final void handleOnBackPressed() {
    }
    public BackPressCallback(boolean enabled) {
        super(enabled);

    }
}
