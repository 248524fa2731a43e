package com.caldadex.drawanimation.model

import app.model.layer.LayerEntity
import java.io.Serializable

/**
 * One layer of a page. byteArray is its current image as PNG bytes; listUndoRedo holds the
 * history and indexUndoRedo the state shown. Its file is <project dir>/<pageId>/<id>.png.
 */
data class LayerData(
    var id: String = "",
    var name: String = "",
    var pageId: String = "",
    var indexLayer: Int = 0,
    var byteArray: ByteArray? = null,
    var listUndoRedo: MutableList<ByteArray> = mutableListOf(),
    var indexUndoRedo: Int = 0,
    var isShow: Boolean = true,
    var isSelected: Boolean = false,
    var isCollapse: Boolean = false,
) : Serializable

/**
 * The image path is left empty: the layer file is found from the ids.
 */
fun LayerData.toLayerEntity() = LayerEntity(id, name, "", indexLayer, pageId, if (isShow) 1 else 0)
