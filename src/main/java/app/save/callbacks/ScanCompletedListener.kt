package app.save.callbacks

import android.media.MediaScannerConnection
import android.net.Uri

/** The media scanner has added the saved file to the gallery; nothing more to do. */
class ScanCompletedListener : MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {
    }
}
