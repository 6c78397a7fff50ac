// Part of the player stand-in (a plain stand-in for the networked disc/media player, written from
// the app's code): the firmware upgrade from the USB drive. The setup menu's Firmware Upgrade row
// (SetupMenu) has the player look at the top of its USB drive for a file named after a firmware
// version of its own model's form with ".upg" after it (UDP20X-60-0315.upg for a player running
// UDP20X-...), newer than what it runs, and tell the phones to show its dialog
// (SETUP_REMOTE_UPG_DIALOG_MSG), whose text and buttons they fetch with /upginfo
// (PlayerSetupMenuClass.dealUpgInfoDialog): the newest such version with OK and Cancel, or that
// there is none. /upgok starts the upgrade and shows its dialog again, now with a progress bar the
// app polls with /upgprogressbar; when it is written the player runs the new version (kept in its
// state). /upgcancel drops the offer. The texts are the menu's, in its language.
package playerstandin;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;

import java.io.File;
import java.util.Map;

final class FirmwareUpgrade {
    /** How long writing the new firmware takes. */
    private static final long WRITE_MS = 3000;
    private static final String JSON = "application/json; charset=utf-8";

    private final PlayerStandIn player;
    /** The dialog is up: the player has looked for an upgrade and waits for OK or Cancel. */
    private boolean asking;
    /** The version found, or being written; null if none. */
    private String found;
    /** When writing began; 0 while not writing. */
    private long writingSince;
    /** Percent of the last upgrade written. */
    private int progress;

    private static FirmwareUpgrade instance;

    /** The one player's upgrade, made on first use. */
    static synchronized FirmwareUpgrade of(PlayerStandIn player) {
        if (instance == null) {
            instance = new FirmwareUpgrade(player);
        }
        return instance;
    }

    private FirmwareUpgrade(PlayerStandIn player) {
        this.player = player;
    }

    /** The Firmware Upgrade row was chosen: looks for an upgrade; returns the push of the dialog. */
    synchronized Map<String, Object> check() {
        if (writingSince != 0) {
            return null;
        }
        found = newest();
        asking = true;
        return Json.obj("msg_type", "SETUP_REMOTE_UPG_DIALOG_MSG");
    }

    /** The reply to a request of the upgrade, or null if it is not one. */
    Response handle(String path) {
        switch (path) {
            case "/upginfo": {
                Map<String, Object> dialog = dialog();
                return json(dialog == null ? Json.obj("success", false, "msg", "no upgrade dialog.")
                        : Json.obj("success", true, "upginfo", dialog));
            }
            case "/upgok":
                return json(Json.obj("success", ok()));
            case "/upgcancel":
                return json(Json.obj("success", cancel()));
            case "/upgprogressbar":
                synchronized (this) {
                    return json(Json.obj("success", true, "upgprogress", progress()));
                }
            default:
                return null;
        }
    }

    /** The dialog the player shows (title, body, btn_ok, btn_cancel, type 2 for progress), or null. */
    private Map<String, Object> dialog() {
        String version;
        boolean writing;
        synchronized (this) {
            if (!asking) {
                return null;
            }
            version = found;
            writing = writingSince != 0;
        }
        SetupMenu texts = player.setup;
        Map<String, Object> dialog = Json.obj("title", texts.osdText(SetupMenu.UPGRADE_OSD));
        if (writing) {
            dialog.put("body", String.format(texts.osdText(SetupMenu.UPGRADING_OSD), version));
            dialog.put("type", 2);
        } else if (version != null) {
            dialog.put("body", String.format(texts.osdText(SetupMenu.UPGRADE_OFFER_OSD), player.firmware,
                    version));
            dialog.put("btn_ok", texts.osdText(SetupMenu.OK_OSD));
            dialog.put("btn_cancel", texts.osdText(SetupMenu.CANCEL_OSD));
            dialog.put("type", 0);
        } else {
            dialog.put("body", texts.osdText(SetupMenu.UPGRADE_NONE_OSD));
            dialog.put("btn_ok", texts.osdText(SetupMenu.OK_OSD));
            dialog.put("type", 0);
        }
        return dialog;
    }

    /** OK: writing the version found begins (the phones show the dialog again); with none, it closes. */
    private boolean ok() {
        synchronized (this) {
            if (!asking || writingSince != 0) {
                return false;
            }
            if (found == null) {
                asking = false;
                return true;
            }
            writingSince = System.currentTimeMillis();
            progress = 0;
        }
        player.pusher.pushAll(Json.obj("msg_type", "SETUP_REMOTE_UPG_DIALOG_MSG"), null);
        Thread writer = new Thread(this::written, "player-upgrade");
        writer.setDaemon(true);
        writer.start();
        return true;
    }

    private synchronized boolean cancel() {
        if (!asking || writingSince != 0) {
            return false;
        }
        asking = false;
        found = null;
        return true;
    }

    private int progress() {
        if (writingSince != 0) {
            progress = (int) Math.min(99, (System.currentTimeMillis() - writingSince) * 100 / WRITE_MS);
        }
        return progress;
    }

    /** Waits while the firmware is written, then runs it. */
    private void written() {
        try {
            Thread.sleep(WRITE_MS);
        } catch (InterruptedException e) {
            return;
        }
        String version;
        synchronized (this) {
            version = found;
            asking = false;
            found = null;
            writingSince = 0;
            progress = 100;
        }
        player.firmware = version;
        player.state.setFirmware(version);
        player.setup.setFirmware(version);
        PlayerStandIn.log("firmware upgraded to %s", version);
    }

    /** The newest upgrade file's version on the USB drive, if newer than the one running. */
    private String newest() {
        String running = player.firmware;
        String model = running.substring(0, running.indexOf('-') + 1);
        String newest = null;
        File[] files = player.usb.present() ? player.usb.dir().listFiles() : null;
        for (File f : files == null ? new File[0] : files) {
            String version = UsbMedia.baseName(f.getName());
            if (f.isFile() && "upg".equals(UsbMedia.extension(f.getName())) && version.startsWith(model)
                    && version.compareTo(running) > 0 && (newest == null || version.compareTo(newest) > 0)) {
                newest = version;
            }
        }
        return newest;
    }

    private static Response json(Map<String, Object> body) {
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, JSON, Json.write(body));
    }
}
