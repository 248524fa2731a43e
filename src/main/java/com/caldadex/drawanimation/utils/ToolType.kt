package com.caldadex.drawanimation.utils

/**
 * The editor's tools. The order is the ordinal the editor switches on (0 brush, 2 shape, 3 fill,
 * 5 text).
 */
enum class ToolType { BRUSH, ERASER, SHAPE, COLOR_FILL, IMAGE, TEXT }
