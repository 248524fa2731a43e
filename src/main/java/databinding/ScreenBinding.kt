/*
 * Holds a video screen's views: a PlayerView, a VideoTimeLine with trim start and end images, a
 * play toggle, a time label, cancel and action controls, and loading and content layouts.
 */
package databinding

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TableRow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.media3.ui.PlayerView
import androidx.viewbinding.ViewBinding
import com.caldadex.drawanimation.ui.custom_view.video.VideoTimeLine

class ScreenBinding(
    private val rootView: ConstraintLayout,
    @JvmField val row: TableRow,
    @JvmField val cancelText: TextView,
    @JvmField val actionLayout: FrameLayout,
    @JvmField val trimStart: ImageView,
    @JvmField val trimEnd: ImageView,
    @JvmField val loadingLayout: ConstraintLayout,
    @JvmField val contentLayout: ConstraintLayout,
    @JvmField val playToggle: ImageView,
    @JvmField val timeLabel: TextView,
    @JvmField val timeLine: VideoTimeLine,
    @JvmField val playerView: PlayerView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
