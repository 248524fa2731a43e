/*
 * Describes a selectable file-type option; only isSelected and isShowPage can change, and fileType
 * defaults to PNG.
 */
package com.caldadex.drawanimation.model

data class FileTypeData(
    val name: String = "",
    val subTitle: String = "",
    val icon: Int = 0,
    var isSelected: Boolean = false,
    var isShowPage: Boolean = false,
    val fileType: FileType = FileType.PNG
)
