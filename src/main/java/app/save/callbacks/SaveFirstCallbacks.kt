/*
 * Applies results from sheets, export jobs and ad loaders to a SaveFirstFragment, with the
 * constructor code deciding how the single argument is read. Each branch casts value to the type
 * its caller delivers, so a wrong type throws ClassCastException. Branches 3 to 5 share one
 * pattern. Progress is hidden first. A non-null result then goes to showInterstitialAd when
 * selectAll is set, or straight to a finish call otherwise. A null result shows a save_failed
 * toast. Branches 6 to 8 and the default coordinate the adsPending and ready flags, and every
 * branch returns Unit.
 */
package app.save.callbacks

import android.view.View
import com.caldadex.drawanimation.R
import ads.fragment.BaseAdFragment
import android.media.MediaScannerConnection
import android.widget.Toast
import app.shape.list.ActionDispatcher
import com.google.android.gms.ads.AdRequest
import com.caldadex.drawanimation.model.FileTypeData
import com.caldadex.drawanimation.model.PageSaveData
import com.caldadex.drawanimation.model.ProjectData
import com.caldadex.drawanimation.ui.save.save_first.SaveFirstFragment
import app.function.OneArgFunction

class SaveFirstCallbacks(val fragment: SaveFirstFragment, val action: Int) : OneArgFunction {

    override fun invoke(value: Any?): Any? {

        when (action) {
            0 -> {
                // Empty selection disables lvBack; tvPage gets one message for none, another for
                // all, else 1-based numbers, e.g. indexes 0 and 2 give "1, 3".
                val n = value as List<*>
                // Runs on every selection, including an empty one, before the label is refreshed.
                fragment.showRandomInterstitialAd()
                fragment.binding.lvBack.isEnabled = !n.isEmpty()
                if (n.isEmpty()) {
                    fragment.binding.tvPage.text =
                        fragment.getString(R.string.no_page_selected)
                } else if (n.size == fragment.pages.size) {
                    fragment.binding.tvPage.text =
                        fragment.getString(R.string.all_pages)
                } else {
                    fragment.binding.tvPage.text =
                        fragment.getString(
                            R.string.pages_selected,
                            n.joinToString(
                                ", ",
                                transform = PageLabelOrConfig(0) as (Any?) -> CharSequence
                            )
                        )
                }
            }

            1 -> {
                val typeData = value as FileTypeData
                fragment.updateFileType(typeData)
            }

            2 -> {
                val pair = value as Pair<ProjectData, List<PageSaveData>>
                fragment.projectData = pair.first
                // Clears and refills the existing list instead of assigning a new one, so other
                // references to the same list see the new pages.
                fragment.pages.clear()
                fragment.pages.addAll(pair.second)
            }

            3 -> {
                // A null list means the export failed, and the toast below reports it.
                val urls = value as List<String>?
                fragment.hideProgress()
                if (urls != null) {
                    if (fragment.selectAll) {
                        fragment.showInterstitialAd(
                            ActionDispatcher(4, fragment, urls)
                        )
                    } else {
                        fragment.showFinishList(urls)
                    }
                } else {
                    Toast.makeText(
                        fragment.context,
                        fragment.getString(R.string.save_failed),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            4 -> {
                val url = value as String?
                fragment.hideProgress()
                if (url != null) {
                    if (fragment.selectAll) {
                        // Branches 4 and 5 differ only in the SaveFileAction mode (1 here, 0 in
                        // branch 5) and in which finish call they use.
                        fragment.showInterstitialAd(
                            SaveFileAction(fragment,
                                url, 1
                            )
                        )
                    } else {
                        fragment.showFinishLink(url)
                    }
                    // The saved file is passed to the media scanner on both the ad route and the
                    // direct route so the media store picks it up. Branch 3 does no scanning.
                    MediaScannerConnection.scanFile(
                        fragment.context,
                        arrayOf<String>(url),
                        null,
                        ScanCompletedListener()
                    )
                } else {
                    Toast.makeText(
                        fragment.context,
                        fragment.getString(R.string.save_failed),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            5 -> {
                val path = value as String?
                fragment.hideProgress()
                if (path != null) {
                    if (fragment.selectAll) {
                        fragment.showInterstitialAd(
                            SaveFileAction(fragment,
                                path, 0
                            )
                        )
                    } else {
                        fragment.showFinishFile(path)
                    }
                    // Scans on both routes, the same as branch 4, but only when the path is
                    // non-null.
                    MediaScannerConnection.scanFile(
                        fragment.context,
                        arrayOf<String>(path),
                        null,
                        ScanCompletedListener()
                    )
                } else {
                    Toast.makeText(
                        fragment.context,
                        fragment.getString(R.string.save_failed),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            6 -> {
                val pair = value as Pair<Boolean, Boolean>
                // Pending if either flag is true; adView loads an ad only when both are false.
                fragment.adsPending = pair.first || pair.second
                if (!fragment.adsPending) {
                    fragment.binding.adView.loadAd(AdRequest.Builder().build())

                    // ready allows only one interstitial load at a time. It is cleared here and
                    // set again by the default branch when the code 9 load callback fires, so
                    // repeated ad-status updates don't start overlapping loads.
                    if (fragment.ready) {
                        fragment.ready = false
                        fragment.loadInterstitialAd(SaveFirstCallbacks(fragment, 9))
                    }
                }

                fragment.binding.adContainer.visibility =
                    if (true) View.GONE else View.VISIBLE
            }

            7 -> {
                if (value as Boolean) {
                    // A result of true marks ads pending before exporting. A result of false
                    // leaves both the flag and the export untouched.
                    fragment.adsPending = true
                    fragment.startExport(false)
                }
            }

            8 -> {
                if (value as Boolean) {
                    // Unlike code 7, this path leaves adsPending as it is.
                    fragment.startExport(false)
                }
            }

            else -> {
                // The cast still throws on a non-Boolean even though the value is ignored. When it
                // succeeds, ready becomes true for true and false alike.
                value as Boolean
                fragment.ready = true
            }
        }
        return Unit
    }
}
