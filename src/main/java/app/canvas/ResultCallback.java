/*
 * Applies the Boolean outcome of an unlock flow to the canvas size screen. Modes 0 and 1 handle a
 * rewarded ad: failure shows a toast, while success logs the view, selects the size at index,
 * marks it free, unlocks the stored size through the view model, shows it and refreshes the
 * adapter. Modes 2 and 3 handle the subscription screen: they record the outcome as pending, and
 * on success hide the custom icon, select the size and show it. Either way they set the adapter's
 * unlocked flag and refresh the adapter. Any other mode ignores the result.
 */
package app.canvas;

import android.view.View;
import ads.fragment.AdBottomSheetFragment;

import android.widget.Toast;

import com.caldadex.drawanimation.model.CanvasSizeData;
import com.caldadex.drawanimation.model.FontData;
import com.caldadex.drawanimation.ui.canvas_size.CanvasSizeFragment;

import databinding.CanvasSizeBinding;

import kotlin.collections.CollectionsKt;

import app.function.OneArgFunction;

import kotlin.Unit;

import java.util.ArrayList;

// Handles the result of an unlock flow. Modes 0 and 1 follow a rewarded ad on the
// canvas size screen, modes 2 and 3 follow the subscription screen there, and
// mode 4 unlocks the chosen font of the text font dialog.
public final class ResultCallback implements OneArgFunction {
    public final int mode;
    /**
     * Typed as AdBottomSheetFragment but cast back to CanvasSizeFragment in each handled mode; the
     * constructor only ever stores a CanvasSizeFragment.
     */
    public final AdBottomSheetFragment target;
    /**
     * The chosen CanvasSizeData, which is unlocked and shown on success.
     */
    public final Object value;
    /**
     * Position in fragment.sizeItems to mark as selected.
     */
    public final int index;

    public ResultCallback(CanvasSizeFragment canvasSizeFragment, CanvasSizeData canvasSizeData, int sizeIndex, int mode) {
        this.mode = mode;
        this.target = canvasSizeFragment;
        this.value = canvasSizeData;
        this.index = sizeIndex;
    }


