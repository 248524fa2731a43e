package com.caldadex.drawanimation.utils

/** What a touch on the shape tool does: draw, move, or drag one handle of the shape. */
enum class ShapeAction {
    NONE, DRAW, MOVE, OUTSIDE, ZOOM,
    LINE_START, LINE_END,
    CURVES_START, CURVES_END, CURVES_CENTER,
    SQUARE_TOP_LEFT, SQUARE_TOP_RIGHT, SQUARE_BOTTOM_LEFT, SQUARE_BOTTOM_RIGHT,
    CIRCLE_LEFT, CIRCLE_TOP, CIRCLE_RIGHT, CIRCLE_BOTTOM,
    TRIANGLE_START, TRIANGLE_END, TRIANGLE_CENTER
}
