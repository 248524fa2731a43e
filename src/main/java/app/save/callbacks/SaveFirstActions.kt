/*
 * Runs one save-screen action on the given SaveFirstFragment, chosen by the action code passed at
 * construction. Some codes start an export directly. Others open a sheet or ad flow and hand it a
 * SaveFirstCallbacks with a fixed code, so the user's later choice flows back into the fragment
 * through that callback. Each call builds fresh sheet objects and argument bundles, and no state
 * is kept between calls.
 */
package app.save.callbacks

import android.content.pm.ApplicationInfo
import android.os.Bundle
import app.adapter.FileTypeFragment
import app.page.PageListFragment
import com.caldadex.drawanimation.ui.main.MainActivity
import com.caldadex.drawanimation.ui.save.save_first.SaveFirstFragment
import app.subscription.createSubscriptionFragment
import app.save.dialog.SaveConfirmDialog

class SaveFirstActions(val fragment: SaveFirstFragment, val action: Int) : Function0<Unit> {

    override fun invoke() {

        when (action) {
            0 -> {

                if (true) {
                    // Code 0 starts the export with false, while code 1 passes true.
                    fragment.startExport(false)
                } else {

                    val exportBottomSheet = SaveConfirmDialog()
                    val bundle = Bundle()
                    bundle.putString("param1", "")
                    bundle.putString("param2", "")
                    exportBottomSheet.arguments = bundle
                    exportBottomSheet.onExport = SaveFirstActions(fragment, 1)
                    exportBottomSheet.onSubscribe = SaveFirstActions(fragment, 2)
                    exportBottomSheet.onWatchAd = SaveFirstActions(fragment, 3)
                    exportBottomSheet.show(fragment.parentFragmentManager, "b")
                }
            }

            1 -> {
                fragment.startExport(true)
            }

            2 -> {

                val subscriptionFragment = createSubscriptionFragment()
                // The subscription sheet reports back through callback code 7, which marks ads
                // pending and exports only when its Boolean result is true.
                subscriptionFragment.loadingHolder =
                    SaveFirstCallbacks(fragment, 7)
                subscriptionFragment.show(fragment.childFragmentManager, "SubscriptionFragment")
            }

            3 -> {
                val activity = fragment.activity
                if (activity is MainActivity) {
                    val mainActivity = activity
                    // Analytics are logged only when the app is not debuggable
                    if ((mainActivity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                        mainActivity.firebaseAnalytics.logEvent("EVENT_WATCH_ADS_SAVE", null as Bundle?)
                    }
                }
                // The reward ad result returns through callback code 8, which starts the export
                // only when it is true.
                fragment.handleRewardAdAction(
                    SaveFirstCallbacks(fragment, 8)
                )
            }

            4 -> {
                val typeFragment = FileTypeFragment()
                val bundle = Bundle()
                // The sheet gets the current file type name under FILE_TYPE_NAME, and its choice
                // comes back through code 1, which calls updateFileType.
                bundle.putString("FILE_TYPE_NAME", fragment.fileTypeData.name)
                typeFragment.arguments = bundle
                typeFragment.selectionState =
                    SaveFirstCallbacks(fragment, 1)
                typeFragment.show(fragment.childFragmentManager, "b")
            }

            else -> {
                // Any code not matched above opens the page list, including 5 and above and
                // negatives.
                val pageFragment = PageListFragment()
                val bundle = Bundle()
                bundle.putString("param1", "")
                bundle.putString("param2", "")
                pageFragment.arguments = bundle
                pageFragment.pageList = fragment.pages
                pageFragment.projectData = fragment.projectData
                // Selected pages come back through code 0, which refreshes tvPage and enables
                // lvBack.
                pageFragment.onPagesSelected =
                    SaveFirstCallbacks(fragment, 0)
                pageFragment.show(fragment.childFragmentManager, "e")
            }
        }
    }
}
