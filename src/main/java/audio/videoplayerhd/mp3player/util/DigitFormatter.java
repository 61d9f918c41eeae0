/*
 * Turns byte counts and millisecond times into short display strings, always with US number
 * formatting so the decimal point does not change with the device locale.
 */
package audio.videoplayerhd.mp3player.util;

import java.util.Locale;

/**
 * Formats sizes and play times for display.
 */
public class DigitFormatter
{
    /**
     * A byte count in the largest unit that keeps it at or above 1: units of 1000 (kB, MB) when si
     * is true, of 1024 (KiB, MiB) when it is false. 1536 bytes give "1.5 KiB" without si.
     */
    public static String formatSize (long bytes, boolean si)
    {
        int unit = si ? 1000 : 1024;
        if (bytes < unit)
        {
            return bytes + " B";
        }
        // exp is the highest power of the unit that fits: 1048576 bytes without si give a log
        // ratio of 2, hence "Mi" and "1.0 MiB". Counts below the unit returned earlier, so exp is
        // at least 1 and exp - 1 indexes the prefix letters.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }

    /**
     * A time given in milliseconds as text: "01:05" for 65000, "1:02:05" for 3725000.
     */
    public static String format (String millis)
    {
        // A seek step before the start gives a negative time, shown as 00:00.
        long totalSeconds = Math.max(0, Long.parseLong(millis)) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        // Minutes and seconds wrap at 60, but hours do not: 90000000 ms gives "25:00:00".
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
