/*
 * Holds the app's shared playback and player state in static fields, and turns the player's JSON
 * replies into updates on the NowplayingInfo singleton. DataManagerStart runs a looper thread that
 * owns mDateMsgHandler. Each message sent to that handler carries one of the RECEIVE_*_MSG codes
 * in what and the reply text in obj. The handler calls the matching parse method, then sends
 * follow-up HTTP requests and numeric codes to NowplayingManager.mMsghandler so the screens
 * refresh. Discovery strings reach mPlayerList through parsePlayer and addPlayer, which insert at
 * playerIndex. cleanAllFileInfo wipes the now-playing fields whenever a parser sees a new file or
 * track.
 */
package com.oppo.oppomediacontrol.data;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.control.sync.IndexCal;
import com.oppo.oppomediacontrol.data.usb.UsbDeviceListManager;
import com.oppo.oppomediacontrol.model.PlayerClass;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.net.HttpClientRequest;
import com.oppo.oppomediacontrol.util.FileManager;
import com.oppo.oppomediacontrol.util.picasso.Picasso;
import com.oppo.oppomediacontrol.view.addplayer.NoPlayerFoundFragment;
import com.oppo.oppomediacontrol.view.addplayer.PlayerListFragment;
import com.oppo.oppomediacontrol.view.addplayer.SearchAndAddPlayerFragment;
import com.oppo.oppomediacontrol.view.browser.network.NetworkDeviceBrowserFragment;
import com.oppo.oppomediacontrol.view.home.HomeActivity;
import com.oppo.oppomediacontrol.view.more.MorePlayerFragment;
import com.oppo.oppomediacontrol.view.nowplaying.NowplayingCoverProcess;
import com.oppo.oppomediacontrol.view.nowplaying.NowplayingManager;
import com.oppo.oppomediacontrol.view.nowplaying.NowplayingNotifier;
import com.oppo.oppomediacontrol.view.setup.PlayerSetupMenuClass;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so all callers share one copy of this state; the parse methods are meant
 * to run on the DateManagerThread looper, where the handler calls them one message at a time.
 */
public class DataManager {
	final private static String TAG = "DataManager";

	public static final String BDT_101 = "BDT-101";

	/**
	 * Values of the bd_type field in a global reply; parseGlobalInfo falls back to
	 * BD_DVD_BD_TYPE_BD_DISC when the key is absent.
	 */
	public static final int BD_DVD_BD_TYPE_BD_DISC = 1;
	public static final int BD_DVD_BD_TYPE_DVD_ISO = 2;
	public static final int BD_DVD_BD_TYPE_BD_ISO = 3;
	public static final int BD_DVD_BD_TYPE_AVCHD_FILE = 4;
	public static final int BD_DVD_BD_TYPE_AVCHD_DISC = 5;

	/**
	 * Codes for cur_media_type, which parseGlobalInfo stores through setFileType. PICTURE sends
	 * repeat modes to the photo setter, UNKNOWN ends the audio branch of the global handler early,
	 * and CDDA, SACD, HDCD and DTSCD choose which disc info request is sent.
	 */
	public static final int BD_FILE_MEDIA_TYPE_AUDIO = 0;
	public static final int BD_FILE_MEDIA_TYPE_VIDEO = 1;
	public static final int BD_FILE_MEDIA_TYPE_PICTURE = 2;
	public static final int BD_FILE_MEDIA_TYPE_ALL = 3;
	public static final int BD_FILE_MEDIA_TYPE_NONE = 4;
	public static final int BD_FILE_MEDIA_TYPE_UNKNOWN = 5;
	public static final int BD_FILE_MEDIA_TYPE_CDDA = 6;
	public static final int BD_FILE_MEDIA_TYPE_SACD = 7;
	public static final int BD_FILE_MEDIA_TYPE_HDCD = 8;
	public static final int BD_FILE_MEDIA_TYPE_DTSCD = 9;
	public static final int BD_FILE_MEDIA_TYPE_CDG = 10;
	public static final int BD_FILE_MEDIA_TYPE_CVD = 11;
	public static final int BD_FILE_MEDIA_TYPE_BDAV = 12;
	public static final int BD_FILE_MEDIA_TYPE_BDMV = 13;
	public static final int BD_FILE_MEDIA_TYPE_DVDVID = 14;
	public static final int BD_FILE_MEDIA_TYPE_DVDAUD = 15;
	public static final int BD_FILE_MEDIA_TYPE_MAX = 16;

	/**
	 * Values of Message.what for mDateMsgHandler. The handler below has no case for the GN ID3, GN
	 * cover, movie GN info, disc music GN or cover info, playing app name, DVDBD GN info or DMR
	 * cover codes, so those messages reach default and are dropped.
	 */
	public static final int RECEIVE_UDP_PLAYER_LIST_MSG = 0;
	public static final int RECEIVE_DEVICE_LIST_MSG = 1;
	public static final int RECEIVE_VOLUME_MSG = 2;
	public static final int RECEIVE_REPEAT_MODE_MSG = 3;
	public static final int RECEIVE_PLAYING_TIME_MSG = 4;
	public static final int RECEIVE_GLOBAL_MSG = 5;
	public static final int RECEIVE_MUSIC_PLAY_INFO_MSG = 6;
	public static final int RECEIVE_PHOTO_PLAY_INFO_MSG = 7;
	public static final int RECEIVE_MOVIE_PLAY_INFO_MSG = 8;
	public static final int RECEIVE_LOCAL_ID3_MSG = 9;
	public static final int RECEIVE_GN_ID3_MSG = 10;
	public static final int RECEIVE_MUSIC_GN_COVER_MSG = 11;
	public static final int RECEIVE_MUSIC_LOCAL_COVER_MSG = 12;
	public static final int RECEIVE_MOVIE_GN_COVER_MSG = 13;
	public static final int RECEIVE_MOVIE_GN_INFO_MSG = 14;
	public static final int RECEIVE_MOVIE_AUDIO_TRACK_MSG = 15;
	public static final int RECEIVE_MOVIE_SUBBTITLE_MSG = 16;
	public static final int RECEIVE_DISC_TRACKTYPE_MSG = 17;
	public static final int RECEIVE_DISC_INFO_MSG = 18;
	public static final int RECEIVE_DISC_MUSIC_GNINFO_MSG = 19;
	public static final int RECEIVE_DISC_MUSIC_COVERINFO_MSG = 20;
	public static final int RECEIVE_DISC_SACD_MSG = 21;
	public static final int RECEIVE_PLAYING_APP_NAME_MSG = 22;
	public static final int RECEIVE_MUSIC_USER_COVER_MSG = 23;
	public static final int RECEIVE_MOVIE_USER_COVER_MSG = 24;
	public static final int RECEIVE_MUSIC_USER_COVER_ISREADY_MSG = 25;
	public static final int RECEIVE_MOVIE_USER_COVER_ISREADY_MSG = 26;
	public static final int RECEIVE_DVDBD_GN_INFO_MSG = 27;
	public static final int RECEIVE_MUSIC_DMR_COVER_MSG = 28;
	public static final int RECEIVE_MOVIE_DMR_COVER_MSG = 29;
	public static final int RECEIVE_SET_PLAYING_TIME_MSG = 30;

	public static boolean autoTest = false;

	public static boolean needCheckVersion = false;

	/**
	 * Taken once when the class loads; every parse method writes into this one object, and the
	 * handler reads its flags to choose follow-up requests.
	 */
	public static NowplayingInfo nowplayingInfo = NowplayingInfo.getInstance();

	/**
	 * Players found so far. New entries are inserted at playerIndex rather than appended, and
	 * getPlayerList hands out this same list.
	 */
	public static ArrayList<PlayerClass> mPlayerList = new ArrayList<PlayerClass>();

	/**
	 * Insertion position for the next player; parsePlayer and addPlayer each raise it by one after
	 * an insert.
	 */
	public static int playerIndex = 0;

	/**
	 * total_time of the last movie reply. The handler re-requests movie info one second later
	 * while this is 0, and parseMoviePlayInfo clears the file path when it is 0 for a BDMV or disc
	 * video.
	 */
	public static int movieTotalTime = 0;

	public static List<Object> mDeviceList = new ArrayList<Object>();
	public static List<Object> msDeviceList = new ArrayList<Object>();
	public static int mNotDMSDeviceSize = 0;

	/**
	 * Rebuilt from each audio-track or subtitle reply; a name's position in the list is the index
	 * stored as the selected track or subtitle.
	 */
	public static List<String> mAudioList = new ArrayList<String>();
	public static List<String> mSubtitleList = new ArrayList<String>();

	/**
	 * cur_idx of the CUE track last seen. parseMusicPlayInfo treats a CUE reply as the same track
	 * only when both this index and the file path match. It is reset to 0 for plain music and for
	 * disc track info, and parseCuePlayingTrackIndex can overwrite it.
	 */
	public static int cueplayingtrackindex = 0;

	/**
	 * Recycled and set to null by cleanAllFileInfo.
	 */
	public static Bitmap bmCover = null;
	/**
	 * Created once by DataManagerStart. DataManagerStop does not clear it, so after a stop a later
	 * DataManagerStart starts no new thread.
	 */
	static DateManagerThread mDateManagerThread;
	/**
	 * Assigned on the worker thread inside run, so it is still null for a short time after
	 * DataManagerStart returns; senders must check it first.
	 */
	public static Handler mDateMsgHandler;

	public static String Otherdevicename = null;
	public static String Otherdeviceip = null;

	public static boolean isDisconnect = false;

	public static boolean isSearchingPlayer = false;

	/**
	 * Both flags are cleared on every global reply; one is then set when activeapp names a network
	 * app, and the handler stops at that point.
	 */
	public static boolean isNetAppPicasa = false;
	public static boolean isNetAppOther = false;

	/**
	 * isReady flag from the top level of the last music play info reply.
	 */
	public static boolean is_audio_isready_true = false;
	public static boolean isNightMode = false;

	/**
	 * Logged by the handler. parseDiscSACDInfo calls equals on it to choose the photo repeat mode
	 * when it is "PhotoNowplayingActivity", so it has to be non-null before an SACD message is
	 * handled.
	 */
	public static String callerActivityTag = null;

	public static boolean isMenu = false;

	public static int cueplayingtrackfromMusicPlayInfo = 0;

	/**
	 * Numeric trackId of the disc track last seen; when a reply carries a different id, the disc
	 * parsers wipe the file info.
	 */
	public static int lastTtrackId = 0;
	public static boolean ismusicplayinfoready = false;

	public static boolean fg_cueplaynext = true;
	public static boolean fg_cueplaynextindex = false;

	public static String cuefilepathforgnid3info = null;
	public static boolean isNetWorkChanged = false;

