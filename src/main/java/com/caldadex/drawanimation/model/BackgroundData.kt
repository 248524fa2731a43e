/*
 * Serializable holder for one background color Int, which defaults to 0.
 */
package com.caldadex.drawanimation.model

import java.io.Serializable

data class BackgroundData(var color: Int = 0) : Serializable
