/*
 * Passes the chosen file type to the fragment's onFileTypeSelected callback, if set, then always
 * dismisses the fragment.
 */
package com.caldadex.drawanimation.ui.save.file_type

import com.caldadex.drawanimation.model.FileTypeData

class FileTypeSelectAction(
    private val fragment: FileTypeFragment
) : (FileTypeData) -> Unit {
    override fun invoke(fileType: FileTypeData) {
        fragment.onFileTypeSelected?.invoke(fileType)
        fragment.dismiss()
    }
}
