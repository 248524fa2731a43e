/*
 * Starts unlocking a canvas size from the canvas size screen. It passes the fragment, the chosen
 * size and its list position to a ResultCallback, which applies the outcome. The mode picks both
 * the flow to start and the ResultCallback mode it hands on.
 */
package app.canvas;

import com.caldadex.drawanimation.model.CanvasSizeData;
import com.caldadex.drawanimation.ui.canvas_size.CanvasSizeFragment;

import app.function.ZeroArgFunction;

import kotlin.Unit;

// Starts the unlock flow of a locked canvas size: modes 0 and 1 through a
// rewarded ad, any other mode through the subscription screen.
public final class CanvasSizeAction implements ZeroArgFunction {
    public final int mode;
    public final CanvasSizeFragment fragment;
    public final CanvasSizeData data;
    /**
     * Index in the fragment's size list, and ResultCallback selects the item at this index.
     */
    public final int position;

    public CanvasSizeAction(CanvasSizeFragment fragment, CanvasSizeData data, int position, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.data = data;
        this.position = position;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        final CanvasSizeFragment fragment = this.fragment;
        final int position = this.position;
        final CanvasSizeData data = this.data;
        switch (mode) {
            case 0: {
                // Mode 0 here maps to ResultCallback mode 1, and mode 1 below maps to mode 0, but
                // both take the same rewarded-ad steps there.
                fragment.handleRewardAdAction(new ResultCallback(
                        fragment,
                        data,
                        position,
                        1
                ));
                return unit;
            }
            case 1: {
                fragment.handleRewardAdAction(new ResultCallback(
                        fragment,
                        data,
                        position,
                        0
                ));
                return unit;
            }
            default: {
                // Any other mode uses ResultCallback mode 2, which records the outcome and sets
                // the adapter's unlocked flag.
                fragment.showSubscription(new ResultCallback(
                        fragment,
                        data,
                        position,
                        2
                ));
                return unit;
            }
        }
    }
}
