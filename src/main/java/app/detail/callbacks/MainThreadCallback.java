/*
 * Handles a boolean from a Kotlin callback: kind 1 hides the tool panel at once. Other kinds post
 * an EnableRunnable to the main looper, so the confirm button (kind 0) or the cancel button (other
 * kinds) changes on the UI thread.
 */
package app.detail.callbacks;

import android.view.View;
import android.os.Handler;
import android.os.Looper;

import databinding.DetailBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MainThreadCallback implements Function1<Object, Unit> {
    public final DetailBinding binding; public final int kind;

    public MainThreadCallback(DetailBinding binding, int kind) {
        super(); this.binding = binding; this.kind = kind;
    }

    @Override
    public final Unit invoke(Object any) {
        // The argument is unboxed as a Boolean before the switch, so even kind 1, which ignores
        // it, throws on null or on a non-Boolean value.
        int kind = this.kind; boolean active = (Boolean) any; DetailBinding binding = this.binding; switch (kind) {
            case 0: boolean active1 = active; new Handler(Looper.getMainLooper()).post(new EnableRunnable(binding, active1, 0)); return Unit.INSTANCE;
            case 1: binding.toolPanel.setVisibility(View.GONE); return Unit.INSTANCE;
            default: boolean active3 = active; new Handler(Looper.getMainLooper()).post(new EnableRunnable(binding, active3, 1)); return Unit.INSTANCE;
        }
    }
}
