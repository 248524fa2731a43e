/*
 * Holds one grid setting record: a String id plus integer enable flag, size and opacity.
 */
package app.grid

data class GridEntity(val id: String, val isEnableGrid: Int, val gridSize: Int, val gridOpacity: Int)
