package com.caldadex.drawanimation.ui.detail

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import r2.E_2

/**
 * Runs one of two saves chosen by kind: 0 stores the fill color settings, and any other value
 * stores the project background. Nothing is launched while the fragment has no context.
 */
class DetailUpdateAction(
    private val kind: Int,
    private val fragment: DetailFragment
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val detail = fragment
                val viewModel = detail.viewModel
                val context = detail.context
                val fillColorData = detail.projectSettings.fillColorData
                if (context != null) {
                    viewModel.viewModelScope.launch(E_2.b) {
                        updateFillColorDataAsync(context, fillColorData)
                    }
                }
            }
            else -> {
                val detail = fragment
                val viewModel = detail.viewModel
                val context = detail.context
                val projectData = detail.projectData
                if (context != null) {
                    // This launch passes no dispatcher, unlike kind 0, so it starts on the scope's
                    // own default context.
                    viewModel.viewModelScope.launch {
                        updateProjectBackgroundAsync(context, projectData, viewModel)
                    }
                }
            }
        }
    }
}
