package com.caldadex.drawanimation.utils

/** Kind of a floating image placed on the canvas; CHARACTER images take a tint colour. */
enum class ImageType { IMAGE, STICKER, SCISSOR, CHARACTER, UNKNOWN }
