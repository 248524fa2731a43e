package com.caldadex.drawanimation.utils

/** What the current touch gesture is doing on the canvas or on the transform box. */
enum class ActionMode {
    NONE, BRUSH, FILL_COLOR, DRAW_SCISSOR, ROTATE, DRAG, OUTSIDE,
    RESIZE_TOP, RESIZE_BOTTOM, RESIZE_LEFT, RESIZE_RIGHT,
    RESIZE_TOP_LEFT, RESIZE_TOP_RIGHT, RESIZE_BOTTOM_LEFT, RESIZE_BOTTOM_RIGHT,
    ZOOM_WITH_TWO_FINGER
}
