// Stand-in for the networked disc/media player (a device), written from the app's code: the USB
// drive plugged into the player is a folder of this machine (player.media.dir). The player mounts
// it under /mnt/sda1; the app takes the part of a path after its third '/' as the path on the
// drive (FileManager.getNameWithoutMntPath), so the mount path has two levels.
package playerstandin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

final class UsbDrive {
    static final String MOUNT_PATH = "/mnt/sda1";

    private final File dir;

    UsbDrive(File dir) {
        this.dir = dir;
    }

    File dir() {
        return dir;
    }

    /** Plugged in while its folder exists. */
    boolean present() {
        return dir != null && dir.isDirectory();
    }

    /** The drive's label: the folder's name. */
    String label() {
        return dir.getName();
    }

    /** A volume serial for the partition, stable for the same folder (like a FAT serial). */
    String partitionInfo() {
        CRC32 crc = new CRC32();
        crc.update(dir.getAbsolutePath().getBytes(StandardCharsets.UTF_8));
        String hex = String.format("%08X", crc.getValue());
        return hex.substring(0, 4) + "-" + hex.substring(4);
    }

    /** The entries of /getdevicelist (McDeviceListManager.parseDeviceList). */
    List<Map<String, Object>> deviceList() {
        List<Map<String, Object>> list = new ArrayList<>();
        if (present()) {
            list.add(Json.obj("name", label(),
                    "sub_type", "usb",
                    "path", MOUNT_PATH,
                    "partition_info", partitionInfo()));
        }
        return list;
    }
}
