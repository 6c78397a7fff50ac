/*
 * Compares the app's own version string with one scraped from a web page and reports the outcome
 * to the UI. checkVersion reads the local version from a string resource, then passes the page
 * address to parseServerVersion, which fetches and parses the page on a new background thread. The
 * results land in the static serverVersion and oppoDigitalSoftWareURL fields and are signalled
 * through MoreAboutFragment's and HomeActivity's handlers, with a toast on failure. Helpers here
 * also keep the server version of the last downloaded APK in shared preferences, decide whether a
 * fresh download is needed, and install a downloaded APK.
 */
package com.oppo.oppomediacontrol.control;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.net.upgrade.FileDownload;
import com.oppo.oppomediacontrol.view.home.HomeActivity;
import com.oppo.oppomediacontrol.view.more.MoreAboutFragment;
import com.oppo.oppomediacontrol.widget.MCToast;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLDecoder;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class VersionManager {
    private static final String TAG = "VersionManager";

    /* for version upgrade */
    private static String localVersion;
    /**
     * Written by the background parse thread and read by the getters; it is reset to null at the
     * start of each parse, so a reader can see null while a fetch is running.
     */
    private static String serverVersion;

    /**
     * Text of the page element whose attributes mention softwareURL; null until a parse finds one.
     */
    public static String oppoDigitalSoftWareURL;
    
    /**
     * Package-visible so the download listener can clear it when a download ends or fails.
     */
    static boolean isDownloadingApk = false;
    private static FileDownload apkDownload = null;

    /**
     * Only the setter and getter below touch this flag in this class.
     */
    private static boolean isManulCheckAppVersion = false;
    
    /**
     * Distribution switches: among the TAG_ flags only TAG_OPPODIGITAL is true, and none of these
     * constants is read in this class.
     */
    public static final boolean TAG_NEARME = false;
    public static final boolean TAG_360 = false;
    public static final boolean TAG_91 = false;
    public static final boolean TAG_BAIDU = false;
    public static final boolean TAG_ANDROIDMAKET = false;
    public static final boolean TAG_OPPOBD = false;
    public static final boolean TAG_GOOGLEPLAY = false;
    public static final boolean TAG_TENCENT = false;
    public static final boolean TAG_AMAZON_SHOP = false;
    public static final boolean TAG_OPPODIGITAL = true;
    public static final boolean CONFIG_SUPPORT_AUTO_DOWNLOAD = false;

    /**
     * Get the version information of server
     */
    public static String getServerVersion() {
        Log.i(TAG, "<getServerVersion> start");
        // The fetch runs on another thread, so this returns whatever an earlier parse left
        // (possibly null), not the result of this call.
        parseServerVersion(getCheckVersionAddress());
        return serverVersion;
    }
    
    /**
     * Get the version information of server
     */
    public static String getServerVersionDirectly(){
    	// Reads the cached field without starting a fetch.
    	return serverVersion;
    }

    /**
     * Get the version of software on this phone
     */
    public static String getLocalVersion() {
        // Parsed once; later calls reuse the cached string.
        if (localVersion == null) {
            parseLocalVersion();
        }
        return localVersion;
    }

    /**
     * Parse APP local version
     */
    public static String parseLocalVersion() {
        // Comes from the app_version string resource; substring(0) yields the same text.
        localVersion = ApplicationManager.getInstance().getString(R.string.app_version).toString()
                .substring(0);
        Log.i(TAG, "localVersionnameNum is:" + localVersion);
        return localVersion;
    }

    /**
     * Parse server version from the html content
     */
    public static void parseServerVersion(final String html) {
        Log.i(TAG, "<parseServerVersion> html = " + html);
        // A null address does nothing at all: no thread starts and no failure toast is shown.
        if (html != null) {
            // Jsoup's connect().get() blocks on network I/O, so the work is moved off the calling
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    parseHtmlGetServerVersion(html);
                }
            }).start();
        }
    }

    /**
     * Parse server version from the html content
     */
    public static void parseHtmlGetServerVersion(String html) {
        Log.i(TAG, "<parseHtmlGetServerVersion> start");
        // Both results are cleared first so a failed or partial fetch cannot leave values from an
        // earlier run.
        serverVersion = null;
        oppoDigitalSoftWareURL = null;
        Document doc;
        try {
            // The argument is treated as a URL: Jsoup downloads and parses it, throwing on a bad
            // URL or a network error.
            doc = Jsoup.connect(html).get();
            Log.i(TAG, "doc is:" + doc);
            Log.i(TAG, "content is:" + doc.getElementsByClass("content"));
            Log.i(TAG, "softwareVersion size is:" + doc.getElementsByClass("content").size());
            // Scans every element with class content; one whose attribute string contains
            // softwareVersion supplies the version and one containing softwareURL supplies the
            // link. If several match, the last wins, e.g. two softwareVersion elements holding 1.0
            // then 1.1 leave 1.1.
            for (int i = 0; i < doc.getElementsByClass("content").size(); i++) {
                if (doc.getElementsByClass("content").get(i).attributes().toString()
                        .contains("softwareVersion")) {
                    // ownText takes only the element's direct text, not that of its children.
                    serverVersion = doc.getElementsByClass("content").get(i).ownText();
                    Log.e(TAG, "serverVersion is:" + serverVersion);
                }
                if (doc.getElementsByClass("content").get(i).attributes().toString()
                        .contains("softwareURL")) {
                    oppoDigitalSoftWareURL = doc.getElementsByClass("content").get(i).ownText();
                    Log.e(TAG, "oppoDigitalSoftWareURL is:" + oppoDigitalSoftWareURL);
                }
            }
            Log.i(TAG, "<parseHtmlGetServerVersion> serverVersion = " + serverVersion
                    + ", localVersion = " + localVersion);
            if (serverVersion != null) {
                // An exact string comparison, so 1.0 and 1.0.0 count as different; if localVersion
                // was never loaded it is null here and any found version counts as different.
                if (serverVersion.equals(localVersion)) {
                    // MoreAboutFragment gets message 0 with a Boolean obj telling whether the
                    // versions match; each handler is null-checked because its screen may not
                    // exist.
                    if (MoreAboutFragment.getHandler() != null) {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = true;
                        MoreAboutFragment.getHandler().sendMessage(msg);
                    }
                } else {
                    if (MoreAboutFragment.getHandler() != null) {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = false;
                        MoreAboutFragment.getHandler().sendMessage(msg);
                    }

                    // Only a mismatch also notifies HomeActivity, with message 5.
                    if (HomeActivity.getHandler() != null) {
                        HomeActivity.getHandler().sendEmptyMessage(5);
                    }
                }
            } else {
                // A page without a softwareVersion element is reported the same way as a failed
                // connection.
                hideCheckVersionLoadingProgress();
                showConnectServerFailedToast();

            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            hideCheckVersionLoadingProgress();
            showConnectServerFailedToast();
        } catch (IOException e) {
            e.printStackTrace();
            hideCheckVersionLoadingProgress();
            showConnectServerFailedToast();
        } catch (Exception e) {
            e.printStackTrace();
            hideCheckVersionLoadingProgress();
            showConnectServerFailedToast();
        }
    }

    /**
     * Check the local version and version of server
     */
    public static void checkVersion() {
        Log.i(TAG, "<checkVersion> start");
        // The local version is loaded first so it is cached before the background parse compares
        // against it.
        getLocalVersion();
        getServerVersion();
    }

    /**
     * For version upgrade
     */
    public static void upgrade() {
        Log.i(TAG, "<upgrade> start");
        // Starting the view intent needs HomeActivity, so nothing happens when it is absent.
        if (HomeActivity.getInstance() == null) {
            Log.e(TAG, "<upgrade> HomeActivity is null");
            return;
        }
    
        Uri uri = getDownloadAddress();
        if (uri == null) {
            Log.w(TAG, "<upgrade> uri = null");
            return;
        }
        // Opens the download page in an app that handles viewing the URI, such as a browser.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        HomeActivity.getInstance().startActivity(intent);
    }

    /**
     * according to the download link, gain the target file name
     */
    private static String getFileNameFromUrl(String url) {
        String fileName = null;
        if (url != null) {
            // Takes the text after the last slash and URL-decodes it, e.g. a path ending in
            // a%20b.apk yields "a b.apk"; with no slash it logs and returns null, and if decoding
            // throws the undecoded name is kept.
            int index = url.lastIndexOf('/');
            if (index < 0) {
                Log.e(TAG, "<getFileNameFromUrl> " + url + " is not valid url");
            } else {
                fileName = url.substring(index + 1);
                try {
                    fileName = URLDecoder.decode(fileName, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileName;
    }

    /**
     * Address of the HTML page holding the server version
     */
    private static String getCheckVersionAddress() {
        // A system property can override the default page address.
        String str = System.getProperty("oppo.version.page", "http://www.vendor.example/Download/controlapp_MC20x/appver.html");
        Log.i(TAG, "<getCheckVersionAddress> " + str);
        return str;
    }

    public static Uri getRateAddress() {
        // A fixed URI, unlike the two addresses that system properties can override.
        return Uri.parse("https://play.google.com/store/apps/details?id=com.oppo.oppomediacontrol");
    }

    public static Uri getDownloadAddress() {
        String addr = getDownloadStrAddress();
        if (addr == null) {
            return null;
        }
        return Uri.parse(addr);
    }

    /**
     * Download page address
     */
    public static String getDownloadStrAddress() 
    {
        // The oppo.download.page system property overrides the default.
        return System.getProperty("oppo.download.page", "http://vendor.example/blu-ray-udp-203/blu-ray-udp-203-Support.aspx");
    }

    public static boolean isManulCheckAppVersion() {
        return isManulCheckAppVersion;
    }

    public static void setIsManulCheckAppVersion(boolean isManulCheckAppVersion) {
        Log.i(TAG, "<setIsManulCheckAppVersion> isManulCheckAppVersion = "
                + isManulCheckAppVersion);
        VersionManager.isManulCheckAppVersion = isManulCheckAppVersion;
    }

    /**
     * 判断Apk是否需要下载， true: 本地没有这个Apk文件，或者本地保存的服务器版本与当前服务器版本不同，否则不需要下载
     */
    private static boolean needDownloadApk() {
        String localSavedAppServerVersion = getLocalSavedAppServerVersion();
        Log.i(TAG, "<needDownloadApk> (" + localSavedAppServerVersion + ", "
                + serverVersion + ")");
        // The APK is expected at a fixed path under the external storage root.
        String localFileFullName = Environment.getExternalStorageDirectory()
                + "/oppomediacontrol/mediacontrol.apk";
        // Checks in order: file missing or too small, then either version unknown, then a
        // mismatch; any of these means download. E.g. saved 2.1, server 2.1 and a full file give
        // false.
        if (!isFileExist(localFileFullName)) {
            Log.i(TAG, "<needDownloadApk> apk not exist");
            return true;
        }

        if (localSavedAppServerVersion == null || serverVersion == null) {
            return true;
        }

        // The version is saved only after a completed download, so the stored value marks which
        // server version the file on disk belongs to.
        return !localSavedAppServerVersion.equals(serverVersion);
    }

    static void installApk(String apkFullName) {
        Log.i(TAG, "<installApk> apkFullName = " + apkFullName);

        // 开始安装apk
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A file URI paired with the APK MIME type lets the system package installer handle the
        // file.
        intent.setDataAndType(Uri.parse("file://" + apkFullName),
                "application/vnd.android.package-archive");
        ApplicationManager.getInstance().startActivity(intent);
    }

    /**
     * 使用SharePreference记录服务器对应Apk的版本
     */
    static void saveAppServerVersion() {
        // Without a server version there is nothing to record, so the stored value stays as it
        // was.
        if (serverVersion == null) {
            Log.e(TAG, "<saveAppServerVersion> serverVersion is null");
            return;
        }

        Log.i(TAG, "<saveAppServerVersion> serverVersion = " + serverVersion);

        SharedPreferences sp = ApplicationManager.getInstance().getSharedPreferences(
                "APP_VERSION", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("SERVER_VERSION", serverVersion);
        // commit writes synchronously, so the value is stored before the caller goes on to launch
        // the installer.
        editor.commit();
    }

    /**
     * Clear the saved server apk version
     */
    static void freeSavedAppServerVersion() {
        Log.i(TAG, "<freeSavedAppServerVersion> start");
        SharedPreferences sp = ApplicationManager.getInstance().getSharedPreferences(
                "APP_VERSION", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Stores an empty string rather than removing the key, so getLocalSavedAppServerVersion
        // then returns that string, not null.
        editor.putString("SERVER_VERSION", "");
        editor.commit();
    }

    private static String getLocalSavedAppServerVersion() {
        SharedPreferences sp = ApplicationManager.getInstance().getSharedPreferences(
                "APP_VERSION", Context.MODE_PRIVATE);
        if (sp == null) {
            Log.e(TAG, "<getLocalSavedAppServerVersion> sp is null");
            return null;
        }

        // Null when nothing was ever saved.
        return sp.getString("SERVER_VERSION", null);
    }

    /**
     * check若文件是否存在,容量不小于1000 byte则认为存在
     */
    private static boolean isFileExist(String fileFullName) {
        if (fileFullName == null) {
            return false;
        }

        File f;
        try {
            f = new File(fileFullName);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (!f.exists()) {
            return false;
        }
        // E.g. a 999-byte partial file counts as absent and forces a new download, while 1000
        // bytes passes.
        return !(f.length() < 1000);
    }

    public static void hideCheckVersionLoadingProgress() {
        Log.i(TAG, "<hideCheckVersionLoadingProgress> start");
        Handler handler = MoreAboutFragment.getHandler();
        if (handler != null) {
            // Sends an empty message 0, the same what value that parseHtmlGetServerVersion sends
            // with a Boolean obj.
            handler.sendEmptyMessage(0);
        }
    }

    public static void showConnectServerFailedToast() {
        Log.i(TAG, "<showConnectServerFailedToast> start");
        HomeActivity home = HomeActivity.getInstance();
        if (home == null) {
            Log.w(TAG, "<showConnectServerFailedToast> HomeActivity is null");
            return;
        }
        // Posted to the UI thread because this method is also called from the background parse
        // thread.
        home.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String toastText = ApplicationManager.getInstance().getResources()
                        .getString(R.string.connect_server_fail);
                MCToast.makeText(
                        ApplicationManager.getInstance(), toastText,
                        1).show();
            }
        });
    }

}
