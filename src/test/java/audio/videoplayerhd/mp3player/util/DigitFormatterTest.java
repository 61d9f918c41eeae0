/*
 * Checks DigitFormatter: sizes are shown in 1024-based units, or 1000-based ones when the flag is
 * true, with one decimal place. Times are shown as mm:ss, with hours only when there are any, and
 * negative times as 00:00.
 */
package audio.videoplayerhd.mp3player.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DigitFormatterTest {
    @Test
    public void sizesTakeTheLargestUnitOfTheirBase() {
        assertEquals("999 B", DigitFormatter.formatSize(999, false));
        assertEquals("1.5 KiB", DigitFormatter.formatSize(1536, false));
        // 2344615936 / 1073741824 = 2.18, so this reads 2.2 GiB.
        assertEquals("2.2 GiB", DigitFormatter.formatSize(2344615936L, false));
        assertEquals("1.5 kB", DigitFormatter.formatSize(1536, true));
    }

    @Test
    public void timesShowHoursOnlyWhenThereAreAny() {
        assertEquals("01:05", DigitFormatter.format("65000"));
        assertEquals("1:02:05", DigitFormatter.format("3725000"));
        assertEquals("00:00", DigitFormatter.format("-1800"));
    }
}
