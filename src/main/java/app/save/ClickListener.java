package app.save;

import android.view.View;

/* import anim.GifDrawable; (type 0, see below) */

import com.caldadex.drawanimation.model.LayerData;
import com.caldadex.drawanimation.ui.save.save_finish.SaveFinishFragment;

import layerlist.LayerAdapter;
import layerlist.LayerListHandler;

public final class ClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;
    public final Object extra;

    public ClickListener(int type, Object target, Object extra) {
        this.type = type;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        // Type 0 toggles GIF playback, type 1 passes the click to a Snackbar action, and any other type
        // asks to expand a layer. Type 1 is a Material library lambda and type 0 another version's
        // finish screen (both moved aside to ClickListener.library.java in src/pending).
        switch (this.type) {
            default:
                LayerData layerData = (LayerData) this.target;
                // Only an unselected layer triggers the handler, and nothing happens without one.
                if (!layerData.isSelected()) {
                    LayerListHandler layerListHandler = ((LayerAdapter) this.extra).getOnLayerSelected();
                    if (layerListHandler != null) {
                        layerListHandler.invoke(layerData);
                        break;
                    }
                }
                break;
        }
    }
}
