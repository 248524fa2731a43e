package app.listener;

import android.view.View;

// Click listener that does nothing.
public final class EmptyClickListener implements View.OnClickListener {
    /**
     * Set through setOnClickListener, it still makes the view clickable, so taps are swallowed.
     */
    @Override
    public final void onClick(View v) {
    }
}
