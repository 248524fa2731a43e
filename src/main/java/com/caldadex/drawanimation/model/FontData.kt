/*
 * Describes a font by id, name and resource; isFree and isSelected both start false.
 */
package com.caldadex.drawanimation.model

import java.io.Serializable

data class FontData(val id: String, val name: String, val resource: Int, var isFree: Boolean = false, var isSelected: Boolean = false) : Serializable
