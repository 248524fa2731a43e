/*
 * Bundles per-tool settings (grid, brush, erase, text, fill, shape, image) into one Serializable
 * object; the grid part converts to a GridEntity.
 */
package com.caldadex.drawanimation.model

import app.grid.GridEntity
import java.io.Serializable

data class ProjectSettingsData(
    var gridSettingsData: GridSettingsData = GridSettingsData(),
    var brushData: BrushData = BrushData(),
    var eraseData: EraseData = EraseData(),
    var textData: TextData = TextData(),
    var fillColorData: FillColorData = FillColorData(),
    var shapeData: ShapeData = ShapeData(),
    var imageData: ImageData = ImageData(),
) : Serializable

/**
 * Always uses id "0" and stores the enabled flag as 1 or 0.
 */
fun GridSettingsData.toGridEntity() =
    GridEntity(
        id = "0",
        isEnableGrid = if (isEnableGrid) 1 else 0,
        gridSize = gridSize,
        gridOpacity = gridOpacity
    )
