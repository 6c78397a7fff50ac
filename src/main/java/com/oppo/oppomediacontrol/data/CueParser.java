/*
 * Turns the JSON reply for a CUE sheet into a CueInfo, filling the album-level fields first and
 * then one CueTrack per tracklist entry.
 */
package com.oppo.oppomediacontrol.data;

import android.util.Log;

import com.oppo.oppomediacontrol.model.CueInfo;
import com.oppo.oppomediacontrol.model.CueTrack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CueParser {
    private static final String TAG = "CueParser";

    /**
     * parse the json to a CueInfo
     * 
     * @param result the cue track list json
     * @return the CueInfo
     */
    public static CueInfo parseFromGetCueTrackListResult(String result) {
        CueInfo cueInfo = null;

        // A null reply yields null; any other input yields a CueInfo, even when parsing fails.
        if (result == null) {
            Log.w(TAG, "<parseFromGetCueTrackListResult> result = null");
        } else {
            cueInfo = new CueInfo();

            // Every key is required: a missing one throws JSONException, and the CueInfo is then
            // returned with only the fields set before the failure, and with no track list if the
            // loop did not finish.
            try {
                JSONObject jsonObject = new JSONObject(result);

                cueInfo.setArtist(jsonObject.getString("cueArtist"));
                cueInfo.setTitle(jsonObject.getString("cueTitle"));
                cueInfo.setFileName(jsonObject.getString("cueFileName"));
                cueInfo.setGenre(jsonObject.getString("cueGenre"));
                cueInfo.setYear(jsonObject.getString("cueYear"));
                cueInfo.setFullPath(jsonObject.getString("cueFullPath"));

                JSONArray jsonTrackList = jsonObject.getJSONArray("tracklist");
                List<CueTrack> trackList = new ArrayList<CueTrack>();

                for (int k = 0; k < jsonTrackList.length(); ++k) {
                    // Each entry is read again through its string form into a separate JSONObject.
                    JSONObject jsonTemp = new JSONObject(jsonTrackList.get(k).toString());
                    CueTrack cueTrack = new CueTrack();

                    // getInt throws JSONException if the id cannot be read as a number, which ends
                    // the parse.
                    cueTrack.setTrackId(jsonTemp.getInt("cueTrackId"));
                    cueTrack.setTrackTitle(jsonTemp.getString("cueTrackTitle"));
                    cueTrack.setTrackPerformer(jsonTemp.getString("cueTrackPerformer"));
                    cueTrack.setTrackGenre(jsonTemp.getString("cueTrackGenre"));
                    cueTrack.setTrackRangeStart(jsonTemp.getString("cueTrackRangeStart"));
                    cueTrack.setTrackRangeEnd(jsonTemp.getString("cueTrackRangeEnd"));
                    cueTrack.setTrackTime(jsonTemp.getString("cueTrackTime"));

                    trackList.add(cueTrack);
                }

                cueInfo.setTrackList(trackList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return cueInfo;
    }
}
