/*
 * Handles one-argument callbacks for CreateProjectFragment, branching on selectorId and casting
 * the argument to the type that branch expects, so an argument of the wrong type throws. Branch 0
 * marks the fragment ready. Branch 1 loads ads once neither of two flags is set. Branch 2 opens a
 * DetailFragment for a created project, branch 3 applies a chosen canvas size, and any other
 * selector sets the fps. Branches 0 and 1 work together: an interstitial loads only while ready is
 * set, and its callback is a selector-0 listener that sets ready again.
 */
package createproject

import com.caldadex.drawanimation.R
import android.content.pm.ApplicationInfo
import android.graphics.RectF
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.TransitionManager
import com.google.android.gms.ads.AdRequest
import com.caldadex.drawanimation.model.CanvasSizeData
import com.caldadex.drawanimation.model.ProjectData
import com.caldadex.drawanimation.ui.create_project.CreateProjectFragment
import com.caldadex.drawanimation.ui.detail.DetailFragment
import com.caldadex.drawanimation.ui.detail_main.DetailMainFragment
import com.caldadex.drawanimation.ui.main.MainActivity
import app.util.ProjectUtils
import app.function.OneArgFunction

/**
 * One-argument callbacks of [CreateProjectFragment]; [selectorId] picks the action.
 */
class CreateProjectListener(
    val fragment: CreateProjectFragment,
    val selectorId: Int
) : OneArgFunction {

    override fun invoke(p1: Any?): Any {
        when (selectorId) {
            0 -> {
                // The Boolean value is checked by the cast but not used; every call sets ready.
                p1 as Boolean
                fragment.ready = true
            }

            1 -> {
                p1 as Pair<*, *>
                // Either flag being true keeps the ads pending; for example, (false, true) gives
                // true, and only (false, false) lets the ads load.
                fragment.adsPending = p1.first as Boolean || p1.second as Boolean
                if (!fragment.adsPending) {
                    val request = AdRequest.Builder().build()
                    fragment.binding.adView.loadAd(request)
                    if (fragment.ready) {
                        fragment.loadInterstitialAd(CreateProjectListener(fragment, 0))
                        // Clearing ready right after starting the load stops a second pair from
                        // starting another interstitial before the first one's callback runs.
                        fragment.ready = false
                    }
                }
                // The preview frame is hidden whatever the flags are.
                fragment.binding.previewFrame.visibility = View.GONE
            }

            2 -> {
                p1 as ProjectData?
                if (p1 != null) {
                    val activity = fragment.activity
                    // Analytics are only logged in non-debuggable builds
                    if (activity is MainActivity &&
                        (activity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0
                    ) {
                        activity.firebaseAnalytics.logEvent("EVENT_CREATE_PROJECT", null)
                    }
                    // Stores the project's bounds as a rectangle from the origin; for example, a
                    // 1080 by 1920 project gives RectF(0, 0, 1080, 1920).
                    ProjectUtils.canvasBounds = RectF(0f, 0f, p1.width.toFloat(), p1.height.toFloat())

                    val projectId = p1.id
                    val listProjectNames = fragment.listProjectName
                    val detailFragment = DetailFragment().apply {
                        arguments = Bundle().also {
                            it.putString("PROJECT_ID", projectId)
                            it.putString("LIST_PROJECT_NAME", listProjectNames)
                        }
                    }
                    (fragment.parentFragment as? DetailMainFragment)?.replaceChildFragment(detailFragment)
                }
            }

            3 -> {
                val it = p1 as CanvasSizeData
                fragment.canvasSize = it
                fragment.binding.sizeNameText.setText(it.name)

                // For example, width 1080 and height 1920 give "1080:1920", which ConstraintSet
                // reads as width to height.
                val ratio = "${it.width}:${it.height}"

                val constraintSet = ConstraintSet()
                val container = fragment.binding.previewLayout
                // Cloning the container's current constraints means only the preview's ratio
                // changes when the set is applied.
                constraintSet.clone(container)
                constraintSet.setDimensionRatio(R.id.preview_03b9, ratio)

                // The transition has to begin before applyTo so that the ratio change is animated.
                TransitionManager.beginDelayedTransition(container)
                constraintSet.applyTo(container)
            }

            else -> {
                p1 as Int
                fragment.fps = p1
                fragment.binding.fpsText.text = "$p1 FPS"
            }
        }
        return Unit
    }
}
