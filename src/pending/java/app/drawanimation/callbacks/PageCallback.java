/*
 * Pairs a DrawingCanvasView with a fixed index so that one object can serve as a parameterless
 * callback. invoke branches on the index and acts on the page's fields as they are at call time.
 * Index 0, index 2 after restoring its bitmap, and every index outside 0 to 3 call
 * onHideFrameSelect when it is set. Every branch returns the same V1.e_2.a value.
 */
package app.drawanimation.callbacks;

import android.graphics.Bitmap;

import com.caldadex.drawanimation.model.PageData;
import com.caldadex.drawanimation.ui.custom_view.details.LayerView;

// Runs one action on the given DrawingCanvasView, chosen by index.
public final class PageCallback implements h2.a {
    public final DrawingCanvasView page;
    public final int index;

    public PageCallback(DrawingCanvasView page, int i) {
        this.index = i;
        this.page = page;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                h2.a fn = this.page.onHideFrameSelect;
                if (fn != null) {
                    fn.invoke();
                }
                return V1.e_2.a;
            case 1:
                h2.p fn2 = page.onCanDraw;
                if (fn2 != null) {
                    PageData data = page.pageData;
                    // The layer is taken from pageData's list using indexLayer, the same index
                    // case 2 uses for layerViews.
                    fn2.invoke(data, data.getListLayer().get(page.indexLayer));
                }
                return V1.e_2.a;
            case 2:
                LayerView layer = page.layerViews.get(page.indexLayer);
                Bitmap bitmap = layer.layerBitmap;
                if (bitmap != null) {
                    // The stored bitmap is restored only when one exists, and this happens before
                    // the hide hook fires.
                    layer.setImageBitmap(bitmap, true);
                }
                h2.a fn5 = page.onHideFrameSelect;
                if (fn5 != null) {
                    fn5.invoke();
                }
                return V1.e_2.a;
            case 3:
                // The selection is cleared before onSubjectEmpty runs, so that listener observes
                // the page after the clear.
                page.clearSelection();
                h2.a fn6 = page.onSubjectEmpty;
                if (fn6 != null) {
                    fn6.invoke();
                }
                return V1.e_2.a;
            default:
                h2.a fn7 = this.page.onHideFrameSelect;
                if (fn7 != null) {
                    fn7.invoke();
                }
                return V1.e_2.a;
        }
    }
}
