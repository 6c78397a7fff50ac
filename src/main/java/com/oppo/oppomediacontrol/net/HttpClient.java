package com.oppo.oppomediacontrol.net;

import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.oppo.oppomediacontrol.data.CallBackInterface;
import com.oppo.oppomediacontrol.data.DeviceFolderBrowserResultManager;
import com.oppo.oppomediacontrol.view.home.PlayerActivity;
import com.oppo.oppomediacontrol.view.setup.PlayerSetupMenuClass;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * GET requests to the player for HttpClientRequest. Every request runs on its own thread. Replies
 * of the tagged requests reach HttpClientRequest's response thread as Message(what = tag,
 * obj = reply); a request that fails (no connection, no HTTP 200) posts nothing, except that a
 * failed version request tells the player screen that the connection failed. The reply is the
 * body as a String, except that cover images and the setup menu database are saved to files and
 * the file's path is handed on instead.
 */
public class HttpClient {
    private static final String TAG = "HttpClient";

    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final int READ_TIMEOUT_MS = 15000;
    private static final int BUFFER_SIZE = 8192;

    private static final String APP_DIR = "/oppomediacontrol";
    private static final String SETUP_MENU_DB = APP_DIR + "/playersetupmenu.db";
    private static final String COVER_DIR = APP_DIR + "/cover";

    private final int mTag;

    /**
     * @param url      unused: the methods below take the request url again
     * @param response unused by the requests; kept as the callers pass it
     * @param tag      request tag from HttpClientRequest, the what of the reply message
     */
    public HttpClient(String url, String response, int tag) {
        mTag = tag;
    }

    /**
     * For the callback forms and downloads, whose replies go to no handler.
     */
    public HttpClient(String url) {
        this(url, null, 0);
    }

