package com.caldadex.drawanimation.utils

/** What a touch on the video time line moves: the start or end handle, or the whole strip. */
enum class ActionTimeLine { NONE, START, END, DRAG }
