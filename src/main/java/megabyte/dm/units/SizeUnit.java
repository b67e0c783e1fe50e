package megabyte.dm.units;

/**
 * Data size unit
 */
public enum SizeUnit {
    /**
     * Byte
     */
    BYTE(1L, "B"),

    /**
     * Kilo byte (Bytes * 1024)
     */
    KILO_BYTE(BYTE.getSize() * 1024, "KB"),

    /**
     * Mega byte (KBs * 1024)
     */
    MEGA_BYTE(KILO_BYTE.getSize() * 1024, "MB"),

    /**
     * Giga byte (MBs * 1024)
     */
    GIGA_BYTE(MEGA_BYTE.getSize() * 1024, "GB");

    private long size;
    private String suffix;


    /**
     * Each size is built from the constant declared before it, so their order must stay: GIGA_BYTE
     * = 1024 * 1024 * 1024 = 1073741824 bytes.
     */
    private SizeUnit(long size, String suffix) {
        this.size = size;
        this.suffix = suffix;
    }


    public final long getSize() {
        return size;
    }

    public final String getSuffix() {
        return suffix;
    }
}
