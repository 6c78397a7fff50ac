package com.oppo.oppomediacontrol.view.browser.favorite.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.oppo.oppomediacontrol.PlayerProcess;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.PlayerManager;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.net.HttpClientRequest;
import com.oppo.oppomediacontrol.view.home.HomeActivity;
import com.oppo.oppomediacontrol.widget.dslv.DragSortListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Reordering favourites in FavoriteMultiSelectActivity: its DragSortListView has the select-all
 * header above the rows, and a row dragged by its handle lands where it is dropped; the
 * DropListener gets positions without the header, which the page uses as indexes into its list.
 * A sideways pull removes nothing (the page's RemoveListener can't take its rows).
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteDragTest {

    private static void touch(View view, long down, int action, int x, int y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String titles(List<?> rows) {
        StringBuilder sb = new StringBuilder();
        for (Object row : rows) {
            sb.append(((GeneralListData) row).getTitle());
        }
        return sb.toString();
    }

    @Test
    public void rowDraggedByItsHandleLandsWhereItIsDropped() throws Exception {
        // the player's firmware, as the app takes it at connect, lets favourites be reordered (the
        // rows show their handle)
        try (PlayerProcess player = new PlayerProcess("Den Player")) {
            PlayerManager.cmpVersion(PlayerProcess.ask("/getmainfirmwareversion").toString());
        }
        // no player from here on: the new order the page sends goes where nothing listens
        HttpClientRequest.mHttpServerIp = "127.0.0.1:9/none";
        // the page inflates its header from the home screen
        Field home = HomeActivity.class.getDeclaredField("instance");
        home.setAccessible(true);
        home.set(null, Robolectric.buildActivity(HomeActivity.class).get());

        List<GeneralListData> genres = new ArrayList<GeneralListData>();
        for (String title : new String[] {"A", "B", "C", "D"}) {
            GeneralListData row = new GeneralListData();
            row.setTitle(title);
            genres.add(row);
        }
        FavoriteMultiSelectActivity.setList(7, genres, null);
        FavoriteMultiSelectActivity page = Robolectric.buildActivity(FavoriteMultiSelectActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DragSortListView list = (DragSortListView) page.findViewById(R.id.playlist_drag);
        assertEquals(1, list.getHeaderViewsCount());

        // B is list position 2 (after the header); drag it by its handle onto D's row
        View rowB = list.getChildAt(2 - list.getFirstVisiblePosition());
        View rowD = list.getChildAt(4 - list.getFirstVisiblePosition());
        View handle = rowB.findViewById(R.id.drag_handle);
        int x = rowB.getLeft() + handle.getLeft() + handle.getWidth() / 2;
        int y = rowB.getTop() + handle.getTop() + handle.getHeight() / 2;
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, x, y);
        touch(list, down, MotionEvent.ACTION_MOVE, x, y + (rowD.getTop() - rowB.getTop()) / 2);
        touch(list, down, MotionEvent.ACTION_MOVE, x, y + (rowD.getTop() - rowB.getTop()));
        touch(list, down, MotionEvent.ACTION_UP, x, y + (rowD.getTop() - rowB.getTop()));

        assertEquals("ACDB", titles(genres));

        // a row pulled sideways is not removed: the page never turns removal on
        View rowA = list.getChildAt(1 - list.getFirstVisiblePosition());
        int yA = rowA.getTop() + rowA.getHeight() / 2;
        touch(list, down, MotionEvent.ACTION_DOWN, x, yA);
        touch(list, down, MotionEvent.ACTION_MOVE, x - list.getWidth() * 3 / 4, yA);
        touch(list, down, MotionEvent.ACTION_UP, x - list.getWidth() * 3 / 4, yA);
        assertEquals("ACDB", titles(genres));

        // a touch on the header row starts no drag
        View header = list.getChildAt(0 - list.getFirstVisiblePosition());
        touch(list, down, MotionEvent.ACTION_DOWN, header.getWidth() - 10, header.getTop() + header.getHeight() / 2);
        touch(list, down, MotionEvent.ACTION_MOVE, header.getWidth() - 10, rowD.getBottom() - 2);
        touch(list, down, MotionEvent.ACTION_UP, header.getWidth() - 10, rowD.getBottom() - 2);
        assertEquals("ACDB", titles(genres));
    }
}
