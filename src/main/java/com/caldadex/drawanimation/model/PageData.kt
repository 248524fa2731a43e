package com.caldadex.drawanimation.model

import app.db.PageEntity
import java.io.Serializable

/**
 * One page (frame) of a project with its layers, bottom first.
 */
data class PageData(
    var id: String = "",
    var projectId: String = "",
    var indexPage: Int = 0,
    var listLayer: MutableList<LayerData> = mutableListOf(),
    var byteArray: ByteArray? = null,
    var isSelected: Boolean = false,
    var isShown: Boolean = false,
) : Serializable

fun PageData.toPageEntity() = PageEntity(id, indexPage, projectId)
