/*
 * When run, sets the enabled state of one detail-screen button: kind 0 targets the confirm button
 * and any other kind the cancel button.
 */
package app.detail.callbacks;

import databinding.DetailBinding;

public final class EnableRunnable implements Runnable {
    public final DetailBinding binding; public final int kind; public final boolean enabled;

    public EnableRunnable(DetailBinding binding, boolean enabled, int kind) {
        this.kind = kind; this.binding = binding; this.enabled = enabled;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: binding.confirmButton.setEnabled(enabled); return;
            default: binding.cancelButton.setEnabled(enabled); return;
        }
    }
}
