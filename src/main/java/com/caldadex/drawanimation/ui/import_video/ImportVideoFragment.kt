/*
 * Shows a bottom sheet where the user previews a video, picks a start and end time on a timeline,
 * and hands that range to a view model that turns it into frames. onCreate reads the path, frame
 * rate and project id from the arguments. setupViews then loads timeline thumbnails in the
 * background, builds an ExoPlayer, and wires the timeline callbacks to seek the player and store
 * the trim range. A main-thread runnable polls the player while it plays to move the label and
 * timeline and to loop inside the range. A non-empty extraction result goes to onPagesImported and
 * closes the sheet.
 */
package com.caldadex.drawanimation.ui.import_video

import com.caldadex.drawanimation.R
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TableRow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.viewbinding.ViewBindings
import ads.fragment.AdBottomSheetFragment
import app.sticker.viewmodel.BillingViewModel
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.card.MaterialCardView
import com.caldadex.drawanimation.ui.custom_view.video.VideoTimeLine
import app.video.TrimHandleAction
import com.caldadex.drawanimation.ui.main.MainActivity
import databinding.ScreenBinding
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.caldadex.drawanimation.utils.combineLiveData
import util.setClickAction
import utils.getPathFromUri

class ImportVideoFragment : AdBottomSheetFragment<ScreenBinding>() {

    /**
     * Its extractFrames call is started by startFrameExtraction, and its importVideoSuccess result
     * is observed in setupViews.
     */
    val importViewModel: ImportVideoViewModel by viewModels()
    /**
     * Only its combined subscription and lifetime status is used here: a null value starts frame
     * extraction.
     */
    private val trimViewModel: BillingViewModel by viewModels()

    /** Set by the editor (DetailCallbacks kind 2): receives the imported pages. */
    var onPagesImported: ((Any?) -> Unit)? = null
    /**
     * The video URI string from the arguments: played as is by the player, and turned into a file
     * path for thumbnails and extraction.
     */
    private var videoPath: String = ""
    /**
     * Frame rate passed to extraction; stays 10 when the arguments omit NUM_FPS.
     */
    private var numFps: Int = 10
    var projectId: String = ""

    /**
     * Created in setupViews only when a context is attached, so every use goes through a null-safe
     * call.
     */
    private var player: ExoPlayer? = null
    /**
     * Runs playbackRunnable on the main thread, where both the player and the views are touched.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Mirrors the play toggle; it is cleared on stop, on timeline pause and at the end of playback
     * so the next tap starts playback.
     */
    private var isPlaying = false
    private var isDragging = false

    /**
     * Trim range in milliseconds. The end stays 0 until the player first becomes ready and the
     * listener fills it in.
     */
    private var startTimeMs: Long = 0L
    private var endTimeMs: Long = 0L

