package common

import kotlin.math.roundToInt

object ColorUtils {
    /** A 0..1 channel as a 0..255 byte value. */
    @JvmStatic
    fun toColorByte(value: Float): Int = (value * 255f).roundToInt()
}
