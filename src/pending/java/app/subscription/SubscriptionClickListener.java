/*
 * Click listener that, in modes 0 to 2, switches the subscription screen to the tab with the same
 * number. Any other mode passes the fragment and the clicked view to MaterialDatePicker.b.
 */
package app.subscription;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.caldadex.drawanimation.ui.subscription.SubscriptionFragment;

public final class SubscriptionClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * Cast to SubscriptionFragment in modes 0 to 2 and to MaterialDatePicker otherwise, so the
     * mode must match the fragment's actual type or the cast throws.
     */
    public final DialogFragment fragment;

    public SubscriptionClickListener(DialogFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        DialogFragment fragment = this.fragment;
        switch (mode) {
            // The tab index equals the mode.
            case 0: {
                ((SubscriptionFragment)fragment).selectTab(0);
                return;
            }
            case 1: {
                ((SubscriptionFragment)fragment).selectTab(1);
                return;
            }
            case 2: {
                ((SubscriptionFragment)fragment).selectTab(2);
                return;
            }
            default: {
                MaterialDatePicker.b((MaterialDatePicker)fragment, view);
                return;
            }
        }
    }
}
