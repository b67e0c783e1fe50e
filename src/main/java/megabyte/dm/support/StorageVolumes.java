/*
 * Finds storage volumes by parsing /proc/mounts once, on first use, into static lists. The main
 * list holds the primary external storage path first, then the sorted external mount points; a
 * second list holds the subset the app can write to. Callers ask for those lists, whether there is
 * more than one volume, or which volume holds a path. The lists are filled only while volumes is
 * empty, and since the primary path is always added, loading runs once.
 */
package megabyte.dm.support;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

import megabyte.dm.settings.Settings;

public class StorageVolumes {
    private static final String TAG = StorageVolumes.class.getSimpleName();

    /**
     * Shared static lists that the getters hand out directly, so a change made by one caller is
     * seen by every other.
     */
    private static List volumes = new ArrayList(8);
    private static List writableVolumes = new ArrayList(8);

    public static boolean hasMultipleVolumes() {
        loadVolumes();

        return volumes.size() > 1;
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static String getVolumeForPath(String path) {
        loadVolumes();

        // Starts from the default path, so a volume is only picked if its path is longer than that
        // default.
        String retval = FileUtils.DEFAULT_PATH;
        //
        // Find the longest volume path which is a part of the path
        //
        for (String volume : (List<String>) volumes) {
            // Keeping a candidate only when it is longer than the current pick makes the longest
            // containing volume win.
            if (volume.length() > retval.length()) {
                if (FileUtils.isWithin(new File(path), new File(volume)) || (path.equals(volume))) {
                    retval = volume;
                }
            }
        }
        return retval;
    }

    public static String getCurrentVolumePath() {
        return getVolumeForPath(Settings.getDownloadDirectoryRoot());
    }

    public static List getVolumes() {
        loadVolumes();

        return volumes;
    }

    public static List getWritableVolumes() {
        loadVolumes();

        return writableVolumes;
    }

    private static void loadVolumes() {
        if (volumes.isEmpty()) {
            boolean isExternalVolume;
            //
            // Read all lines from "/proc/mounts"
            //
            List lines = readLines("/proc/mounts");
            List externalVolumes = new ArrayList(lines.size());
            //
            // Find the list of external volume mount points
            //
            for (String line : (List<String>) lines) {
                String mountPoint = parseMountPoint(line);
                // A line counts as external when it comes from a vold block device and is vfat,
                // exfat or under /mnt. It must also not be a mapper or tmpfs mount, not a secure,
                // asec or obb area, and not the primary storage path added separately.
                isExternalVolume = line.contains("/dev/block/vold") &&
                        ((line.contains("vfat") || line.contains("exfat")) || line.contains("/mnt")) &&
                        !line.contains("/dev/mapper") && !line.contains("tmpfs") &&
                        !(mountPoint.contains("/mnt/secure") || mountPoint.contains("/mnt/asec") || mountPoint.contains("/mnt/obb")) &&
                        !Environment.getExternalStorageDirectory().getPath().equals(mountPoint);
                if (isExternalVolume) {
                    externalVolumes.add(parseMountPoint(line));
                }
            }
            //
            // Sort the list in order to check the most probable candidates first
            //
            Collections.sort(externalVolumes);
            //
            // Add the primary external storage directory as volume root
            //
            volumes.add(Environment.getExternalStorageDirectory().getPath());
            // Primary storage goes first, so a size above 1 means at least one external volume was
            // found.
            volumes.addAll(externalVolumes);
            //
            // Load the list of writable paths
            //
            loadWritableVolumes();
        }
    }

    private static void loadWritableVolumes() {
        for (String volume : (List<String>) volumes) {
            // canWrite is checked once at load, so later permission or mount changes are not
            // reflected.
            if (new File(volume).canWrite()) {
                writableVolumes.add(volume);
            }
        }
    }

    private static List readLines(String path) {
        BufferedReader reader = null;
        List lines = new ArrayList(32);
        try {
            reader = new BufferedReader(new FileReader(path));
            // Process all the lines of the file
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                } else {
                    lines.add(line);
                }
            }
        } catch (Exception e) {
            // Return whatever was read so far
        } finally {
            try {
                reader.close();
            } catch (Exception e) {
                ;
            }
        }
        return lines;
    }

    private static String parseMountPoint(String line) {
        StringTokenizer tokenizer = new StringTokenizer(line, " ");
        // Fields are space-separated and the second is the mount point: "/dev/block/vold/x
        // /mnt/ext vfat rw 0 0" gives "/mnt/ext". A line with fewer than two fields throws
        // NoSuchElementException.
        String ret = tokenizer.nextToken();
        ret = tokenizer.nextToken();

        return ret;
    }
}
