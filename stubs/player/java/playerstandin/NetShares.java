// Part of the player stand-in (a plain stand-in for the networked disc/media player, written from
// the app's code): the SMB (CIFS) and NFS servers on the player's network and the shares the player
// mounts from them (net/HttpClientRequest's samba and nfs requests, view/browser/network,
// view/browser/devicefolder/DeviceFolderBrowserFragment). The servers are folders of this machine:
// each sub-folder of player.smb.dir is an SMB server and each sub-folder of player.nfs.dir an NFS
// server, named as the folder; a server's sub-folders are its shares. An SMB share holding a file
// named .login (Java properties "user" and "password") needs that login; other shares are open.
//   /getdevicelist lists the servers (sub_type cifs or nfs, path smb://<server> or nfs://<server>);
//   the app asks for it again on DEV_CIFS_ATTACH / DEV_NFS_ATTACH.
//   /loginSambaWithID {serverName, userName, psssword} takes a login of one of the server's shares,
//   or any login when none of its shares needs one; /loginSambaWithOutID only the latter;
//   /loginNfsServer {serverName} any server there is. Replies {"success":bool}.
//   /getSambaShareFolderlist, /getNfsShareFolderlist: the shares of the server last logged into,
//   as /getfilelist's binary folder list (the app shows it in the browser whose path is null).
//   /mountSharedFolder {server, folder, bWithID, userName, password} checks the share's login and
//   answers {success, cifsMntPath, server, folder}; /mountNfsSharedFolder {server, folder} answers
//   {success, nfsMntPath, server, folder}. A share keeps its mount path (/mnt/cifs01, /mnt/nfs01,
//   ...; the app knows CIFS and NFS playback by "/mnt/cifs" and "/mnt/nfs" in the path).
// UsbMedia resolves a mounted path to the share's folder, so /getfilelist, /checkfolderhasBDMV,
// /playnormalfile and covers work on a share as on the USB drive (MediaHttp).
package playerstandin;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

final class NetShares {
    private static final String JSON = "application/json; charset=utf-8";
    /** The file in an SMB share that names the user and password it needs. */
    static final String LOGIN_FILE = ".login";

    /** A mounted share. */
    private static final class Mount {
        String path;    // the player's mount path, e.g. /mnt/cifs01
        String server;
        String share;
        File dir;
    }

    private static NetShares instance;

    private final File smbDir = folder("player.smb.dir");
    private final File nfsDir = folder("player.nfs.dir");
    /** Mounts by mount path, in the order made. */
    private static final Map<String, Mount> mounts = new LinkedHashMap<>();
    private String smbServer;
    private String nfsServer;

    /** The one player's shares, made on first use. */
    static synchronized NetShares of(PlayerStandIn player) {
        if (instance == null) {
            instance = new NetShares();
        }
        return instance;
    }

    /** The USB drive's entries with the SMB and NFS servers after them. */
    synchronized List<Map<String, Object>> deviceList(List<Map<String, Object>> usb) {
        List<Map<String, Object>> list = new ArrayList<>(usb);
        for (File server : servers(smbDir)) {
            list.add(Json.obj("name", server.getName(), "sub_type", "cifs",
                    "path", "smb://" + server.getName(), "partition_info", ""));
        }
        for (File server : servers(nfsDir)) {
            list.add(Json.obj("name", server.getName(), "sub_type", "nfs",
                    "path", "nfs://" + server.getName(), "partition_info", ""));
        }
        return list;
    }

    /** The reply to a request of this part of the API, or null if it is not one. */
    synchronized Response handle(String path, Map<String, Object> req, String phone) {
        switch (path) {
            case "/loginSambaWithID":
            case "/loginSambaWithOutID": {
                File server = child(smbDir, Json.str(req, "serverName", ""));
                boolean ok = server != null && serverLogin(server,
                        "/loginSambaWithID".equals(path) ? Json.str(req, "userName", "") : null,
                        Json.str(req, "psssword", ""));
                if (ok) {
                    smbServer = server.getName();
                }
                return json(Json.obj("success", ok));
            }
            case "/loginNfsServer": {
                File server = child(nfsDir, Json.str(req, "serverName", ""));
                if (server != null) {
                    nfsServer = server.getName();
                }
                return json(Json.obj("success", server != null));
            }
            case "/getSambaShareFolderlist":
                return shareList(child(smbDir, smbServer));
            case "/getNfsShareFolderlist":
                return shareList(child(nfsDir, nfsServer));
            case "/mountSharedFolder": {
                String server = Json.str(req, "server", "");
                String folder = Json.str(req, "folder", "");
                File share = child(child(smbDir, server), folder);
                boolean withId = Json.num(req, "bWithID", 0) == 1;
                boolean ok = share != null && shareLogin(share, withId ? Json.str(req, "userName", "") : null,
                        Json.str(req, "password", ""));
                return json(Json.obj("success", ok, "cifsMntPath", ok ? mount("/mnt/cifs", server, folder, share) : "",
                        "server", server, "folder", folder));
            }
            case "/mountNfsSharedFolder": {
                String server = Json.str(req, "server", "");
                String folder = Json.str(req, "folder", "");
                File share = child(child(nfsDir, server), folder);
                return json(Json.obj("success", share != null,
                        "nfsMntPath", share != null ? mount("/mnt/nfs", server, folder, share) : "",
                        "server", server, "folder", folder));
            }
            default:
                return null;
        }
    }

