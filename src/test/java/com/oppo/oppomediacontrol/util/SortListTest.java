package com.oppo.oppomediacontrol.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oppo.oppomediacontrol.model.item.LocalDlnaMediaItem;
import com.oppo.oppomediacontrol.util.HanziToPinyin.PinYin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The USB and folder lists sort through SortList with PinYinApi's comparison; sortItemsUseGMSort
 * (GMQuickSort) is the path sortItems falls back on.
 */
@RunWith(RobolectricTestRunner.class)
public class SortListTest {

    private static List<SortList.SortItem> items(List<String> keys) {
        List<SortList.SortItem> list = new LinkedList<SortList.SortItem>();
        for (String key : keys) {
            list.add(new SortList.SortItem(key, key));
        }
        return list;
    }

    /** Digits first, Latin and Chinese names by pinyin, the unknown label last, on both paths. */
    @Test
    public void bothSortPathsOrderNamesByPinyinDigitsFirstUnknownLast() {
        List<String> keys = Arrays.asList("周杰伦", "Beyond", "Unknown Artist", "2 Live", "abba",
                "陈奕迅", "10cc", "Zard", "蔡琴");
        List<String> expected = Arrays.asList("10cc", "2 Live", "abba", "Beyond", "蔡琴", "陈奕迅",
                "Zard", "周杰伦", "Unknown Artist");

        assertEquals(expected, SortList.sortItemsUseGMSort(items(keys)));
        assertEquals(expected, SortList.sortItems(items(keys)));
    }

    /**
     * Folder listings sort on PinYin.getPinYin of the name (DeviceFolderBrowserResultManager);
     * GMQuickSort must keep every item, with many equal keys and entries the comparator calls
     * greater both ways (two keys holding the unknown label), and order the rest.
     */
    @Test
    public void gmSortKeepsEveryItemWithEqualAndUnknownKeys() {
        String[] names = {"歌", "b", "Unknown Album x", "a", "9", "歌", "b", "Unknown Album y"};
        List<SortList.SortItem> list = new ArrayList<SortList.SortItem>();
        List<String> all = new ArrayList<String>();
        for (int i = 0; i < 200; i++) {
            String name = names[(i * 7) % names.length];
            list.add(new SortList.SortItem(PinYin.getPinYin(name), name + "#" + i));
            all.add(name + "#" + i);
        }

        List<?> sorted = SortList.sortItemsUseGMSort(list);

        assertEquals(200, sorted.size());
        assertTrue(sorted.containsAll(all));
        String order = "";
        for (Object o : sorted) {
            String name = ((String) o).split("#")[0];
            String rank = name.startsWith("Unknown") ? "U" : name.equals("歌") ? "g" : name;
            if (!order.endsWith(rank)) {
                order += rank;
            }
        }
        assertEquals("9abgU", order);
    }

    /** Two names that both hold the unknown label sort by name between themselves, in either order. */
    @Test
    public void namesHoldingTheUnknownLabelSortByNameBetweenThemselves() {
        List<String> expected = Arrays.asList("Unknown Artist A", "Unknown Artist B");
        for (List<String> keys : Arrays.asList(expected, Arrays.asList("Unknown Artist B", "Unknown Artist A"))) {
            List<String> names = new ArrayList<String>(keys);
            SortList.sortStringList(names);
            assertEquals(expected, names);
            assertEquals(expected, SortList.sortItems(items(keys)));
            Map<String, List<LocalDlnaMediaItem>> map = new LinkedHashMap<String, List<LocalDlnaMediaItem>>();
            for (String key : keys) {
                map.put(key, new ArrayList<LocalDlnaMediaItem>());
            }
            assertEquals(expected, new ArrayList<String>(SortList.sortMapByKey(map).keySet()));
        }
    }
}