    @Override
    public final Object invoke(Object p1) {
        int hidden = View.GONE;
        Unit unit = Unit.INSTANCE;
        final int index = this.index;
        final int mode = this.mode;
        // A null argument throws NullPointerException when it is unboxed in modes 0 to 3.
        Boolean completed = (Boolean)p1;
        switch (mode) {
            case 0: {
                CanvasSizeFragment fragment = (CanvasSizeFragment)this.target;
                // A false result only shows the toast, and selection, unlock and refresh are
                // skipped.
                if (!completed) {
                    Toast.makeText(
                            fragment.getContext(),
                            "Load Ads Fail! Please Try Again!",
                            Toast.LENGTH_SHORT
                    ).show();
                }
                else {
                    fragment.logAdWatchEvent();
                    ArrayList list = fragment.sizeItems;
                    // Selects only the item at index and clears every other one. For index 2 in a
                    // list of four, only the third item ends up selected, and an index outside the
                    // list leaves none selected.
                    int pos = 0;
                    for (CanvasSizeData i : (ArrayList<CanvasSizeData>)(ArrayList<?>)list) {
                        int pos2 = pos + 1;
                        // pos can go negative only after int overflow past Integer.MAX_VALUE
                        // items, and then Kotlin's index overflow exception is thrown.
                        if (pos < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        i.setSelected(pos == index);
                        pos = pos2;
                    }
                    // After the loop above, this collects at most the item at index.
                    ArrayList selectedElement = new ArrayList();
                    for (Object i : list) {
                        if (((CanvasSizeData)i).isSelected()) selectedElement.add(i);
                    }
                    for (CanvasSizeData i : (ArrayList<CanvasSizeData>)(ArrayList<?>)selectedElement) {
                        i.setFree(true);
                    }
                    // Unlock and display use the stored value rather than the selected list item.
                    fragment.getCanvasViewModel().unlockExpiredCanvasSize(fragment.getContext(), (CanvasSizeData)this.value);
                    fragment.showSizeData((CanvasSizeData)this.value);
                    // Skipped when no adapter is set, but the data changes above still apply.
                    if (fragment.adapter != null) fragment.adapter.notifyDataSetChanged();
                }
                return unit;
            }
            case 1: {
                // Same steps as mode 0.
                CanvasSizeFragment fragment = (CanvasSizeFragment)this.target;
                if (!completed) {
                    Toast.makeText(
                            fragment.getContext(),
                            "Load Ads Fail! Please Try Again!",
                            Toast.LENGTH_SHORT
                    ).show();
                }
                else {
                    fragment.logAdWatchEvent();
                    ArrayList list = fragment.sizeItems;
                    int pos = 0;
                    for (CanvasSizeData i : (ArrayList<CanvasSizeData>)(ArrayList<?>)list) {
                        int pos2 = pos + 1;
                        if (pos < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        i.setSelected(pos == index);
                        pos = pos2;
                    }
                    ArrayList selectedElement = new ArrayList();
                    for (Object i : list) {
                        if (((CanvasSizeData)i).isSelected()) selectedElement.add(i);
                    }
                    for (CanvasSizeData i : (ArrayList<CanvasSizeData>)(ArrayList<?>)selectedElement) {
                        i.setFree(true);
                    }
                    fragment.getCanvasViewModel().unlockExpiredCanvasSize(fragment.getContext(), (CanvasSizeData)this.value);
                    fragment.showSizeData((CanvasSizeData)this.value);
                    if (fragment.adapter != null) fragment.adapter.notifyDataSetChanged();
                }
                return unit;
            }
            case 2: {
                CanvasSizeFragment fragment = (CanvasSizeFragment)this.target;
                // The outcome is recorded whether or not the subscription completed.
                fragment.setAdsPending(completed);
                if (completed) {
                    CanvasSizeBinding binding = (CanvasSizeBinding) fragment.getBinding();
                    // 1 == 0 is false, so this is always GONE and the lock overlay is hidden.
                    int visibility = 1 == 0 ? View.VISIBLE : hidden;
                    binding.customIcon.setVisibility(visibility);
                    // Same selection rule as modes 0 and 1, but here items are not marked free and
                    // nothing is unlocked through the view model.
                    int selectedIdx = 0;
                    for (CanvasSizeData i : (ArrayList<CanvasSizeData>)(ArrayList<?>)fragment.sizeItems) {
                        int pos2 = selectedIdx + 1;
                        if (selectedIdx < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        i.setSelected(selectedIdx == index);
                        selectedIdx = pos2;
                    }
                    fragment.showSizeData((CanvasSizeData)this.value);
                }
                // The adapter is marked unlocked only when the subscription completed, and refreshed.
                if (fragment.adapter != null) {
                    fragment.adapter.unlocked = completed;
                    fragment.adapter.notifyDataSetChanged();
                }
                return unit;
            }
            case 3: {
                // Mode 3 repeats mode 2 step for step.
                CanvasSizeFragment fragment = (CanvasSizeFragment)this.target;
                fragment.setAdsPending(completed);
                if (completed) {
                    CanvasSizeBinding binding = (CanvasSizeBinding) fragment.getBinding();
                    int visibility = 1 == 0 ? View.VISIBLE : hidden;
                    binding.customIcon.setVisibility(visibility);
                    int pos2 = 0;
                    for (CanvasSizeData i : (ArrayList<CanvasSizeData>)(ArrayList<?>)fragment.sizeItems) {
                        int nextPos = pos2 + 1;
                        if (pos2 < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        i.setSelected(pos2 == index);
                        pos2 = nextPos;
                    }
                    fragment.showSizeData((CanvasSizeData)this.value);
                }
                if (fragment.adapter != null) {
                    fragment.adapter.unlocked = completed;
                    fragment.adapter.notifyDataSetChanged();
                }
                return unit;
            }
            default: {
                // Modes other than 0 to 3 return without reading the result.
                return unit;
            }
        }
    }
}
