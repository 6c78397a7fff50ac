/*
 * Holds the latest CD track listing in static fields shared across the app. setResult parses a
 * JSON reply and builds one list row per tracklist entry, each with a SyncMediaItem attached. It
 * then asks the CD browser fragment, if one exists, to refresh. A null or unparseable reply resets
 * all three fields.
 */
package com.oppo.oppomediacontrol.data;

import android.util.Log;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.view.browser.network.CDFileBrowserFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CDBrowserResultManager {
    private static final String TAG = "CDBrowserResultManager";
    /**
     * The parsed reply; null until setResult succeeds, and null again after a reset.
     */
    private static JSONObject jsonResult = null; // < result
    private static int trackCount = 0; // < track count
    private static List<GeneralListData> trackInfoList = null; // < track list
                                                               // info

    /**
     * @return the result
     */
    public static JSONObject getResult() {
        return jsonResult;
    }

    /**
     * @return the trackCount
     */
    public static int getTrackCount() {
        return trackCount;
    }

    /**
     * @param result the result to set
     */
    public static void setResult(String result) {
        Log.i(TAG, "<setResult> result = " + result);

        if (result == null) {
            initData();
        } else {
            try {
                jsonResult = new JSONObject(result);
                JSONArray jsonTrackList = jsonResult.getJSONArray("tracklist");
                // The count is set before the loop; if a later entry fails to parse, initData sets
                // it back to 0.
                trackCount = jsonTrackList.length();
                Log.i(TAG, "<setResult> trackCount = " + trackCount);

                List<GeneralListData> dataList = new ArrayList<GeneralListData>();
                for (int i = 0; i < trackCount; i++) {
                    String trackTitle = null;
                    GeneralListData data = new GeneralListData();

                    JSONObject trackInfoJson = jsonTrackList.getJSONObject(i);
                    // A missing title is not fatal: the inner catch logs it and the default name
                    // below is used instead.
                    try {
                        trackTitle = trackInfoJson.getString("cdTrackTitle");
                    } catch (Exception e) {
                        Log.i(TAG, "<setResult> 1");
                        e.printStackTrace();
                    }

                    if (trackTitle == null || trackTitle.length() == 0) {
                        // Default names are padded to two digits after the localized track label:
                        // index 0 gives "01", index 8 gives "09" and index 9 gives "10".
                        if (i < 9) {
                            trackTitle = ApplicationManager.getInstance().getResources().getString(R.string.cd_track)
                                    + " 0" + (i + 1);
                        } else {
                            trackTitle = ApplicationManager.getInstance().getResources().getString(R.string.cd_track)
                                    + " " + (i + 1);
                        }
                    }

                    data.setTitle(trackTitle);
                    data.setLocalIconSourceId(R.drawable.default_music_cover);
                    data.setDataType(2);

                    SyncMediaItem mediaItem = new SyncMediaItem();
                    mediaItem.setName(trackTitle);
                    // Ids are 1-based track numbers as strings, so the first track has id "1".
                    mediaItem.setId((i + 1) + "");
                    mediaItem.setItemType("4");
                    mediaItem.setMediaType(0);
                    data.setObj(mediaItem);

                    dataList.add(data);
                }
                // trackInfoList is replaced only after every entry has parsed.
                trackInfoList = dataList;
                if (CDFileBrowserFragment.getInstatnce() != null) {
                    CDFileBrowserFragment.getInstatnce().updateData();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Also clears jsonResult and trackCount, which were set before the failure.
                initData();
            }
        }
    }

    /**
     * @return the trackInfoList
     */
    public static List<GeneralListData> getTrackInfoList() {
        return trackInfoList;
    }

    /**
     * initialize the CD result data
     */
    private static void initData() {
        Log.i(TAG, "<initData> start");
        jsonResult = null;
        trackCount = 0;
        trackInfoList = null;
    }
}
