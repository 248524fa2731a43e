/*
 * Connects player events to the import fragment's playback state. Playing toggles the periodic
 * playbackRunnable on the main handler, and the first READY state sets a default end time capped
 * at 30 seconds. Position jumps are checked against that end time, and a size change resizes the
 * cover view to match the video's proportions.
 */
package app.video

import androidx.constraintlayout.widget.ConstraintSet
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.ui.import_video.ImportVideoFragment

class ImportVideoPlayerListener(private val fragment: ImportVideoFragment) : Player.Listener
{
    override fun onIsPlayingChanged(playing: Boolean) {
        fragment.apply {
            // Removing the callbacks when playback stops keeps the runnable from continuing to
            // repost itself while paused.
            if (playing) mainHandler.post(playbackRunnable) else mainHandler.removeCallbacks(playbackRunnable)
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        if (playbackState == Player.STATE_READY) {
            fragment.apply {
                // The zero check keeps any end time already chosen; for example, a 45 000 ms video
                // gets endTimeMs = 30 000 and a 12 000 ms one gets 12 000. A missing player gives
                // 0.
                if (endTimeMs == 0L) {
                    endTimeMs = kotlin.math.min(
                        player?.duration ?: 0L,
                        30000L
                    )
                }
            }
        }
    }


    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    ) {
        fragment.apply {
            // A missing player counts as position 0.
            if ((player?.currentPosition ?: 0L) >= endTimeMs) {
                isPlaying = true
            }
        }
    }


   override fun onVideoSizeChanged(videoSize: VideoSize)
   {
       super.onVideoSizeChanged(videoSize)
       fragment.binding.apply {
           val constraintSet = ConstraintSet()
           constraintSet.clone(loVideo)
           // Устанавливаем соотношение сторон видео в ConstraintSet
           constraintSet.setDimensionRatio(R.id.ivCover,"${videoSize.width}:${videoSize.height}")
           constraintSet.applyTo(loVideo)
       }

    }

}
