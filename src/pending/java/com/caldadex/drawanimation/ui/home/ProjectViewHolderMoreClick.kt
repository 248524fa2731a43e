/*
 * Calls the optional callback with the binding's btnMore view and this holder's project. When the
 * callback is null, the call does nothing and no view is passed.
 */
package com.caldadex.drawanimation.ui.home

import android.view.View
import com.caldadex.drawanimation.model.ProjectData
import databinding.ItemProjectBinding

class ProjectViewHolderMoreClick(
    private val callback: ((View, ProjectData) -> Unit)?,
    private val binding: ItemProjectBinding,
    private val project: ProjectData
) : () -> Unit {
    override fun invoke() {
        callback?.invoke(binding.btnMore, project)
    }
}
