/*
 * Plays a project's saved pages back as a frame animation inside a DetailMainFragment host.
 * onCreate reads the project id, frame rate and a flag from the arguments before setupViews runs.
 * setupViews shows a loading layout, loads the project detail on the IO dispatcher through the
 * view model, and hands the results to observers bound to this fragment. The frame view's aspect
 * ratio is matched to ProjectUtils.canvasBounds, and a play/stop button toggles the drawable. Back
 * swaps the editor fragment in again, and onDestroyView stops the animation.
 */
package com.caldadex.drawanimation.ui.preview_animation

import ads.fragment.BaseAdFragment
import databinding.FragmentPreviewAnimationBinding
import app.util.ProjectUtils
import app.sticker.components.FunctionObserver
import app.ui.preview.PreviewCallback

import android.content.pm.ApplicationInfo
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintSet
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.transition.TransitionManager

import com.google.android.gms.ads.AdRequest
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.ui.detail.DetailFragment
import com.caldadex.drawanimation.ui.detail_main.DetailMainFragment
import com.caldadex.drawanimation.ui.main.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PreviewAnimationFragment : BaseAdFragment<FragmentPreviewAnimationBinding>() {

    var fps: Int = 5
    /**
     * Null until frames are set; playStopAnimation and onDestroyView do nothing while it is null.
     */
    var animationDrawable: AnimationDrawable? = null
    /**
     * Empty until onCreate reads the arguments; setupViews passes it to getProjectDetail, and the
     * Fragment lifecycle runs onCreate first.
     */
    var projectId = ""
    private val viewModel by viewModels<PreviewAnimationViewModel>()

    companion object {

        const val PROJECT_ID_TAG = "PROJECT_ID"
        const val IS_PREMIUM_TAG = "IS_PREMIUM"
        const val FPS_TAG = "NUM_FPS"
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentPreviewAnimationBinding {
        return FragmentPreviewAnimationBinding.inflate(inflater, container, false)
    }

    override fun setupViews(view: View) {
        // Nothing is loaded while detached from a context; the loading layout is made visible
        // before the background job starts.
        context?.let {
            binding.layoutLoading.visibility = View.VISIBLE
            // The job runs in viewModelScope, so it is not tied to the view and is cancelled only
            // when the view model is cleared.
            viewModel.viewModelScope.launch(Dispatchers.IO) { getProjectDetail(it, projectId, viewModel) }
        }

        // The page bitmaps play as an animation (the drawable is kept so onDestroyView can stop
        // it), over the project's background. Observers use viewLifecycleOwner, so they detach
        // with the view.
        viewModel.saveListBitmapSuccess.observe(viewLifecycleOwner, FunctionObserver(0, PreviewCallback(this, 0)))
        viewModel.resultLiveData.observe(viewLifecycleOwner, FunctionObserver(0, PreviewCallback(this, 1)))

        // Analytics are only sent from non-debuggable builds
        val mainActivity = activity as? MainActivity
        // A debug build has the FLAG_DEBUGGABLE bit set, so the AND is non-zero and the event is
        // skipped.
        if (mainActivity != null && (mainActivity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            mainActivity.firebaseAnalytics.logEvent("EVENT_PLAY_PREVIEW", null)
        }

        if (1 == 1) {
            binding.layoutAdsBanner.visibility = View.GONE
        } else {
            val adRequest = AdRequest.Builder().build()
            binding.adView.loadAd(adRequest)
            loadInterstitialAd(null)
            binding.layoutAdsBanner.visibility = View.VISIBLE
        }

        // Consumes clicks on the root so they do not reach the views underneath
        ProjectUtils.setClickAction(binding.root) {}

        // Example: canvas bounds of 1080 by 1920 give the ratio "1080:1920", so the frame view
        // keeps the canvas proportions; toInt drops any fractional size.
        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.rootLayout)
        constraintSet.setDimensionRatio(
            R.id.ivFrameAnimation,
            "${ProjectUtils.canvasBounds.width().toInt()}:${ProjectUtils.canvasBounds.height().toInt()}"
        )
        // beginDelayedTransition has to come before applyTo so that the constraint change is
        // animated.
        TransitionManager.beginDelayedTransition(binding.rootLayout)
        constraintSet.applyTo(binding.rootLayout)

        ProjectUtils.setClickAction(binding.ivPlayStop) { playStopAnimation() }

        // Back returns to the editor: the host opens it again on this project, as it swapped the
        // preview in.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // If the parent is not a DetailMainFragment, host is null and the enabled callback
                // still consumes back without navigating.
                val host = parentFragment as? DetailMainFragment
                host?.replaceChildFragment(DetailFragment().apply {
                    arguments = Bundle().apply {
                        putString("PROJECT_ID", this@PreviewAnimationFragment.projectId)
                        putString("LIST_PROJECT_NAME", host.listProjectName)
                    }
                })
            }
        })
    }

    private fun playStopAnimation() {
        // A running animation stops and a stopped one restarts from this same button.
        animationDrawable?.let { if (it.isRunning) it.stop() else it.start() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the defaults stay: an empty id and 5 fps.
        arguments?.let {
            projectId = it.getString(PROJECT_ID_TAG, "")
            fps = it.getInt(FPS_TAG, 5)
            adsPending = it.getBoolean(IS_PREMIUM_TAG, false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The drawable is held in a field that outlives the view, so it is stopped here.
        animationDrawable?.stop()
    }

}
