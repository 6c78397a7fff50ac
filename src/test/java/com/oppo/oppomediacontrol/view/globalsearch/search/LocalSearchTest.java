/*
 * Builds five named local songs, sorts them as the scanner does, then installs them as the
 * scanner's static music list and runs the song search on several texts. search() blocks on the
 * task and then idles the main looper, so the callback has run before its result is read.
 */
package com.oppo.oppomediacontrol.view.globalsearch.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.oppo.oppomediacontrol.data.CallBackInterface;
import com.oppo.oppomediacontrol.data.dlna.DmsMediaScanner;
import com.oppo.oppomediacontrol.model.item.LocalDlnaMediaItem;
import com.oppo.oppomediacontrol.util.SortList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The phone's own songs: DmsMediaScanner sorts the scanned list by name with SortList, and the
 * global search matches names through PinYinApi.SearchChineseByChar (MyLocalMusicSearchTask).
 */
@RunWith(RobolectricTestRunner.class)
public class LocalSearchTest {

    private static List<String> names(List<?> items) {
        List<String> names = new ArrayList<String>();
        for (Object item : items) {
            names.add(((LocalDlnaMediaItem) item).getName());
        }
        return names;
    }

    /** Runs the song search (type 2) as GlobalSearchLocal does and returns what the callback got. */
    private static List<String> search(String text) throws Exception {
        // A one-element array lets the anonymous callback hand its list back to the enclosing
        // method.
        final List<?>[] result = new List<?>[1];
        MyLocalMusicSearchTask task = new MyLocalMusicSearchTask(text, 2, new CallBackInterface() {
            @Override
            public void updateData(Object object) {
                result[0] = (List<?>) object;
            }
        });
        // get() waits for the background work; the callback is delivered through the main looper,
        // hence the idle that follows.
        task.execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        return names(result[0]);
    }

    @Test
    public void songsSortByPinyinAndMatchPinyinInitials() throws Exception {
        List<LocalDlnaMediaItem> songs = new ArrayList<LocalDlnaMediaItem>();
        for (String name : new String[] {"Zebra", "周杰伦 - 晴天", "abba gold", "陈奕迅 十年", "Hello World"}) {
            LocalDlnaMediaItem song = new LocalDlnaMediaItem();
            song.setName(name);
            songs.add(song);
        }

        // as mediaScanDone sorts the audio list
        SortList.sortList(songs, DmsMediaScanner.SORT_ITEMS_DONE);
        // Chinese names sort by their pinyin: 陈 (chen) falls between "abba" and "Hello", and 周
        // (zhou) falls after "Zebra".
        assertEquals(Arrays.asList("abba gold", "陈奕迅 十年", "Hello World", "Zebra", "周杰伦 - 晴天"),
                names(songs));

        // A static field, so the search task reads this list; it stays set after the test.
        DmsMediaScanner.musicList = songs;
        // "zjl" matches the initials of 周杰伦, "ShiNian" the full pinyin of 十年 in mixed case, "hw"
        // the initials of two Latin words, and "qq" matches nothing.
        assertEquals(Arrays.asList("周杰伦 - 晴天"), search("zjl"));
        assertEquals(Arrays.asList("陈奕迅 十年"), search("ShiNian"));
        assertEquals(Arrays.asList("Hello World"), search("hw"));
        assertEquals(Arrays.asList(), search("qq"));
    }
}
