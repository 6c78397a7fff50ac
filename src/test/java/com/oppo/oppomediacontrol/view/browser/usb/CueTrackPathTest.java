package com.oppo.oppomediacontrol.view.browser.usb;

import static org.junit.Assert.assertEquals;

import com.oppo.oppomediacontrol.data.CueParser;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.McDevice;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.List;

/**
 * A cue sheet's tracks, as CueFragment lists them from the player's /getcuetracklist reply: each
 * track's id is the folder of the cue file (CueInfo.getPath) joined with the track's show name,
 * so it reads like a file beside the cue; every track plays the cue file itself.
 */
@RunWith(RobolectricTestRunner.class)
public class CueTrackPathTest {

    private static final String REPLY = "{\"cueArtist\":\"Artist\",\"cueTitle\":\"Live\","
            + "\"cueFileName\":\"Live.cue\",\"cueGenre\":\"Rock\",\"cueYear\":\"1999\","
            + "\"cueFullPath\":\"/mnt/sda1/Music/Live/Live.cue\",\"tracklist\":["
            + "{\"cueTrackId\":1,\"cueTrackTitle\":\"Intro\",\"cueTrackPerformer\":\"A\",\"cueTrackGenre\":\"Rock\","
            + "\"cueTrackRangeStart\":\"0\",\"cueTrackRangeEnd\":\"100\",\"cueTrackTime\":\"100\"},"
            + "{\"cueTrackId\":12,\"cueTrackTitle\":\"Encore\",\"cueTrackPerformer\":\"A\",\"cueTrackGenre\":\"Rock\","
            + "\"cueTrackRangeStart\":\"100\",\"cueTrackRangeEnd\":\"200\",\"cueTrackTime\":\"100\"}]}";

    @Test
    @SuppressWarnings("unchecked")
    public void cueTrackIdsAreFilesInTheCueFolder() throws Exception {
        McDevice usb = new McDevice(null);
        usb.setDeviceType(McDevice.DEVICE_TYPE_USB);
        CueFragment fragment = new CueFragment(usb, "/mnt/sda1/Music/Live/Live.cue");

        // what the fragment's reply callback does with the reply
        Method listData = CueFragment.class.getDeclaredMethod("getGeneralListData",
                com.oppo.oppomediacontrol.model.CueInfo.class);
        listData.setAccessible(true);
        List<GeneralListData> rows = (List<GeneralListData>) listData.invoke(fragment,
                CueParser.parseFromGetCueTrackListResult(REPLY));

        SyncMediaItem first = (SyncMediaItem) rows.get(0).getObj();
        SyncMediaItem second = (SyncMediaItem) rows.get(1).getObj();
        assertEquals("/mnt/sda1/Music/Live/01 Intro", first.getId());
        assertEquals("/mnt/sda1/Music/Live/12 Encore", second.getId());
        assertEquals("/mnt/sda1/Music/Live/Live.cue", first.getPlayUrl());
    }
}