    /**
     * Asynchronous GET; the reply goes to HttpClientRequest.mhttpclientlooperthread.mHandler
     * under this client's tag.
     */
    public void mHttpClientGetUrl(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object reply;
                if (mTag == HttpClientRequest.GetSetupMenuFile) {
                    reply = saveSetupMenuDatabase(url);
                } else {
                    byte[] body = getBytes(url);
                    reply = (body == null) ? null : toReplyObject(body);
                    if (body != null && (mTag == HttpClientRequest.GetSambaShareFolderlist
                            || mTag == HttpClientRequest.GetNfsShareFolderlist)) {
                        // a share list is a binary folder list like /getfilelist's; its url names
                        // no path, so it goes to the browser whose path is null (the share list)
                        DeviceFolderBrowserResultManager.setUrl(url);
                        DeviceFolderBrowserResultManager.parseResult(body);
                    }
                }
                if (reply != null) {
                    sendToHttpClientRequest(mTag, reply);
                } else if (mTag == HttpClientRequest.Getmainfirmwareversion
                        && PlayerActivity.mPlayerMsgHandler != null) {
                    // the player that is being connected doesn't answer
                    PlayerActivity.mPlayerMsgHandler.sendEmptyMessage(PlayerActivity.PLAYER_CONNECTFAILED_MSG);
                }
            }
        }).start();
    }

    /**
     * Asynchronous GET; callback.updateData gets the body as a String, or null when the request
     * failed. It runs on the request's thread.
     */
    public void mHttpClientGetUrl(final String url, final CallBackInterface callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] body = getBytes(url);
                String result = (body == null) ? null : new String(body, StandardCharsets.UTF_8);
                if (callback != null) {
                    callback.updateData(result);
                }
            }
        }).start();
    }

    /**
     * Synchronous GET on the calling thread; the body, or null when the request failed.
     */
    public String mGetUrl(String url) {
        byte[] body = getBytes(url);
        return (body == null) ? null : new String(body, StandardCharsets.UTF_8);
    }

    public void mHttpClientGetfilelistandcheckbdmv(String bdmvUrl, String fileListUrl,
            String path, int deviceType) {
        mHttpClientGetfilelistandcheckbdmv(bdmvUrl, fileListUrl, path, deviceType, null);
    }

    /**
     * Asks the player whether the folder holds a BDMV (the reply goes to the response thread
     * under CheckfolderhasBDMV), then gets the folder's binary file list and hands it to
     * DeviceFolderBrowserResultManager. callback.updateData gets Integer 1 once the list is
     * parsed, 0 when it could not be had.
     */
    public void mHttpClientGetfilelistandcheckbdmv(final String bdmvUrl, final String fileListUrl,
            final String path, final int deviceType, final CallBackInterface callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "<mHttpClientGetfilelistandcheckbdmv> path = " + path
                        + ", deviceType = " + deviceType);
                byte[] bdmvReply = getBytes(bdmvUrl);
                if (bdmvReply != null) {
                    sendToHttpClientRequest(HttpClientRequest.CheckfolderhasBDMV,
                            new String(bdmvReply, StandardCharsets.UTF_8));
                }

                int ret = 0;
                byte[] fileList = getBytes(fileListUrl);
                if (fileList != null) {
                    DeviceFolderBrowserResultManager.setCurDeviceType(deviceType);
                    DeviceFolderBrowserResultManager.setUrl(fileListUrl);
                    DeviceFolderBrowserResultManager.parseResult(fileList);
                    ret = 1;
                }
                if (callback != null) {
                    callback.updateData(Integer.valueOf(ret));
                }
            }
        }).start();
    }

    /**
     * Asynchronous download of url into the file savePath (its folder is made if missing);
     * callback.updateData gets Boolean true when the whole body was saved.
     */
    public void httpClientDownloadFile(final String url, final String savePath,
            final CallBackInterface callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = downloadToFile(url, new File(savePath));
                Log.i(TAG, "<httpClientDownloadFile> " + savePath + " success = " + success);
                if (callback != null) {
                    callback.updateData(Boolean.valueOf(success));
                }
            }
        }).start();
    }

    private static boolean isCoverTag(int tag) {
        return tag == HttpClientRequest.Getmusicfilelocalcover
                || tag == HttpClientRequest.Getmusicfilegncover
                || tag == HttpClientRequest.Getvideofilegncover
                || tag == HttpClientRequest.Getmusiccdgncover
                || tag == HttpClientRequest.Getdvdbdgncover
                || tag == HttpClientRequest.Getmusicfileusercover
                || tag == HttpClientRequest.Getmoviefileusercover
                || tag == HttpClientRequest.Getdmrmusiccover
                || tag == HttpClientRequest.Getdmrmoviecover;
    }

    /**
     * A cover request answers either with JSON (e.g. {"nowplaying_cover_url":...}) or with the
     * image itself; an image is saved and its path is the reply.
     */
    private Object toReplyObject(byte[] body) {
        if (isCoverTag(mTag) && body.length > 0 && !isJsonText(body)) {
            String coverPath = saveCover(body);
            if (coverPath != null) {
                return coverPath;
            }
        }
        return new String(body, StandardCharsets.UTF_8);
    }

    private static boolean isJsonText(byte[] body) {
        for (byte b : body) {
            if (b == ' ' || b == '\t' || b == '\r' || b == '\n') {
                continue;
            }
            return b == '{' || b == '[';
        }
        return false;
    }

    /**
     * Saves the image as <external>/oppomediacontrol/cover/cover_<tag>, written beside it first
     * and then renamed, so a reader never sees half a file. Returns the path, or null.
     */
    private String saveCover(byte[] image) {
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + COVER_DIR);
        dir.mkdirs();
        File cover = new File(dir, "cover_" + mTag);
        File tmp = new File(dir, "cover_" + mTag + "." + Thread.currentThread().getId() + ".tmp");
        OutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            out.write(image);
            out.close();
            out = null;
            if (!tmp.renameTo(cover)) {
                Log.w(TAG, "<saveCover> rename failed: " + cover);
                tmp.delete();
                return null;
            }
            Log.i(TAG, "<saveCover> " + cover + " (" + image.length + " bytes)");
            return cover.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            tmp.delete();
            return null;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Downloads the setup menu database to <external>/oppomediacontrol/playersetupmenu.db while
     * holding PlayerSetupMenuClass's database lock. Returns the path, or null on failure.
     */
    private static String saveSetupMenuDatabase(String url) {
        String dbName = Environment.getExternalStorageDirectory().getPath() + SETUP_MENU_DB;
        PlayerSetupMenuClass setupMenu = PlayerSetupMenuClass.getInstance(null);
        boolean success;
        if (setupMenu != null) {
            setupMenu.lockDatabaseFile();
        }
        try {
            success = downloadToFile(url, new File(dbName));
        } finally {
            if (setupMenu != null) {
                setupMenu.unlockDatabaseFile();
            }
        }
        Log.i(TAG, "<saveSetupMenuDatabase> " + dbName + " success = " + success);
        return success ? dbName : null;
    }

    private static void sendToHttpClientRequest(int what, Object obj) {
        HttpClientRequest.LooperThread looperThread = HttpClientRequest.mhttpclientlooperthread;
        Handler handler = (looperThread != null) ? looperThread.mHandler : null;
        if (handler == null) {
            Log.w(TAG, "<sendToHttpClientRequest> no response handler, reply " + what + " dropped");
            return;
        }
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

    /** The url for the log: queries may hold a login's password. */
    private static String withoutQuery(String url) {
        int q = url.indexOf('?');
        return q < 0 ? url : url.substring(0, q);
    }

    /**
     * Opens a GET; returns the connection once the player answered 200, else null.
     */
    private static HttpURLConnection openGet(String url) throws IOException {
        Log.i(TAG, "GET " + withoutQuery(url));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        connection.setRequestMethod("GET");
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            Log.w(TAG, "HTTP " + code + " for " + withoutQuery(url));
            connection.disconnect();
            return null;
        }
        return connection;
    }

    /**
     * The whole body of a GET, or null when the request failed.
     */
    private static byte[] getBytes(String url) {
        if (url == null) {
            return null;
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = openGet(url);
            if (connection == null) {
                return null;
            }
            in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        } catch (IOException e) {
            Log.w(TAG, "GET failed: " + withoutQuery(url) + ": " + e);
            return null;
        } finally {
            closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static boolean downloadToFile(String url, File file) {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = openGet(url);
            if (connection == null) {
                return false;
            }
            in = connection.getInputStream();
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            out = new FileOutputStream(file);
            copy(in, out);
            out.close();
            out = null;
            return true;
        } catch (IOException e) {
            Log.w(TAG, "download failed: " + withoutQuery(url) + ": " + e);
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
