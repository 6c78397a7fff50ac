// Stand-in for the networked disc/media player (a device), written from the app's code: the
// player's HTTP API (net/HttpClientRequest). Every GET carries one JSON object, URL-encoded, as its
// whole query string; a POST carries the same as its body. Replies are JSON built from the
// player's state; a path the player does not know gets {"success":false,"msg":"unknown request."}.
package playerstandin;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

final class PlayerHttp extends NanoHTTPD {
    /** The app must have taken the /getsetupmenu reply before the database is announced. */
    private static final long SETUP_DB_PUSH_DELAY_MS = 500;
    private static final String JSON = "application/json; charset=utf-8";

    private final PlayerStandIn player;

    PlayerHttp(PlayerStandIn player) {
        super(player.host, player.httpPort);
        this.player = player;
    }

    @Override
    public Response serve(IHTTPSession session) {
        String path = session.getUri();
        if (path.startsWith(Renderer.PATH)) return Renderer.of(player).serve(session);
        String phone = session.getHeaders().getOrDefault("remote-addr", "");
        String raw = "";
        Map<String, Object> req;
        try {
            raw = rawRequest(session);
            req = Json.parseObject(raw.isEmpty() ? "" : URLDecoder.decode(raw, StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            PlayerStandIn.log("%s %s from %s: unreadable request \"%s\": %s", session.getMethod(), path, phone, raw, e);
            return json(Json.obj("success", false, "msg", "bad request."));
        }
        try {
            return handle(path, req, phone);
        } catch (Exception e) {
            PlayerStandIn.log("%s %s from %s failed: %s", session.getMethod(), path, phone, e);
            return json(Json.obj("success", false, "msg", String.valueOf(e.getMessage())));
        }
    }

    private Response handle(String path, Map<String, Object> req, String phone) throws Exception {
        PlayerState state = player.state;
        Response reply;
        switch (path) {
            case "/getmainfirmwareversion":
                reply = json(Json.obj("success", true, "bbkver", player.firmware, "player_style", player.type));
                break;
            case "/signin": {
                String ip = Json.str(req, "appIpAddress", phone);
                int iconType = (int) Json.num(req, "appIconType", 1);
                List<String> others = state.signIn(ip, iconType);
                for (String other : others) {
                    // one phone controls the player at a time: the others are told and let go
                    state.signOut(other);
                    player.pusher.push(other, Json.obj("msg_type", "CONNECTION_CHANGED", "target_addr", ip));
                }
                player.pusher.signedIn(ip);
                // "<TYPE>_<NAME>", the head of the UDP report: after a direct-IP sign-in the app
                // puts it before " REPORT ADDRESS TO OREMOTE: ..." and parses it as a report
                reply = json(Json.obj("success", "true", "player_name", player.type + "_" + state.name()));
                break;
            }
            case "/signout": {
                String ip = Json.str(req, "appIpAddress", phone);
                boolean was = state.signOut(ip);
                reply = json(Json.obj("success", was ? "true" : "false"));
                break;
            }
            case "/getdevicelist":
                reply = json(Json.obj("success", true, "devicelist",
                        DiscTray.of(player).withDisc(NetShares.of(player).deviceList(player.usb.deviceList()))));
                break;
            case "/getglobalinfo":
                reply = json(state.globalInfo());
                break;
            case "/getvolume":
                reply = json(state.volumeInfo());
                break;
            case "/setvolume": {
                if (!req.containsKey("cur_vol")) {
                    reply = json(Json.obj("success", false, "msg", "cur_vol missing."));
                    break;
                }
                if (state.setVolume((int) Json.num(req, "cur_vol", state.volume()))) {
                    player.pusher.pushAll(Json.obj("msg_type", "ACFG_VOL_SET"), null);
                }
                reply = json(state.volumeInfo());
                break;
            }
            case "/sendremotekey":
                reply = json(Json.obj("success", remoteKey(Json.str(req, "key", ""))));
                break;
            case "/sksendremotekey": {
                // text typed on the phone's keyboard goes to the text field the player shows
                String text = Json.str(req, "keyValue", "");
                if (!text.isEmpty()) {
                    state.setTypedText(text);
                    PlayerStandIn.log("text typed: \"%s\"", text);
                }
                reply = json(Json.obj("success", !text.isEmpty()));
                break;
            }
            case "/getsetupmenu": {
                File db = player.setup.export();
                player.pusher.push(phone, Json.obj("msg_type", "SETUP_CREATE_DB_SUCCESS"), SETUP_DB_PUSH_DELAY_MS);
                reply = json(Json.obj("success", true, "msg", "setup database of " + db.length() + " bytes made."));
                break;
            }
            case "/getsetupdbfile": {
                File db = player.setup.exported();
                if (!db.isFile()) {
                    db = player.setup.export();
                }
                byte[] bytes = Files.readAllBytes(db.toPath());
                reply = newFixedLengthResponse(Response.Status.OK, "application/octet-stream",
                        new ByteArrayInputStream(bytes), bytes.length);
                break;
            }
            case "/setupsync": {
                Object stored = player.setup.sync(req);
                if (stored == null) {
                    reply = json(Json.obj("success", "false"));
                } else if (stored instanceof Map) {
                    // a row the player answers with a push of its own, to every phone
                    @SuppressWarnings("unchecked")
                    Map<String, Object> push = (Map<String, Object>) stored;
                    player.pusher.pushAll(push, null);
                    reply = json(Json.obj("success", "true"));
                } else {
                    String sender = Json.str(req, "connectId", phone).split(":")[0];
                    // the app reads the change from the JSON text after the type in msg_type
                    player.pusher.pushAll(Json.obj("msg_type", "SETUP_REMOTE_PUSH_MSG" + Json.write(Json.obj(
                            "menu_id", Json.num(req, "menu_id", -1),
                            "parent_index", Json.num(req, "parent_index", -1),
                            "parent_id", Json.num(req, "parent_id", -1),
                            "value", stored))), sender);
                    reply = json(Json.obj("success", "true"));
                }
                break;
            }
            case "/getsleeptime":
                reply = json(player.setup.sleepTime());
                break;
            default:
                if ((reply = LibraryHttp.handle(player, path, req, phone)) != null) break;
                if ((reply = DiscTray.of(player).handle(path, req, phone)) != null) break;
                if ((reply = MediaHttp.of(player).handle(path, req, phone)) != null) break;
                if ((reply = NetShares.of(player).handle(path, req, phone)) != null) break;
                if ((reply = FirmwareUpgrade.of(player).handle(path)) != null) break;
                reply = json(Json.obj("success", false, "msg", "unknown request."));
                break;
        }
        PlayerStandIn.log("%s from %s %s", path, phone, req.isEmpty() ? "" : Json.write(req));
        return reply;
    }

    /** A key of the remote; the volume keys change the volume, the power key turns the player off. */
    private boolean remoteKey(String key) {
        if (key.isEmpty()) {
            return false;
        }
        PlayerState state = player.state;
        state.setLastKey(key);
        switch (key) {
            case "VUP":
            case "VDN":
                if (state.setVolume(state.volume() + ("VUP".equals(key) ? 1 : -1))) {
                    player.pusher.pushAll(Json.obj("msg_type", "ACFG_VOL_SET"), null);
                }
                break;
            case "MUT":
                state.setMuted(!state.muted());
                player.pusher.pushAll(Json.obj("msg_type", "ACFG_MUTE_SET"), null);
                break;
            case "POW":
                player.powerOff();
                break;
            default:
                MediaHttp.of(player).remoteKey(key);
                DiscTray.of(player).remoteKey(key);
                break;
        }
        return true;
    }

    /** The request's JSON as sent: the query string of a GET, the body of a POST. */
    private static String rawRequest(IHTTPSession session) throws IOException {
        if (session.getMethod() == Method.POST || session.getMethod() == Method.PUT) {
            String length = session.getHeaders().get("content-length");
            int n = length == null ? 0 : Integer.parseInt(length.trim());
            InputStream in = session.getInputStream();
            byte[] body = in.readNBytes(n);
            return new String(body, StandardCharsets.UTF_8).trim();
        }
        // NanoHTTPD keeps the last query string of a kept-alive connection; a request without
        // one has no parameters
        String q = session.getParameters().isEmpty() ? null : session.getQueryParameterString();
        return q == null ? "" : q.trim();
    }

    private static Response json(Map<String, Object> body) {
        return newFixedLengthResponse(Response.Status.OK, JSON, Json.write(body));
    }
}
