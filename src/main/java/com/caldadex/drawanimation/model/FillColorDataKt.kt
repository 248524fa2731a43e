/*
 * Converts fill settings to a FillColorEntity, always passing "0" as its first argument.
 */
@file:JvmName("FillColorDataKt")

package com.caldadex.drawanimation.model

import app.decoder.FillColorEntity

fun FillColorData.toFillColorEntity() = FillColorEntity("0", threshold, color)