    /** True if the player path lies under a mounted share. */
    static boolean mounted(String path) {
        return mountOf(path) != null;
    }

    /** The file a path under a mounted share names, or null when it is outside the share. */
    static File resolve(String path) {
        Mount m = mountOf(path);
        if (m == null) {
            return null;
        }
        try {
            File root = m.dir.getCanonicalFile();
            File f = new File(root, path.substring(m.path.length())).getCanonicalFile();
            return f.toPath().startsWith(root.toPath()) ? f : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The player path of a file of a mounted share (/mnt/cifs01/...), or null. */
    static String playerPath(File f) {
        Mount m = mountHolding(f);
        return m == null ? null : m.path + below(m, f);
    }

    /** The id the app gives a file of a mounted share: "<server>/<share>/<path below the mount>". */
    static String mediaId(File f) {
        Mount m = mountHolding(f);
        return m == null ? null : m.server + "/" + m.share + below(m, f);
    }

    private static synchronized Mount mountOf(String path) {
        if (path == null) {
            return null;
        }
        for (Mount m : mounts.values()) {
            if (path.equals(m.path) || path.startsWith(m.path + "/")) {
                return m;
            }
        }
        return null;
    }

    private static synchronized Mount mountHolding(File f) {
        if (f == null) {
            return null;
        }
        for (Mount m : mounts.values()) {
            if (f.toPath().toAbsolutePath().normalize().startsWith(m.dir.toPath().toAbsolutePath().normalize())) {
                return m;
            }
        }
        return null;
    }

    /** "/<path below the share's folder>", or "" for the folder itself. */
    private static String below(Mount m, File f) {
        String rel = m.dir.toPath().toAbsolutePath().normalize()
                .relativize(f.toPath().toAbsolutePath().normalize()).toString().replace(File.separatorChar, '/');
        return rel.isEmpty() ? "" : "/" + rel;
    }

    /** The mount path of a share, mounting it under the next free number of its kind. */
    private static synchronized String mount(String prefix, String server, String share, File dir) {
        int n = 0;
        for (Mount m : mounts.values()) {
            if (m.path.startsWith(prefix)) {
                if (m.dir.equals(dir)) {
                    return m.path;
                }
                n++;
            }
        }
        Mount m = new Mount();
        m.path = String.format("%s%02d", prefix, n + 1);
        m.server = server;
        m.share = share;
        m.dir = dir;
        mounts.put(m.path, m);
        PlayerStandIn.log("mounted %s/%s on %s", server, share, m.path);
        return m.path;
    }

    /** A server takes a login of one of its shares; with no user given, only if no share needs one. */
    private static boolean serverLogin(File server, String user, String password) {
        boolean open = true;
        for (File share : servers(server)) {
            Properties login = login(share);
            if (login != null) {
                open = false;
                if (user != null && user.equals(login.getProperty("user")) && password.equals(login.getProperty("password"))) {
                    return true;
                }
            }
        }
        return open;
    }

    /** A share with no login file is open; else user and password must be its own. */
    private static boolean shareLogin(File share, String user, String password) {
        Properties login = login(share);
        return login == null || (user != null && user.equals(login.getProperty("user"))
                && password.equals(login.getProperty("password")));
    }

    private static Properties login(File share) {
        File f = new File(share, LOGIN_FILE);
        if (!f.isFile()) {
            return null;
        }
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(f)) {
            p.load(in);
        } catch (IOException e) {
            PlayerStandIn.log("login file %s unreadable: %s", f, e);
        }
        return p;
    }

    /** A server's share list; an empty list when no server is logged into. */
    private static Response shareList(File server) {
        byte[] list = server == null ? new byte[8] : UsbMedia.fileList(server, false);
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/octet-stream",
                new ByteArrayInputStream(list), list.length);
    }

    /** The visible sub-folders of a folder, by name. */
    private static List<File> servers(File dir) {
        List<File> list = new ArrayList<>();
        if (dir != null && dir.isDirectory()) {
            for (File f : UsbMedia.entries(dir)) {
                if (f.isDirectory()) {
                    list.add(f);
                }
            }
        }
        return list;
    }

    /** The sub-folder of dir with that name, or null. */
    private static File child(File dir, String name) {
        if (dir == null || name == null || name.isEmpty() || name.contains("/") || name.startsWith(".")) {
            return null;
        }
        File f = new File(dir, name);
        return f.isDirectory() ? f : null;
    }

    private static File folder(String key) {
        String v = System.getProperty(key);
        return (v == null || v.isEmpty()) ? null : new File(v).getAbsoluteFile();
    }

    private static Response json(Map<String, Object> body) {
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, JSON, Json.write(body));
    }
}
