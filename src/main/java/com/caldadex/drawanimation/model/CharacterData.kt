/*
 * Serializable character where id and image are required and each instance gets its own new empty
 * list.
 */
package com.caldadex.drawanimation.model

import java.io.Serializable

data class CharacterData(
    val id: String,
    val image: String,
    val listCharacter: MutableList<String> = mutableListOf(),
) : Serializable
