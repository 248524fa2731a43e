package utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/**
 * The file path behind a picked media URI string: the path of a file URI (or of a plain path), the
 * media store's DATA column of a content URI. Null when there is no context or no path.
 */
fun getPathFromUri(context: Context?, uriString: String): String? {
    if (context == null) return null
    val uri = Uri.parse(uriString)
    if (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
    return try {
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        }
    } catch (e: Exception) {
        null
    }
}
