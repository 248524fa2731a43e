/*
 * Zero-argument action for the video import fragment, chosen by kind. Kind 0 pauses any player,
 * shows the play icon, marks the fragment as dragging and calls releaseResources on the trim view
 * model. Any other kind dismisses the fragment. Both paths return Unit.INSTANCE.
 */
package app.video;

import androidx.media3.common.Player;

import app.databinding.ScreenBinding;
import app.function.ZeroArgFunction;
import app.sticker.viewmodel.BillingViewModel;
import app.util.lazy.Unit;

import com.caldadex.drawanimation.R;
import com.caldadex.drawanimation.ui.import_video.ImportVideoFragment;

public final class ImportVideoAction implements ZeroArgFunction {
    
    private final int kind;
    
    private final ImportVideoFragment fragment;
    
    public ImportVideoAction(ImportVideoFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
    
    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        ImportVideoFragment fragment = this.fragment;
        switch (kind) {
            case 0: {     
                Player player = fragment.player;
                // With no player, the icon, the dragging flag and the release call still happen.
                if (player != null) {
                    player.pause();
                }
                ((ScreenBinding) fragment.getBinding()).playButton.setImageResource(R.drawable.ic_play);
                fragment.isDragging = true;
                ((BillingViewModel) fragment.trimViewModel.getValue()).releaseResources();
                break;
            }
            default: {  
                fragment.dismiss();
                break;
            }
        }
        return unit;
    }
}
