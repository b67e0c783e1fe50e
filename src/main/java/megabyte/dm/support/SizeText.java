package megabyte.dm.support;

import megabyte.dm.units.SizeUnit;

/**
 * Sizes as numbers in a unit; callers append the unit's suffix themselves.
 */
public final class SizeText {
    private SizeText() {
    }

    /**
     * The largest unit that the size fills at least once, and bytes below one kilobyte.
     */
    public static SizeUnit unitFor(long bytes) {
        SizeUnit[] units = SizeUnit.values();
        for (int i = units.length - 1; i > 0; i--) {
            if (bytes >= units[i].getSize()) {
                return units[i];
            }
        }
        return SizeUnit.BYTE;
    }

    public static String format(long bytes) {
        return format(bytes, unitFor(bytes));
    }

    /**
     * Whole bytes, or one decimal in larger units: 1536 in KILO_BYTE gives "1.5".
     */
    public static String format(long bytes, SizeUnit unit) {
        if (unit == SizeUnit.BYTE) {
            return String.valueOf(bytes);
        }
        return String.format("%.1f", (double) bytes / unit.getSize());
    }
}