	/**
	 * localcoversize from the last music id3info; a value above 0 sets the local-cover flag, and
	 * cleanAllFileInfo resets it to 0.
	 */
	public static int localCoverSize = 0;
	public static int gnCoverSize = 0;

	/**
	 * Looks only at the single top task. Returns true when that task's top activity belongs to
	 * another package, and false when the list is empty or the app itself is on top.
	 */
	public static boolean isApplicationBroughtToBackground(final Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Returns the live shared list, so changes made by the caller show up in mPlayerList.
	 */
	public static List<PlayerClass> getPlayerList(){
		return mPlayerList;
	}
	/**
	 * Finds the process named after this package. Only importance IMPORTANCE_BACKGROUND counts as
	 * background; any other importance, or no matching process, gives false.
	 */
	public static boolean isBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					Log.i("Background App:", appProcess.processName);
					return true;
				} else {
					Log.i("Foreground App:", appProcess.processName);
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * The null check means only the first call creates and starts the looper thread.
	 */
	public static void DataManagerStart() {
		if (mDateManagerThread == null) {
			mDateManagerThread = new DateManagerThread();
			mDateManagerThread.start();
		}
	}

	/**
	 * Quitting the looper ends DateManagerThread.run and drops any messages still queued; the
	 * field keeps pointing at the dead handler.
	 */
	public static void DataManagerStop() {
		if (mDateMsgHandler != null)
			mDateMsgHandler.getLooper().quit();
	}

	/**
	 * A message that is not JSON or has an explicit success:false is rejected. A missing success
	 * key is logged and counts as success.
	 */
	public static boolean parseSuccess(String msg) {

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(msg);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		try {
			// getBoolean also accepts the strings "true" and "false", so a quoted flag passes this
			// check as well.
			boolean check_success = jsonObject.getBoolean("success");
			if (check_success) {

			} else {
				Log.i(TAG, "the success flag is failed, return");
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "the music play info is success");

		return true;
	}

	/**
	 * Returns the retInfo string, or null when the key is missing from a valid JSON reply.
	 */
	public static String parseretinfo(String msg) {

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String retinfo = null;

		try {

			retinfo = jsonObject.getString("retInfo");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retinfo;
	}

	/**
	 * Fields are applied in order, max_volume, curr_volume, is_muted; a missing key stops at that
	 * point and leaves the earlier setters applied.
	 */
	private static void parseVolume(String msg) {
		try {
			JSONObject jsonObject = new JSONObject(msg);
			int maxVol = jsonObject.getInt("max_volume");
			nowplayingInfo.setMaxVolume(maxVol);
			int vol = jsonObject.getInt("curr_volume");
			nowplayingInfo.setVolume(vol);
			// getString turns a JSON boolean into "true" or "false", so the comparison works
			// whether the player sends the value quoted or not.
			String mute = jsonObject.getString("is_muted");
			nowplayingInfo.setMute((mute.equals("true")) ? true : false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Which setter receives playmode depends on the file type stored by the last global reply, not
	 * on anything in this message.
	 */
	private static void parseRepeatMode(String msg) {
		try {
			JSONObject jsonObject = new JSONObject(msg);
			int repeatmode = jsonObject.getInt("playmode");
			if (nowplayingInfo.getFileType() == BD_FILE_MEDIA_TYPE_PICTURE) {
				nowplayingInfo.setPhotoRepeatMode(repeatmode);
			} else {
				nowplayingInfo.setRepeatMode(repeatmode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Formats seconds as hh:mm:ss with each part padded to two digits. Example: 3725 gives h=1,
	 * m=2, s=5, so "01:02:05". Hours are not capped, so 360000 gives "100:00:00".
	 */
	public static String ShowTime(int mTime) {
		String newtime = null;
		// mTime % 3600 % 60 equals mTime % 60, the seconds within the minute.
		int s = mTime % 3600 % 60;
		int h = mTime / 3600;
		int m = mTime % 3600 / 60;
		if (h < 10) {
			newtime = "" + "0" + h + ":";
		} else {
			newtime = "" + h + ":";
		}
		if (m < 10) {
			newtime += "0" + m + ":";
		} else {
			newtime += m + ":";
		}
		if (s < 10) {
			newtime += "0" + s;
		} else {
			newtime += s;
		}
		return newtime;
	}

	/**
	 * Compares total_time with the stored total before overwriting it, so the change flag is
	 * raised only when the duration differs.
	 */
	public static void parseTime(String msg) {

		try {

			JSONObject jsonObject = new JSONObject(msg);
			int curTime = jsonObject.getInt("cur_time");
			int totalTime = jsonObject.getInt("total_time");
			// The flag is only ever set here, never cleared; the reader resets it.
			if (totalTime != nowplayingInfo.getTotalTimeInt()) {
				nowplayingInfo.setTimeChange(true);
			}
			// During DLNA playback the current time is left alone, but the total time below is
			// still updated.
			if (!nowplayingInfo.isDlnaPlaying()) {
				nowplayingInfo.setCurrentTimeInt(curTime);
			}
			nowplayingInfo.setTotalTimeInt(totalTime);

		} catch (JSONException e) {
			Log.w(TAG, "parseTime error");
			e.printStackTrace();
		}

	}

	/**
	 * The first block stops at the first missing key, so any fields after it keep their old
	 * values. gapless_play_mode is parsed separately afterwards, so it is applied even when the
	 * first block failed.
	 */
	public static void parseGlobalInfo(String msg) {

		try {
			JSONObject jsonObject = new JSONObject(msg);

			// is_muted is compared as text for the same reason as in parseVolume.
			String mute = jsonObject.getString("is_muted");
			nowplayingInfo.setMute((mute.equals("true")) ? true : false);
			int type = jsonObject.getInt("cur_media_type");
			nowplayingInfo.setFileType(type);
			int maxVol = jsonObject.getInt("max_volume");
			nowplayingInfo.setMaxVolume(maxVol);
			int vol = jsonObject.getInt("curr_volume");
			nowplayingInfo.setVolume(vol);

			boolean isPlaying = jsonObject.getBoolean("is_audio_playing");
			nowplayingInfo.setAudioPlaying(isPlaying);
			isPlaying = jsonObject.getBoolean("is_pic_playing");
			nowplayingInfo.setPicPlaying(isPlaying);
			isPlaying = jsonObject.getBoolean("is_video_playing");
			nowplayingInfo.setVideoPlaying(isPlaying);
			isPlaying = jsonObject.getBoolean("is_bdmv_playing");
			nowplayingInfo.setBdmvPlaying(isPlaying);
			isPlaying = jsonObject.getBoolean("is_disc_playing");
			nowplayingInfo.setDiscPlaying(isPlaying);

			String activeApp = jsonObject.getString("activeapp");
			Log.i(TAG, "activeApp is:" + activeApp);

			nowplayingInfo.setActiveApp(activeApp);

			// bd_type is optional; its absence falls back to BD_DISC instead of aborting the
			// parse.
			try {
				int bd_type = jsonObject.getInt("bd_type");
				nowplayingInfo.setBdtype(bd_type);
			} catch (JSONException e) {
				nowplayingInfo.setBdtype(BD_DVD_BD_TYPE_BD_DISC);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			JSONObject jsonObject = new JSONObject(msg);
			int playMode = jsonObject.getInt("gapless_play_mode");
			nowplayingInfo.setPlayMode(playMode);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the last path segment without its extension. Example: "/mnt/usb/a.b/song.flac" gives
	 * "song". For "/mnt/usb/dir.x/readme" the last dot lies before the last slash, so the whole
	 * "readme" is kept. Null or empty input gives null, and a trailing slash gives "".
	 */
	public static String getFileNameFromPath(String filePath) {
		String fileName = null;
		if (filePath != null && filePath.length() > 0) {
			// If there is no slash, lastIndexOf returns -1 and startIndex becomes 0, so the whole
			// string is the segment.
			int startIndex = filePath.lastIndexOf('/') + 1;
			int endIndex = filePath.lastIndexOf('.');
			// The dot must come after the segment start, which keeps a dot in a directory name
			// from cutting the result.
			if (endIndex > startIndex) {
				fileName = filePath.substring(startIndex, endIndex);
			} else {
				fileName = filePath.substring(startIndex);
			}
		}
		return fileName;
	}

	/**
	 * Parses a music reply in three stages: detect a file or CUE-track change, copy play status
	 * and times, then merge the id3info tags. It ends by building a SyncMediaItem for the
	 * notifier. playinfo, is_cue_playing, isReady, file_path, e_play_status, the times, id3info
	 * and its title, album and artist are all required; a missing one stops the method with the
	 * earlier updates kept.
	 */
	public static void parseMusicPlayInfo(String msg) {

		Log.i(TAG, "<parseMusicPlayInfo> id3 = " + msg);

		try {
			JSONObject jsonObjec1 = new JSONObject(msg);
			JSONObject jsonObject = jsonObjec1.getJSONObject("playinfo");

			// These two flags sit at the top level of the reply, beside playinfo rather than
			// inside it.
			boolean is_cue_playing = new JSONObject(msg).getBoolean("is_cue_playing");
			is_audio_isready_true = new JSONObject(msg).getBoolean("isReady");

			Log.d(TAG,
					"parseMusicPlayInfo is_cue_playing is:" + is_cue_playing);

			// For non-CUE playback the CIFS and NFS flags are cleared first and then set from
			// songPath, so flags from the previous file never carry over.
			if (!is_cue_playing) {
				nowplayingInfo.setIs_cifs_playing(false);
				nowplayingInfo.setIs_nfs_playing(false);
				// Only the first matching mount wins; a path containing both "/mnt/cifs" and
				// "/mnt/nfs" sets only the CIFS flag.
				if (!jsonObject.isNull("songPath")) {
					String song_path = jsonObject.getString("songPath");
					if (song_path.contains("/mnt/cifs")){
						nowplayingInfo.setIs_cifs_playing(true);
					}else if (song_path.contains("/mnt/nfs")){
						nowplayingInfo.setIs_nfs_playing(true);
					}
				}
				// Leaving CUE playback resets the stored track index, so a later CUE reply with
				// any path counts as a change.
				cueplayingtrackindex = 0;
				String filePath = jsonObject.getString("file_path");
				if (filePath != null && filePath.length() > 0) {
					Log.i(TAG, "saved filePath:" + nowplayingInfo.getFilePath());
					Log.i(TAG, "new filePath:" + filePath);
					// Same path means the same file, and the stored tags are kept; a different
					// path wipes them first.
					if (filePath.equals(nowplayingInfo.getFilePath())) {
						nowplayingInfo.setFileChange(false);
					} else {
						// delete old data
						cleanAllFileInfo();
						// setFileChange(true) has to come after cleanAllFileInfo, because that
						// call resets the change flag to false and nulls the file path.
						nowplayingInfo.setFileChange(true);
						nowplayingInfo.setFilePath(filePath);
						Log.i(TAG,
								"save filePath:" + nowplayingInfo.getFilePath());
					}
					String fileName = getFileNameFromPath(filePath);
					nowplayingInfo.setFileName(fileName);
				} else {
					// An empty file_path is treated as a change, so the handler requests new
					// covers and refreshes the screen.
					cleanAllFileInfo();
					nowplayingInfo.setFileChange(true);
				}

				// dlna_filename is optional and replaces the path-derived name unless DLNA
				// playback is active; a missing key is only logged.
				try {
					String dlna_filename = jsonObject
							.getString("dlna_filename");
					if (dlna_filename != null && dlna_filename.length() > 0) {
						Log.i(TAG, "now playing dmp title is: " + dlna_filename);
						if (!nowplayingInfo.isDlnaPlaying()) {
							nowplayingInfo.setFileName(dlna_filename);

						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				nowplayingInfo.setCuePlaying(false);

			} else {

				// For CUE playback the cue sheet path is compared instead of file_path, and
				// cur_idx tells the tracks inside one sheet apart.
				nowplayingInfo.setCuePlaying(true);
				String filePathcompare = new JSONObject(msg)
						.getString("cue_full_path");
				Log.d(TAG, "--->filePathcompare is:" + filePathcompare);
				int cueIndex = jsonObject.getInt("cur_idx");

				// Example: same sheet, stored index 2 and cur_idx 3. The test fails, the info is
				// wiped, fileChange becomes true and the stored index becomes 3.
				if (filePathcompare.equals(nowplayingInfo.getFilePath())
						&& cueIndex == cueplayingtrackindex) {
					nowplayingInfo.setFileChange(false);
				} else {
					// delete old data
					cleanAllFileInfo();
					nowplayingInfo.setFileChange(true);
					nowplayingInfo.setFilePath(filePathcompare);

					// cue playing filename info
					String fileName = getFileNameFromPath(filePathcompare);
					nowplayingInfo.setFileName(fileName);
					// set the new index
					cueplayingtrackindex = jsonObject.getInt("cur_idx");
					nowplayingInfo.setCuePlaying(true);
				}
				try {
					String dlna_filename = jsonObject
							.getString("dlna_filename");
					if (dlna_filename != null && dlna_filename.length() > 0) {
						Log.i(TAG, "now playing dmp title is: " + dlna_filename);
						if (!nowplayingInfo.isDlnaPlaying()) {
							nowplayingInfo.setFileName(dlna_filename);

						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Read after the change check, so these values replace the zeros cleanAllFileInfo just
			// wrote.
			int status = jsonObject.getInt("e_play_status");
			nowplayingInfo.setPlayStatus(status);
			int curTime = jsonObject.getInt("cur_time");
			nowplayingInfo.setCurrentTimeInt(curTime);
			int total_time = jsonObject.getInt("total_time");
			nowplayingInfo.setTotalTimeInt(total_time);

			// id3info is read from the top level of the reply, not from playinfo.
			JSONObject j_jsonObject = new JSONObject(msg);
			JSONObject id3info = j_jsonObject.getJSONObject("id3info");

			try {

				// localcoversize is optional; when it is missing the local-cover flag keeps its
				// current value.
				localCoverSize = id3info.getInt("localcoversize");
				if(localCoverSize>0){
				  	nowplayingInfo.setLocalCover(true);
				}else{
					nowplayingInfo.setLocalCover(false);
				}
			} catch (Exception e) {
				Log.w(TAG, "localCoverSize can NOT be parsed.");
			}

			// Empty tags do not overwrite stored ones. After a file change the stored ones were
			// already nulled; otherwise the earlier values stay.
			String title = id3info.getString("title");

			if (title != null && title.length() > 0) {
				nowplayingInfo.setMusicTitle(title);
			}

			String album = id3info.getString("album");
			if (album != null && album.length() > 0) {
				nowplayingInfo.setMusicAlbum(album);
			}

			String artist = id3info.getString("artist");
			if (artist != null && artist.length() > 0) {
				nowplayingInfo.setMusicArtist(artist);
			}

			// The isNull check maps a JSON null genre to "", so it is neither stored nor passed on
			// as the text "null".
			String genre = "";
			if (id3info.isNull("genre")) {
				genre = "";
			} else {

				genre = id3info.getString("genre");
			}
			if (genre != null && genre.length() > 0) {
				nowplayingInfo.setMusicGenre(genre);
			}

			try {
				String year = id3info.getString("year");
				if (year != null && year.length() > 0) {
					nowplayingInfo.setMusicYear(year);
				}
			} catch (Exception e) {
				Log.w(TAG, "localCoverSize can NOT be parsed.");
			}

			try {
				// cur_idx is 1-based and IndexCal takes a 0-based index; cur_idx 1 becomes 0.
				IndexCal.setNpIndex(jsonObject.getInt("cur_idx") - 1);
			} catch (Exception e) {
				Log.w(TAG, "index can NOT be parsed.");
			}

			try {
				IndexCal.setPlaylistCount(jsonObject.getInt("total_cnt"));
			} catch (Exception e) {
				Log.w(TAG, "totalCount can NOT be parsed.");
			}
			String id = "";
			try {
				id = jsonObject.getString("song_id");
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i(TAG, "song_id = " + id);

			// Defaults stand in when the optional song_id, itemType or file_path keys are missing,
			// so the item is always built.
			String itemType = "0";
			try {
				itemType = jsonObject.getString("itemType");
			} catch (Exception e) {
				e.printStackTrace();
			}

			String filePath = "";
			try {
				filePath = jsonObject.getString("file_path");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Media type 0 marks music; the photo and movie parsers use 1 and 2. Title, album and
			// artist may be empty here even when the stored tags were kept.
			SyncMediaItem item = new SyncMediaItem();
			item.setMediaType(0);
			item.setName(title);
			// For itemType "4" the item is named after the stored file name and given a USB cover
			// URL built from the stored path.
			if ("4".equals(itemType)) {
				String fileName = nowplayingInfo.getFileName();
				item.setName(fileName);
				item.setCoverUrl(FileManager.getUsbCoverUrl(
						0,
						nowplayingInfo.getFilePath()));
			}
			item.setArtist(artist);
			item.setAlbum(album);
			item.setGenre(genre);
			item.setDuration(total_time);
			item.setId(id);
			item.setItemType(itemType);
			item.setPlayUrl(filePath);
			nowplayingInfo.setItem(item);
			// Clears any disc track id so the disc parsers see the next disc track as new.
			NowplayingInfo.getInstance().setTrackId("");

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Unlike the music and movie parsers, a new photo path does not call cleanAllFileInfo; it only
	 * raises the change flag and stores the path. The photo name and the item name both start from
	 * the path; file_name and dlna_filename may then replace the stored photo name, but not the
	 * item's name.
	 */
	public static void parsePhotoPlayInfo(String msg) {

		try {
			JSONObject j_jsonObject = new JSONObject(msg);
			JSONObject jsonObject = j_jsonObject.getJSONObject("playinfo");
			nowplayingInfo.setIs_cifs_playing(false);
			nowplayingInfo.setIs_nfs_playing(false);
			// photoPath drives the CIFS and NFS flags in the same way as songPath in the music
			// parser.
			if (!jsonObject.isNull("photoPath")) {
				String song_path = jsonObject.getString("photoPath");
				if (song_path.contains("/mnt/cifs")){
					nowplayingInfo.setIs_cifs_playing(true);
				}else if (song_path.contains("/mnt/nfs")){
					nowplayingInfo.setIs_nfs_playing(true);
				}
			}

			// An empty file_path leaves both the change flag and the stored path as they were.
			String filePath = jsonObject.getString("file_path");
			if (filePath != null && filePath.length() > 0) {
				if (filePath.equals(nowplayingInfo.getFilePath())) {
					nowplayingInfo.setFileChange(false);
				} else {
					nowplayingInfo.setFileChange(true);

					nowplayingInfo.setFilePath(filePath);

					Log.i(TAG, "save filePath:" + nowplayingInfo.getFilePath());
				}

			}
			// The name is taken from the path every time, even when the path did not change.
			String fileName = getFileNameFromPath(filePath);
			nowplayingInfo.setPhotoName(fileName);
			try {
				String name = jsonObject.getString("file_name");
				if (name != null && name.length() > 0) {
					nowplayingInfo.setPhotoName(name);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				String dlna_filename = jsonObject.getString("dlna_filename");
				if (dlna_filename != null && dlna_filename.length() > 0) {
					Log.i(TAG, "now playing dmp title is: " + dlna_filename);
					if (!nowplayingInfo.isDlnaPlaying()) {
						nowplayingInfo.setPhotoName(dlna_filename);

					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			int speed = jsonObject.getInt("e_pic_play_speed");
			nowplayingInfo.setPhotoSpeed(speed);
			int status = jsonObject.getInt("e_play_status");
			nowplayingInfo.setPlayStatusPhoto(status);
			int repeatmode = jsonObject.getInt("e_play_mode");
			nowplayingInfo.setPhotoRepeatMode(repeatmode);
			int zoommode = jsonObject.getInt("e_zoom_mode");
			nowplayingInfo.setPhotoZoomMode(zoommode);
			int transition = jsonObject.getInt("e_pic_transition");
			nowplayingInfo.setPhotoTransision(transition);

			// total_size is text in bytes; text that does not parse leaves sizef at 0, so the size
			// shows as "0.0000M".
			String size = jsonObject.getString("total_size");
			double sizef = 0;

			try {
				sizef = Double.parseDouble(size);
			} catch (Exception e) {
			}
			Log.w(TAG, "" + sizef / 1024 / 1024 + "");
			// Converts bytes to megabytes with four decimals, rounding half up. Example: "3145728"
			// gives 3.0, which becomes "3.0000M".
			BigDecimal bd = new BigDecimal("" + sizef / 1024 / 1024);

			bd = bd.setScale(4, BigDecimal.ROUND_HALF_UP);

			nowplayingInfo.setPhotoSize(bd.toString() + "M");
			int image_x = jsonObject.getInt("image_x");
			int image_y = jsonObject.getInt("image_y");
			String resolution = "" + image_x + " * " + image_y;
			nowplayingInfo.setPhotoResolution(resolution);
			// The 1-based cur_idx is stored as the photo number, and IndexCal receives it minus
			// one.
			int curr = jsonObject.getInt("cur_idx");
			nowplayingInfo.setCurrentPhotoNumber(curr);
			IndexCal.setNpIndex(curr - 1);
			int total = jsonObject.getInt("total_cnt");
			nowplayingInfo.setTotalPhotoNumber(total);
			IndexCal.setPlaylistCount(total);
			String make = jsonObject.getString("exif_capture_make");
			if (make != null && make.length() > 0) {
				nowplayingInfo.setPhotoMake(make);
			}
			String model = jsonObject.getString("exif_capture_model");
			if (model != null && model.length() > 0) {
				nowplayingInfo.setPhotoModel(model);
			}
			String time = jsonObject.getString("exif_capture_datetime");
			if (time != null && time.length() > 0) {
				nowplayingInfo.setPhotoTime(time);
			}

			String id = "";
			try {
				id = jsonObject.getString("photo_id");
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i(TAG, "photo_id = " + id);

			String itemType = "0";
			try {
				itemType = jsonObject.getString("itemType");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The item takes make, model and time even when they are empty, although the stored
			// fields skip empty values.
			SyncMediaItem item = new SyncMediaItem();
			item.setMediaType(1);
			item.setName(fileName);
			item.setPicResolution(resolution);
			item.setPicSize(bd.toString() + "M");
			item.setPicMake(make);
			item.setPicModel(model);
			item.setPicTime(time);
			item.setItemType(itemType);
			item.setId(id);
			item.setPlayUrl(filePath);
			nowplayingInfo.setPicItem(item);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Parses a movie reply: the change check and naming, then play status, times, resolution, size
	 * and index. It ends by building a SyncMediaItem with media type 2. The playing flags tested
	 * here come from the last global reply.
	 */
	public static void parseMoviePlayInfo(String msg) {

		try {
			JSONObject j_jsonObject = new JSONObject(msg);
			JSONObject jsonObject = j_jsonObject.getJSONObject("playinfo");

			nowplayingInfo.setIs_cifs_playing(false);
			nowplayingInfo.setIs_nfs_playing(false);
			if (!jsonObject.isNull("moviePath")) {
				String song_path = jsonObject.getString("moviePath");

				if (song_path.contains("/mnt/cifs")){
					nowplayingInfo.setIs_cifs_playing(true);
				}else if (song_path.contains("/mnt/nfs")){
					nowplayingInfo.setIs_nfs_playing(true);
				}
			}

			String fileName = "";

			// file_path is required. For BDMV or disc video it may be empty and the block below
			// still runs.
			String filePath = jsonObject.getString("file_path");

			// An empty path still enters the block during BDMV or disc video playback. The
			// comparison then treats "" as a change only when the stored path differs.
			if ((filePath != null && filePath.length() > 0)
					|| nowplayingInfo.isBdmvPlaying()
					|| (nowplayingInfo.isDiscPlaying() && nowplayingInfo
							.isVideoPlaying())) {

				Log.i(TAG, "saved filePath:" + nowplayingInfo.getFilePath());
				Log.i(TAG, "new filePath:" + filePath);
				// A new path wipes every stored field before the flag and path are set, for the
				// same order reason as in the music parser.
				if (filePath.equals(nowplayingInfo.getFilePath())) {
					nowplayingInfo.setFileChange(false);
				} else {
					// delete old data
					cleanAllFileInfo();
					nowplayingInfo.setFileChange(true);
					nowplayingInfo.setFilePath(filePath);
					Log.i(TAG, "save filePath:" + nowplayingInfo.getFilePath());
				}

				fileName = getFileNameFromPath(filePath);

				if (!nowplayingInfo.isDlnaPlaying()) {
					nowplayingInfo.setFileName(fileName);
				}
				// For BDMV or disc video the raw path is also kept as the disc title.
				if (nowplayingInfo.isBdmvPlaying()
						|| (nowplayingInfo.isDiscPlaying() && nowplayingInfo
								.isVideoPlaying())) {
					nowplayingInfo.setDvdbdtitle(new String(filePath));
				}
			}

			// file_name replaces the name even during DLNA playback, unlike the path-derived name
			// above and dlna_filename below.
			try {
				String name = jsonObject.getString("file_name");
				if (name != null && name.length() > 0) {
					nowplayingInfo.setFileName(name);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				String dlna_filename = jsonObject.getString("dlna_filename");
				if (dlna_filename != null && dlna_filename.length() > 0) {
					Log.i(TAG, "now playing dmp title is: " + dlna_filename);
					if (!nowplayingInfo.isDlnaPlaying()) {
						nowplayingInfo.setFileName(dlna_filename);

					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				String bdfilePath = jsonObject.getString("bd_file_path");
				nowplayingInfo.setBdFilePath(bdfilePath);
				Log.i(TAG, "the bd_file_path is " + bdfilePath);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			int status = jsonObject.getInt("e_play_status");
			nowplayingInfo.setPlayStatus(status);
			int repeatmode = jsonObject.getInt("e_play_mode");
			nowplayingInfo.setRepeatMode(repeatmode);

			int curTime = jsonObject.getInt("cur_time");
			nowplayingInfo.setCurrentTimeInt(curTime);

			// The total time is kept three ways: the shared int read by the handler, a text form
			// via ShowTime, and the int on NowplayingInfo.
			int totalTime = jsonObject.getInt("total_time");
			movieTotalTime = totalTime;
			nowplayingInfo.setMovieTotalTime(ShowTime(totalTime));
			nowplayingInfo.setTotalTimeInt(totalTime);
			// A zero total during BDMV or disc video clears the stored path. The next reply with a
			// non-empty path is then seen as a change.
			if (movieTotalTime == 0
					&& (nowplayingInfo.isBdmvPlaying() || (nowplayingInfo
							.isDiscPlaying() && nowplayingInfo.isVideoPlaying()))) {
				nowplayingInfo.setFilePath("");
			}

			// Resolution text is width*height@rate. Example: 1920, 1080 and "24" give
			// "1920*1080@24".
			int width = jsonObject.getInt("width");
			int height = jsonObject.getInt("height");
			String rate = jsonObject.getString("frame_rate");
			String resolution = "" + width + "*" + height + "@" + rate;
			nowplayingInfo.setMovieResolution(resolution);

			String size = jsonObject.getString("total_size");
			double sizef = 0;

			try {
				sizef = Double.parseDouble(size);
			} catch (Exception e) {
			}

			// Same byte-to-megabyte conversion as in the photo parser.
			BigDecimal bd = new BigDecimal("" + sizef / 1024 / 1024);
			bd = bd.setScale(4, BigDecimal.ROUND_HALF_UP);

			nowplayingInfo.setMovieSize(bd.toString() + "M");

			int curr = jsonObject.getInt("cur_idx");
			IndexCal.setNpIndex(curr - 1);
			int total = jsonObject.getInt("total_cnt");
			IndexCal.setPlaylistCount(total);

			String id = "";
			try {
				id = jsonObject.getString("video_id");
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i(TAG, "video_id = " + id);

			String itemType = "0";
			try {
				itemType = jsonObject.getString("itemType");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The item name is the path-derived name, not the file_name or dlna_filename that may
			// have replaced the stored name.
			SyncMediaItem item = new SyncMediaItem();
			item.setMediaType(2);
			item.setName(fileName);
			item.setItemType(itemType);
			item.setPlayUrl(filePath);
			item.setId(id);
			item.setVideoResolution(resolution);

			nowplayingInfo.setItem(item);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns cifsMntPath, or null when the key is missing from a valid JSON reply.
	 */
	public static String parsecifsmntpath(String msg) {

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String path = null;

		try {

			path = jsonObject.getString("cifsMntPath");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return path;
	}

	/**
	 * Returns nfsMntPath, or null when the key is missing from a valid JSON reply.
	 */
	public static String parsenfsmntpath(String msg) {

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String path = null;

		try {

			path = jsonObject.getString("nfsMntPath");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return path;
	}

	/**
	 * Any parse error, including a missing key, gives false.
	 */
	public static boolean parseIsCurAppNameHomemenu(String msg) {
		boolean fg_isappnamehomemenu = false;
		try {
			JSONObject jsonObject = new JSONObject(msg);
			fg_isappnamehomemenu = jsonObject.getBoolean("isappnamehomemenu");
			if (fg_isappnamehomemenu) {
				fg_isappnamehomemenu = true;
			} else {
				fg_isappnamehomemenu = false;
			}
			Log.i(TAG, "parseIsCurAppNameHomemenu is:"
					+ fg_isappnamehomemenu);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return fg_isappnamehomemenu;
	}

	/**
	 * Overwrites the CUE index that parseMusicPlayInfo compares with cur_idx, so the next music
	 * reply with another index counts as a track change.
	 */
	public static void parseCuePlayingTrackIndex(String msg) {

		try {
			JSONObject jsonObject = new JSONObject(msg);
			cueplayingtrackindex = jsonObject.getInt("cuePlayingTrackIndex");
			Log.i(TAG, "parseCuePlayingTrackIndex cueplayingtrackindex is:"
					+ cueplayingtrackindex);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the value of msg, or null when the reply cannot be parsed.
	 */
	public static String parseCueisStandard(String msg) {
		String isCueStandard = null;
		try {
			JSONObject jsonObject = new JSONObject(msg);
			isCueStandard = jsonObject.getString("msg");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return isCueStandard;

	}

	/**
	 * Merges tags from a userdata block into the stored music fields, but only when its path
	 * matches the stored file path. A late reply for the previous file is therefore ignored. Tags
	 * are read in order, and a missing key stops the rest.
	 */
	public static void parseMusicLocalId3Info(String msg) {

		try {
			JSONObject j_jsonObject = new JSONObject(msg);
			JSONObject jsonObject = j_jsonObject.getJSONObject("userdata");
			String filePath = jsonObject.getString("path");
			Log.i(TAG, "parseMusicLocalId3Info filePath:" + filePath);
			if (filePath != null && filePath.length() > 0) {
				if (nowplayingInfo.getFilePath() != null && 
						filePath.equals(nowplayingInfo.getFilePath())) {

					String title = jsonObject.getString("title");
					if (title != null && title.length() > 0) {

						nowplayingInfo.setMusicTitle(title);
					}

					String album = jsonObject.getString("album");
					if (album != null && album.length() > 0) {
						nowplayingInfo.setMusicAlbum(album);
					}
					String artist = jsonObject.getString("artist");
					if (artist != null && artist.length() > 0) {
						nowplayingInfo.setMusicArtist(artist);
					}
					String genre = jsonObject.getString("genre");
					if (genre != null && genre.length() > 0) {
						nowplayingInfo.setMusicGenre(genre);
					}
					String year = jsonObject.getString("year");
					if (year != null && year.length() > 0) {
						nowplayingInfo.setMusicYear(year);
					}

				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns true only when nowplaying_cover_url is present and not empty. Its URL-decoded form
	 * is stored as the cover path and copied to the music or video item, or to the photo item when
	 * there is none. Text that is not JSON, or lacks the key, gives false.
	 */
	public static boolean isUrlCover(String msg) {

		try {
			JSONObject j_jsonObject = new JSONObject(msg);
			String coverUrl = j_jsonObject.getString("nowplaying_cover_url");
			// Decoding runs before the emptiness check. URLDecoder also turns '+' into a space,
			// while the log shows the raw value.
			String url = URLDecoder.decode(coverUrl, "UTF-8");
			Log.i(TAG, "coverUrl: " + coverUrl);
			if (coverUrl != null && coverUrl.length() > 0) {
				nowplayingInfo.setCoverPath(url);
				// The music or video item wins over the photo item when both exist.
				if(nowplayingInfo.getItem()!=null){
					nowplayingInfo.getItem().setCoverUrl(url);
				}else if(nowplayingInfo.getPicItem()!=null){
					nowplayingInfo.getPicItem().setCoverUrl(url);
				}
				return true;
			}
		} catch (JSONException | UnsupportedEncodingException e) {
			e.printStackTrace();

		}

		return false;
	}

	/**
	 * msg is either JSON holding a cover URL or a plain file path. Text that is not JSON fails
	 * isUrlCover and falls through to the file branches.
	 */
	public static void parseLocalCover(String msg) {

		Log.i(TAG, "parseLocalCover " + msg);
		if (isUrlCover(msg)
				&& (nowplayingInfo.getCoverPath() != null)) {
			try {
				// Picasso's get() loads synchronously and scales the image to 800 through the
				// resize transform; this runs on the looper thread, not the main thread. Any load
				// error is printed and the stored bitmap stays as it was.
				Bitmap bp = Picasso
						.with(ApplicationManager.getInstance().getBaseContext())
						.load(nowplayingInfo.getCoverPath())
						.transform(
								NowplayingCoverProcess.myPicassoImageResize(800))
						.get();

				Log.i("setCoverPath", "size is: " + bp.getWidth() + "x"
						+ bp.getHeight());
				NowplayingInfo.getInstance().setCoverBitmap(bp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (nowplayingInfo.isVideoPlaying()||nowplayingInfo.isPicPlaying()||
				nowplayingInfo.isBdmvPlaying() ) {
			// For video, photo or BDMV playback the file must exist and be non-empty; otherwise
			// the cover path is cleared, so a missing cover does not keep the previous one.
			File file = new File(msg);
			if (file.exists() && (file.length() > 0) ) {
				nowplayingInfo.setCoverPath(msg);
				Log.i("setCoverPath",
						"parseLocalCover(): CoverPath is: " + msg);
				Bitmap bp = NowplayingCoverProcess.decodeFile(file);
				NowplayingInfo.getInstance().setCoverBitmap(bp);
			}else{
				nowplayingInfo.setCoverPath(null);
			}
		} else {
			// For other playback an existing file is enough, and a missing file leaves the cover
			// path and bitmap unchanged.
			File file = new File(msg);
			if (file.exists()) {
				nowplayingInfo.setCoverPath(msg);

				Log.i("setCoverPath", "parseUserCover(): file.length(): "
						+ file.length());

				Bitmap bp = NowplayingCoverProcess.decodeFile(file);
				NowplayingInfo.getInstance().setCoverBitmap(bp);
			}
		}

	}
	
	/**
	 * hasCover is stored as the user-cover flag; the handler then requests the cover file only
	 * when it is true. A missing key leaves the flag as it was.
	 */
	public static void parseUserCoverIsready(String msg) {
		Log.i(TAG, "parseUserCoverIsready " + msg);

		try {
			JSONObject j_jsonObject = new JSONObject(msg);
			boolean isReady = j_jsonObject.getBoolean("hasCover");
			nowplayingInfo.setUserCover(isReady);


		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * msg is the path of a cover file. It is used only while the user-cover flag is set.
	 */
	public static void parseUserCover(String msg) {
		Log.i(TAG, "parseUserCover " + msg);

		if (nowplayingInfo.isUserCover()) {
			File file = new File(msg);
			if (file.exists()) {
				nowplayingInfo.setCoverPath(msg);

				Log.i("setCoverPath", "parseUserCover(): file.length(): "
						+ file.length());
				Bitmap bp = NowplayingCoverProcess.decodeFile(file);
				NowplayingInfo.getInstance().setCoverBitmap(bp);
			}
		} else {
			// With no user cover, the cover path is cleared only when neither a local nor a GN
			// cover is flagged, so covers from those sources stay.
			if (!nowplayingInfo.isLocalCover() && !nowplayingInfo.isGnCover()) {
				Log.i(TAG, "the file has no cover");
				nowplayingInfo.setCoverPath(null);
				Log.i("setCoverPath", "parseUserCover(): CoverPath is null");
			}
		}

	}

	/**
	 * Rebuilds mAudioList from audio_list, so the position of each name equals the index given to
	 * setMovieAudioTrack.
	 */
	public static void parseMovieAudioTrack(String msg) {

		// Clearing before parsing means a failed parse leaves the list empty or partly filled,
		// never holding names from the previous movie.
		if (!mAudioList.isEmpty()) {
			mAudioList.clear();
		}

		try {
			JSONObject j_jsonObject = new JSONObject(msg);
			JSONArray jsonArray = j_jsonObject.getJSONArray("audio_list");

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = (JSONObject) jsonArray.opt(i);
				String name = obj.getString("name");
				mAudioList.add(name);

				// selected is compared as text. If several entries are selected the last one wins,
				// and if none is the stored track is not changed.
				if (obj.getString("selected").equals("true")) {
					nowplayingInfo.setMovieAudioTrack(i);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Rebuilds mSubtitleList from subtitle_list the same way as the audio list, with the same
	 * rules for clearing and for the selected entry.
	 */
	public static void parseMovieSubtitle(String msg) {

		if (!mSubtitleList.isEmpty()) {
			mSubtitleList.clear();
		}

		try {
			JSONObject j_jsonObject = new JSONObject(msg);
			JSONArray jsonArray = j_jsonObject.getJSONArray("subtitle_list");

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = (JSONObject) jsonArray.opt(i);
				String name = obj.getString("name");
				mSubtitleList.add(name);

				if (obj.getString("selected").equals("true")) {
					nowplayingInfo.setMovieSubtitle(i);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores trackType from the top level of the reply; a missing key leaves the stored type as it
	 * was.
	 */
	public static void parseDiscTrackType(String msg) {
		try {
			String mDiscTrackType = new JSONObject(msg)
					.getString("trackType");
			nowplayingInfo.setTrackType(mDiscTrackType);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads discInfo for the disc type and trackInfo for the track. The track id decides whether
	 * the stored info is wiped. trackPlayMode, trackPlayState and the text fields are required, so
	 * a missing one stops the method.
	 */
	public static void parseDiscTrackInfo(String msg) {
		try {

			JSONObject j_jsonObject = new JSONObject(msg);
			JSONObject jObject = j_jsonObject.getJSONObject("discInfo");
			// Only the text after the last underscore is stored. Example: "a_b_c" gives "c", and a
			// string with no underscore is kept whole.
			String discType = jObject.getString("discType");
			Log.d(TAG,
					"discType is:"
							+ discType.substring(discType.lastIndexOf("_") + 1));
			nowplayingInfo.setDiscType(
					discType.substring(discType.lastIndexOf("_") + 1));
			JSONObject jsonObject = new JSONObject(msg)
					.getJSONObject("trackInfo");

			// trackId is expected to be a decimal integer, since it is compared with lastTtrackId
			// as an int.
			String trackId = jsonObject.getString("trackId");

			if (trackId != null && trackId.length() > 0) {
				Log.i(TAG, "trackId = " + trackId + " lastTtrackId = "
						+ lastTtrackId);
				// A different id wipes every stored field and marks a change; the same id keeps
				// the stored disc fields.
				if (lastTtrackId != Integer.parseInt(trackId)) {
					Log.i(TAG, "parseDiscTrackInfo track id changed,so cleanAllFileInfo. ");
					cleanAllFileInfo();
					nowplayingInfo.setFileChange(true);
				}
				nowplayingInfo.setTrackId(trackId);
				// Disc tracks have no SyncMediaItem, so any music or video item is dropped.
				NowplayingInfo.getInstance().setItem(null);
				lastTtrackId = Integer.parseInt(trackId);
			}else{
				// An empty trackId is reported as no change.
				nowplayingInfo.setFileChange(false);
			}

			// Repeat mode and play state go to the photo or the general setters, depending on the
			// file type from the last global reply.
			int repeatmode = jsonObject.getInt("trackPlayMode");
			int status = jsonObject.getInt("trackPlayState");
			if (nowplayingInfo.getFileType() == BD_FILE_MEDIA_TYPE_PICTURE) {
				nowplayingInfo.setPhotoRepeatMode(repeatmode);
				nowplayingInfo.setPlayStatusPhoto(status);
			} else {
				nowplayingInfo.setRepeatMode(repeatmode);
				nowplayingInfo.setPlayStatus(status);
			}

			try {
				boolean isProgramPlay = jsonObject
						.getBoolean("isProgramPlay");

				nowplayingInfo.setProgramPlay(isProgramPlay);
			} catch (JSONException e) {

				e.printStackTrace();
			}

			try {
				boolean is_cue_playing = new JSONObject(msg)
						.getBoolean("is_cue_playing");
				nowplayingInfo.setIs_cue_playing(is_cue_playing);
			} catch (JSONException e) {

				Log.i(TAG, "the ==========================> no is_cue_playing ");
			}

			// Disc track info resets the CUE index, the same way a plain music reply does.
			cueplayingtrackindex = 0;

			String trackAlbum = jsonObject.getString("trackAlbum");
			if (trackAlbum != null && trackAlbum.length() > 0) {
				nowplayingInfo.setDiscTitle(trackAlbum);
			}

			String trackPerformer = jsonObject.getString("trackPerformer");

			if (trackPerformer != null && trackPerformer.length() > 0) {
				nowplayingInfo.setDiscArtist(trackPerformer);
			}

			String trackTitle = jsonObject.getString("trackTitle");

			if (trackTitle != null && trackTitle.length() > 0) {
				nowplayingInfo.setTrackTitle(trackTitle);
			}

			String trackGenre = jsonObject.getString("trackGenre");

			if (trackGenre != null && trackGenre.length() > 0) {
				nowplayingInfo.setTrackGenre(trackGenre);
			}

			String trackType = jsonObject.getString("trackType");

			if (trackType != null && trackType.length() > 0) {
				nowplayingInfo.setTrackType(trackType);
			}

			String trackAudioChannel = jsonObject
					.getString("trackAudioChannel");

			if (trackAudioChannel != null && trackAudioChannel.length() > 0) {
				nowplayingInfo.setTrackAudioChannel(trackAudioChannel);
			}

			String trackAudioSampleRate = jsonObject
					.getString("trackAudioSampleRate");

			if (trackAudioSampleRate != null
					&& trackAudioSampleRate.length() > 0) {

				// Keeps the digits after the last underscore and divides by 1000. Example:
				// "x_44100" gives 44.1, stored as "44.1k"; "x_48000" gives "48.0k".
				double rate = Integer.parseInt(trackAudioSampleRate.substring(
						trackAudioSampleRate.lastIndexOf("_") + 1,
						trackAudioSampleRate.length()))
						/ (double) 1000;
				nowplayingInfo.setTrackAudioSampleRate(rate + "k");
			}

			String trackAudioBitRate = jsonObject
					.getString("trackAudioBitRate");

			// A length of at least 2 is needed. The text after the last underscore gets a "b"
			// suffix, so "a_1411" becomes "1411b".
			if (trackAudioBitRate != null && trackAudioBitRate.length() > 1) {
				String bitRate = trackAudioBitRate.substring(
						trackAudioBitRate.lastIndexOf("_") + 1,
						trackAudioBitRate.length());
				nowplayingInfo.setTrackAudioBitRate(bitRate + "b");

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same track-id handling as parseDiscTrackInfo, but the disc title, artist and track title
	 * come from discInfo. Play state always goes to the general play status, whatever the file
	 * type.
	 */
	public static void parseDiscSACDInfo(String msg) {
		try {
			JSONObject jsonObject = new JSONObject(msg)
					.getJSONObject("trackInfo");
			String trackId = jsonObject.getString("trackId");
			if (trackId != null && trackId.length() > 0) {
				// Unlike parseDiscTrackInfo, this does not set fileChange.
				if (lastTtrackId != Integer.parseInt(trackId)) {
					Log.i(TAG, "parseDiscTrackInfo track id changed,so cleanAllFileInfo. ");
					cleanAllFileInfo();
				}
				nowplayingInfo.setTrackId(trackId);
				NowplayingInfo.getInstance().setItem(null);
				lastTtrackId = Integer.parseInt(trackId);
			}
			JSONObject jsonObject2 = new JSONObject(msg)
					.getJSONObject("discInfo");
			String discTitle = jsonObject2.getString("discTitle");
			if (discTitle != null && discTitle.length() > 0) {
				nowplayingInfo.setDiscTitle(discTitle);
			}
			String discArtist = jsonObject2.getString("discArtist");
			if (discArtist != null && discArtist.length() > 0) {
				nowplayingInfo.setDiscArtist(discArtist);
			}
			String trackTitle = jsonObject2.getString("trackTitle");
			if (trackTitle != null && trackTitle.length() > 0) {
				nowplayingInfo.setTrackTitle(trackTitle);
			}

			int repeatmode = jsonObject.getInt("trackPlayMode");
			// The repeat mode destination is chosen by the caller tag rather than by file type.
			if (callerActivityTag.equals("PhotoNowplayingActivity")) {
				nowplayingInfo.setPhotoRepeatMode(repeatmode);
			} else {
				nowplayingInfo.setRepeatMode(repeatmode);
			}
			int status = jsonObject.getInt("trackPlayState");

			nowplayingInfo.setPlayStatus(status);

			String trackType = jsonObject.getString("trackType");
			if (trackType != null && trackType.length() > 0) {
				nowplayingInfo.setTrackType(trackType);
			}
			String trackAudioChannel = jsonObject
					.getString("trackAudioChannel");
			if (trackAudioChannel != null && trackAudioChannel.length() > 0) {
				nowplayingInfo.setTrackAudioChannel(trackAudioChannel);
			}
			String trackAudioSampleRate = jsonObject
					.getString("trackAudioSampleRate");
			if (trackAudioSampleRate != null
					&& trackAudioSampleRate.length() > 0) {
				double rate = Integer.parseInt(trackAudioSampleRate.substring(
						trackAudioSampleRate.lastIndexOf("_") + 1,
						trackAudioSampleRate.length()))
						/ (double) 1000;
				nowplayingInfo.setTrackAudioSampleRate(rate + "k");
			}
			String trackAudioBitRate = jsonObject
					.getString("trackAudioBitRate");
			if (trackAudioBitRate != null && trackAudioBitRate.length() > 1) {
				String bitRate = trackAudioBitRate.substring(
						trackAudioBitRate.lastIndexOf("_") + 1,
						trackAudioBitRate.length());
				nowplayingInfo.setTrackAudioBitRate(bitRate + "b");

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets every now-playing text field to null, times and counts to 0 and the play status to
	 * -1. It also clears all cover flags and the cover bitmap, and sets fileChange to false.
	 * Callers that detect a new file set fileChange to true after this call.
	 */
	public static void cleanAllFileInfo() {
		Log.i(TAG, "cleanAllFileInfo");

		nowplayingInfo.setCoverPath(null);
		nowplayingInfo.setCurrentTimeInt(0);
		nowplayingInfo.setFileName(null);
		nowplayingInfo.setFilePath(null);
		nowplayingInfo.setTotalTimeInt(0);
		nowplayingInfo.setPlayStatus(-1);

		nowplayingInfo.setMovieDirector(null);
		nowplayingInfo.setMovieGenre(null);
		nowplayingInfo.setMovieReleased(null);
		nowplayingInfo.setMovieResolution(null);
		nowplayingInfo.setMovieTotalTime(null);
		nowplayingInfo.setMovieSize(null);

		nowplayingInfo.setMusicAlbum(null);
		nowplayingInfo.setMusicArtist(null);
		nowplayingInfo.setMusicGenre(null);
		nowplayingInfo.setMusicTitle(null);
		nowplayingInfo.setMusicYear(null);

		nowplayingInfo.setPhotoName(null);
		nowplayingInfo.setPhotoMake(null);
		nowplayingInfo.setPhotoModel(null);
		nowplayingInfo.setPhotoResolution(null);
		nowplayingInfo.setPhotoSize(null);
		nowplayingInfo.setPhotoTime(null);
		nowplayingInfo.setTotalPhotoNumber(0);
		nowplayingInfo.setCurrentPhotoNumber(0);

		nowplayingInfo.setDiscArtist(null);
		nowplayingInfo.setDiscTitle(null);
		nowplayingInfo.setTrackType(null);
		nowplayingInfo.setTrackTitle(null);
		nowplayingInfo.setTrackId(null);
		nowplayingInfo.setTrackGenre(null);
		nowplayingInfo.setTrackAudioSampleRate(null);
		nowplayingInfo.setTrackAudioChannel(null);
		nowplayingInfo.setTrackAudioBitRate(null);

		// This reset is why every caller raises the change flag only after calling this method.
		nowplayingInfo.setFileChange(false);
		nowplayingInfo.setLocalCover(false);
		nowplayingInfo.setUserCover(false);
		nowplayingInfo.setGnCover(false);
		nowplayingInfo.setCoverBitmap(null);
		localCoverSize = 0;
		nowplayingInfo.setProgramPlay(false);
		// The shared bitmap is recycled only if it is still live, then set to null so it cannot be
		// recycled twice.
		if (bmCover != null && !bmCover.isRecycled()) {
			bmCover.recycle();
			bmCover = null;
		}

		// The NowplayingManager timer reset is skipped when there is no manager instance. The
		// notifier is then handed a null item with the flag set to true.
		if (NowplayingManager.getInstance() != null)
			NowplayingManager.getInstance().resetCurTimeTimer();
		NowplayingNotifier.getInstance().setNowplayingItem(null, true);
	}

	/**
	 * str is a discovery source string. It is rejected when PlayerClass finds no BD flag in it,
	 * and skipped when its source or IP is already listed. Otherwise it is added only for UDP-203
	 * or UDP-205 types, and one player screen is told to refresh.
	 */
	public static void parsePlayer(String str) {

		Log.i(TAG, "<parsePlayer> str = " + str + ", "
				+ PlayerClass.HasBdflagInSource(str));

		// check source is right or not
		if (-1 != PlayerClass.HasBdflagInSource(str)) {

			// A match on the whole source, or on any listed source that contains it, counts as a
			// duplicate.
			boolean IP2 = false;
			for (PlayerClass mPlayerClass : mPlayerList) {
				if (mPlayerClass.bdSource.equals(str)
						|| mPlayerClass.bdSource.contains(str)) {
					IP2 = true;
					if (str.length() > 70) {
						Log.i(TAG, "the source is " + str.substring(0, 70));
					} else {
						Log.i(TAG, "the source is " + str);
					}
					break;
				}
			}
			if (IP2) {
				return;
			}

			// The IP test is a suffix match, so the same IP as an existing player is always
			// treated as already added.
			if (mPlayerList != null && mPlayerList.size() > 0) {
				for (int i = 0; i < mPlayerList.size(); i++) {
					String ip = PlayerClass.ParseSourceGetPlayerIp(str);
					if (ip.endsWith(mPlayerList.get(i).getstrIp())) {
						Log.w(TAG, "the IP " + ip
								+ " has in playerlist already, not add again");
						return;// the player has already add it into list,so do
								// not add it again.
					}
				}
			}

			String type = PlayerClass.ParseSourceGetPlayerType(str);
			Log.i(TAG, "<parsePlayer> type = " + type);

			// Other types pass the checks above but are not added.
			if (type.equalsIgnoreCase("UDP-203")
					|| type.equalsIgnoreCase("UDP-205")) {

				PlayerClass playerClass = new PlayerClass(str);
				mPlayerList.add(playerIndex, playerClass);

				Log.i(TAG, "<parsePlayer> new player add, type = " + type);

				// The other screens are notified only while SearchAndAddPlayerFragment has no
				// instance. The first one present among NoPlayerFound, MorePlayer and PlayerList
				// gets message 0.
				if (null == SearchAndAddPlayerFragment.getInstance()){
					Log.i(TAG,
							"<parsePlayer> SearchAndAddPlayerFragment.getInstance().getHandler() = null");
					if (null != NoPlayerFoundFragment.getInstance()) {
						NoPlayerFoundFragment.getInstance().getHandler()
								.sendEmptyMessage(0);
					} else {
						Log.i(TAG,
								"<parsePlayer> NoPlayerFoundFragment.getInstance().getHandler() = null");

						if (null != MorePlayerFragment.getInstance()) {
							MorePlayerFragment.getInstance().getHandler()
									.sendEmptyMessage(0);
						} else {
							Log.i(TAG,
									"<parsePlayer> MorePlayerFragment.getInstance().getHandler() = null");

							if (null != PlayerListFragment.getInstance()) {
								PlayerListFragment.getInstance().getHandler()
										.sendEmptyMessage(0);
							} else {
								Log.i(TAG,
										"<parsePlayer> PlayerListFragment.getInstance().getHandler() = null");

							}
						}
					}
				}
				// Raised only after an insert, so the next player goes in behind this one.
				playerIndex++;
				Log.i(TAG, "the playerindex is " + playerIndex);

			}

		} else {
			Log.i(TAG, "nosize");
		}

	}

	/**
	 * The "mediacontrol" private preferences are opened lazily and cached on ApplicationManager,
	 * so the first call from either accessor opens them.
	 */
	public static void setStringSharedPreferences(String key, String strValue) {
		if (null == ApplicationManager.mPreferences) {
			ApplicationManager.mPreferences = ApplicationManager.getInstance()
					.getSharedPreferences("mediacontrol", Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor editor = ApplicationManager.mPreferences.edit();
		editor.putString(key, strValue);
		// commit writes synchronously before returning, on whichever thread calls this.
		editor.commit();
	}

	/**
	 * Returns "" for a key that was never stored.
	 */
	public static String getStringSharedPreferences(String key) {
		if (null == ApplicationManager.mPreferences) {
			ApplicationManager.mPreferences = ApplicationManager.getInstance()
					.getSharedPreferences("mediacontrol", Context.MODE_PRIVATE);
		}
		return ApplicationManager.mPreferences.getString(key, "");
	}

	/**
	 * Null input is only logged. A player whose IP is already listed is skipped; otherwise it goes
	 * in at playerIndex, which then grows by one.
	 */
	public static void addPlayer(PlayerClass player) {
		if (null == player) {
			Log.i(TAG, "<addPlayer> player = null");
		} else {
			Log.i(TAG, "<addPlayer> " + player.getName() + ", "
					+ player.getType() + ", " + player.getstrIp());

			if (isPlayerExist(player)) {
				Log.i(TAG, "<addPlayer> " + player.getName()
						+ " already exist");
			} else {
				mPlayerList.add(playerIndex, player);
				playerIndex++;
			}
		}
	}

	/**
	 * Compares IPs for exact equality, unlike the suffix test in parsePlayer.
	 */
	public static boolean isPlayerExist(PlayerClass player) {
		if (null != player) {
			int curPlayerCount = mPlayerList.size();
			for (int i = 0; i < curPlayerCount; i++) {
				if (player.getstrIp().equals(mPlayerList.get(i).getstrIp())) {
					return true;
				}
			}
			return false;

		} else {
			// Null counts as existing, so callers that check first never add it.
			return true;
		}
	}

	/**
	 * Worker thread whose looper serves mDateMsgHandler. Every parse, and every UI message sent
	 * from these cases, starts on this thread.
	 */
	public static class DateManagerThread extends Thread {

		@Override
		public void run() {
			// prepare has to run before the Handler is built, because the no-argument Handler
			// binds to the current thread's looper.
			Looper.prepare();
			// Each case parses obj.toString() and then pings the UI or sends follow-up requests.
			// Handlers built here with new Handler() also bind to this looper, so their delayed
			// runnables run on this thread.
			mDateMsgHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					Log.i(TAG, "<mDateMsgHandler.handleMessage>");
					Log.i(TAG, "callerActivityTag:" + callerActivityTag);

					switch (msg.what) {
					case RECEIVE_UDP_PLAYER_LIST_MSG:
						parsePlayer(msg.obj.toString());
						break;
					// After the device list is parsed, the current USB list is passed back into
					// setUsbDeviceList. The network browser is then pinged only when both it and
					// its handler exist.
					case RECEIVE_DEVICE_LIST_MSG:
						Log.i(TAG, "RECEIVE_DEVICE_LIST_MSG");
						McDeviceListManager
								.parseDeviceList(msg.obj.toString());
						UsbDeviceListManager
								.setUsbDeviceList(UsbDeviceListManager
										.getUsbDeviceList());

						if ((NetworkDeviceBrowserFragment.getInstance() != null)
								&& (NetworkDeviceBrowserFragment.getInstance()
										.getHandler() != null)) {
							NetworkDeviceBrowserFragment.getInstance()
									.getHandler().sendEmptyMessage(0);
						}
						break;
					case RECEIVE_VOLUME_MSG:
						Log.i(TAG, "RECEIVE_VOLUME_MSG");
						parseVolume(msg.obj.toString());
						if (NowplayingManager.mMsghandler != null) {
							NowplayingManager.mMsghandler
									.sendEmptyMessage(10);
						}
						break;
					case RECEIVE_REPEAT_MODE_MSG:
						Log.i(TAG, "RECEIVE_REPEATMODE_MSG");
						// While DLNA is playing, repeat-mode replies are dropped without notifying
						// the UI.
						if (nowplayingInfo.isDlnaPlaying()) {
							Log.w(TAG,
									"receive RECEIVE_REPEATMODE_MSG, Dlna is playing, so return...");
							break;
						}
						parseRepeatMode(msg.obj.toString());
						if (NowplayingManager.mMsghandler != null) {
							NowplayingManager.mMsghandler
									.sendEmptyMessage(9);
						}
						break;
					case RECEIVE_PLAYING_TIME_MSG:
						Log.i(TAG, "RECEIVE_PLAYINGTIME_MSG");
						parseTime(msg.obj.toString());
						if (NowplayingManager.mMsghandler != null) {
							NowplayingManager.mMsghandler
									.sendEmptyMessage(6);
						}
						break;
					case RECEIVE_GLOBAL_MSG:
						Log.i(TAG, "RECEIVE_GLOBAL_MSG");
						parseGlobalInfo(msg.obj.toString());
						Log.i(TAG,
								"NowplayingInfo.activeApp is:"
										+ nowplayingInfo.getActiveApp());
						// The two network-app flags are cleared before every check, so only the
						// app named in this reply can set one.
						isNetAppOther = false;
						isNetAppPicasa = false;
						// For these app names, or for picasa, the method returns right away. That
						// skips the playback follow-ups, NowplayingManager message 0 and the setup
						// menu update.
						if (nowplayingInfo.getActiveApp()
								.equals("bws_app")
								|| nowplayingInfo.getActiveApp().equals(
										"pandoraApp")
								|| nowplayingInfo.getActiveApp().equals(
										"quickflix")
								|| nowplayingInfo.getActiveApp().equals(
										"nf_stub")
								|| nowplayingInfo.getActiveApp().equals(
										"vudu_agent")
								|| nowplayingInfo.getActiveApp().equals(
										"cn")
								|| nowplayingInfo.getActiveApp().equals(
										"rhapsodyApp")) {

							isNetAppOther = true;
							return;
						} else if (nowplayingInfo.getActiveApp().equals("picasa")) {
							isNetAppPicasa = true;
							return;
						}
						// Photo playback is assumed only when both the picture and the video flags
						// are set. The checks run in order photo, audio, video, disc, so the first
						// match decides.
						if (nowplayingInfo.isPicPlaying()
								&& nowplayingInfo.isVideoPlaying()) {
							Log.i(TAG, "Photo is playing");
							nowplayingInfo.setNothingPlaying(false);
							HttpClientRequest
									.OHttpClientRequestGetphotoplayinfo(null,
											null);
						} else if (nowplayingInfo.isAudioPlaying()) {
							Log.i(TAG, "Audio is playing");
							nowplayingInfo.setNothingPlaying(false);
							HttpClientRequest
									.OHttpClientRequestGetplayingtime(null,
											null);
							// media type 5 stops handling this message here
							if (nowplayingInfo.getFileType() == BD_FILE_MEDIA_TYPE_UNKNOWN) {
								break;
							}
							Log.d(TAG, "-------->OHttpClientRequestGetmusicplayinfo0");
							HttpClientRequest
									.OHttpClientRequestGetmusicplayinfo(
											null, null);
							HttpClientRequest
									.OHttpClientRequestGetplaymode(null, 0);
						} else if (nowplayingInfo.isVideoPlaying()) {
							Log.i(TAG, "is video playing");
							nowplayingInfo.setNothingPlaying(false);
							HttpClientRequest
									.OHttpClientRequestGetplayingtime(null,
											null);
							HttpClientRequest
									.OHttpClientRequestGetmovieplayinfo(
											null, null);
						} else if (nowplayingInfo.isDiscPlaying()
								&& !nowplayingInfo.isVideoPlaying()) {
							Log.i(TAG, "is disc playing");
							nowplayingInfo.setNothingPlaying(false);
							HttpClientRequest
									.OHttpClientRequestGetplayingtime(null,
											null);
							// Only CDDA, SACD, HDCD and DTSCD get a disc info request; other disc
							// types only have their playing time requested.
							if (nowplayingInfo.getFileType() == BD_FILE_MEDIA_TYPE_CDDA) {
								HttpClientRequest
										.mHttpClientRequestGetcddadiscinfo(
												null, null);
							} else if (nowplayingInfo.getFileType() == BD_FILE_MEDIA_TYPE_SACD) {
								HttpClientRequest
										.mHttpClientRequestGetsacddiscinfo(
												null, null);
							} else if (nowplayingInfo.getFileType() == BD_FILE_MEDIA_TYPE_HDCD) {
								HttpClientRequest
										.mHttpClientRequestGethdcddiscinfo(
												null, null);
							} else if (nowplayingInfo.getFileType() == BD_FILE_MEDIA_TYPE_DTSCD) {
								HttpClientRequest
										.mHttpClientRequestGetdtscddiscinfo(
												null, null);
							}
						} else {
							// When nothing plays, the info is wiped two seconds later only if a
							// newer global reply has not cleared the nothing-playing flag in the
							// meantime. Message 1 then refreshes the screen.
							nowplayingInfo.setNothingPlaying(true);
							if (NowplayingManager.mMsghandler != null) {
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										if (nowplayingInfo.isNothingPlaying()) {
											DataManager.cleanAllFileInfo();
											NowplayingManager.mMsghandler
													.sendEmptyMessage(1);
										}
									}
								}, 2000);
							}
						}
						// Message 0 is sent after every global reply that gets this far, whatever
						// was playing.
						if (NowplayingManager.mMsghandler != null) {
							NowplayingManager.mMsghandler
									.sendEmptyMessage(0);
						}
						// The setup menu is refreshed with code 52 only when its playing state
						// flips, not on every global reply.
						PlayerSetupMenuClass mPlayerSetupMenuClass = PlayerSetupMenuClass
								.getInstance(HomeActivity.getInstance());
						if (mPlayerSetupMenuClass != null) {
							if (nowplayingInfo.isAudioPlaying()
									|| nowplayingInfo.isBdmvPlaying()
									|| nowplayingInfo.isDiscPlaying()
									|| nowplayingInfo.isPicPlaying()
									|| nowplayingInfo.isVideoPlaying()
									|| nowplayingInfo.isDlnaPlaying()) {
								if (!mPlayerSetupMenuClass.getIsNowPlaying()) {
									mPlayerSetupMenuClass
											.setIsNowPlaying(true);
									mPlayerSetupMenuClass
											.refreshSetupMenuViews(
													52,
													msg.obj);
								}
							} else {
								if (mPlayerSetupMenuClass.getIsNowPlaying()) {
									mPlayerSetupMenuClass
											.setIsNowPlaying(false);
									mPlayerSetupMenuClass
											.refreshSetupMenuViews(
													52,
													msg.obj);
								}
							}
						}
						break;
					case RECEIVE_MUSIC_PLAY_INFO_MSG:
						Log.i(TAG, "RECEIVE_MUSIC_PLAY_INFO_MSG" +msg.obj.toString());
						// Replies without success are dropped before parsing, so the stored info
						// and the UI stay as they were.
						if (!parseSuccess(msg.obj.toString())) {
							Log.i(TAG,
									"music play info msg failed ,return");
							break;
						}
						Log.i(TAG, "RECEIVE_MUSIC_PLAY_INFO_MSG");
						parseMusicPlayInfo(msg.obj.toString());
						// On a file change, user-cover readiness is requested first. The local
						// cover is requested at once, or two seconds later for itemType 25. The
						// notifier then gets the new item and the screen gets message 1.
						if (nowplayingInfo.isFileChange()) {
							Log.i(TAG,"11111111111111111111111fileChange");
							HttpClientRequest
									.OHttpClientRequestGetMusicfileusercoverisready(
											null, null);
							// item type 25 gets its local cover 2s later
							if(NowplayingInfo.getInstance().getItem()!= null&&NowplayingInfo.getInstance().getItem().getItemType().equals(String.valueOf(25))){
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										HttpClientRequest.OHttpClientRequestGetmusicfilelocalcover(
												null, null);
									}
								}, 2000);
							}else{
								HttpClientRequest
								.OHttpClientRequestGetmusicfilelocalcover(
										null, null);
							}

							NowplayingNotifier
									.getInstance()
									.setNowplayingItem(
											nowplayingInfo.getItem(), false);

							if (NowplayingManager.mMsghandler != null) {
								NowplayingManager.mMsghandler
										.sendEmptyMessage(1);
							}
						} else {
							// Without a change only the play state and screen are refreshed. Item
							// type 25 also re-requests its local cover when play status is 0.
							Log.i(TAG,"play status change");
							if (NowplayingManager.mMsghandler != null) {
								NowplayingManager.mMsghandler
										.sendEmptyMessage(8);
								NowplayingManager.mMsghandler
										.sendEmptyMessage(1);
							}
							if(NowplayingInfo.getInstance().getItem()!= null&&NowplayingInfo.getInstance().getItem().getItemType().equals(String.valueOf(25))
									&&NowplayingInfo.getInstance().getPlayStatus()==0
									){
								HttpClientRequest.OHttpClientRequestGetmusicfilelocalcover(
										null, null);
							}
						}
						break;
					case RECEIVE_PHOTO_PLAY_INFO_MSG:
						 if (!parseSuccess(msg.obj.toString())) {
						 Log.i(TAG,
						 "photo play info msg failed ,return");
						 break;
						 }
						Log.i(TAG, "RECEIVE_PHOTO_PLAY_INFO_MSG");
						parsePhotoPlayInfo(msg.obj.toString());
						// Photo replies always request the local cover through the music cover
						// call, then send messages 8 and 27.
						HttpClientRequest.OHttpClientRequestGetmusicfilelocalcover(
						null, null);

						NowplayingNotifier
								.getInstance()
								.setNowplayingItem(nowplayingInfo.getPicItem(),
										false);

						if (NowplayingManager.mMsghandler != null) {
							NowplayingManager.mMsghandler
									.sendEmptyMessage(8);
							NowplayingManager.mMsghandler
									.sendEmptyMessage(27);
						}
						
						break;
					case RECEIVE_MOVIE_PLAY_INFO_MSG:
						if (!parseSuccess(msg.obj.toString())) {
							Log.i(TAG,
									"movie play info msg failed ,return");
							break;
						}
						Log.i(TAG, "RECEIVE_MOVIE_PLAY_INFO_MSG");
						parseMoviePlayInfo(msg.obj.toString());
						// A zero total time leads to another movie info request one second later.
						// Cover, audio-track and subtitle requests wait until a reply has a
						// non-zero total.
						if (movieTotalTime == 0) {
							Log.w(TAG,
									"movieTotalTime = 0, so request again 1s later.");
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									HttpClientRequest
											.OHttpClientRequestGetmovieplayinfo(
													null,
													null);
								}
							}, 1000);
						} else {
							HttpClientRequest.OHttpClientRequestGetmusicfilelocalcover(
							null, null);
							HttpClientRequest
									.OHttpClientRequestGetMoviefileusercoverisready(
											null, null);
							HttpClientRequest
									.OHttpClientRequestGetaudiomenulist(null,
											null);
							HttpClientRequest
									.OHttpClientRequestGetsubtitlemenulist(
											null, null);
						}
						
						Log.i(TAG,"11111111111111111111111fileChange");

						// The notifier and messages 8 and 26 run after every successful movie
						// reply, including those with a zero total.
						NowplayingNotifier.getInstance().setNowplayingItem(
								nowplayingInfo.getItem(), false);

						if (NowplayingManager.mMsghandler != null) {
							NowplayingManager.mMsghandler
									.sendEmptyMessage(8);
							NowplayingManager.mMsghandler
									.sendEmptyMessage(26);
						}

						break;
					case RECEIVE_LOCAL_ID3_MSG:
						Log.i(TAG, "receive RECEIVE_LOCAL_ID3_MSG" + msg.obj.toString());
						parseMusicLocalId3Info(msg.obj.toString());
						if (null != NowplayingManager.mMsghandler) {
							NowplayingManager.mMsghandler.sendEmptyMessage(1);
						}
						break;
					case RECEIVE_MUSIC_LOCAL_COVER_MSG:
						Log.i(TAG, "receive RECEIVE_LOCAL_COVER_MSG" + msg.obj.toString());
						parseLocalCover(msg.obj.toString());
						if (null != NowplayingManager.mMsghandler) {
							NowplayingManager.mMsghandler.sendEmptyMessage(2);
						}
						break;

					case RECEIVE_MOVIE_AUDIO_TRACK_MSG:
						Log.i(TAG, "receive RECEIVE_MOVIE_AUDIO_TRACK_MSG" + msg.obj.toString());
						parseMovieAudioTrack(msg.obj.toString());
						break;
					case RECEIVE_MOVIE_SUBBTITLE_MSG:
						Log.i(TAG, "receive RECEIVE_MOVIE_SUBBTITLE_MSG" + msg.obj.toString());
						parseMovieSubtitle(msg.obj.toString());
						break;

					case RECEIVE_DISC_TRACKTYPE_MSG:
						Log.i(TAG, "receive RECEIVE_DISC_TRACKTYPE_MSG" + msg.obj.toString());
						parseDiscTrackType(msg.obj.toString());
						break;
					case RECEIVE_DISC_INFO_MSG:
						Log.i(TAG, "receive RECEIVE_DISC_INFO_MSG" + msg.obj.toString());
						parseDiscTrackInfo(msg.obj.toString());
						// The playing time is requested again only when the disc track changed.
						if (nowplayingInfo.isFileChange()) {
							HttpClientRequest
									.OHttpClientRequestGetplayingtime(null, null);
						}
						// Message 1 goes out only while the last global reply reported disc
						// playback; the notifier is told in every case.
						if (nowplayingInfo.isDiscPlaying()
								&& NowplayingManager.mMsghandler != null) {
							NowplayingManager.mMsghandler
									.sendEmptyMessage(1);
						}
						NowplayingNotifier.getInstance()
								.onNowplayingItemChanged(false);
						break;
					case RECEIVE_DISC_SACD_MSG:
						Log.i(TAG, "receive RECEIVE_DISC_SACD_MSG" + msg.obj.toString());
						parseDiscSACDInfo(msg.obj.toString());
						if (nowplayingInfo.isDiscPlaying()
								&& NowplayingManager.mMsghandler != null) {
							NowplayingManager.mMsghandler
									.sendEmptyMessage(1);
						}
						break;
					case RECEIVE_MUSIC_USER_COVER_MSG:
						Log.i(TAG, "RECEIVE_MUSIC_USER_COVER_MSG");
						parseUserCover(msg.obj.toString());
						// Message 2 for a music cover is sent only during audio playback; the
						// movie case below uses the video flag instead.
						if (nowplayingInfo
								.isAudioPlaying()
								&& null != NowplayingManager.mMsghandler) {
							NowplayingManager.mMsghandler
									.sendEmptyMessage(2);
						}
						break;

					case RECEIVE_MOVIE_USER_COVER_MSG:
						Log.i(TAG, "RECEIVE_MOVIE_USER_COVER_MSG");
						parseUserCover(msg.obj.toString());
						if (nowplayingInfo
								.isVideoPlaying()
								&& null != NowplayingManager.mMsghandler) {
							NowplayingManager.mMsghandler
									.sendEmptyMessage(2);
						}
						break;

					case RECEIVE_MUSIC_USER_COVER_ISREADY_MSG:
						parseUserCoverIsready(msg.obj.toString());
						// The cover file is requested only when the readiness reply set the
						// user-cover flag.
						if (nowplayingInfo.isUserCover()) {
							HttpClientRequest.OHttpClientRequestGetMusicfileusercover(null, null);
						}
						break;
					case RECEIVE_MOVIE_USER_COVER_ISREADY_MSG:
						parseUserCoverIsready(msg.obj.toString());
						if (nowplayingInfo.isUserCover()) {
							HttpClientRequest.OHttpClientRequestGetMoviefileusercover(null, null);
						}
						break;
						
					case RECEIVE_SET_PLAYING_TIME_MSG:
						Log.i(TAG, "receive RECEIVE_SET_PLAYING_TIME_MSG");
						// This case parses nothing and only forwards message 29.
						if(NowplayingManager.mMsghandler!=null){
							NowplayingManager.mMsghandler.sendEmptyMessage(
									29);
						}
						break;
					default:
						break;
					}

				}
			};
			// loop blocks here and handles messages until DataManagerStop quits the looper.
			Looper.loop();
		}
	}
}
