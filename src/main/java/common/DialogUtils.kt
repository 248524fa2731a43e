package common

import android.os.Bundle
import dialogs.ConfirmDialog

object DialogUtils {
    /** The confirm dialog every delete and leave question goes through. */
    @JvmStatic
    fun createConfirmDialog(title: String, message: String) = ConfirmDialog().apply {
        arguments = Bundle().apply {
            putString("TITLE", title)
            putString("MESSAGE", message)
        }
    }
}
