package com.caldadex.drawanimation.model

import java.io.Serializable

/**
 * Grid overlay: shown or not, spacing in canvas units and opacity in percent.
 */
data class GridSettingsData(var isEnableGrid: Boolean = false, var gridSize: Int = 120, var gridOpacity: Int = 100) : Serializable
