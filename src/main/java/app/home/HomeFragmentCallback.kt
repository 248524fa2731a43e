/*
 * Handles results sent back to the home screen, with kind choosing the case. Opening a project
 * sets the shared canvas bounds and pushes a detail fragment. Saved, deleted and loaded projects
 * edit fragment.projects in place and send the adapter the matching notification, so the rows and
 * the empty view stay in step. The ad case records adsPending and sets the ad views' visibility.
 * Kind 4 is the completion callback handed to interstitial loading and sets fragment.ready so the
 * next load can start.
 */
package app.home

import android.view.View
import android.graphics.RectF
import app.function.OneArgFunction
import com.google.android.gms.ads.AdRequest
import com.caldadex.drawanimation.ProAnimApp
import com.caldadex.drawanimation.model.ProjectData
import com.caldadex.drawanimation.ui.home.HomeFragment
import com.caldadex.drawanimation.ui.home.ProjectDetailCallback
import com.caldadex.drawanimation.ui.main.MainActivity
import app.util.ProjectUtils
import app.subscription.createSubscriptionFragment
import app.map.views.SdkSettings

class HomeFragmentCallback(
    private val fragment: HomeFragment,
    private val kind: Int
) : OneArgFunction {
    // kind selects which home screen callback this instance handles
    override fun invoke(arg: Any?) {
        // Ad views stay hidden and no ads are loaded while this is set
        val adsDisabled = true

        when (kind) {
            0 -> {
                // The canvas bounds are set before the detail fragment is added; a 1080 by 1920
                // project gives RectF(0, 0, 1080, 1920).
                val data = arg as ProjectData
                fragment.showRandomInterstitialAd()
                ProjectUtils.canvasBounds = RectF(0.0f, 0.0f, data.width.toFloat(), data.height.toFloat())
                val output = SdkSettings.newDetailFragment(2, data.id, null)
                output.progressController = ProjectDetailCallback(fragment, 0)
                fragment.addFragmentToActivity(output)
            }
            1 -> {
                // A null result is ignored and leaves the list and empty view untouched.
                val project = arg as ProjectData?
                if (project != null) {
                    var myPos = -1
                    var index = 0
                    for (listed in fragment.projects) {
                        if (listed.id == project.id) {
                            myPos = index
                            break
                        }
                        index++
                    }

                    val data = fragment.projects
                    // A project whose id is already listed is replaced where it stands, so a match
                    // at index 3 updates row 3; an unknown id is inserted as the new first row.
                    if (myPos >= 0) {
                        data[myPos] = project
                        fragment.adapter?.notifyItemChanged(myPos)
                    } else {
                        data.add(0, project)
                        fragment.adapter?.notifyItemInserted(0)
                    }

                    // The empty view follows the list after every change.
                    if (data.isEmpty()) {
                        fragment.binding.emptyView.setVisibility(View.VISIBLE)
                    } else {
                        fragment.binding.emptyView.setVisibility(View.GONE)
                    }
                }
            }
            2 -> {
                val project = arg as ProjectData
                var myPos = -1
                var index = 0
                for (listed in fragment.projects) {
                    if (listed.id == project.id) {
                        myPos = index
                        break
                    }
                    index++
                }

                val data = fragment.projects
                // An id not in the list removes nothing and sends no adapter notification, but the
                // empty view is still refreshed.
                if (myPos >= 0) {
                    data.removeAt(myPos)
                    fragment.adapter?.notifyItemRemoved(myPos)
                }

                if (data.isEmpty()) {
                    fragment.binding.emptyView.setVisibility(View.VISIBLE)
                } else {
                    fragment.binding.emptyView.setVisibility(View.GONE)
                }
            }
            3 -> {
                val pair = arg as Pair<*, *>
                // The pair holds two Booleans, and ads count as pending if either one is true.
                fragment.adsPending = pair.first as Boolean || pair.second as Boolean
                fragment.binding.adContainer.setVisibility(if (adsDisabled) View.INVISIBLE else View.VISIBLE)
                fragment.binding.adView.setVisibility(if (adsDisabled) View.INVISIBLE else View.VISIBLE)
                if (!adsDisabled) {
                    val adRequest = AdRequest.Builder().build()
                    fragment.binding.adView.loadAd(adRequest)
                    // ready guards against overlapping interstitial loads: it is cleared here and
                    // set again only by the kind 4 callback passed to loadInterstitialAd.
                    if (fragment.ready) {
                        fragment.ready = false
                        fragment.loadInterstitialAd(HomeFragmentCallback(fragment, 4))
                    }

                    val home = fragment.activity as? MainActivity
                    if (home != null && home.remoteConfigEnabled) {
                        val subscriptionFragment = createSubscriptionFragment()
                        subscriptionFragment.loadingHolder = HomeFragmentCallback(fragment, 5)
                        subscriptionFragment.show(fragment.parentFragmentManager, "SubscriptionFragment")
                        // Clearing the flag stops this path from showing the subscription dialog
                        // again until something sets the flag back to true.
                        home.remoteConfigEnabled = false
                    }
                }

                val app = fragment.activity?.application as? ProAnimApp
                if (app?.isFirstLaunch == true && !adsDisabled) {
                    val currentApp = fragment.activity?.application as? ProAnimApp
                    currentApp?.isFirstLaunch = false
                }
            }
            4 -> {
                fragment.ready = true
            }
            5 -> {
                // Unlike kind 3, arg here is a single Boolean rather than a pair.
                fragment.adsPending = arg as Boolean
                fragment.binding.adContainer.setVisibility(if (adsDisabled) View.INVISIBLE else View.VISIBLE)
                fragment.binding.adView.setVisibility(if (adsDisabled) View.GONE else View.VISIBLE)
            }
            else -> {
                // Any kind outside 0 to 5 treats arg as the full project list. It clears and
                // refills fragment.projects in place, so any holder of that same list object sees
                // the new rows once notifyDataSetChanged runs.
                val result = arg as List<ProjectData>
                fragment.binding.loading.setVisibility(View.GONE)
                val projects = fragment.projects
                projects.clear()
                projects.addAll(result)
                fragment.adapter?.notifyDataSetChanged()

                if (projects.isEmpty()) {
                    fragment.binding.emptyView.setVisibility(View.VISIBLE)
                } else {
                    fragment.binding.emptyView.setVisibility(View.GONE)
                }
            }
        }
    }
}
