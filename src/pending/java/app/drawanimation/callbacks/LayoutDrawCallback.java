package app.drawanimation.callbacks;

import com.caldadex.drawanimation.ui.custom_view.details.LayoutDrawView;

// Runs one action on the given LayoutDrawView, chosen by index.
public final class LayoutDrawCallback implements h2.a {
    public final LayoutDrawView view;
    public final int index;

    public LayoutDrawCallback(LayoutDrawView view, int i) {
        this.index = i;
        this.view = view;
    }

    /**
     * Every path returns V1.e_2.a. Indexes share actions: 2, 4, 8 and 12 only hide the frame
     * selection; 5, 7, 9 and 13 fire onSubjectEmpty; 6, 10, 11 and any index outside 0 to 13 fire
     * onHideScissor. Unset listeners are skipped silently.
     */
    @Override
    public final Object invoke() {
        V1.e_2 unit = V1.e_2.a;
        LayoutDrawView thisSafe = this.view;
        switch (this.index) {
            case 0:
                int i = LayoutDrawView.INITIAL_INDEX;
                // Hides the frame selection before the export of the page at indexPage. The get
                // throws if indexPage is outside the range of pageViews.
                thisSafe.hideFrameSelect();
                thisSafe.pageViews.get(thisSafe.indexPage).exportSelection();
                return unit;
            case 1:
                TextOverlayView textLayer = thisSafe.pageViews.get(thisSafe.indexPage).textLayer;
                String textValue = textLayer.textValue;
                // Nothing is forwarded when either the text or the edit listener is null.
                if (textValue != null) {
                    h2.l_2 onEditText = textLayer.onEditText;
                    if (onEditText != null) {
                        onEditText.invoke(textValue);
                    }
                }
                return unit;
            case 2:
                int i2 = LayoutDrawView.INITIAL_INDEX;
                thisSafe.hideFrameSelect();
                return unit;
            case 3:
                h2.a fn = thisSafe.onUndoTouch;
                if (fn != null) {
                    fn.invoke();
                }
                return unit;
            case 4:
                int ii = LayoutDrawView.INITIAL_INDEX;
                thisSafe.hideFrameSelect();
                return unit;
            case 5:
                h2.a fn2 = thisSafe.onSubjectEmpty;
                if (fn2 != null) {
                    fn2.invoke();
                }
                return unit;
            case 6:
                h2.a fn3 = thisSafe.onHideScissor;
                if (fn3 != null) {
                    fn3.invoke();
                }
                return unit;
            case 7:
                h2.a fn4 = thisSafe.onSubjectEmpty;
                if (fn4 != null) {
                    fn4.invoke();
                }
                return unit;
            case 8:
                int iii = LayoutDrawView.INITIAL_INDEX;
                thisSafe.hideFrameSelect();
                return unit;
            case 9:
                h2.a fn5 = thisSafe.onSubjectEmpty;
                if (fn5 != null) {
                    fn5.invoke();
                }
                return unit;
            case 10:
                h2.a fn6 = thisSafe.onHideScissor;
                if (fn6 != null) {
                    fn6.invoke();
                }
                return unit;
            case 11:
                h2.a fn7 = thisSafe.onHideScissor;
                if (fn7 != null) {
                    fn7.invoke();
                }
                return unit;
            case 12:
                int iv = LayoutDrawView.INITIAL_INDEX;
                thisSafe.hideFrameSelect();
                return unit;
            case 13:
                h2.a fn8 = thisSafe.onSubjectEmpty;
                if (fn8 != null) {
                    fn8.invoke();
                }
                return unit;
            // Catches every index not listed above, including negatives.
            default:
                h2.a fn9 = thisSafe.onHideScissor;
                if (fn9 != null) {
                    fn9.invoke();
                }
                return unit;
        }
    }
}
