/*
 * Play and pause control for the import fragment's preview. Kind 0 pauses and shows the play icon.
 * Any other kind toggles: a playing player is paused and the play icon is shown. Otherwise the
 * pause icon is shown, the player seeks to startTimeMs when fragment.isPlaying is set, and
 * playback starts. The player is read again from the fragment before each call, and a null player
 * is allowed.
 */
package app.video;

import androidx.media3.common.Player;

import app.databinding.ScreenBinding;
import app.function.ZeroArgFunction;
import app.util.lazy.Unit;

import com.caldadex.drawanimation.R;
import com.caldadex.drawanimation.ui.import_video.ImportVideoFragment;

public final class PlayToggleAction implements ZeroArgFunction {
    
    private final int kind;
    
    private final ImportVideoFragment fragment;
    
    private final ScreenBinding binding;
    
    public PlayToggleAction(ImportVideoFragment fragment, ScreenBinding binding, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.binding = binding;
    }
    
    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (kind) {
            case 0: {
                Player player = fragment.player;
                if (player != null) {
                    player.pause();
                }
                binding.playButton.setImageResource(R.drawable.ic_play);
                return unit;
            }
            default: { 
                ImportVideoFragment fragment = this.fragment;
                Player player = fragment.player;
                ScreenBinding binding = this.binding;
                // A null player counts as not playing, so the else branch runs and, with no
                // player, only the icon changes.
                if (player != null && player.isPlaying()) {
                    binding.playButton.setImageResource(R.drawable.ic_play);
                    player = fragment.player;
                    if (player != null) {
                        player.pause();
                    }
                } else {
                    binding.playButton.setImageResource(R.drawable.ic_pause);
                    // Restart from the trim start once the end was reached
                    if (fragment.isPlaying) {
                        // SeekCallback sets isPlaying when a seek reaches endTimeMs or the end
                        // moves, so here the flag means playback sits at the end.
                        player = fragment.player;
                        if (player != null) {
                            player.seekTo(fragment.startTimeMs);
                        }
                    }
                    player = fragment.player;
                    if (player != null) {
                        player.play();
                    }
                }
                break;
            }
        }
        return unit;
    }
}