    /**
     * Looks up each view by id and builds the binding. An early return from the run block leaves
     * id set to the view that was not found.
     */
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): ScreenBinding {
        val rootView = inflater.inflate(R.layout.fragment_import_video, container, false)
        // Updated before each lookup so that the error below names the view that failed.
        var id = R.id.confirm
        // every view below is required; the first missing one is reported by its id
        run {
            val row = ViewBindings.findChildViewById<TableRow>(rootView, id) ?: return@run
            id = R.id.cancelText
            val cancelText = ViewBindings.findChildViewById<TextView>(rootView, id) ?: return@run
            id = R.id.btnClose
            val actionLayout = ViewBindings.findChildViewById<FrameLayout>(rootView, id) ?: return@run
            id = R.id.trimStart
            val trimStart = ViewBindings.findChildViewById<ImageView>(rootView, id) ?: return@run
            id = R.id.trimEnd
            val trimEnd = ViewBindings.findChildViewById<ImageView>(rootView, id) ?: return@run
            id = R.id.view_00ff
            // Checked only for presence; this view is not passed to the binding.
            ViewBindings.findChildViewById<MaterialCardView>(rootView, id) ?: return@run
            id = R.id.view_010c
            ViewBindings.findChildViewById<ConstraintLayout>(rootView, id) ?: return@run
            id = R.id.progressLoading
            val loadingLayout = ViewBindings.findChildViewById<ConstraintLayout>(rootView, id) ?: return@run
            id = R.id.content
            ViewBindings.findChildViewById<ConstraintLayout>(rootView, id) ?: return@run
            id = R.id.contentLayout
            val contentLayout = ViewBindings.findChildViewById<ConstraintLayout>(rootView, id) ?: return@run
            id = R.id.view_0244
            ViewBindings.findChildViewById<LottieAnimationView>(rootView, id) ?: return@run
            id = R.id.playToggle
            val playToggle = ViewBindings.findChildViewById<ImageView>(rootView, id) ?: return@run
            id = R.id.labelText
            ViewBindings.findChildViewById<TextView>(rootView, id) ?: return@run
            id = R.id.titleText
            ViewBindings.findChildViewById<TextView>(rootView, id) ?: return@run
            id = R.id.view_0397
            ViewBindings.findChildViewById<TextView>(rootView, id) ?: return@run
            id = R.id.timeLabel
            val timeLabel = ViewBindings.findChildViewById<TextView>(rootView, id) ?: return@run
            id = R.id.title
            ViewBindings.findChildViewById<TextView>(rootView, id) ?: return@run
            id = R.id.timeLine
            val timeLine = ViewBindings.findChildViewById<VideoTimeLine>(rootView, id) ?: return@run
            id = R.id.playerView
            val playerView = ViewBindings.findChildViewById<PlayerView>(rootView, id) ?: return@run
            // The run block is inline, so this return leaves inflateBinding itself; the throw
            // below is reached only when a lookup fails.
            return ScreenBinding(
                rootView as ConstraintLayout, row, cancelText, actionLayout, trimStart, trimEnd,
                loadingLayout, contentLayout, playToggle, timeLabel, timeLine, playerView
            )
        }
        val missingId = rootView.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $missingId")
    }

    /**
     * With no arguments the path and project id stay empty and the frame rate stays 10.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            videoPath = args.getString("VIDEO_PATH", "")
            numFps = args.getInt("NUM_FPS", 10)
            projectId = args.getString("PROJECT_ID", "")
        }
    }

    /**
     * Pending polls are removed before the player is released, so the runnable never reads a
     * released player.
     */
    override fun onDestroy() {
        super.onDestroy()
        mainHandler.removeCallbacks(playbackRunnable)
        player?.removeListener(playerListener)
        player?.release()
    }

    /**
     * After the pause, player.isPlaying is false, so a polling chain already posted stops at its
     * next run without reposting.
     */
    override fun onStop() {
        super.onStop()
        player?.pause()
        isPlaying = false
    }

    override fun setupViews() {
        importViewModel.importVideoSuccess.observe(viewLifecycleOwner) {
            binding.loadingLayout.visibility = View.GONE
            // An empty result (nothing imported) only hides the loading view and leaves the sheet
            // open. Otherwise the pages go to the editor and the sheet closes.
            if (it.isNotEmpty()) {
                // The import event is logged only when the host is MainActivity and the app is not
                // debuggable.
                val mainActivity = activity as? MainActivity
                if (mainActivity != null &&
                    (mainActivity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0
                ) {
                    mainActivity.firebaseAnalytics.logEvent("EVENT_IMPORT_VIDEO", null)
                }
                onPagesImported?.invoke(it)
                dismiss()
            }
        }
        binding.apply {
            // Thumbnails are decoded on the IO dispatcher and then added to the timeline back on
            // the main thread.
            CoroutineScope(Dispatchers.Main).launch {
                val thumbnails = withContext(Dispatchers.IO) {
                    try {
                        // If the URI cannot be turned into a path, the timeline gets no
                        // thumbnails.
                        val path = getPathFromUri(context, videoPath) ?: return@withContext ArrayList<Bitmap>()
                        val retriever = MediaMetadataRetriever()
                        try {
                            retriever.setDataSource(path)
                            // A missing or non-numeric duration becomes 0.
                            val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                                ?.toLongOrNull() ?: 0L
                            // View state is set only on the main thread, even from inside the IO
                            // block.
                            withContext(Dispatchers.Main) { binding.timeLine.totalTime = duration }
                            // longer videos get more thumbnails
                            val count = if (duration > 60000L) 20 else 10
                            // For example, 90,000 ms gives 20 thumbnails 4,500 ms apart and 30,000
                            // ms gives 10 thumbnails 3,000 ms apart. The times are multiplied by
                            // 1000 because getFrameAtTime takes microseconds. A 0 duration
                            // requests every frame at time 0.
                            val step = duration / count
                            val list = ArrayList<Bitmap>()
                            for (index in 0 until count) {
                                // OPTION_CLOSEST_SYNC returns the nearest key frame, so a
                                // thumbnail can come from slightly before or after its time.
                                val frame = retriever.getFrameAtTime(
                                    index * step * 1000,
                                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC
                                )
                                // Frames that fail to decode are skipped, so the list can be
                                // shorter than count.
                                if (frame != null) {
                                    list.add(frame)
                                }
                            }
                            list
                        } finally {
                            // Released in finally, so the retriever is freed even when decoding
                            // throws.
                            retriever.release()
                        }
                    } catch (e: Exception) {
                        // report the failure only from non-debuggable builds
                        val mainActivity = activity as? MainActivity
                        if (mainActivity != null &&
                            (mainActivity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0
                        ) {
                            mainActivity.firebaseAnalytics.logEvent("EVENT_CRASH_GET_THUMBNAIL_IMPORT_VIDEO", null)
                        }
                        // Any failure leaves the timeline with no thumbnails rather than crashing
                        // the sheet.
                        ArrayList<Bitmap>()
                    }
                }
                // The frames are appended, so the timeline is redrawn to show them.
                timeLine.frames.addAll(thumbnails)
                timeLine.invalidate()
            }

            root.setClickAction {  }
            loadingLayout.setClickAction { }
            actionLayout.setClickAction {
                startFrameExtraction()
            }

            context?.let { ctx ->
                player = ExoPlayer.Builder(ctx).build()
                playerView.player = player
                player?.setMediaItem(MediaItem.fromUri(videoPath))
                player?.prepare()
                // The built-in controls are hidden; playback is driven only by playToggle and the
                // timeline.
                playerView.useController = false
                player?.addListener(playerListener)

                // Shows 00:00:00.00 before anything plays.
                updateTimeLabel(0L)
            }

            // The timeline reports positions in milliseconds.
            timeLine.onUpdateTimeLine = { val sTime = it
                if (!isDragging) {
                    player?.seekTo(sTime)
                    updateTimeLabel(sTime)
                }
            }
            // Moving a handle stores the new bound and seeks there, so the preview shows the frame
            // at that edge.
            timeLine.onUpdateStartTimeLine = {
                startTimeMs = it
                player?.seekTo(startTimeMs)
                updateTimeLabel(startTimeMs)
            }
            timeLine.onUpdateEndTimeLine = {
                endTimeMs = it
                player?.seekTo(endTimeMs)
                updateTimeLabel(endTimeMs)
            }
            timeLine.onPauseTimeline = {
                isPlaying = false
                player?.pause()
                mainHandler.removeCallbacks(playbackRunnable)
            }

            // Any queued poll is removed before posting, so only one polling chain runs at a time.
            playToggle.setClickAction {
                isPlaying = !isPlaying
                if (isPlaying) {
                    player?.play()
                    mainHandler.removeCallbacks(playbackRunnable)
                    mainHandler.post(playbackRunnable)
                } else {
                    player?.pause()
                    mainHandler.removeCallbacks(playbackRunnable)
                }
            }

            // The trim buttons move the start or end handle to the time under the cursor.
            trimStart.setClickAction(TrimHandleAction(binding, 0))
            // Index 1 binds this button to the end handle; the start button uses index 0.
            trimEnd.setClickAction(TrimHandleAction(binding, 1))

            cancelText.setClickAction {
                // The cancel action runs before the sheet is dismissed.
                CancelImportAction(this@ImportVideoFragment)()
                dismiss()
            }
            row.setClickAction {
                startFrameExtraction()
            }

            // A null combined status starts extraction with the current range, as the confirm row
            // does.
            combineLiveData(trimViewModel.subscribedStatus, trimViewModel.lifetimeStatus).observe(viewLifecycleOwner) {
                if (it == null) {
                    startFrameExtraction()
                }
            }
        }
    }

    /**
     * Runs every 33 ms while the player is playing, which is about 30 updates a second. It updates
     * the label, scrolls the timeline, and loops playback inside the trim range. When the player
     * is not playing it does not repost, which ends the chain.
     */
    private val playbackRunnable = object : Runnable {
        override fun run() {
            if (player?.isPlaying == true) {
                val currentMs = player?.currentPosition ?: 0L
                updateTimeLabel(currentMs)
                binding.timeLine.scrollTo(currentMs)

                // With a 100,000 ms video and the range 0 to 100,000, the position wraps to 0 on
                // reaching 100,000. With the range 5,000 to 20,000, any position of 20,000 or more
                // seeks back to 5,000.
                if (currentMs >= (if (startTimeMs == 0L && endTimeMs == (player?.duration ?: 0L)) (player?.duration ?: 0L) else endTimeMs)) {
                    player?.seekTo(if (startTimeMs == 0L && endTimeMs == (player?.duration ?: 0L)) 0L else startTimeMs)
                }
                mainHandler.postDelayed(this, 33)
            }
        }
    }

    /**
     * For example, 3,723,450 ms gives 1 hour, 62 % 60 = 2 minutes and 3723.45 % 60 = 3.45 seconds,
     * so the label reads 01:02:03.45. The replace keeps a dot in locales that format decimals with
     * a comma.
     */
    private fun updateTimeLabel(ms: Long) {
        val hours = TimeUnit.MILLISECONDS.toHours(ms)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(ms) % 60
        val seconds = ms.toFloat() / 1000.0 % 60
        binding.timeLabel.text = String.format("%02d:%02d:%05.2f", hours, minutes, seconds).replace(",", ".")
    }

    /**
     * It returns without showing the loading view when no path can be resolved. Otherwise the
     * loading view stays up until importVideoSuccess fires.
     */
    private fun startFrameExtraction() {
        val path = getPathFromUri(context, videoPath) ?: return
        binding.loadingLayout.visibility = View.VISIBLE
        // The path is one element of the argument array, so spaces in it don't split it.
        importViewModel.extractFrames(context, path, startTimeMs, endTimeMs, numFps, projectId)
    }

    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_READY -> {
                    // An endTimeMs of 0 means no end has been picked yet, so the range runs to the
                    // end of the time line's first selection: the duration, at most 30 s.
                    if (endTimeMs == 0L) {
                        // For example, a 45,000 ms video gets an end of 30,000 and a 12,000 ms
                        // video gets 12,000. Because of the 0 check, later ready states keep an
                        // end that has already been set.
                        endTimeMs = minOf(player?.duration ?: 0L, 30000L)
                        binding.timeLine.totalTime = player?.duration ?: 0L
                    }
                }
                Player.STATE_ENDED -> {
                    // Rewinds and stops polling so the next toggle plays from the start.
                    player?.seekTo(0)
                    player?.pause()
                    isPlaying = false
                    mainHandler.removeCallbacks(playbackRunnable)
                }
            }
        }
    }

    companion object {
        const val ZERO = 0
    }
}
