/*
 * Forwards a click on this item to the adapter's onItemClick callback with its project. It does
 * nothing when the callback is unset.
 */
package com.caldadex.drawanimation.ui.home

import com.caldadex.drawanimation.model.ProjectData

class ProjectAdapterItemClick(
    private val adapter: ProjectAdapter,
    private val project: ProjectData
) : () -> Unit {
    override fun invoke() {
        adapter.onItemClick?.invoke(project)
    }
}
