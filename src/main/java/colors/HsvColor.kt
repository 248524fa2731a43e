package colors

import android.graphics.Color

/** Hue (0..360), saturation and value (0..1) to and from colours. */
object HsvColor {
    fun toColor(hue: Float, saturation: Float, value: Float): Int =
        Color.HSVToColor(floatArrayOf(hue, saturation, value))

    /** The hue of r, g, b (0..1), given their largest and smallest. */
    fun hue(r: Float, g: Float, b: Float, max: Float, min: Float): Float {
        val delta = max - min
        if (delta == 0f) return 0f
        val hue = when (max) {
            r -> 60f * (((g - b) / delta) % 6f)
            g -> 60f * ((b - r) / delta + 2f)
            else -> 60f * ((r - g) / delta + 4f)
        }
        return if (hue < 0f) hue + 360f else hue
    }
}
