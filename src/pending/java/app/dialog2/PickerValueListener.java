/*
 * Reacts to number-picker changes in the fps dialog. It stores the new value on the fragment and
 * scales the shared animator's duration to the item count. It then rewrites the rate label.
 */
package app.dialog2;

import app.binding.FpsSettingsBinding;

import android.animation.ValueAnimator;
import android.widget.NumberPicker;

import java.util.ArrayList;

public final class PickerValueListener implements NumberPicker.OnValueChangeListener {
    public final ValueAnimator animator;
    public final FpsSettingsBinding binding;
    public final ArrayList items;

    public final FpsSettingsFragment dialog;

    public PickerValueListener(FpsSettingsFragment fpsSettingsFragment, ValueAnimator valueAnimator, ArrayList arrayList, FpsSettingsBinding fpsSettingsBinding) {
        this.dialog = fpsSettingsFragment;
        this.animator = valueAnimator;
        this.items = arrayList;
        this.binding = fpsSettingsBinding;
    }

    @Override // android.widget.NumberPicker.OnValueChangeListener
    public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        FpsSettingsFragment dialog = this.dialog;
        // DismissAction later reads this field to report the chosen rate.
        dialog.fps = newVal;
        // One frame per item at the chosen rate
        long duration = ((long) (1000 / newVal)) * ((long) this.items.size());
        ValueAnimator valueAnimator = this.animator;
        // With newVal 24 and 10 items, 1000 / 24 truncates to 41, so the duration is 410 ms. Any
        // rate above 1000 gives 0.
        valueAnimator.setDuration(duration);
        // The format string's only argument is the raw picker value.
        this.binding.fpsLabel.setText(dialog.getString(2131886266, new Object[]{newVal}));
    }
}
