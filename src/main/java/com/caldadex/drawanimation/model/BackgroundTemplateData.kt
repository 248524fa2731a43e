/*
 * Serializable background template record whose flags default to false and strings to empty.
 */
package com.caldadex.drawanimation.model

import java.io.Serializable

data class BackgroundTemplateData(var id: String = "", var image: String = "", var isSelected: Boolean = false, var isFree: Boolean = false) : Serializable
