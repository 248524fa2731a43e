package com.caldadex.drawanimation.ui.import_video

import android.view.View
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.SessionState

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
            val session = vm.ffmpegSession

            // Cleanup needs a context, so it is skipped once the fragment is detached. It goes
            // first: the view model cancels and deletes only while the session is still running.
            if (ctx != null) {
                vm.cancelImportVideo(ctx, projId)
            }

            // Only a running session is cancelled; a finished or absent one is left alone.
            if (session != null && session.state == SessionState.RUNNING) {
                FFmpegKit.cancel(session.sessionId)
            }

            // The loading view is hidden either way.
            binding.loadingLayout.visibility = View.GONE
        }
    }
}
