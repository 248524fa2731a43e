/*
 * Forwards a click on one file type to the adapter's onItemClick, which is read at click time.
 */
package com.caldadex.drawanimation.ui.save.file_type

import com.caldadex.drawanimation.model.FileTypeData

class FileTypeClickAction (
    private val adapter: FileTypeAdapter,
    private val fileType: FileTypeData
) : () -> Unit {
    override fun invoke() {
        adapter.onItemClick?.invoke(fileType)
    }
}
