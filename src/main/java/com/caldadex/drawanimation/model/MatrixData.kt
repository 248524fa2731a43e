package com.caldadex.drawanimation.model

/**
 * Move, scale and rotation (degrees) of a floating object on the canvas.
 */
data class MatrixData(
    var translateX: Float = 0f,
    var translateY: Float = 0f,
    var scaleX: Float = 1f,
    var scaleY: Float = 1f,
    var rotate: Float = 0f,
)
