/*
 * One-argument callback that takes a Long position and applies it to the import fragment. Every
 * kind seeks the player, refreshes the time label, pauses and shows the play icon; the kinds
 * differ in what they store. Kind 0 is a plain seek and sets isPlaying when the position is at or
 * past endTimeMs. Kind 1 records a new startTimeMs and clears isPlaying. Any other kind records
 * endTimeMs and sets isPlaying, so PlayToggleAction's next play press seeks back to the start.
 */
package app.video;

import androidx.media3.common.Player;

import app.databinding.ScreenBinding;
import app.function.OneArgFunction;
import app.util.lazy.Unit;

import com.caldadex.drawanimation.R;
import com.caldadex.drawanimation.ui.import_video.ImportVideoFragment;

public final class SeekCallback implements OneArgFunction {
    
    private final int kind;
    
    private final ImportVideoFragment fragment;
    
    private final ScreenBinding binding;
    
    public SeekCallback(ImportVideoFragment fragment, ScreenBinding binding, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.binding = binding;
    }
    
    @Override
    public final Object invoke(Object progress) {
        int kind = this.kind;
        // progress must be a non-null Long; the cast, or the unboxing below, throws otherwise.
        Long l = (Long) progress;
        switch (kind) {
            case 0: {  
                long value = l;
                ImportVideoFragment fragment = this.fragment;
                Player player = fragment.player;
                boolean z = false;
                if (player != null) {
                    player.seekTo(value);
                }
                fragment.updateTimeLabel(value);
                player = fragment.player;
                if (player != null) {
                    player.pause();
                }
                // For example, with endTimeMs 8000 a value of 8000 sets the flag, so the next play
                // press restarts from startTimeMs.
                if (value >= fragment.endTimeMs) {
                    z = true;
                }
                fragment.isPlaying = z;
                binding.playButton.setImageResource(R.drawable.ic_play);
                break;
            }
            case 1: {  
                long value = l;
                ImportVideoFragment fragment = this.fragment;
                // Stored so that PlayToggleAction's restart seek goes to this new start.
                fragment.startTimeMs = value;
                Player player = fragment.player;
                if (player != null) {
                    player.seekTo(value);
                }
                fragment.updateTimeLabel(value);
                player = fragment.player;
                if (player != null) {
                    player.pause();
                }
                // Cleared because the position now sits at the start, so no restart seek is needed
                // before playing.
                fragment.isPlaying = false;
                binding.playButton.setImageResource(R.drawable.ic_play);
                break;
            }
            default: {  
                long value = l;
                ImportVideoFragment fragment = this.fragment;
                // Stored so that kind 0 can compare later seek positions against this end.
                fragment.endTimeMs = value;
                Player player = fragment.player;
                if (player != null) {
                    player.seekTo(value);
                }
                fragment.updateTimeLabel(value);
                player = fragment.player;
                if (player != null) {
                    player.pause();
                }
                // Set because the position now sits at the end, so the next play press first seeks
                // back to startTimeMs.
                fragment.isPlaying = true;
                binding.playButton.setImageResource(R.drawable.ic_play);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
