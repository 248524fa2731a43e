package util

/** The value held to 0..1. */
fun clampUnit(value: Float): Float = value.coerceIn(0f, 1f)
