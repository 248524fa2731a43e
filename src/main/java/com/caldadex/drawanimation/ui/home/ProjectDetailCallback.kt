/*
 * Given a project id, it asks HomeViewModel for that project's detail, but only while the fragment
 * has a context.
 */
package com.caldadex.drawanimation.ui.home

internal class ProjectDetailCallback(private val fragment: HomeFragment, private val id: Int) :
    (String) -> Unit {
    override fun invoke(projectId: String) {
        // Both branches make the same call, so every id value behaves identically.
        when (id) {
            0 -> {
                fragment.context?.let { fragment.homeViewModel.getProjectDetail(it, projectId) }
            }

            else -> {
                fragment.context?.let { fragment.homeViewModel.getProjectDetail(it, projectId) }
            }
        }
    }
}
