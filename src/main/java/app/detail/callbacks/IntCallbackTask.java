/*
 * Passes a stored int to one of three page or layer callbacks as a no-argument Kotlin function.
 * kind picks the branch, and target must have the type that branch casts to, or invoke throws
 * ClassCastException.
 */
package app.detail.callbacks;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import jalviren.PageActionHandler;
import layerlist.CallbackRelay;
import layerlist.LayerViewHolder;

public final class IntCallbackTask implements Function0 {
    public final int kind; public final Object target; public final int value;

    public IntCallbackTask(Object target, int value, int kind) {
        super(); this.kind = kind; this.target = target; this.value = value;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            // Selecting the position that is already selected does nothing. Otherwise the position
            // is stored before onPageSelected is called, so the callback sees the new selection.
            case 0: { PageAdapter adapter = (PageAdapter) target; int sel = value; if (adapter.getSelectedPosition() != sel) { adapter.setSelectedPosition(sel); Function1 cb = adapter.getOnPageSelected(); if (cb != null) cb.invoke(sel); } return Unit.INSTANCE; }
            case 1: { PageActionHandler listener = ((jalviren.PageAdapter) target).getPageSelectListener(); if (listener != null) { listener.invoke(value); } return Unit.INSTANCE; }
            default: { CallbackRelay relay = ((LayerViewHolder) target).getOnItemCollapse(); if (relay != null) { relay.invoke(value); } return Unit.INSTANCE; }
        }
    }
}
