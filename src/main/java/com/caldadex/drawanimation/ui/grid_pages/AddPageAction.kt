/*
 * Handles the add-page tap: it logs an analytics event in release builds, then asks the fragment's
 * view model to create a page from the fragment's current page list and project.
 */
package com.caldadex.drawanimation.ui.grid_pages

import android.content.pm.ApplicationInfo
import com.caldadex.drawanimation.ui.main.MainActivity

class AddPageAction(private val fragment: JalviRenFragment) : () -> Unit {

    override fun invoke() {
        val mainActivity = fragment.activity as? MainActivity
        // The event is sent only when the host is a MainActivity and the FLAG_DEBUGGABLE bit is
        // clear, so debuggable builds log nothing.
        if (mainActivity != null && (mainActivity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            mainActivity.firebaseAnalytics.logEvent(
                "EVENT_ADD_PAGE",
                null
            )
        }

        val pages = fragment.pageDataList
        // Always false, so the ads branch never runs
        if (1 == 0) {
            fragment.showAds()
        }
        fragment.pagesViewModel.createNewPage(fragment.context, pages, fragment.projectData)
    }
}
