/*
 * Connects to a fake player, opens the More tab, and waits until its night-mode switch is shown.
 * It reads the night theme's toolbar, text and highlight colours from a fresh Theme, and checks
 * the toolbar and list text do not already use them. After a click on the switch sets the night
 * flag, the same toolbar, item text and More tab label must show those colours. shownSwitch
 * searches the More window's view tree depth first.
 */
package com.oppo.oppomediacontrol.view.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.oppo.oppomediacontrol.AppHost;
import com.oppo.oppomediacontrol.PlayerProcess;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.data.DataManager;
import com.oppo.oppomediacontrol.view.home.HomeActivity;
import com.oppo.oppomediacontrol.widget.SwitchButton.SwitchButton;
import com.oppo.oppomediacontrol.widget.colorUI.ColorRelativeLayout;
import com.oppo.oppomediacontrol.widget.colorUI.ColorTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NightModeTest {

    /**
     * The night-mode switch on the More tab recolours the home screen with the night theme: the
     * pages' toolbars, the list text and the highlighted tab.
     */
    @Test
    public void nightModeSwitchRecoloursHome() throws Exception {
        try (PlayerProcess player = new PlayerProcess("Den Player")) {
            AppHost host = new AppHost();
            HomeActivity home = host.startToHome(false);
            assertNotNull("home screen not reached", home);
            TabWidget tabs = home.findViewById(android.R.id.tabs);
            // Tab children are indexed by the HomeActivity view ids, so this selects the More tab.
            tabs.getChildAt(HomeActivity.VIEW_MORE).performClick();
            View more = MoreActivity.getInstance().getWindow().getDecorView();
            assertTrue(host.runUntil(5000, () -> shownSwitch(more) != null));

            // A new Theme is used, so the colours come from nightTheme alone and not from the
            // activity's current theme. Indices 0, 1 and 2 of the array follow the order of the
            // attributes requested.
            TypedArray night = home.getResources().newTheme().obtainStyledAttributes(R.style.nightTheme,
                    new int[] {R.attr.colorPrimary, R.attr.text_normal, R.attr.highlight});
            int nightToolbar = night.getColor(0, 0);
            int nightText = night.getColor(1, 0);
            int nightHighlight = night.getColor(2, 0);
            // A TypedArray must be recycled once read.
            night.recycle();
            ColorRelativeLayout toolbar = more.findViewById(R.id.toolbar_bg);
            ColorTextView name = more.findViewById(R.id.ItemName);
            TextView moreTab = (TextView) ((ViewGroup) tabs.getChildAt(HomeActivity.VIEW_MORE)).getChildAt(1);
            // Checked before the switch, so the later equalities show a real change rather than
            // colours that already matched.
            assertNotEquals(nightToolbar, ((ColorDrawable) toolbar.getBackground()).getColor());
            assertNotEquals(nightText, name.getCurrentTextColor());

            shownSwitch(more).performClick();
            // The click sets the flag asynchronously, so the test waits for it before checking
            // colours.
            assertTrue(host.runUntil(2000, () -> DataManager.isNightMode));

            assertTrue(MediaTypeManager.isNightTheme());
            // The same view objects found before the switch are checked, so they were recoloured
            // in place, not replaced.
            assertEquals(nightToolbar, ((ColorDrawable) toolbar.getBackground()).getColor());
            assertEquals(nightText, name.getCurrentTextColor());
            // The More tab is current, so its label takes the night highlight colour.
            assertEquals(nightHighlight, moreTab.getCurrentTextColor());
        }
    }

    /** The night-mode row's switch, once the More list shows it. */
    private static SwitchButton shownSwitch(View root) {
        // Returns the first shown SwitchButton in child order, or null. A switch not yet laid out
        // or visible is skipped.
        if (root instanceof SwitchButton && root.isShown()) {
            return (SwitchButton) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                SwitchButton found = shownSwitch(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
