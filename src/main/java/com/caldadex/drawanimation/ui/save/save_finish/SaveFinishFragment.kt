/*
 * Shows the screen that follows a save, with a preview of the output, a share button and a button
 * back to the editor. newInstance packs the video path, GIF path and fps into the arguments
 * bundle, and onCreate copies them back into fields. imagePaths and fileType are not in that
 * bundle, so the caller must assign them on the instance before the view is set up. setupViews
 * picks a preview panel from whichever inputs are non-empty and starts a player or a GIF load.
 * onDestroyView releases the player and restores the activity flag that setupViews cleared.
 */
package com.caldadex.drawanimation.ui.save.save_finish

import databinding.SaveFinishBinding
import app.save.ImagePreviewAdapter
import app.save.SaveFinishPlayerListener
import ads.fragment.BaseAdFragment
import app.util.ProjectUtils
import app.sticker.viewmodel.BillingViewModel
import app.sticker.viewmodel.DelegatingCallback

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.view.isGone
import androidx.fragment.app.viewModels
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.google.android.play.core.review.ReviewManagerFactory
import com.caldadex.drawanimation.model.FileType
import com.caldadex.drawanimation.ui.main.MainActivity

class SaveFinishFragment : BaseAdFragment<SaveFinishBinding>() {

    companion object {
        /** The finish screen of a saved video or GIF; images are handed over in imagePaths. */
        @JvmStatic
        fun newInstance(fps: Int = 10, videoPath: String? = null, gifPath: String? = null) = SaveFinishFragment().apply {
            // A null path is stored as an empty string, so the isNotEmpty checks in setupViews
            // treat null and empty the same way.
            arguments = Bundle().apply {
                putString("PATH_VIDEO", videoPath ?: "")
                putString("PATH_GIF", gifPath ?: "")
                putInt("FPS", fps)
            }
        }
    }

    private val viewModel : BillingViewModel by viewModels()

    /**
     * An empty list skips the image panel, and share then sends only the video or GIF path.
     */
    var imagePaths: ArrayList<Uri> = arrayListOf()
    var videoPath: String = ""
    var gifPath: String = ""

    /**
     * Used only to pick the analytics event and the image label; it stays PNG unless the caller
     * changes it.
     */
    var fileType: FileType = FileType.PNG
    var fps = 10

