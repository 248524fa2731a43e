/*
 * Fills the finish screen's video length label from the ExoPlayer each time playback starts,
 * showing the player's duration as hours, minutes and seconds.
 */
package app.save;

import databinding.SaveFinishBinding;

import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.caldadex.drawanimation.ui.save.save_finish.SaveFinishFragment;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public final class SaveFinishPlayerListener implements Player.Listener {
    public final SaveFinishBinding binding;
    public final SaveFinishFragment fragment;
    public final ExoPlayer player;

    public SaveFinishPlayerListener(SaveFinishBinding saveFinishBinding, SaveFinishFragment saveFinishFragment, ExoPlayer exoPlayer) {
        this.binding = saveFinishBinding;
        this.fragment = saveFinishFragment;
        this.player = exoPlayer;
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onIsPlayingChanged(boolean isPlaying) {
        // Only the change to playing updates the label; pausing or stopping leaves the last text
        // in place.
        if (isPlaying) {
            TextView textView = this.binding.tvVideoLength;
            Object[] values = new Object[3];
            long duration = this.player.getDuration();
            this.fragment.getClass();
            values[0] = Long.valueOf(TimeUnit.MILLISECONDS.toHours(duration));
            values[1] = Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(duration) % 60);
            // Seconds keep their fraction: 83,456 ms gives 0 hours, 1 minute and 23.456 seconds,
            // shown as 00:01:23.46.
            values[2] = Double.valueOf((duration / 1000.0d) % 60.0d);
            // String.format uses the default locale, so a comma decimal separator is swapped for a
            // dot.
            textView.setText(String.format("%02d:%02d:%05.2f", Arrays.copyOf(values, 3)).replace(",", "."));
        }
    }
}
