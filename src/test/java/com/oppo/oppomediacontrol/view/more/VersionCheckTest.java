package com.oppo.oppomediacontrol.view.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.oppo.oppomediacontrol.AppHost;
import com.oppo.oppomediacontrol.PlayerProcess;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.view.home.HomeActivity;

import fi.iki.elonen.NanoHTTPD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's version check against the vendor's version page (here a page this test serves): the
 * check at connect finds a newer version and offers the upgrade; More > About's check button then
 * reports the app up to date when the page names the app's own version, and the update-server
 * error when the page can't be reached. About's feedback and rate hand the user to the mail app
 * and the store, and the app runs on.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    /** The version page: its "content" elements name the version and the download address. */
    private static class VersionPage extends NanoHTTPD {
        volatile String version;

        VersionPage() throws Exception {
            super("127.0.0.1", 0);
            start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        }

        @Override
        public Response serve(IHTTPSession session) {
            return newFixedLengthResponse(Response.Status.OK, "text/html",
                    "<html><body><p class=\"content\" id=\"softwareVersion\">" + version + "</p>"
                            + "<p class=\"content\" id=\"softwareURL\">http://127.0.0.1:9/app.apk</p></body></html>");
        }
    }

    @Test
    public void versionPageGivesUpgradeDialogUpToDateOrServerError() throws Exception {
        String pomPage = System.getProperty("oppo.version.page");
        try (PlayerProcess player = new PlayerProcess("Den Player")) {
            VersionPage page = new VersionPage();
            page.version = "9.9";
            System.setProperty("oppo.version.page", "http://127.0.0.1:" + page.getListeningPort() + "/appver.html");
            AppHost host = new AppHost();
            HomeActivity home = host.startToHome(false);
            assertNotNull("home screen not reached", home);

            // the check at connect: a newer version offers the upgrade, naming that version
            String offer = String.format(home.getString(R.string.about_new_software_version), "9.9");
            assertTrue("no upgrade dialog", host.runUntil(10000, () -> shown(offer) != null));
            shown(home.getString(R.string.dialog_checkver_later)).performClick();

            // More > About > check: the page names the app's own version
            ((TabWidget) home.findViewById(android.R.id.tabs)).getChildAt(HomeActivity.VIEW_MORE).performClick();
            ListView more = MoreActivity.getInstance().findViewById(R.id.fragment_list_content);
            assertTrue(host.runUntil(5000, () -> more.isShown() && more.getChildCount() > 0));
            int about = more.getAdapter().getCount() - 1;
            more.performItemClick(more.getChildAt(about), about, about);
            assertTrue(host.runUntil(5000, () -> MoreActivity.getInstance().findViewById(R.id.about_check_version) != null
                    && MoreActivity.getInstance().findViewById(R.id.about_check_version).isShown()));
            View check = MoreActivity.getInstance().findViewById(R.id.about_check_version);
            View loading = MoreActivity.getInstance().findViewById(R.id.about_check_version_loading);
            MoreActivity.getInstance().findViewById(R.id.about_feedback).performClick();
            host.run(200);
            Intent chooser = host.otherApps.get(host.otherApps.size() - 1);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("message/rfc822", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
            MoreActivity.getInstance().findViewById(R.id.about_rate).performClick();
            host.run(200);
            assertEquals(Intent.ACTION_VIEW, host.otherApps.get(host.otherApps.size() - 1).getAction());
            page.version = home.getString(R.string.app_version);
            check.performClick();
            assertTrue("not up to date", host.runUntil(10000, () -> loading.getVisibility() == View.GONE));
            assertEquals(home.getString(R.string.version_is_up_to_date), ShadowToast.getTextOfLatestToast());

            // no page: connection refused
            page.stop();
            check.performClick();
            assertEquals(View.VISIBLE, loading.getVisibility());
            String fail = home.getString(R.string.connect_server_fail);
            assertTrue("no server error", host.runUntil(10000, () -> fail.equals(AppHost.toastText())));
            assertEquals(View.GONE, loading.getVisibility());
        } finally {
            System.setProperty("oppo.version.page", pomPage);
        }
    }

    /** A shown view of the latest dialog whose text is the given text, or null. */
    private static TextView shown(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : AppHost.findText(d.getWindow().getDecorView(), text);
    }
}
