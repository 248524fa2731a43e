/*
 * Runs one of two saves chosen by kind as a no-argument callback. Kind 0 saves the fragment's
 * current fill color settings on the IO dispatcher. Any other kind saves the project background
 * through the view model.
 */
package com.caldadex.drawanimation.ui.detail

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class DetailUpdateAction(
    private val kind: Int,
    private val fragment: DetailFragment
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val detail = fragment
                val viewModel = detail.detailViewModel
                val context = detail.context
                val fillColorData = detail.projectSettings.fillColorData
                // Values are read when invoke runs, not at construction, so the latest settings
                // are saved; a null context skips the save.
                if (context != null) {
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        updateFillColorDataAsync(context, fillColorData)
                    }
                }
            }
            else -> {
                val detail = fragment
                val viewModel = detail.detailViewModel
                val context = detail.context
                val projectData = detail.projectData
                if (context != null) {
                    // No dispatcher is given, so this coroutine starts on viewModelScope's
                    // main-thread dispatcher.
                    viewModel.viewModelScope.launch {
                        viewModel.updateProjectBackgroundAsync(context, projectData)
                    }
                }
            }
        }
    }
}
