/*
 * Holds a shape's stroke width, color, id, thumbnail and stroke flag, with defaults, and maps them
 * into a ShapeEntity.
 */
package com.caldadex.drawanimation.model

import android.graphics.Color

import com.caldadex.drawanimation.R

import app.shape.ShapeEntity

data class ShapeData(
    var shapeStroke: Int = 20,
    var shapeColor: Int = Color.BLACK,
    var shapeId: String = "SHAPE_1",
    var imgThumb: Int = R.drawable.ic_img_shape_1,
    var isStroke: Boolean = true
)

fun ShapeData.toShapeEntity(): ShapeEntity {
    /**
     * The entity always gets id "0", and the Boolean isStroke becomes the integer 1 when true, 0
     * when false.
     */
    return ShapeEntity(
        id = "0",
        shapeStroke,
        shapeColor,
        shapeId = shapeId,
        imgThumb = imgThumb,
        isStroke = if (isStroke) 1 else 0
    )
}
