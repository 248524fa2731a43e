/*
 * Groups one settings object per drawing tool into a single Serializable record, each defaulting
 * to a fresh instance.
 */
package com.caldadex.drawanimation.model

import java.io.Serializable

/**
 * Every property is a var, so one tool's settings can be replaced without copying the rest.
 */
data class DrawingData(
    var brushData: BrushData = BrushData(),
    var eraseData: EraseData = EraseData(),
    var backgroundData: BackgroundData = BackgroundData(),
    var textData: TextData = TextData(),
    var fillColorData: FillColorData = FillColorData(),
    var shapeData: ShapeData = ShapeData(),
    var gridSettingsData: GridSettingsData = GridSettingsData(),
    var imageData: ImageData = ImageData()
) : Serializable
