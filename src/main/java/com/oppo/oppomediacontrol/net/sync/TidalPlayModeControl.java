/*
 * Sends a Tidal play mode to the separate /settidalplaymode path through the inherited
 * four-argument sendGetCommand, passing 0 and false.
 */
package com.oppo.oppomediacontrol.net.sync;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class TidalPlayModeControl extends HttpRequest{
	private static final String TAG = "TIdalPlayModeControl";
	
	private static final String REQUEST_TIDAL_PLAY_MODE_CONTROL_COMMAND = "/settidalplaymode";
	
    public static void setTidalPlayMode(int playMode)
    {
    	Log.d(TAG, "sendTIdalPlayModeControlCommand: setTidalPlayMode");
    	
    	Map<String, Object> params = new HashMap<String, Object>();
    	params.put("playMode", playMode);
        sendGetCommand(REQUEST_TIDAL_PLAY_MODE_CONTROL_COMMAND, 0, params, false);
    }
}
