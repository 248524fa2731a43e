package app.util

import android.content.Context
import android.graphics.RectF
import android.view.View
import android.view.inputmethod.InputMethodManager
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

    // Create project: closes the soft keyboard of an input (the name, the canvas width and height).
    @JvmStatic
    fun hideKeyboard(view: View) {
        view.clearFocus()
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }
}
