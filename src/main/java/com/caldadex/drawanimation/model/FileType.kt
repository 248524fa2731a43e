/*
 * Pairs each output type with a MIME type and a file suffix.
 */
package com.caldadex.drawanimation.model

import android.graphics.Bitmap

enum class FileType(val mimeType: String, val format: Bitmap.CompressFormat? = null, val suffix: String) {
    PNG("image/png", Bitmap.CompressFormat.PNG, ".png"),
    JPG("image/jpeg", Bitmap.CompressFormat.JPEG, ".jpg"),
    /**
     * GIF and MP4 have no Bitmap compress format, so their format is null.
     */
    GIF("image/gif", null, ".gif"),
    MP4("video/mp4", null, ".mp4")
}
