package com.caldadex.drawanimation.ui.onboarding

/** What the onboarding button does next. */
enum class ButtonMode { NEXT }
