package com.caldadex.drawanimation.utils

/** What a media pick is for: an image object, video frames or the canvas background. */
enum class PickMediaType { IMAGE, VIDEO, BACKGROUND }
