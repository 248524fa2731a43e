package com.caldadex.drawanimation.mapper

import app.db.PageEntity
import app.model.layer.LayerEntity
import app.model.project.ProjectEntity
import com.caldadex.drawanimation.model.LayerData
import com.caldadex.drawanimation.model.PageData
import com.caldadex.drawanimation.model.ProjectData

/**
 * The background image and the pages are not stored in the row: callers load them.
 */
fun ProjectEntity.toProjectData() = ProjectData(
    id = id,
    width = width,
    height = height,
    fps = fps,
    name = name,
    backgroundColor = backgroundColor,
    sizeId = sizeId,
    sizeName = sizeName,
    indexPage = indexPage
)

fun PageEntity.toPageData() = PageData(id = id, projectId = projectId, indexPage = indexPage)

/**
 * The layer's image bytes are read from its file by the callers.
 */
fun LayerEntity.toLayerData() = LayerData(id = id, name = name, pageId = pageId, indexLayer = indexLayer, isShow = isShow == 1)
