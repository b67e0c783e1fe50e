/*
 * Formats byte counts as speed, done-of-total and percent strings using SizeUnit sizes and
 * suffixes.
 */
package megabyte.dm.support;

import megabyte.dm.units.SizeUnit;

public final class ProgressFormatter {
    public static String formatSpeed(long bytesPerSecond) {
        // Integer division tests for at least one mega unit. Below that the kilo value is
        // truncated, so a rate under one kilo unit prints 0.
        if (bytesPerSecond / SizeUnit.MEGA_BYTE.getSize() > 0) {
            return String.format("%.1f %s/s", (double)bytesPerSecond / SizeUnit.MEGA_BYTE.getSize(), SizeUnit.MEGA_BYTE.getSuffix());
        } else {
            return String.format("%d %s/s", bytesPerSecond / SizeUnit.KILO_BYTE.getSize(), SizeUnit.KILO_BYTE.getSuffix());
        }
    }

    public static String formatProgress(long bytesSoFar, long totalBytes) {
        // Both sides use the unit chosen for the total, so they read in the same unit.
        SizeUnit forUnit = SizeText.unitFor(totalBytes);

        return String.format("%s / %s%s", SizeText.format(bytesSoFar, forUnit), SizeText.format(totalBytes, forUnit), forUnit.getSuffix());
    }

    public static String formatPercent(long bytesSoFar, long totalBytes) {
        int percent = 0;
        if (totalBytes > 0) {
            // A total of 0 or less gives 0%; 50 of 200 gives 25.
            percent = (int)(100 * bytesSoFar / totalBytes);
        }

        return String.format("%s (%d%%)", formatProgress(bytesSoFar, totalBytes), percent);
    }
}
