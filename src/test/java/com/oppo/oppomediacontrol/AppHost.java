package com.oppo.oppomediacontrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import com.oppo.oppomediacontrol.view.browser.BrowserActivity;
import com.oppo.oppomediacontrol.view.browser.BrowserView;
import com.oppo.oppomediacontrol.view.browser.devicefolder.DeviceFolderBrowserFragment;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Hosts the app under Robolectric as the phone would: Wi-Fi connected on 127.0.0.1, the services
 * and activities the app starts are created and run, and time passes on the main looper while the
 * app's own threads talk to the player stand-in.
 */
public class AppHost {
    private static final long STEP_MS = 20;

    public final Application app;
    private final ShadowApplication shadowApp;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    public final List<Activity> activities = new ArrayList<>();
    /** Intents for other apps' screens (browser, store, mail) the app started, oldest first. */
    public final List<Intent> otherApps = new ArrayList<>();
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private int serviceStartId;
    private Bitmap frame;

    public AppHost() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        WifiManager wifi = (WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = wifi.getConnectionInfo();
        org.robolectric.shadows.ShadowWifiInfo shadowInfo = shadowOf(info);
        shadowInfo.setInetAddress(InetAddress.getByName("127.0.0.1"));
        // the raw name: WifiInfo.getSSID() puts it in quotes, as a phone reports it
        shadowInfo.setSSID("TestNet");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifiInfo);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
        // The app also reads the phone's address off its "wlan" network interface, which this
        // machine doesn't have: hand it the Wi-Fi address the shadows report.
        com.oppo.oppomediacontrol.net.upnp.util.DlnaIpHelper.setMyLocalIP("127.0.0.1");
        // a target-22 app holds its storage permission from install on
        shadowApp.grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Starts an activity as the launcher would, and returns it once created and resumed. */
    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        activities.add(c.get());
        controllers.put(c.get(), c);
        return c.get();
    }

    /** Lets real time pass, in small steps, until the condition holds; false on timeout. */
    public boolean runUntil(long timeoutMs, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    public void run(long ms) throws Exception {
        runUntil(ms, () -> false);
    }

    private void step() throws Exception {
        Thread.sleep(STEP_MS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        Intent intent;
        while ((intent = shadowApp.getNextStartedService()) != null) {
            startService(intent);
        }
        while ((intent = shadowApp.getNextStoppedService()) != null) {
            ComponentName cn = resolve(intent);
            ServiceController<? extends Service> sc = cn == null ? null : services.remove(cn.getClassName());
            if (sc != null) {
                sc.destroy();
            }
        }
        drawFrame();
        while ((intent = shadowApp.getNextStartedActivity()) != null) {
            ComponentName cn = intent.resolveActivity(app.getPackageManager());
            if (cn == null) {
                otherApps.add(intent);
                continue;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
            Activity running = current(cls);
            // a singleTask activity that runs takes the intent instead of a second instance
            if (running != null && app.getPackageManager().getActivityInfo(cn, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                controllers.get(running).newIntent(intent);
            } else {
                launch(cls, intent);
            }
        }
    }

    /** Draws the top activity's window as the display would, which also runs scroll animations. */
    private void drawFrame() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i);
            if (!a.isFinishing() && !a.isDestroyed()) {
                View root = a.getWindow().getDecorView();
                if (root.getWidth() > 0 && root.getHeight() > 0) {
                    if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
                        frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                    }
                    root.draw(new Canvas(frame));
                }
                return;
            }
        }
    }

    private ComponentName resolve(Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent();
        }
        ResolveInfo ri = app.getPackageManager().resolveService(intent, 0);
        return ri == null ? null : new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws Exception {
        ComponentName cn = resolve(intent);
        if (cn == null) {
            return;
        }
        ServiceController<? extends Service> sc = services.get(cn.getClassName());
        if (sc == null) {
            sc = Robolectric.buildService((Class<? extends Service>) Class.forName(cn.getClassName()), intent).create();
            services.put(cn.getClassName(), sc);
        }
        sc.withIntent(intent).startCommand(0, ++serviceStartId);
    }

    /** The newest activity of the given class that is not finishing, or null. */
    public <T extends Activity> T current(Class<T> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i);
            if (cls.isInstance(a) && !a.isFinishing()) {
                return cls.cast(a);
            }
        }
        return null;
    }

    /** The first activity of the given class that was launched, finished or not, or null. */
    public <T extends Activity> T launched(Class<T> cls) {
        for (Activity a : activities) {
            if (cls.isInstance(a)) {
                return cls.cast(a);
            }
        }
        return null;
    }

    /** A shown TextView under root whose text is the given text, or null. */
    public static android.widget.TextView findText(View root, String text) {
        if (root instanceof android.widget.TextView && root.isShown()
                && text.contentEquals(((android.widget.TextView) root).getText())) {
            return (android.widget.TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A WAV file of silence (8 kHz, 8-bit mono), seconds long. */
    public static void wav(File file, int seconds) throws Exception {
        javax.sound.sampled.AudioFormat format = new javax.sound.sampled.AudioFormat(8000, 8, 1, false, false);
        byte[] pcm = new byte[8000 * seconds];
        java.util.Arrays.fill(pcm, (byte) 0x80);
        javax.sound.sampled.AudioSystem.write(new javax.sound.sampled.AudioInputStream(
                new java.io.ByteArrayInputStream(pcm), format, pcm.length),
                javax.sound.sampled.AudioFileFormat.Type.WAVE, file);
    }

    /** The browser's source list of the given page (BrowserView.VIEW_MUSIC, VIEW_PHOTO, ...). */
    public static BrowserView sources(int viewType) {
        BrowserView found = findSources(BrowserActivity.getInstance().getWindow().getDecorView(), viewType);
        if (found == null) {
            throw new AssertionError("no source list of view type " + viewType);
        }
        return found;
    }

    private static BrowserView findSources(View view, int viewType) {
        if (view instanceof BrowserView && ((BrowserView) view).getViewType() == viewType) {
            return (BrowserView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                BrowserView found = findSources(group.getChildAt(i), viewType);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row of the given device type (BrowserView.DEVICE_USB, ...) in a source list. */
    public static void openSource(BrowserView sources, int deviceType) {
        android.widget.ListView sourceList = sources.findViewById(R.id.fragment_list_content);
        for (int i = 0; i < sources.getmItemList().size(); i++) {
            if (Integer.valueOf(deviceType).equals(sources.getmItemList().get(i).get("deviceType"))) {
                sourceList.performItemClick(sourceList, i, i);
            }
        }
    }

    /** The laid-out, shown view of a list's row (its tag is the row's position), or null. */
    public static View rowView(GeneralRecyclerViewFragment fragment, int position) {
        if (fragment == null || fragment.getView() == null) {
            return null;
        }
        android.support.v7.widget.RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Integer.valueOf(position).equals(row.getTag()) && row.isShown()) {
                return row;
            }
        }
        return null;
    }

    /** The laid-out, shown view of a list's row with that title, or null. */
    public static View rowView(GeneralRecyclerViewFragment fragment, String title) {
        for (int i = 0; fragment != null && fragment.getAdapter() != null && i < fragment.getAdapter().getData().size(); i++) {
            if (title.equals(fragment.getAdapter().getData().get(i).getTitle())) {
                return rowView(fragment, i);
            }
        }
        return null;
    }

    /** The first folder browser showing path (null: a server's share list), or null. */
    public static DeviceFolderBrowserFragment folder(String path) {
        List<DeviceFolderBrowserFragment> folders = DeviceFolderBrowserFragment.getInstances(path);
        return folders == null || folders.isEmpty() ? null : folders.get(0);
    }

    /** Text of the latest toast, shown in the app's own toast view, or null. */
    public static String toastText() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null || t.getView() == null) {
            return null;
        }
        android.widget.TextView text = t.getView().findViewById(R.id.sonica_toast_text);
        return text == null ? null : text.getText().toString();
    }

    /** Saves what the activity's window shows as a PNG under target/screens/. */
    public File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Follows the app as a user would from the launcher to the home screen: through the guide on
     * a first run, the player search, the player list and the connection. Saves a PNG of each
     * screen when screens is true. Returns the home activity, or null if it wasn't reached.
     */
    public com.oppo.oppomediacontrol.view.home.HomeActivity startToHome(boolean screens) throws Exception {
        if (startToPlayers(screens) == null) {
            return null;
        }
        if (!runUntil(20000, () -> current(com.oppo.oppomediacontrol.view.home.HomeActivity.class) != null)) {
            return null;
        }
        run(3000);
        com.oppo.oppomediacontrol.view.home.HomeActivity home = current(com.oppo.oppomediacontrol.view.home.HomeActivity.class);
        if (screens) {
            screenshot(home, "04-home");
        }
        return home;
    }

    /**
     * Follows the app as a user would from the launcher, through the guide on a first run and the
     * player search, to the player screen. Returns it, or null if it wasn't reached.
     */
    public com.oppo.oppomediacontrol.view.home.PlayerActivity startToPlayers(boolean screens) throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        com.oppo.oppomediacontrol.view.home.LaunchActivity launch =
                launch(com.oppo.oppomediacontrol.view.home.LaunchActivity.class, main);
        run(300);
        android.support.v4.view.ViewPager guide = launch.findViewById(R.id.guide_viewpager);
        if (guide != null && guide.isShown()) {
            if (screens) {
                screenshot(launch, "01-guide");
            }
            for (int page = 1; page < guide.getAdapter().getCount(); page++) {
                guide.setCurrentItem(page, true);
                run(600);
            }
        }
        run(1000);
        if (screens) {
            screenshot(launch, "02-search");
        }
        if (!runUntil(15000, () -> launched(com.oppo.oppomediacontrol.view.home.PlayerActivity.class) != null)) {
            return null;
        }
        if (screens) {
            screenshot(launched(com.oppo.oppomediacontrol.view.home.PlayerActivity.class), "03-players");
        }
        return launched(com.oppo.oppomediacontrol.view.home.PlayerActivity.class);
    }
}