    /**
     * Set only by the playback listener. It is true after a BUFFERING state and false after READY
     * or IDLE, and STATE_ENDED restarts playback only while it is true.
     */
    private var isLoop = true

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): SaveFinishBinding {
        return SaveFinishBinding.inflate(inflater, container, false)
    }

    override fun setupViews(view: View) {
        viewModel.releaseResources()

        // Hides the banner once either status is true. Null or false values leave it as it is, and
        // nothing in this view shows it again.
        ProjectUtils.combineLiveData(viewModel.lifetimeStatus, viewModel.subscribedStatus).observe(viewLifecycleOwner) { (lifetime, subscribed) ->
            if (lifetime == true || subscribed == true) binding.adView.isGone = true
        }
        // Paired with setActivityFlag(true) in onDestroyView, so the flag is off only while this
        // view exists.
        setActivityFlag(false)
        if(context != null) {
            //launch in app review
            val manager = ReviewManagerFactory.create(requireContext())
            // The completion of the review request is passed to DelegatingCallback together with
            // the manager; this fragment does not read the result.
            val request = manager.requestReviewFlow()
            request.addOnCompleteListener(DelegatingCallback(0, this, manager))
        }
        // Logs an event only when the host is MainActivity and the FLAG_DEBUGGABLE bit is clear.
        // In a debuggable build the and() gives a nonzero value, and with any other host it gives
        // null; neither equals 0, so nothing is logged.
        when(fileType) {
            FileType.PNG -> {
                val mainActivity = activity as? MainActivity
                val debug = mainActivity?.applicationInfo?.flags?.and(ApplicationInfo.FLAG_DEBUGGABLE)
                if(debug == 0)
                    mainActivity?.firebaseAnalytics?.logEvent("EVENT_SAVE_PNG", null)
            }
            FileType.JPG -> {
                val mainActivity = activity as? MainActivity
                val debug = mainActivity?.applicationInfo?.flags?.and(ApplicationInfo.FLAG_DEBUGGABLE)
                if(debug == 0)
                    mainActivity?.firebaseAnalytics?.logEvent("EVENT_SAVE_JPG", null)
            }
            FileType.GIF -> {
                val mainActivity = activity as? MainActivity
                val debug = mainActivity?.applicationInfo?.flags?.and(ApplicationInfo.FLAG_DEBUGGABLE)
                if(debug == 0)
                    mainActivity?.firebaseAnalytics?.logEvent("EVENT_SAVE_GIF", null)
            }
            FileType.MP4 -> {
                val mainActivity = activity as? MainActivity
                val debug = mainActivity?.applicationInfo?.flags?.and(ApplicationInfo.FLAG_DEBUGGABLE)
                if(debug == 0)
                    mainActivity?.firebaseAnalytics?.logEvent("EVENT_SAVE_MP4", null)
            }
        }
        // These three checks are independent ifs, not else-ifs. If both a video and a GIF path are
        // set, the GIF block runs last and its panel is the one left visible, although the video
        // player is still built.
        if (imagePaths.isNotEmpty()) {
            binding.ctlAfterSavingParentForImage.visibility = View.VISIBLE
            binding.ctlAfterSavingParentForVideo.visibility = View.GONE
            binding.ctlAfterSavingParentForGif.visibility = View.GONE

            binding.tvPreviewType.text = "Image ${fileType.name}"
            binding.tvVideoLength.visibility = View.GONE
            binding.tvResolution.text =
                "${ProjectUtils.canvasBounds.width().toInt()} x ${ProjectUtils.canvasBounds.height().toInt()}"
            binding.tvVideoFps.visibility = View.GONE

            val listImagePaths = imagePaths.map { path -> path.toString() }.toMutableList()
            val imageAdapter = ImagePreviewAdapter(listImagePaths as ArrayList<String>)
            val layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            binding.rcImageSave.adapter = imageAdapter
            binding.rcImageSave.layoutManager = layoutManager
        }
        if (videoPath.isNotEmpty()) {
            binding.ctlAfterSavingParentForImage.visibility = View.GONE
            binding.ctlAfterSavingParentForVideo.visibility = View.VISIBLE
            binding.ctlAfterSavingParentForGif.visibility = View.GONE

            binding.tvPreviewType.text = "Video MP4"
            binding.tvVideoLength.visibility = View.VISIBLE
            binding.tvResolution.text =
                "${ProjectUtils.canvasBounds.width().toInt()} x ${ProjectUtils.canvasBounds.height().toInt()}"
            binding.tvVideoFps.text = "FPS: $fps"
            binding.tvVideoFps.visibility = View.VISIBLE

            context?.let {
                // The player is stored on the view, so onDestroyView can reach it through the
                // binding to release it.
                val player = ExoPlayer.Builder(it).build()
                binding.exoVideoSave.player = player
                val mediaItem = MediaItem.fromUri(videoPath)
                player.setMediaItem(mediaItem)
                player.repeatMode = Player.REPEAT_MODE_ALL
                player.prepare()
                player.play()
                player.addListener(SaveFinishPlayerListener(binding, this, player))
                // Without an explicit restart, the video stays on its last frame after
                // STATE_ENDED. The sequence BUFFERING, READY, ENDED leaves isLoop false, so no
                // restart happens; ENDED reached straight after BUFFERING leaves it true and
                // triggers the restart.
                player.addListener(object : Player.Listener {
                    override fun onPlaybackStateChanged(playbackState: Int) {
                        when(playbackState) {
                            Player.STATE_READY -> {
                                isLoop = false
                            }
                            Player.STATE_IDLE -> {
                                isLoop = false
                            }
                            Player.STATE_ENDED -> {
                                if (isLoop) {
                                    //playing video loop mode in preview after video ends
                                    binding.exoVideoSave.player?.let {
                                        it.playWhenReady = true
                                        it.prepare()
                                        it.play()
                                    }
                                }
                            }
                            Player.STATE_BUFFERING -> {
                                isLoop = true
                            }
                        }
                    }
                })
            }
        }
        if (gifPath.isNotEmpty()) {
            binding.ctlAfterSavingParentForImage.visibility = View.GONE
            binding.ctlAfterSavingParentForVideo.visibility = View.GONE
            binding.ctlAfterSavingParentForGif.visibility = View.VISIBLE

            binding.tvPreviewType.text = "GIF"
            binding.tvVideoLength.visibility = View.GONE
            binding.tvResolution.text =
                "${ProjectUtils.canvasBounds.width().toInt()} x ${ProjectUtils.canvasBounds.height().toInt()}"
            binding.tvVideoFps.text = "FPS: $fps"
            binding.tvVideoFps.visibility = View.VISIBLE

            val imageView: ImageView = binding.imageViewGif
            // clearOnDetach cancels the load and frees the drawable when the view is detached from
            // the window.
            Glide.with(this)
                .asGif()
                .load(gifPath)
                .into(imageView)
                .clearOnDetach()
            // A tap before the GIF finishes loading finds no GifDrawable and does nothing.
            imageView.setOnClickListener {
                // Glide sets the drawable when the load ends, so it is read at the tap.
                val gifDrawable = imageView.drawable as? GifDrawable ?: return@setOnClickListener
                // The loop count is set on every tap, so each start loops forever. Each tap after
                // that toggles between running and stopped.
                gifDrawable.setLoopCount(GifDrawable.LOOP_FOREVER)
                if (!gifDrawable.isRunning)
                    gifDrawable.start()
                else gifDrawable.stop()
            }
        }

        // consumes clicks on the root so they do not reach views underneath
        ProjectUtils.setClickAction(binding.root) { }
        // Every output that is set is collected into one list, so a single chooser shares images,
        // video and GIF together.
        ProjectUtils.setClickAction(binding.btnShare) {
            val uris = ArrayList<Uri>(imagePaths)
            if (videoPath.isNotEmpty()) uris.add(Uri.parse(videoPath))
            if (gifPath.isNotEmpty()) uris.add(Uri.parse(gifPath))
            val intent = Intent(Intent.ACTION_SEND_MULTIPLE).apply {
                type = "*/*"
                putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                // The read grant lets the receiving app open content URIs that it could not
                // otherwise access.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            startActivity(Intent.createChooser(intent, null))
        }
        // Starts a new MainActivity and finishes the host activity, so pressing back does not
        // return to this screen.
        ProjectUtils.setClickAction(binding.btnAnim) {
            activity?.run {
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing keys fall back to the same defaults as newInstance: an empty path and 10 fps.
        arguments?.let {
            videoPath = it.getString("PATH_VIDEO", "")
            gifPath = it.getString("PATH_GIF", "")
            fps = it.getInt("FPS", 10)
        }
    }

    override fun onDestroyView() {
        setActivityFlag(true)
        // The player is released before the view reference is cleared. After that, nothing in this
        // fragment holds it, so its decoder and other resources are freed along with the view.
        binding.exoVideoSave.player?.release()
        binding.exoVideoSave.player = null
        super.onDestroyView()
    }
}
