/*
 * Holds one LayoutDrawView and one action index so that a single Function0 object can be handed
 * out as a no-argument callback. When invoke is called, it switches on the index fixed at
 * construction and either calls a method on the view or forwards to one of the view's optional
 * listeners. Both fields are final and set once. Listeners, the current page and its text layer
 * are read from the view at the time of each call, not captured at construction.
 */
package app.drawanimation.callbacks;

import com.caldadex.drawanimation.ui.custom_view.details.LayoutDrawView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// Runs one action on the given LayoutDrawView, chosen by index.
public final class LayoutDrawCallback implements Function0 {
    public final LayoutDrawView view;
    public final int index;

    public LayoutDrawCallback(LayoutDrawView view, int i) {
        this.index = i;
        this.view = view;
    }

    /**
     * Every path returns Unit. Indexes share actions: 2, 4, 8 and 12 only hide the frame
     * selection; 5, 7, 9 and 13 fire onSubjectEmpty; 6, 10, 11 and any index outside 0 to 13 fire
     * onHideScissor. Unset listeners are skipped silently.
     */
    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        // The view is read once into a local, and every branch acts on that same instance.
        LayoutDrawView thisSafe = this.view;
        switch (this.index) {
            case 0:
                int i = LayoutDrawView.INITIAL_INDEX;
                thisSafe.hideFrameSelect();
                // Frame selection is hidden before the export. The page is looked up through
                // getIndexPage at call time, so the export acts on whichever page is current when
                // the callback fires.
                thisSafe.getListPageView().get(thisSafe.getIndexPage()).exportSelection();
                return unit;
            case 1:
                // The edit path needs both the text layer's value and its onEditText listener to
                // be non-null. If either is missing, nothing happens and Unit is still returned.
                TextOverlayView textLayer = thisSafe.getListPageView().get(thisSafe.getIndexPage()).getTextLayer();
                String textValue = textLayer.getTextValue();
                if (textValue != null) {
                    Function1 onEditText = textLayer.getOnEditText();
                    if (onEditText != null) {
                        // The text is passed through unchanged, and whatever the listener returns
                        // is ignored.
                        onEditText.invoke(textValue);
                    }
                }
                return unit;
            case 2:
                int i2 = LayoutDrawView.INITIAL_INDEX;
                thisSafe.hideFrameSelect();
                return unit;
            case 3:
                // The undo listener is fetched fresh on each call, so clearing it on the view
                // after this callback is built turns this case into a no-op.
                Function0 fn = thisSafe.getOnUndoTouch();
                if (fn != null) {
                    fn.invoke();
                }
                return unit;
            case 4:
                int ii = LayoutDrawView.INITIAL_INDEX;
                thisSafe.hideFrameSelect();
                return unit;
            // Cases 5, 7, 9 and 13 have the same body, so a change to how onSubjectEmpty is fired
            // must be repeated in all four to keep them equivalent.
            case 5:
                Function0 fn2 = thisSafe.getOnSubjectEmpty();
                if (fn2 != null) {
                    fn2.invoke();
                }
                return unit;
            case 6:
                Function0 fn3 = thisSafe.getOnHideScissor();
                if (fn3 != null) {
                    fn3.invoke();
                }
                return unit;
            case 7:
                Function0 fn4 = thisSafe.getOnSubjectEmpty();
                if (fn4 != null) {
                    fn4.invoke();
                }
                return unit;
            case 8:
                int iii = LayoutDrawView.INITIAL_INDEX;
                thisSafe.hideFrameSelect();
                return unit;
            case 9:
                Function0 fn5 = thisSafe.getOnSubjectEmpty();
                if (fn5 != null) {
                    fn5.invoke();
                }
                return unit;
            case 10:
                Function0 fn6 = thisSafe.getOnHideScissor();
                if (fn6 != null) {
                    fn6.invoke();
                }
                return unit;
            case 11:
                Function0 fn7 = thisSafe.getOnHideScissor();
                if (fn7 != null) {
                    fn7.invoke();
                }
                return unit;
            case 12:
                int iv = LayoutDrawView.INITIAL_INDEX;
                thisSafe.hideFrameSelect();
                return unit;
            case 13:
                Function0 fn8 = thisSafe.getOnSubjectEmpty();
                if (fn8 != null) {
                    fn8.invoke();
                }
                return unit;
            // Cases 6, 10 and 11 repeat this same branch. Any index outside 0 to 13, including a
            // negative one, lands here instead of failing.
            default:
                Function0 fn9 = thisSafe.getOnHideScissor();
                if (fn9 != null) {
                    fn9.invoke();
                }
                return unit;
        }
    }
}
