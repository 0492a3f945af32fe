/*
 * Formats a second count as zero-padded minutes and seconds; negative counts clamp to 00:00.
 */
package hzy.app.networklibrary.util

object FormatTimeUtil {

    /**
     * 秒数转 mm:ss，如 125 -> 02:05
     */
    fun formatTimeMinuteAndSecond(seconds: Int): String {
        val s = Math.max(seconds, 0)
        return String.format("%02d:%02d", s / 60, s % 60)
    }
}
