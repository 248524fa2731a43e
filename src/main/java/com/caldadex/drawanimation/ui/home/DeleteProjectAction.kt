/*
 * A project-deletion action: it logs an analytics event from a MainActivity host, then asks
 * HomeViewModel to delete the project.
 */
package com.caldadex.drawanimation.ui.home

import android.content.pm.ApplicationInfo
import com.caldadex.drawanimation.model.ProjectData
import com.caldadex.drawanimation.ui.main.MainActivity

internal class DeleteProjectAction(
    private val fragment: HomeFragment,
    private val projectData: ProjectData
) : () -> Unit {
    override fun invoke() {
        (fragment.activity as? MainActivity)?.apply {
            // Analytics are only sent from non-debuggable builds
            if ((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                // The event is sent with no parameters.
                firebaseAnalytics.logEvent("EVENT_DELETE_PROJECT", null)
            }
        }
        // This runs even when the host is not a MainActivity. It passes fragment.context as is,
        // including null.
        fragment.homeViewModel.deleteProject(fragment.context, projectData)
    }
}
