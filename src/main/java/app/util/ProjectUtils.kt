package app.util

import android.graphics.RectF
import android.view.View
import androidx.lifecycle.LiveData

/**
 * Helpers shared by the screens. canvasBounds is the open project's canvas (0, 0, width, height):
 * set when a project is created or opened, read by the editor, save, preview and import.
 */
object ProjectUtils {
    @JvmStatic
    var canvasBounds = RectF()

    @JvmStatic
    fun setClickAction(view: View, action: (() -> Any?)?) {
        view.setOnClickListener { action?.invoke() }
    }

    @JvmStatic
    fun <A, B> combineLiveData(first: LiveData<A>, second: LiveData<B>): LiveData<Pair<A, B>> =
        com.caldadex.drawanimation.utils.combineLiveData(first, second)

    // Save / export: the file types offered, in the picker's order; pages are picked for images only.
    @JvmStatic
    val fileTypes = arrayListOf(
        com.caldadex.drawanimation.model.FileTypeData("PNG", "Images with transparency", com.caldadex.drawanimation.R.drawable.ic_file_png, isShowPage = true, fileType = com.caldadex.drawanimation.model.FileType.PNG),
        com.caldadex.drawanimation.model.FileTypeData("JPG", "Images on white", com.caldadex.drawanimation.R.drawable.ic_file_jpg, isShowPage = true, fileType = com.caldadex.drawanimation.model.FileType.JPG),
        com.caldadex.drawanimation.model.FileTypeData("GIF", "Animated image", com.caldadex.drawanimation.R.drawable.ic_file_gif, fileType = com.caldadex.drawanimation.model.FileType.GIF),
        com.caldadex.drawanimation.model.FileTypeData("MP4", "Video", com.caldadex.drawanimation.R.drawable.ic_file_mp4, fileType = com.caldadex.drawanimation.model.FileType.MP4),
    )
}
