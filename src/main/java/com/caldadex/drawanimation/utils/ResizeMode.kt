package com.caldadex.drawanimation.utils

/** Resize state of the text object. */
enum class ResizeMode { NONE }
