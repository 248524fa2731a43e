/*
 * Converts eraser settings to an EraseEntity, always passing "0" as its first argument.
 */
@file:JvmName("EraseDataKt")

package com.caldadex.drawanimation.model

import app.billing.EraseEntity

fun EraseData.toEraseEntity() = EraseEntity("0", size, blur, opacity)
