// Stand-in for the networked disc/media player (a device), written from the app's code: the
// player's notifications to phones. Each is a GET of
// http://<phone>:<player.app.port>/sendPushMsg?<URL-encoded JSON> (what HttpServerService's
// getJsonString decodes), with msg_type, source_addr (this player) and target_addr (the phone).
// While a phone is signed in it gets NOTIFY_PLAYER_ALIVE every 10 s; a phone that has taken none
// of them for a minute is taken as gone and signed out. The same tick notices a USB drive come or
// go, and a sleep timer that ran out (the player turns off).
package playerstandin;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class Pusher {
    static final long ALIVE_PERIOD_MS = 10_000;
    private static final long GONE_AFTER_MS = 60_000;
    private static final int TIMEOUT_MS = 3000;

    private final PlayerStandIn player;
    /** One thread, so each phone gets the pushes in the order they were made. */
    private final ScheduledExecutorService sender = Executors.newSingleThreadScheduledExecutor(
            r -> daemon(r, "player-push"));
    private final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor(
            r -> daemon(r, "player-alive"));
    /** Phone -> when its current run of failed alive pushes began. */
    private final Map<String, Long> failingSince = new HashMap<>();
    private boolean usbWasPresent;

    Pusher(PlayerStandIn player) {
        this.player = player;
    }

    void start() {
        usbWasPresent = player.usb.present();
        ticker.scheduleAtFixedRate(this::tick, ALIVE_PERIOD_MS, ALIVE_PERIOD_MS, TimeUnit.MILLISECONDS);
    }

    void stop() {
        ticker.shutdownNow();
        sender.shutdownNow();
    }

    /** Pushes msg to one phone after delayMs. */
    void push(String phoneIp, Map<String, Object> msg, long delayMs) {
        sender.schedule(() -> send(phoneIp, msg), delayMs, TimeUnit.MILLISECONDS);
    }

    void push(String phoneIp, Map<String, Object> msg) {
        push(phoneIp, msg, 0);
    }

    /** Pushes msg to every signed-in phone but except (which may be null). */
    void pushAll(Map<String, Object> msg, String except) {
        for (String phone : player.state.phones()) {
            if (!phone.equals(except)) {
                push(phone, msg);
            }
        }
    }

    /** A phone just signed in: it gets its first alive push shortly. */
    void signedIn(String phoneIp) {
        sender.schedule(() -> {
            failingSince.remove(phoneIp);
            sendAlive(phoneIp);
        }, 500, TimeUnit.MILLISECONDS);
    }

    private void tick() {
        try {
            for (String phone : player.state.phones()) {
                sender.execute(() -> sendAlive(phone));
            }
            boolean usbPresent = player.usb.present();
            if (usbPresent != usbWasPresent) {
                usbWasPresent = usbPresent;
                PlayerStandIn.log("usb drive %s", usbPresent ? "plugged in" : "removed");
                pushAll(Json.obj("msg_type", usbPresent ? "DEV_MOUNTED" : "DEV_DETACH",
                        "path", UsbDrive.MOUNT_PATH), null);
            }
            if (player.setup.sleepTimeUp()) {
                player.powerOff();
            }
        } catch (RuntimeException e) {
            PlayerStandIn.log("alive tick failed: %s", e);
        }
    }

    private void sendAlive(String phone) {
        if (!player.state.isSignedIn(phone)) {
            failingSince.remove(phone);
            return;
        }
        long now = System.currentTimeMillis();
        if (send(phone, Json.obj("msg_type", "NOTIFY_PLAYER_ALIVE"))) {
            failingSince.remove(phone);
        } else {
            long since = failingSince.computeIfAbsent(phone, p -> now);
            if (now - since >= GONE_AFTER_MS) {
                failingSince.remove(phone);
                player.state.signOut(phone);
                PlayerStandIn.log("phone %s took no alive push for %d s: signed out", phone, (now - since) / 1000);
            }
        }
    }

    /** One push; true if the phone's server took it (HTTP 200). */
    private boolean send(String phoneIp, Map<String, Object> fields) {
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("msg_type", fields.get("msg_type"));
        msg.put("source_addr", player.host);
        msg.put("target_addr", phoneIp);
        msg.putAll(fields);
        String json = Json.write(msg);
        String url = "http://" + phoneIp + ":" + player.appPort + "/sendPushMsg?"
                + URLEncoder.encode(json, StandardCharsets.UTF_8);
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(TIMEOUT_MS);
            c.setReadTimeout(TIMEOUT_MS);
            int code = c.getResponseCode();
            try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                if (in != null) {
                    in.readAllBytes();
                }
            }
            PlayerStandIn.log("push -> %s: %s (HTTP %d)", phoneIp, json, code);
            return code == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            PlayerStandIn.log("push -> %s failed: %s: %s", phoneIp, json, e);
            return false;
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }
}
