package com.caldadex.drawanimation.ui.import_video

import android.view.View
import androidx.lifecycle.viewModelScope
import com.arthenica.ffmpegkit.FFmpegKitConfig
import com.arthenica.ffmpegkit.SessionState
import kotlinx.coroutines.launch

/**
 * Runs on cancelling an import: stops the FFmpeg session, starts cleanup and hides the loading
 * view.
 */
class CancelImportAction(private val fragment: ImportVideoFragment) : () -> Unit {
    override fun invoke() {
        fragment.run {
            val vm = importViewModel
            val ctx = context
            val projId = projectId
            val session = vm.listener

            // Only a running session is cancelled; a finished or absent one is left alone.
            if (session != null && session.state == SessionState.RUNNING) {
                FFmpegKitConfig.nativeFFmpegCancel(session.sessionId)
            }

            // Cleanup needs a context, so it is skipped once the fragment is detached. The loading
            // view is hidden either way.
            if (ctx != null) {
                vm.viewModelScope.launch(kotlinx.coroutines.Dispatchers.IO) {
                    cancelImportVideo(ctx, vm, projId)
                }
            }

            binding.loadingView.visibility = View.GONE
        }
    }
}
