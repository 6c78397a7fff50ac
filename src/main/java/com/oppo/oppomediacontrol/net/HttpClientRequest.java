package com.oppo.oppomediacontrol.net;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.control.PlayerManager;
import com.oppo.oppomediacontrol.data.CDBrowserResultManager;
import com.oppo.oppomediacontrol.data.CallBackInterface;
import com.oppo.oppomediacontrol.data.DataManager;
import com.oppo.oppomediacontrol.data.favorite.MyFavoritesData;
import com.oppo.oppomediacontrol.net.sync.HttpRequest;
import com.oppo.oppomediacontrol.net.upnp.util.DlnaIpHelper;
import com.oppo.oppomediacontrol.util.NetHelper;
import com.oppo.oppomediacontrol.view.browser.devicefolder.DeviceFolderBrowserFragment;
import com.oppo.oppomediacontrol.view.home.HomeActivity;
import com.oppo.oppomediacontrol.view.home.PlayerActivity;
import com.oppo.oppomediacontrol.view.more.MoreIpConnectDialog;
import com.oppo.oppomediacontrol.view.setup.PlayerSetupMenuClass;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientRequest extends Service {
	public final static String TAG = "HttpClientRequest";
	/**
	 * Player address that most default URLs are built from. In this class only mHttpClientInit
	 * assigns it. Builders read it when they build their URL, so a URL built before init contains
	 * the text "null", because string concatenation turns a null reference into that word.
	 */
	public static String mHttpServerIp;
	/**
	 * Address of the previously signed-in player. The sign-in case in LooperThread compares it
	 * with mHttpServerIp and sends a sign-out to it when the two differ. Nothing in this class
	 * assigns it.
	 */
	public static String mLastHttpServerIp;
	/**
	 * Port chosen by mHttpClientInit, which falls back to "19999" when none is given. The URL
	 * builders here do not read it; they use bd_HTTPPORT.
	 */
	public static String mHttpServerPort;
	/**
	 * Holds the last reply text per request id and is written by both handlers before they
	 * dispatch. A later reply for the same id overwrites the earlier one. mHttpClientInit replaces
	 * it with an empty map and mHttpClientUninit sets it to null, so init has to run again before
	 * any further reply is stored.
	 */
	public static HashMap<Integer, String> clientRequestResponse = new HashMap<Integer, String>();
	/**
	 * One looper thread shared by every instance of the service. onCreate starts a thread only
	 * when this is null. onDestroy clears it only once the thread's handler has been created.
	 */
	public static LooperThread mhttpclientlooperthread;
	/**
	 * Created during class initialization with Handler's no-argument constructor, so it binds to
	 * the Looper of the thread that first loads this class. That thread must already have a
	 * Looper, or construction fails.
	 */
	public static mHttpClientReqHandler mHttpClientReqHandler = new mHttpClientReqHandler();
	/**
	 * Request ids start at 1 and each later id adds one more step, so they run without gaps from 1
	 * up to SetGaplessPlay = 1 + 0x4F = 80. The same values are HttpClient tags,
	 * clientRequestResponse keys and switch labels in both handlers. They must stay distinct, or
	 * replies would overwrite each other and the switches would not compile.
	 */
	public static final int Connect_to_bdplayer = 0x01;
	public static final int DisConnect_to_bdplayer = Connect_to_bdplayer + 0x01;
	public static final int Get_bd_devicelist = Connect_to_bdplayer + 0x02;
	/**
	 * Worked example: Get_bd_filelist = 1 + 0x03 = 4. Both the plain file-list request and the
	 * combined BDMV-check-and-list request use this id.
	 */
	public static final int Get_bd_filelist = Connect_to_bdplayer + 0x03;

	public static final int Getmusicfilelocalcover = Connect_to_bdplayer + 0x04;
	public static final int Getmusicfilegncover = Connect_to_bdplayer + 0x05;
	public static final int Getvideofilegncover = Connect_to_bdplayer + 0x06;
	public static final int LoginSambaWithID = Connect_to_bdplayer + 0x07;
	public static final int LoginSambaWithOutID = Connect_to_bdplayer + 0x08;
	public static final int GetSambaShareFolderlist = Connect_to_bdplayer + 0x09;
	public static final int MountSharedFolder = Connect_to_bdplayer + 0x0A;

	/**
	 * Getvolume = 1 + 0x0B = 12, yet its reply reaches DataManager.mDateMsgHandler as code 2.
	 * Request ids and forwarded codes are separate numbering schemes, so one cannot be inferred
	 * from the other.
	 */
	public static final int Getvolume = Connect_to_bdplayer + 0x0B;
	public static final int Getmusiclocalid3info = Connect_to_bdplayer + 0x0C;
	public static final int Getmusicgnid3info = Connect_to_bdplayer + 0x0D;
	public static final int Getmusicplayinfo = Connect_to_bdplayer + 0x0E;
	public static final int Getphotoplayinfo = Connect_to_bdplayer + 0x0F;
	public static final int Getmovieplayinfo = Connect_to_bdplayer + 0x10;
	public static final int Getvideogninfo = Connect_to_bdplayer + 0x11;
	public static final int Getaudiomenulist = Connect_to_bdplayer + 0x12;
	public static final int Getsubtitlemenulist = Connect_to_bdplayer + 0x13;
	public static final int Getglobalinfo = Connect_to_bdplayer + 0x14;
	public static final int Getplayingtime = Connect_to_bdplayer + 0x15;
	public static final int Sendremotekey = Connect_to_bdplayer + 0x16;
	public static final int Setvolume = Connect_to_bdplayer + 0x17;
	public static final int Setaudiomenulist = Connect_to_bdplayer + 0x18;
	public static final int Setsubttmenulist = Connect_to_bdplayer + 0x19;
	public static final int Setplaytime = Connect_to_bdplayer + 0x1A;
	public static final int Requestcontrolkey = Connect_to_bdplayer + 0x1B;
	public static final int Setphotoplayspeed = Connect_to_bdplayer + 0x1C;
	public static final int Setphototransition = Connect_to_bdplayer + 0x1D;
	public static final int Setzoominout = Connect_to_bdplayer + 0x1E;
	public static final int Playnormalfile = Connect_to_bdplayer + 0x1F;
	public static final int CheckfolderhasBDMV = Connect_to_bdplayer + 0x20;
	public static final int Getplaymode = Connect_to_bdplayer + 0x21;
	public static final int Getmainfirmwareversion = Connect_to_bdplayer + 0x22;
	/**
	 * Neither handler below has a case for c2crequest. A message with this what is stored in
	 * clientRequestResponse and then falls to default.
	 */
	public static final int c2crequest = Connect_to_bdplayer + 0x23;
	public static final int cuetracklist = Connect_to_bdplayer + 0x24;
	public static final int Playcuefile = Connect_to_bdplayer + 0x25;
	public static final int Prepareforplaydisc = Connect_to_bdplayer + 0x26;
	public static final int Playdisc = Connect_to_bdplayer + 0x27;
	public static final int Getdisctracktype = Connect_to_bdplayer + 0x28;
	public static final int Getcddadiscinfo = Connect_to_bdplayer + 0x29;
	public static final int Getsacddiscinfo = Connect_to_bdplayer + 0x2A;
	public static final int Gethdcddiscinfo = Connect_to_bdplayer + 0x2B;
	public static final int Getdtscddiscinfo = Connect_to_bdplayer + 0x2C;
	public static final int Getmusiccdgncover = Connect_to_bdplayer + 0x2D;
	public static final int Getmusiccdgninfo = Connect_to_bdplayer + 0x2E;
	public static final int Getplayingappname = Connect_to_bdplayer + 0x2F;
	/**
	 * GetSetupMenu = 1 + 0x30 = 49. The looper handler passes its reply to PlayerSetupMenuClass as
	 * MSG_REQUEST_SETUP. The next two ids carry the setup database file and setup updates.
	 */
	public static final int GetSetupMenu = Connect_to_bdplayer + 0x30;
	public static final int GetSetupMenuFile = Connect_to_bdplayer + 0x31;
	public static final int UpdateSetupMenu = Connect_to_bdplayer + 0x32;
	public static final int SetupUpgDialogOk = Connect_to_bdplayer + 0x33;
	public static final int SetupUpgDialogCancel = Connect_to_bdplayer + 0x34;
	public static final int SetupUpgDialogInfo = Connect_to_bdplayer + 0x35;
	public static final int SetupUpgDialogProgress = Connect_to_bdplayer + 0x36;
	public static final int cueplayingtrackindex = Connect_to_bdplayer + 0x37;
	public static final int parsecuefile = Connect_to_bdplayer + 0x38;
	public static final int iscurappnamehomemenu = Connect_to_bdplayer + 0x39;
	public static final int Getdvdbdgncover = Connect_to_bdplayer + 0x3A;
	public static final int Getdvdbdgninfo = Connect_to_bdplayer + 0x3B;
	public static final int tclsendremotekey = Connect_to_bdplayer + 0x3C;
	public static final int Getcdtracklist = Connect_to_bdplayer + 0x3D;
	public static final int Playcdfile = Connect_to_bdplayer + 0x3E;
	public static final int GetMyNetwork = Connect_to_bdplayer + 0x3F;
	public static final int SetMyNetwork = Connect_to_bdplayer + 0x40;

	public static final int Getmusicfileusercover = Connect_to_bdplayer + 0x41;
	public static final int Getmusicfileusercoverisready = Connect_to_bdplayer + 0x42;
	public static final int Getmoviefileusercover = Connect_to_bdplayer + 0x43;
	public static final int Getmoviefileusercoverisready = Connect_to_bdplayer + 0x44;

	public static final int Getdmrmusiccover = Connect_to_bdplayer + 0x45;
	public static final int Getdmrmoviecover = Connect_to_bdplayer + 0x46;

	public static final int GetSetupSleepTimer = Connect_to_bdplayer + 0x47;
	public static final int SetTestToneOff = Connect_to_bdplayer + 0x48;
	public static final int LoginNfs = Connect_to_bdplayer + 0x49;
	public static final int GetNfsShareFolderlist = Connect_to_bdplayer + 0x4A;
	public static final int MountNfsSharedFolder = Connect_to_bdplayer + 0x4B;
	public static final int MountNfsSharedFolderAgain = Connect_to_bdplayer + 0x4C;

	/**
	 * The last three ids, 78 to 80, are only sent by this class. The USB database-name id has no
	 * case in either handler.
	 */
	public static final int RestartDMR = Connect_to_bdplayer + 0x4D;
	public static final int GET_USB_DB_FILE_NAME = Connect_to_bdplayer + 0x4E;
	public static final int SetGaplessPlay = Connect_to_bdplayer + 0x4F;

	// ---url string
	public static final String ios_HTTPPORT = "4360";
	/**
	 * Both app-side ports are "4360". android_HTTPPORT forms the connectId sent with playlist and
	 * speaker-group commands. ios_HTTPPORT is the port OHttpClientRequestDisplayDeviceName uses
	 * when it contacts another device.
	 */
	public static final String android_HTTPPORT = "4360";

	/**
	 * Port of the player's HTTP server. Every URL built in this class uses it, except the c2c
	 * request, which uses ios_HTTPPORT.
	 */
	public static final String bd_HTTPPORT = "436";

	/**
	 * Each endpoint path is appended directly after host and port. A request body follows a "?" as
	 * URL-encoded JSON. Some endpoints are written as literals inside their methods instead of
	 * here, including /getcuetracklist, /playcuefile, /upgok, /getsleeptime and /restartdmr.
	 */
	public static final String REQUEST_GETDEVLIST = "/getdevicelist";
	public static final String REQUEST_GETMAINFIRMWAREVERSION = "/getmainfirmwareversion";
	public static final String REQUEST_SIGNIN = "/signin";
	public static final String REQUEST_SIGNOUT = "/signout";
	public static final String REQUEST_GETPLAYMODE = "/getplaymode";

	public static final String REQUEST_CHECKFOLDERHASBDMV = "/checkfolderhasBDMV";
	public static final String REQUEST_GETFILELIST = "/getfilelist";

	public static final String REQUEST_GETPHOTOPLAYINFO = "/getphotoplayinfo";
	public static final String REQUEST_GETMUSICPLAYINFO = "/getmusicplayinfo";
	public static final String REQUEST_GETMOVIEPLAYINFO = "/getmovieplayinfo";
	public static final String REQUEST_GETVIDEOGNINFO = "/getvideogninfo";

	public static final String REQUEST_C2CREQUEST = "/c2crequest";

	public static final String REQUEST_SENDREMOTEKEY = "/sendremotekey";
	/**
	 * /sksendremotekey carries free text under "keyValue" rather than a key name. Its reply is
	 * still tagged with the tclsendremotekey id.
	 */
	public static final String REQUEST_SENDREMOTECONTENT = "/sksendremotekey";
	public static final String REQUEST_SENDTCLREMOTEKEY = "/tclsendremotekey";
	public static final String REQUEST_SETVOLUME = "/setvolume";
	public static final String REQUEST_SETAUDIOMENULIST = "/setaudiomenulist";
	public static final String REQUEST_SETSUBTIMENULIST = "/setsubttmenulist";
	public static final String REQUEST_GETAUDIOMENULIST = "/getaudiomenulist";
	public static final String REQUEST_GETSUBTITLEMENULIST = "/getsubtitlemenulist";

	public static final String REQUEST_SETPLAYTIME = "/setplaytime";
	public static final String REQUEST_REQUESTCONTROLKEY = "/requestcontrolkey";

	public static final String REQUEST_SETPHOTOPLAYSPEED = "/setphotoplayspeed";

	public static final String REQUEST_SETPHOTOTRANSITION = "/setphototransition";
	public static final String REQUEST_SETZOOMINOUT = "/setzoominout";

	public static final String REQUEST_PLAYNORMALFILE = "/playnormalfile";
	public static final String REQUEST_PLAYCDFILE = "/playcdfile";
	public static final String REQUEST_PLAYDISC = "/playdisc";

	public static final String REQUEST_GETDISCTRACKTYPE = "/getdisctracktype";
	public static final String REQUEST_GETCDDADISCINFO = "/getcddadiscinfo";
	public static final String REQUEST_GETSACDDISCINFO = "/getsacddiscinfo";
	public static final String REQUEST_GETHDCDDISCINFO = "/gethdcddiscinfo";
	public static final String REQUEST_GETDTSCDDISCINFO = "/getdtscddiscinfo";
	public static final String REQUEST_GETMUSICCDGNCOVER = "/getmusiccdgncover";
	public static final String REQUEST_GETMUSICCDGNINFO = "/getmusiccdgninfo";
	public static final String REQUEST_PREPAREFORPLAYDISC = "/prepareforplaydisc";

	/**
	 * Setup-menu endpoints: the full menu, its database file, and /setupsync, which receives a
	 * menu change as encoded JSON.
	 */
	public static final String REQUEST_GET_PLAYER_SETUP = "/getsetupmenu";
	public static final String REQUEST_GET_PLAYER_SETUP_DB_FILE = "/getsetupdbfile";
	public static final String REQUEST_UPDATE_PLAYER_SETUP = "/setupsync";

	public static final String REQUEST_GETPLAYINGAPPNAME = "/getplayingappname";
	public static final String REQUEST_GETGLOBALINFO = "/getglobalinfo";
	public static final String REQUEST_GETPLAYINGTIME = "/getplayingtime";
	public static final String REQUEST_GETVOLUME = "/getvolume";
	public static final String REQUEST_GETMUSICLOCALID3INFO = "/getmusiclocalid3info";
	public static final String REQUEST_GETMUSICGNID3INFO = "/getmusicgnid3info";
	public static final String REQUEST_GETMUSICFILEGNCOVER = "/getmusicfilegncover";
	public static final String REQUEST_GETVIDEOFILEGNCOVER = "/getvideofilegncover";
	public static final String REQUEST_GETMUSICFILELOCALCOVER = "/getmusicfilelocalcover";
	public static final String REQUEST_GETSAMBASHAREFOLDERLIST = "/getSambaShareFolderlist";
	public static final String REQUEST_GETNFSSHAREFOLDERLIST = "/getNfsShareFolderlist";

	public static final String REQUEST_POST_PLAYLIST_CONTROL_COMMAND = "/playlistcontrolcommand";
	public static final String REQUEST_SPEAKERGROUP_CONTROL_COMMAND = "/speakergroupeventcommand";
	/**
	 * Has no leading slash because it is not a path. It has the same text as the
	 * speakerGroupEventType value that addMultiSpeakerToMeshCommand writes as a literal.
	 */
	private static final String REQUEST_ADDMULTISPEAKER = "addMultiSpeaker";

	public static final String REQUEST_SETGAPLESSPLAY = "/setgaplessplay";

	public static final String REQUEST_GETDVDBDGNCOVER = "/getdvdbdgncover";
	public static final String REQUEST_GETDVDBDGNINFO = "/getdvdbdgninfo";

	public static final String REQUEST_GETCDTRACKLIST = "/getcdtracklist";

	public static final String REQUEST_LOGINSAMBAWITHID = "/loginSambaWithID";
	public static final String REQUEST_LOGINSAMBAWITHOUTID = "/loginSambaWithOutID";
	public static final String REQUEST_MOUNTSHAREDFOLDER = "/mountSharedFolder";

	public static final String REQUEST_LOGINNFS = "/loginNfsServer";
	public static final String REQUEST_MOUNTNFSSHAREDFOLDERAGAIN = "/mountNfsSharedFolderAgain";
	public static final String REQUEST_MOUNTNFSSHAREDFOLDER = "/mountNfsSharedFolder";

	public static final String REQUEST_GETDMRMOVIECOVER = "/getdmrmoviecover";
	public static final String REQUEST_GETDMRMUSICCOVER = "/getdmrmusiccover";

	public static final String REQUEST_GET_MUSICFILE_USER_COVER = "/getmusicfileusercover";
	public static final String REQUEST_GET_MUSICFILE_USER_COVER_ISREADY = "/getmusicfileusercoverisready";
	public static final String REQUEST_GET_MOVIEFILE_USER_COVER = "/getmoviefileusercover";
	public static final String REQUEST_GET_MOVIEFILE_USER_COVER_ISREADY = "/getmoviefileusercoverisready";

	/**
	 * Sub-device kinds on the player, numbered 0 to 8. BD_SUB_DEVICE_TYPE_MAX = 9 is one past the
	 * last value, so it works as a count or an upper bound.
	 */
	public static final int BD_SUB_DEVICE_TYPE_DLNA = 0;
	public static final int BD_SUB_DEVICE_TYPE_HDD = 1;
	public static final int BD_SUB_DEVICE_TYPE_USB = 2;
	public static final int BD_SUB_DEVICE_TYPE_CARD = 3;
	public static final int BD_SUB_DEVICE_TYPE_DISC = 4;
	public static final int BD_SUB_DEVICE_TYPE_MTP = 5;
	public static final int BD_SUB_DEVICE_TYPE_NFS = 6;
	public static final int BD_SUB_DEVICE_TYPE_CIFS = 7;
	public static final int BD_SUB_DEVICE_TYPE_UNKNOWN = 8;
	public static final int BD_SUB_DEVICE_TYPE_MAX = 9;

	/**
	 * File-entry kinds. MAX = 4 is one past UNKNOWN.
	 */
	public static final int BD_FILE_TYPE_DEVICE = 0x0;
	public static final int BD_FILE_TYPE_FOLDER = 0x1;
	public static final int BD_FILE_TYPE_FILE = 0x2;
	public static final int BD_FILE_TYPE_UNKNOWN = 0x3;
	public static final int BD_FILE_TYPE_MAX = 0x4;

	/**
	 * Media kinds run from 0x0 to 0x10 and then jump to 0x19, leaving 0x11 to 0x18 without names
	 * here. MAX = 0x1a is one past the highest named value.
	 */
	public static final int BD_FILE_MEDIA_TYPE_AUDIO = 0x0;
	public static final int BD_FILE_MEDIA_TYPE_VIDEO = 0x1;
	public static final int BD_FILE_MEDIA_TYPE_PICTURE = 0x2;
	public static final int BD_FILE_MEDIA_TYPE_ALL = 0x3;
	public static final int BD_FILE_MEDIA_TYPE_NONE = 0x4;
	public static final int BD_FILE_MEDIA_TYPE_UNKNOWN = 0x5;
	public static final int BD_FILE_MEDIA_TYPE_CDDA = 0x6;
	public static final int BD_FILE_MEDIA_TYPE_SACD = 0x7;
	public static final int BD_FILE_MEDIA_TYPE_HDCD = 0x8;
	public static final int BD_FILE_MEDIA_TYPE_DTSCD = 0x9;
	public static final int BD_FILE_MEDIA_TYPE_CDG = 0x0a;
	public static final int BD_FILE_MEDIA_TYPE_CVD = 0x0b;
	public static final int BD_FILE_MEDIA_TYPE_BDAV = 0x0c;
	public static final int BD_FILE_MEDIA_TYPE_BDMV = 0x0d;
	public static final int BD_FILE_MEDIA_TYPE_DVDVID = 0x0e;
	public static final int BD_FILE_MEDIA_TYPE_DVDAUD = 0x0f;
	public static final int BD_FILE_MEDIA_TYPE_DMR = 0x10;
	public static final int BD_FILE_MEDIA_TYPE_ROON = 0x19;
	public static final int BD_FILE_MEDIA_TYPE_MAX = 0x1a;

	/**
	 * Player play modes. The first five values, NORMAL to REPEAT_ALL, have the same numbers as the
	 * DLNA_PLAY_MODE constants below.
	 */
	public static final int BD_PLAY_MODE_NORMAL = 0x0;
	public static final int BD_PLAY_MODE_SHUFFLE = 0x1;
	public static final int BD_PLAY_MODE_RANDOM = 0x2;
	public static final int BD_PLAY_MODE_REPEAT_ONE = 0x3;
	public static final int BD_PLAY_MODE_REPEAT_ALL = 0x4;
	public static final int BD_PLAY_MODE_REPEAT_CHAPTER = 0x5;
	public static final int BD_PLAY_MODE_REPEAT_TITLE = 0x6;
	public static final int BD_PLAY_MODE_UNKNOWN = 0x7;
	public static final int BD_PLAY_MODE_MAX = 0x8;

	// 客户端应用设备类型
	public static final int APP_DEVICE_TYPE_NONE = 0;
	public static final int APP_DEVICE_TYPE_USB = 1;
	public static final int APP_DEVICE_TYPE_CIFS = 2;
	public static final int APP_DEVICE_TYPE_DLNA = 3;
	public static final int APP_DEVICE_TYPE_MAX = 4;

	// 0-远程遥控  1-移动端媒体控制 2-高清媒体控制
	public static final int APP_ICOM_TYPE_REMOTECONTROL_MOBILE = 0;
	/**
	 * Value 1 is the appIconType that this class itself sends when it signs in or out without
	 * being told a type.
	 */
	public static final int APP_ICOM_TYPE_MEDIAONTROL_MOBILE = 1;
	public static final int APP_ICOM_TYPE_MEDIACONTROL_HD = 2;

	/**
	 * DLNA play modes 0 to 4. Each equals the BD_PLAY_MODE constant of the same name, so the two
	 * sets can be compared directly.
	 */
	public static final int DLNA_PLAY_MODE_NORMAL = 0;
	public static final int DLNA_PLAY_MODE_SHUFFLE = 1;
	public static final int DLNA_PLAY_MODE_RANDOM = 2;
	public static final int DLNA_PLAY_MODE_REPEAT_ONE = 3;
	public static final int DLNA_PLAY_MODE_REPEAT_ALL = 4;

	/**
	 * Returns the raw field, which is null until mHttpClientInit has accepted an address.
	 */
	public static String getmHttpServerIp() {
		return mHttpServerIp;
	}

	/**
	 * Returns the fixed bd_HTTPPORT value "436" that the URL builders use, not the mHttpServerPort
	 * stored by mHttpClientInit.
	 */
	public static String getmHttpServerPort() {
		return bd_HTTPPORT; // HttpServer服务地址端口

	}

	/**
	 * A null or empty ip makes this return false and leaves every field untouched. Otherwise it
	 * stores the ip and picks the port, using "19999" when port is null or empty. It then replaces
	 * clientRequestResponse with a fresh map, dropping all earlier replies, and returns true.
	 * Example: ("<ip>", "") yields mHttpServerPort = "19999".
	 */
	public static boolean mHttpClientInit(String ip, String port) {
		boolean init_flag = false;
		if (ip == null || (ip != null && ip.length() == 0)) {
			Log.e(TAG, "the ip can't null or empty");
			return init_flag;
		}
		Log.i(TAG, ip + port);

		// Builders read this field when they build each URL. Calling init again with a new address
		// therefore redirects later default requests without touching ones already built.
		mHttpServerIp = new String(ip.toString());

		String serverPort = null;
		if ((port == null) || (port != null && port.length() == 0)) {
			serverPort = new String("19999");
		} else {
			serverPort = port;
		}

		Log.e(TAG, "the httpclient ip is set to " + mHttpServerIp);
		mHttpServerPort = serverPort.toString();
		clientRequestResponse = new HashMap<Integer, String>();
		init_flag = true;
		return init_flag;
	}

	/**
	 * Calls super first. It then starts the shared LooperThread only when none exists, so a second
	 * onCreate while the thread is alive does not start another.
	 */
	@Override
	public void onCreate() {
		Log.i(TAG, "the http client oncreate looper thread is start");

		super.onCreate();
		if (mhttpclientlooperthread == null) {
			mhttpclientlooperthread = new LooperThread();
			mhttpclientlooperthread.start();
		}
	}

	/**
	 * Quitting the thread's Looper makes Looper.loop return, so run ends. Dropping the static
	 * reference lets the next onCreate start a new thread. mHandler is assigned on the thread
	 * itself, so the quit and the reset happen only once it is set.
	 */
	@Override
	public void onDestroy() {
		Log.i(TAG, "the http clint onDestroy the looper is quit");
		super.onDestroy();
		if (mhttpclientlooperthread.mHandler != null) {
			mhttpclientlooperthread.mHandler.getLooper().quit();
			mhttpclientlooperthread = null;
		}
	}

	/**
	 * Each bind gets a new HttpClientBinder that exposes no methods. Callers use this class
	 * through its static methods, not through the binder.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return new HttpClientBinder();
	}

	/**
	 * START_NOT_STICKY asks the system not to recreate the service after it is killed unless a new
	 * start request arrives.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		return START_NOT_STICKY;
	}

	public class HttpClientBinder extends Binder {
	}

	/**
	 * Clears the port and sets the reply map to null but keeps mHttpServerIp, so default URLs
	 * built afterwards still target the last player. Both handlers store into the map before
	 * anything else, so mHttpClientInit must run again before further replies come in.
	 */
	public static void mHttpClientUninit() {
		mHttpServerPort = null;
		clientRequestResponse = null;
	}

	// get the httpclient response
	public String mHttpClientGetResponse(int tag) {
		String response = new String();
		// HashMap.get returns null when no reply has been stored for the id. Otherwise it returns
		// the text of the most recent reply for that id, whichever handler stored it.
		response = clientRequestResponse.get(tag);
		return response;
	}

	// login request
	public static void mHttpClientRequestLogin(String url, String response) {
		mHttpClientRequestLogin(null, null, APP_ICOM_TYPE_MEDIAONTROL_MOBILE);
	}

	/**
	 * Builds the sign-in body {"appIconType": appIconType, "appIpAddress": local IP from
	 * NetHelper}. A non-null url is used as given, and the built one is discarded. The reply id is
	 * Connect_to_bdplayer; on success its looper case may sign out of an earlier player and then
	 * requests the device list.
	 */
	public static void mHttpClientRequestLogin(String url, String response,
			int appIconType) {
		Map<String, Object> mlogin_typemap = new HashMap<String, Object>();
		mlogin_typemap.put("appIconType", appIconType);
		mlogin_typemap.put("appIpAddress", NetHelper.getLocalIP());

		JSONObject loginobjt = new JSONObject(mlogin_typemap);
		Log.i("getfilelist debug", "the request content is " + appIconType);
		String request_content = loginobjt.toString();
		String turl = null;
		try {
			// UTF-8 is a charset every Java platform must support, so this catch is not expected
			// to run. If turl did stay null, the concatenation below would append the word "null".
			turl = URLEncoder.encode(request_content, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// The query is URL-encoded because the JSON holds braces, quotes, colons and commas. For
		// example {"appIconType":1} becomes %7B%22appIconType%22%3A1%7D.
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_SIGNIN + "?" + turl);
		}
		HttpClient mhttpclient = new HttpClient(url, response, Connect_to_bdplayer);
		mhttpclient.mHttpClientGetUrl(url);

	}

	/**
	 * Asks the player to get a disc ready. Its looper case sends mHttpClientRequestPlaydisc on
	 * success, or waits a second and calls this method again. One call can therefore start a
	 * repeating poll that ends only when the player answers with success.
	 */
	public static void mHttpClientRequestPrepareforplaydisc(String url,
			String response) {

		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_PREPAREFORPLAYDISC);
		}
		HttpClient mhttpclient = new HttpClient(url, response, Prepareforplaydisc);
		mhttpclient.mHttpClientGetUrl(url);

	}

	/**
	 * Starts disc playback. The Playdisc case stores the raw reply in CDBrowserResultManager when
	 * "success" is true, and null when it is not.
	 */
	public static void mHttpClientRequestPlaydisc(String url, String response) {
		Log.i(TAG, "<mHttpClientRequestPlaydisc> start");

		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_PLAYDISC);
		}
		HttpClient mhttpclient = new HttpClient(url, response, Playdisc);
		mhttpclient.mHttpClientGetUrl(url);

	}

	/**
	 * The reply's "trackType" decides the follow-up: CDDA, SACD, HDCD and DTSCD each call one of
	 * the four methods below. Any other type gets no follow-up request, but a successful reply is
	 * still forwarded to DataManager as code 17.
	 */
	public static void mHttpClientRequestGetdisctracktype(String url,
			String response) {

		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_GETDISCTRACKTYPE);
		}
		HttpClient mhttpclient = new HttpClient(url, response, Getdisctracktype);
		mhttpclient.mHttpClientGetUrl(url);

	}

	/**
	 * Reply forwarded as code 18. HDCD and DTSCD replies use the same code, so the receiver gets
	 * these three formats under one code.
	 */
	public static void mHttpClientRequestGetcddadiscinfo(String url,
			String response) {

		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_GETCDDADISCINFO);
		}
		HttpClient mhttpclient = new HttpClient(url, response, Getcddadiscinfo);
		mhttpclient.mHttpClientGetUrl(url);

	}

	/**
	 * Reply forwarded as code 21. SACD is the only disc format with a code of its own.
	 */
	public static void mHttpClientRequestGetsacddiscinfo(String url,
			String response) {

		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_GETSACDDISCINFO);
		}
		HttpClient mhttpclient = new HttpClient(url, response, Getsacddiscinfo);
		mhttpclient.mHttpClientGetUrl(url);

	}

	/**
	 * Reply forwarded as code 18, alongside CDDA and DTSCD.
	 */
	public static void mHttpClientRequestGethdcddiscinfo(String url,
			String response) {

		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_GETHDCDDISCINFO);
		}
		HttpClient mhttpclient = new HttpClient(url, response, Gethdcddiscinfo);
		mhttpclient.mHttpClientGetUrl(url);

	}

	/**
	 * Reply forwarded as code 18, the same code as CDDA and HDCD info.
	 */
	public static void mHttpClientRequestGetdtscddiscinfo(String url,
			String response) {
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_GETDTSCDDISCINFO);
		}
		HttpClient mhttpclient = new HttpClient(url, response, Getdtscddiscinfo);
		mhttpclient.mHttpClientGetUrl(url);

	}

	/**
	 * Before forwarding, the reply's case sets nowplayingInfo's cover flag. It then forwards as
	 * code 11, the same code as a music-file cover reply.
	 */
	public static void mHttpClientRequestGetmusiccdgncover(String url,
			String response) {
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_GETMUSICCDGNCOVER);
		}
		HttpClient mhttpclient = new HttpClient(url, response, Getmusiccdgncover);
		mhttpclient.mHttpClientGetUrl(url);

	}

	/**
	 * Reply forwarded as code 19. No body is sent; the player answers about the disc already
	 * loaded.
	 */
	public static void mHttpClientRequestGetmusiccdgninfo(String url,
			String response) {
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_GETMUSICCDGNINFO);
		}
		HttpClient mhttpclient = new HttpClient(url, response, Getmusiccdgninfo);
		mhttpclient.mHttpClientGetUrl(url);

	}

	/**
	 * Reply forwarded as code 27.
	 */
	public static void mHttpClientRequestGetdvdbdgninfo(String url,
			String response) {
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_GETDVDBDGNINFO);
		}
		HttpClient mhttpclient = new HttpClient(url, response, Getdvdbdgninfo);
		mhttpclient.mHttpClientGetUrl(url);

	}

	/**
	 * The reply's case sets the cover flag and forwards as code 13, the same code as a video-file
	 * cover reply.
	 */
	public static void mHttpClientRequestGetdvdbdgncover(String url,
			String response) {
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_GETDVDBDGNCOVER);
		}
		HttpClient mhttpclient = new HttpClient(url, response, Getdvdbdgncover);
		mhttpclient.mHttpClientGetUrl(url);

	}

	public static void mHttpClientRequestGetcdtracklist(String url,
			String response) {
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_GETCDTRACKLIST);
		}
		HttpClient mhttpclient = new HttpClient(url, response, Getcdtracklist);
		mhttpclient.mHttpClientGetUrl(url);

	}

	/**
	 * Three methods share the body {"cuefilepath": path} and the /getcuetracklist endpoint. They
	 * differ in the id they tag the reply with, cuetracklist or parsecuefile, and in whether a
	 * callback goes to HttpClient. A non-null url replaces the built one.
	 */
	public static void mHttpClientRequestGetcuetracklist(String url,
			String response, String path) {
		Map<String, Object> mlogin_typemap = new HashMap<String, Object>();
		mlogin_typemap.put("cuefilepath", path);

		JSONObject loginobjt = new JSONObject(mlogin_typemap);
		Log.i("getfilelist debug", "the request content is " + path);
		String request_content = loginobjt.toString();
		String turl = null;
		try {
			turl = URLEncoder.encode(request_content, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ "/getcuetracklist" + "?" + turl);
		}

		HttpClient mhttpclient = new HttpClient(url, response, cuetracklist);
		mhttpclient.mHttpClientGetUrl(url);

	}

	/**
	 * Same URL as the overload above. The callback is handed to the two-argument
	 * mHttpClientGetUrl.
	 */
	public static void mHttpClientRequestGetcuetracklist(String url,
			String response, String path, CallBackInterface callback) {
		Map<String, Object> mlogin_typemap = new HashMap<String, Object>();
		mlogin_typemap.put("cuefilepath", path);

		JSONObject loginobjt = new JSONObject(mlogin_typemap);
		Log.i("getfilelist debug", "the request content is " + path);
		String request_content = loginobjt.toString();
		String turl = null;
		try {
			turl = URLEncoder.encode(request_content, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ "/getcuetracklist" + "?" + turl);
		}

		HttpClient mhttpclient = new HttpClient(url, response, cuetracklist);
		mhttpclient.mHttpClientGetUrl(url, callback);

	}

	/**
	 * Calls the same /getcuetracklist endpoint but tags the reply parsecuefile, so it reaches a
	 * different handler case.
	 */
	public static void mHttpClientRequestParsecuefile(String url,
			String response, String path) {
		Map<String, Object> mlogin_typemap = new HashMap<String, Object>();
		mlogin_typemap.put("cuefilepath", path);

		JSONObject loginobjt = new JSONObject(mlogin_typemap);
		Log.i("getfilelist debug", "the request content is " + path);
		String request_content = loginobjt.toString();
		String turl = null;
		try {
			turl = URLEncoder.encode(request_content, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ "/getcuetracklist" + "?" + turl);
		}
		HttpClient mhttpclient = new HttpClient(url, response, parsecuefile);
		mhttpclient.mHttpClientGetUrl(url);
	}

	/**
	 * Sends no body to the literal /getcueplayingtrackindex endpoint. The reply is tagged
	 * cueplayingtrackindex.
	 */
	public static void mHttpClientRequestGetcueplayingtrackindex(String url,
			String response) {
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ "/getcueplayingtrackindex");
		}
		HttpClient mhttpclient = new HttpClient(url, response, cueplayingtrackindex);
		mhttpclient.mHttpClientGetUrl(url);

	}

	// logout request
	public static void mHttpClientRequestLogout(String url, String response) {
		// Every sign-out overload except mHttpClientRequestLogoutsync sets HttpServerService's
		// player-alive flag and resets its timer before sending.
		HttpServerService.have_recieve_player_alive = true;
		HttpServerService.resetPlayerAliveTimer();

		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_SIGNOUT);
		}
		HttpClient mhttpclient = new HttpClient(url, response, DisConnect_to_bdplayer);
		mhttpclient.mHttpClientGetUrl(url);
	}

	/**
	 * Sends the sign-out to lastIp instead of mHttpServerIp, so an earlier player can be signed
	 * out after mHttpServerIp has changed. The sign-in case in LooperThread calls it this way with
	 * mLastHttpServerIp.
	 */
	public static void mHttpClientRequestLogout(String url, String response,
			int appIconType, String lastIp) {
		HttpServerService.have_recieve_player_alive = true;
		HttpServerService.resetPlayerAliveTimer();
		Map<String, Object> mlogout_typemap = new HashMap<String, Object>();
		mlogout_typemap.put("appIconType", appIconType);

		JSONObject logoutobjt = new JSONObject(mlogout_typemap);
		Log.i("getfilelist debug", "the request content is " + appIconType);
		String request_content = logoutobjt.toString();
		String turl = null;
		try {
			turl = URLEncoder.encode(request_content, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (url == null) {
			url = new String("http://" + lastIp + ":" + bd_HTTPPORT
					+ REQUEST_SIGNOUT + "?" + turl);
		}
		HttpClient mhttpclient = new HttpClient(url, response, DisConnect_to_bdplayer);
		Log.i("HttpClientRequest", "the url is " + url.toString());
		mhttpclient.mHttpClientGetUrl(url);

	}

	/**
	 * Body {"appIconType": appIconType}, sent to the current mHttpServerIp. The reply's case
	 * clears ApplicationManager's exit-wait flag.
	 */
	public static void mHttpClientRequestLogout(String url, String response,
			int appIconType) {
		HttpServerService.have_recieve_player_alive = true;
		HttpServerService.resetPlayerAliveTimer();
		Map<String, Object> mlogout_typemap = new HashMap<String, Object>();
		mlogout_typemap.put("appIconType", appIconType);

		JSONObject logoutobjt = new JSONObject(mlogout_typemap);
		Log.i("getfilelist debug", "the request content is " + appIconType);
		String request_content = logoutobjt.toString();
		String turl = null;
		try {
			turl = URLEncoder.encode(request_content, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_SIGNOUT + "?" + turl);
		}
		HttpClient mhttpclient = new HttpClient(url, response, DisConnect_to_bdplayer);
		mhttpclient.mHttpClientGetUrl(url);

	}

	/**
	 * Same URL as the overload above. It is sent through HttpClient.mGetUrl instead of
	 * mHttpClientGetUrl, and it leaves HttpServerService's flag and timer alone.
	 */
	public static void mHttpClientRequestLogoutsync(String url,
			String response, int appIconType) {
		Map<String, Object> mlogout_typemap = new HashMap<String, Object>();
		mlogout_typemap.put("appIconType", appIconType);

		JSONObject logoutobjt = new JSONObject(mlogout_typemap);
		Log.i("getfilelist debug", "the request content is " + appIconType);
		String request_content = logoutobjt.toString();
		String turl = null;
		try {
			turl = URLEncoder.encode(request_content, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_SIGNOUT + "?" + turl);
		}
		HttpClient mhttpclient = new HttpClient(url, response, DisConnect_to_bdplayer);
		mhttpclient.mGetUrl(url);

	}

	// get devicelist request
	public static void mHttpClientRequestGetdevlist(String url, String response) {
		// No body. The device-list reply is forwarded to DataManager as code 1. Both a successful
		// sign-in and the firmware-version fallback issue this request.
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_GETDEVLIST);
		}
		HttpClient mhttpclient = new HttpClient(url, response, Get_bd_devicelist);
		mhttpclient.mHttpClientGetUrl(url);
	}

	/**
	 * 获取usb对应的.db文件的名称
	 * 
	 * @param usbDeviceName
	 * @param usbMntPath
	 */
	public static void httpClientGetUsbDBFileName(String usbDeviceName,
			String usbMntPath) {
		// Nothing is sent when either argument is null. The JSON is built with String.format
		// rather than JSONObject, so the arguments are inserted as they are. For name sda1 and
		// path /mnt/usb the body is {"name":"sda1","path":"/mnt/usb"}.
		Log.i(TAG, "<httpClientGetUsbDBFileName> "+String.format("(%s, %s)", usbDeviceName, usbMntPath));

		if(usbDeviceName==null|| usbMntPath==null)
		{
		}
		else {
			try {
				String path="/getUsbDBFileName";
				String jsonStr = String.format("{\"name\":\"%s\",\"path\":\"%s\"}", usbDeviceName, usbMntPath);
				String sUrl = "http://" + mHttpServerIp + ":" + bd_HTTPPORT	+ path + "?" + URLEncoder.encode(jsonStr,"UTF-8");
				Log.i(TAG, "<httpClientGetUsbDBFileName> url = "+sUrl);
				// Tagged GET_USB_DB_FILE_NAME. Neither handler in this class has a case for that
				// id.
				HttpClient mhttpclient = new HttpClient(sUrl, null, GET_USB_DB_FILE_NAME);
				mhttpclient.mHttpClientGetUrl(sUrl);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Convenience overload. It always runs the BDMV check and the listing together through the
	 * method below.
	 */
	public static void OHttpClientRequestGetfilelist(String response,
			String path, int file_type, int media_type, int device_type) {

		OHttpClientRequestcheckbdmvandGetfilelist(response, path, file_type,
				media_type, device_type);
	}

	public static void OHttpClientRequestGetfilelist(String response,
			String path, int file_type, int media_type, int device_type,
			CallBackInterface callback) {
		OHttpClientRequestcheckbdmvandGetfilelist(response, path, file_type,
				media_type, device_type, callback);
	}

	/**
	 * Sends a prebuilt JSON body to /getfilelist directly, with no BDMV check.
	 */
	public static void OHttpClientRequestGetfilelist(String url,
			String response, String request_content) {

		Log.i("getfilelist debug", "the request content is "
				+ request_content);
		String turl = null;
		try {
			turl = URLEncoder.encode(request_content, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_GETFILELIST + "?" + turl);
		}

		HttpClient mhttpclient = new HttpClient(url, response, Get_bd_filelist);
		mhttpclient.mHttpClientGetUrl(url);
	}

	/**
	 * Builds two URLs for one browse. pathurl asks /checkfolderhasBDMV about {"folderpath": path}.
	 * filelisturl asks /getfilelist for {"path", "fileType", "mediaType"}, plus "flag" for device
	 * types 1 and 2. Both go to mHttpClientGetfilelistandcheckbdmv with path and device_type. The
	 * log line reads DataManager.nowplayingInfo, so that object must exist before browsing.
	 */
	public static void OHttpClientRequestcheckbdmvandGetfilelist(
			String response, String path, int file_type, int media_type,
			int device_type) {
		Log.d(TAG, "the path is " + path + " the bdfilepath is "
				+ DataManager.nowplayingInfo.getBdFilePath());
		String pathurl = null;
		int pathFlag = 0;
		String filelisturl = null;
		int filelistFlag = 0;
		Map<String, String> mCheckfolderhasBDMV_map = new HashMap<String, String>();
		mCheckfolderhasBDMV_map.put("folderpath", path);
		String request_content;
		String turl = null;

		JSONObject mCheckfolderhasBDMVobjt = new JSONObject(
				mCheckfolderhasBDMV_map);
		request_content = mCheckfolderhasBDMVobjt.toString();
		try {
			turl = URLEncoder.encode(request_content, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// pathFlag is fixed at 0, so pathurl is always built. filelistFlag below works the same
		// way.
		if (pathFlag == 0) {
			pathurl = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_CHECKFOLDERHASBDMV + "?" + turl);
		}

		Map<String, Object> mfilelist_map = new HashMap<String, Object>();
		Map<String, Integer> mfilelist_map2 = new HashMap<String, Integer>();

		mfilelist_map.put("path", path);
		mfilelist_map.put("fileType", file_type);
		mfilelist_map.put("mediaType", media_type);

		// device types 1 and 2 send the extra "flag" field
		if (device_type == 1 || device_type == 2) {
			mfilelist_map.put("flag", true);
		}
		JSONObject filelistobjt = new JSONObject(mfilelist_map);
		JSONObject filelistobjt2 = new JSONObject(mfilelist_map2);
		request_content = filelistobjt.toString();
		// turl is reused: it now holds the file-list body, and pathurl has already taken the
		// BDMV-check body.
		try {
			turl = URLEncoder.encode(request_content, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		if (filelistFlag == 0) {
			filelisturl = new String("http://" + mHttpServerIp + ":"
					+ bd_HTTPPORT + REQUEST_GETFILELIST + "?" + turl);
		}

		// The HttpClient is created with the file-list URL and the Get_bd_filelist id. The
		// BDMV-check URL is passed only as an argument.
		HttpClient mhttpclient = new HttpClient(filelisturl, response, Get_bd_filelist);
		mhttpclient.mHttpClientGetfilelistandcheckbdmv(pathurl, filelisturl,path, device_type);
	}

	/**
	 * Builds the same two URLs as the overload above and passes the callback to HttpClient with
	 * them.
	 */
	public static void OHttpClientRequestcheckbdmvandGetfilelist(
			String response, String path, int file_type, int media_type,
			int device_type, CallBackInterface callback) {
		Log.d(TAG, "the path is " + path + " the bdfilepath is "
				+ DataManager.nowplayingInfo.getBdFilePath());
		String pathurl = null;
		int pathFlag = 0;
		String filelisturl = null;
		int filelistFlag = 0;
		Map<String, String> mCheckfolderhasBDMV_map = new HashMap<String, String>();
		mCheckfolderhasBDMV_map.put("folderpath", path);
		String request_content;
		String turl = null;

		JSONObject mCheckfolderhasBDMVobjt = new JSONObject(
				mCheckfolderhasBDMV_map);
		request_content = mCheckfolderhasBDMVobjt.toString();
		try {
			turl = URLEncoder.encode(request_content, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (pathFlag == 0) {
			pathurl = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_CHECKFOLDERHASBDMV + "?" + turl);
		}

		Map<String, Object> mfilelist_map = new HashMap<String, Object>();
		Map<String, Integer> mfilelist_map2 = new HashMap<String, Integer>();

		mfilelist_map.put("path", path);
		mfilelist_map.put("fileType", file_type);
		mfilelist_map.put("mediaType", media_type);

		// device types 1 and 2 send the extra "flag" field
		if (device_type == 1 || device_type == 2) {
			mfilelist_map.put("flag", true);
		}

		JSONObject filelistobjt = new JSONObject(mfilelist_map);
		JSONObject filelistobjt2 = new JSONObject(mfilelist_map2);
		request_content = filelistobjt.toString();
		try {
			turl = URLEncoder.encode(request_content, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (filelistFlag == 0) {
			filelisturl = new String("http://" + mHttpServerIp + ":"
					+ bd_HTTPPORT + REQUEST_GETFILELIST + "?" + turl);
		}

		HttpClient mhttpclient = new HttpClient(filelisturl, response, Get_bd_filelist);
		mhttpclient.mHttpClientGetfilelistandcheckbdmv(pathurl, filelisturl,
				path, device_type, callback);
	}

	/**
	 * 下载usb所在目录的db文件
	 * 
	 * @param dbFileName
	 *            db文件名称
	 * @param saveName
	 *            本地数据库文件名，包含路径
	 * @param callback
	 *            主任务回调
	 */
	public static void httpClientDownloadUsbDbFile(String dbFileName,
			String saveName, CallBackInterface callback) {
		// Downloads a file to saveName and sends nothing when either argument is null. The query
		// is the URL-encoded file name itself, not JSON. The single-argument HttpClient carries no
		// request id, so no handler case here belongs to it; the callback goes to
		// httpClientDownloadFile.
		Log.i(TAG, "<httpClientDownloadUsbDbFile> "+String.format("(%s, %s)", dbFileName, saveName));
		if (dbFileName == null || saveName == null) {
		} else {
			try {
				String path = "/getUsbDBFile";
				String turl = URLEncoder.encode(dbFileName, "UTF-8");
				String url = "http://" + mHttpServerIp + ":" + bd_HTTPPORT
						+ path + "?" + turl;
				HttpClient httpClient = new HttpClient(url);
				httpClient.httpClientDownloadFile(url, saveName, callback);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	// get the file local cover request
	public static void OHttpClientRequestGetFileCover(String url,
			String response, String type) {

		String turl = null;
		try {
			turl = URLEncoder.encode(type, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_GETMUSICFILELOCALCOVER + "?" + turl);
		}

		HttpClient mhttpclient = new HttpClient(url, response, Getmusicfilelocalcover);
		mhttpclient.mHttpClientGetUrl(url);
	}

	/**
	 * Same endpoint and id as the method above, without a query.
	 */
	public static void OHttpClientRequestGetmusicfilelocalcover(String url,
			String response) {

		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_GETMUSICFILELOCALCOVER);
		}

		HttpClient mhttpclient = new HttpClient(url, response, Getmusicfilelocalcover);
		mhttpclient.mHttpClientGetUrl(url);
	}

	/**
	 * Replies tagged Getdmrmusiccover and Getdmrmoviecover are forwarded to DataManager as codes
	 * 28 and 29.
	 */
	public static void OHttpClientRequestGetdmrmusiccover(String url,
			String response) {

		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":"
					+ bd_HTTPPORT + REQUEST_GETDMRMUSICCOVER);
		}

		HttpClient mhttpclient = new HttpClient(url, response, Getdmrmusiccover);
		mhttpclient.mHttpClientGetUrl(url);
	}

	public static void OHttpClientRequestGetdmrmoviecover(String url,
			String response) {

		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_GETDMRMOVIECOVER);
		}

		HttpClient mhttpclient = new HttpClient(url, response, Getdmrmoviecover);
		mhttpclient.mHttpClientGetUrl(url);

	}

	/**
	 * User-cover requests come in pairs with readiness checks. Cover replies are forwarded as code
	 * 23 for music and 24 for movies, and readiness replies as 25 and 26.
	 */
	public static void OHttpClientRequestGetMusicfileusercover(String url,
			String response) {

		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":"
					+ bd_HTTPPORT + REQUEST_GET_MUSICFILE_USER_COVER);
		}

		HttpClient mhttpclient = new HttpClient(url, response, Getmusicfileusercover);
		mhttpclient.mHttpClientGetUrl(url);
	}

	public static void OHttpClientRequestGetMusicfileusercoverisready(
			String url, String response) {

		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":"
					+ bd_HTTPPORT + REQUEST_GET_MUSICFILE_USER_COVER_ISREADY);
		}

		HttpClient mhttpclient = new HttpClient(url, response,
				Getmusicfileusercoverisready);
		mhttpclient.mHttpClientGetUrl(url);
	}

	public static void OHttpClientRequestGetMoviefileusercover(String url,
			String response) {

		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":"
					+ bd_HTTPPORT + REQUEST_GET_MOVIEFILE_USER_COVER);
		}

		HttpClient mhttpclient = new HttpClient(url, response, Getmoviefileusercover);
		mhttpclient.mHttpClientGetUrl(url);
	}

	public static void OHttpClientRequestGetMoviefileusercoverisready(
			String url, String response) {

		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":"
					+ bd_HTTPPORT + REQUEST_GET_MOVIEFILE_USER_COVER_ISREADY);
		}

		HttpClient mhttpclient = new HttpClient(url, response,
				Getmoviefileusercoverisready);
		mhttpclient.mHttpClientGetUrl(url);
	}

	/**
	 * Sends the same endpoint and id as OHttpClientRequestGetMusicfileusercover, so its reply
	 * cannot be told apart from that one.
	 */
	public static void OHttpClientRequestGetuserfilelocalcover(String url,
			String response) {

		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":"
					+ bd_HTTPPORT + REQUEST_GET_MUSICFILE_USER_COVER);
		}

		HttpClient mhttpclient = new HttpClient(url, response, Getmusicfileusercover);
		mhttpclient.mHttpClientGetUrl(url);
	}
	
	/**
	 * Music and video file replies from these two requests are forwarded as codes 11 and 13.
	 */
	public static void OHttpClientRequestGetmusicfilegncover(String url,
			String response) {

		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":"
					+ bd_HTTPPORT + REQUEST_GETMUSICFILEGNCOVER);
		}

		HttpClient mhttpclient = new HttpClient(url, response, Getmusicfilegncover);
		mhttpclient.mHttpClientGetUrl(url);
	}

	public static void OHttpClientRequestGetvideofilegncover(String url,
			String response) {

		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":"
					+ bd_HTTPPORT + REQUEST_GETVIDEOFILEGNCOVER);
		}

		HttpClient mhttpclient = new HttpClient(url, response, Getvideofilegncover);
		mhttpclient.mHttpClientGetUrl(url);
	}

	// login the samba with the  ID request
	public static void OHttpClientRequestLoginSambaWithID(String response,
			String servername, String username, String password,
			int fgremember) {

		// Key names are sent exactly as spelled here. The remember flag is sent as an integer.
		String request_content;
		Map<String, Object> mloginsamba_map = new HashMap<String, Object>();
		mloginsamba_map.put("serverName", servername);
		mloginsamba_map.put("userName", username);
		mloginsamba_map.put("psssword", password);
		mloginsamba_map.put("bRememberID", fgremember);

		JSONObject loginsambaobjt = new JSONObject(mloginsamba_map);
		request_content = loginsambaobjt.toString();

		OHttpClientRequestLoginSambaWithID(null, response, request_content);

	}

	/**
	 * Builds the same body as above. The callback goes with the request to HttpClient.
	 */
	public static void OHttpClientRequestLoginSambaWithID(String response,
			String servername, String username, String password,
			int fgremember, CallBackInterface callback) {

		String request_content;
		Map<String, Object> mloginsamba_map = new HashMap<String, Object>();
		mloginsamba_map.put("serverName", servername);
		mloginsamba_map.put("userName", username);
		mloginsamba_map.put("psssword", password);
		mloginsamba_map.put("bRememberID", fgremember);

		JSONObject loginsambaobjt = new JSONObject(mloginsamba_map);
		request_content = loginsambaobjt.toString();

		OHttpClientRequestLoginSambaWithID(null, response, request_content,
				callback);

	}

	/**
	 * Low-level form that takes prebuilt JSON. The overloads above call it with url null so the
	 * default URL is built.
	 */
	public static void OHttpClientRequestLoginSambaWithID(String url,
			String response, String request_content) {

		String turl = null;
		try {
			turl = URLEncoder.encode(request_content, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_LOGINSAMBAWITHID + "?" + turl);
		}

		HttpClient mhttpclient = new HttpClient(url, response, LoginSambaWithID);
		mhttpclient.mHttpClientGetUrl(url);

	}

	public static void OHttpClientRequestLoginSambaWithID(String url,
			String response, String request_content, CallBackInterface callback) {
		String turl = null;
		try {
			turl = URLEncoder.encode(request_content, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_LOGINSAMBAWITHID + "?" + turl);
		}

		HttpClient mhttpclient = new HttpClient(url, response, LoginSambaWithID);
		mhttpclient.mHttpClientGetUrl(url, callback);
	}

	// login the samba without ID request
	public static void OHttpClientRequestLoginSambaWithOutID(String response,
			String servername) {

		// The body is just {"serverName": servername}; no credentials are sent. The looper case
		// only logs the reply.
		Map<String, String> mloginsamba_map = new HashMap<String, String>();
		String request_content;
		mloginsamba_map.put("serverName", servername);

		JSONObject loginsambaobjt = new JSONObject(mloginsamba_map);
		request_content = loginsambaobjt.toString();
		OHttpClientRequestLoginSambaWithOutID(null, response, request_content);
	}

	public static void OHttpClientRequestLoginSambaWithOutID(String url,
			String response, String request_content) {
		String turl = null;
		try {
			turl = URLEncoder.encode(request_content, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_LOGINSAMBAWITHOUTID + "?" + turl);
		}

		HttpClient mhttpclient = new HttpClient(url, response, LoginSambaWithOutID);
		mhttpclient.mHttpClientGetUrl(url);

	}

	// get the get Sambasharefoldr list  request
	public static void OHttpClientRequestGetSambaShareFolderlist(String url,
			String response) {

		// No body. The reply is only logged by both handlers.
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_GETSAMBASHAREFOLDERLIST);
		}
		HttpClient mhttpclient = new HttpClient(url, response, GetSambaShareFolderlist);
		mhttpclient.mHttpClientGetUrl(url);
	}

	// mount the sharedfolder request
	public static void OHttpClientRequestMountSharedFolder(String response,
			String servername, String folder, int bwithid, String username,
			String password, int bremeberid) {

		// Mount body {"server", "folder", "bWithID", "userName", "password", "bRememberID"}, with
		// the two flags sent as integers. The looper case parses the reply and passes it to the
		// folder-browser fragment's handler as what 1.
		String request_content;
		Map<String, Object> mmountsharedfolder_map = new HashMap<String, Object>();
		mmountsharedfolder_map.put("server", servername);
		mmountsharedfolder_map.put("folder", folder);
		mmountsharedfolder_map.put("bWithID", bwithid);
		mmountsharedfolder_map.put("userName", username);
		mmountsharedfolder_map.put("password", password);
		mmountsharedfolder_map.put("bRememberID", bremeberid);
		JSONObject mountsharedfolderobjt = new JSONObject(
				mmountsharedfolder_map);
		request_content = mountsharedfolderobjt.toString();

		OHttpClientRequestMountSharedFolder(null, response, request_content);
	}

	public static void OHttpClientRequestMountSharedFolder(String url,
			String response, String request_content) {
		// the content may hold the share password, so it is not logged
		Log.i(TAG, "<OHttpClientRequestMountSharedFolder> start");
		String turl = null;
		try {
			turl = URLEncoder.encode(request_content, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_MOUNTSHAREDFOLDER + "?" + turl);
		}
		HttpClient mhttpclient = new HttpClient(url, response, MountSharedFolder);
		mhttpclient.mHttpClientGetUrl(url);
	}

	// nfs login request
	public static void OHttpClientRequestLoginNfs(String url, String response,
			String server_name) {
		// Logs the server name and the JSON, then sends {"serverName": server_name} to the NFS
		// login endpoint.
		Log.i(TAG, "server_name = " + server_name);
		Map<String, Object> serverobjt_map = new HashMap<String, Object>();
		serverobjt_map.put("serverName", server_name);

		JSONObject serverobjt = new JSONObject(serverobjt_map);
		Log.i(TAG, "serverobjt.toString() = " + serverobjt.toString());
		String turl = null;
		try {
			turl = URLEncoder.encode(serverobjt.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_LOGINNFS + "?" + turl);
		}
		HttpClient mhttpclient = new HttpClient(url, response, LoginNfs);
		mhttpclient.mHttpClientGetUrl(url);
	}

	/**
	 * Callback variant of the NFS login above, with the same body.
	 */
	public static void OHttpClientRequestLoginNfs(String url, String response,
			String server_name, CallBackInterface callback) {

		Log.i(TAG, "server_name = " + server_name);
		Map<String, Object> serverobjt_map = new HashMap<String, Object>();
		serverobjt_map.put("serverName", server_name);

		JSONObject serverobjt = new JSONObject(serverobjt_map);
		Log.i(TAG, "serverobjt.toString() = " + serverobjt.toString());
		String turl = null;
		try {
			turl = URLEncoder.encode(serverobjt.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_LOGINNFS + "?" + turl);
		}

		HttpClient mhttpclient = new HttpClient(url, response, LoginNfs);
		mhttpclient.mHttpClientGetUrl(url, callback);
	}

	// get nfs request
	public static void OHttpClientRequestGetNfsShareFolderlist(String url,
			String response) {

		// No body. The looper case only logs the reply.
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_GETNFSSHAREFOLDERLIST);
		}

		HttpClient mhttpclient = new HttpClient(url, response,
				GetNfsShareFolderlist);
		mhttpclient.mHttpClientGetUrl(url);
	}

	// mount nfs shared folder request
	public static void OHttpClientRequestMountNfsSharedFolder(String url,
			String response, String servername, String folder) {

		// NFS mounts send {"server", "folder"} with no credentials. This request and the "again"
		// variant share one looper case, which passes the parsed reply to the folder-browser
		// fragment.
		Map<String, Object> mmountsharedfolder_map = new HashMap<String, Object>();
		mmountsharedfolder_map.put("server", servername);
		mmountsharedfolder_map.put("folder", folder);
		Log.i(TAG, "servername = " + servername);
		Log.i(TAG, "folder = " + folder);

		JSONObject mountsharedfolderobjt = new JSONObject(
				mmountsharedfolder_map);

		String turl = null;
		try {
			turl = URLEncoder.encode(mountsharedfolderobjt.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_MOUNTNFSSHAREDFOLDER + "?" + turl);
		}
		HttpClient mhttpclient = new HttpClient(url, response, MountNfsSharedFolder);
		mhttpclient.mHttpClientGetUrl(url);
	}

	// mount nfs shared folder again request
	public static void OHttpClientRequestMountNfsSharedFolderAgain(String url,
			String response, String servername, String folder) {
		// Differs from the method above only in endpoint and id. The handler treats both ids
		// alike.
		Map<String, Object> mmountsharedfolder_map = new HashMap<String, Object>();
		mmountsharedfolder_map.put("server", servername);
		mmountsharedfolder_map.put("folder", folder);
		Log.i(TAG, "servername = " + servername);
		Log.i(TAG, "folder = " + folder);

		JSONObject mountsharedfolderobjt = new JSONObject(
				mmountsharedfolder_map);

		String turl = null;
		try {
			turl = URLEncoder.encode(mountsharedfolderobjt.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_MOUNTNFSSHAREDFOLDERAGAIN + "?" + turl);
		}
		HttpClient mhttpclient = new HttpClient(url, response, MountNfsSharedFolderAgain);
		mhttpclient.mHttpClientGetUrl(url);
	}

	// get the volume request
	public static void OHttpClientRequestGetvolume(String url, String response) {

		// These getters send no body. DataManager receives their replies under these codes: volume
		// 2, local id3 9, gn id3 10, music 6, photo 7, movie 8, video gn 14, audio menu 15,
		// subtitle menu 16, global 5 and playing time 4.
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_GETVOLUME);
		}
		HttpClient mhttpclient = new HttpClient(url, response, Getvolume);
		mhttpclient.mHttpClientGetUrl(url);
	}

	// get the musiclocalid3info request
	public static void OHttpClientRequestGetmusiclocalid3info(String url,
			String response) {

		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_GETMUSICLOCALID3INFO);
		}
		HttpClient mhttpclient = new HttpClient(url, response, Getmusiclocalid3info);
		mhttpclient.mHttpClientGetUrl(url);
	}

	// get the musicgnid3info request
	public static void OHttpClientRequestGetmusicgnid3info(String url,
			String response) {

		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_GETMUSICGNID3INFO);
		}
		HttpClient mhttpclient = new HttpClient(url, response, Getmusicgnid3info);
		mhttpclient.mHttpClientGetUrl(url);
	}

	// get the music play  info request
	public static void OHttpClientRequestGetmusicplayinfo(String url,
			String response) {

		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_GETMUSICPLAYINFO);
		}
		HttpClient mhttpclient = new HttpClient(url, response, Getmusicplayinfo);
		mhttpclient.mHttpClientGetUrl(url);
	}

	// get the photo play info request
	public static void OHttpClientRequestGetphotoplayinfo(String url,
			String response) {

		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_GETPHOTOPLAYINFO);
		}
		HttpClient mhttpclient = new HttpClient(url, response, Getphotoplayinfo);
		mhttpclient.mHttpClientGetUrl(url);
	}

	// get the movie play info request
	public static void OHttpClientRequestGetmovieplayinfo(String url,
			String response) {

		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_GETMOVIEPLAYINFO);
		}
		HttpClient mhttpclient = new HttpClient(url, response, Getmovieplayinfo);
		mhttpclient.mHttpClientGetUrl(url);
	}

	// get the video gn info request
	public static void OHttpClientRequestGetvideogninfo(String url,
			String response) {

		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_GETVIDEOGNINFO);
		}
		HttpClient mhttpclient = new HttpClient(url, response, Getvideogninfo);
		mhttpclient.mHttpClientGetUrl(url);
	}

	// get the audio menulist request
	public static void OHttpClientRequestGetaudiomenulist(String url,
			String response) {

		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_GETAUDIOMENULIST);
		}
		HttpClient mhttpclient = new HttpClient(url, response, Getaudiomenulist);
		mhttpclient.mHttpClientGetUrl(url);
	}

	// get the subtitle menu list request
	public static void OHttpClientRequestGetsubtitlemenulist(String url,
			String response) {

		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_GETSUBTITLEMENULIST);
		}

		HttpClient mhttpclient = new HttpClient(url, response, Getsubtitlemenulist);
		mhttpclient.mHttpClientGetUrl(url);
	}

	// get the global info request
	public static void OHttpClientRequestGetglobalinfo(String url,
			String response) {

		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_GETGLOBALINFO);
		}

		HttpClient mhttpclient = new HttpClient(url, response, Getglobalinfo);
		mhttpclient.mHttpClientGetUrl(url);
	}

	public static void OHttpClientRequestGetcurappname(String url,
			String response) {

		// Uses the literal /iscurappnamehomemenu endpoint. Both handlers only log the reply.
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ "/iscurappnamehomemenu");
		}
		HttpClient mhttpclient = new HttpClient(url, response, iscurappnamehomemenu);
		mhttpclient.mHttpClientGetUrl(url);

	}

	// get the playing time request
	public static void OHttpClientRequestGetplayingtime(String url,
			String response) {

		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_GETPLAYINGTIME);
		}
		HttpClient mhttpclient = new HttpClient(url, response, Getplayingtime);
		mhttpclient.mHttpClientGetUrl(url);
	}

	/**
	 * No body. The reply is forwarded to DataManager as code 22.
	 */
	public static void OHttpClientRequestGetplayingappname(String url,
			String response) {

		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_GETPLAYINGAPPNAME);
		}
		HttpClient mhttpclient = new HttpClient(url, response, Getplayingappname);
		mhttpclient.mHttpClientGetUrl(url);
	}

	// send the remote key request
	public static void OHttpClientRequestSendremotekey(String response,
			String key) {

		// Body {"key": key}, with the key given as text.
		String request_content;
		Map<String, String> msendremotekey_map = new HashMap<String, String>();
		msendremotekey_map.put("key", key);
		JSONObject sendremotekeyobjt = new JSONObject(msendremotekey_map);
		request_content = sendremotekeyobjt.toString();

		OHttpClientRequestSendremotekey(null, response, request_content);

	}

	public static void OHttpClientRequestSendremotekey(String url,
			String response, String request_content) {
		String turl = null;
		try {
			turl = URLEncoder.encode(request_content, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_SENDREMOTEKEY + "?" + turl);
		}
		HttpClient mhttpclient = new HttpClient(url, response, Sendremotekey);
		mhttpclient.mHttpClientGetUrl(url);
	}

	// send the tcl remote key request
	public static void OHttpClientRequestTclSendremotekey(String response,
			String key, int fg_isclearkey) {

		// Body {"key": key, "fg_isclearkey": flag}, sent to /tclsendremotekey.
		String request_content;
		Map<String, Object> msendtclremotekey_map = new HashMap<String, Object>();
		msendtclremotekey_map.put("key", key);
		msendtclremotekey_map.put("fg_isclearkey", fg_isclearkey);
		JSONObject sendremotekeyobjt = new JSONObject(msendtclremotekey_map);
		request_content = sendremotekeyobjt.toString();

		OHttpClientRequestTclSendremotekey(null, response, request_content);

	}

	public static void OHttpClientRequestTclSendremotekey(String url,
			String response, String request_content) {
		String turl = null;
		try {
			turl = URLEncoder.encode(request_content, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_SENDTCLREMOTEKEY + "?" + turl);
		}
		HttpClient mhttpclient = new HttpClient(url, response, tclsendremotekey);
		mhttpclient.mHttpClientGetUrl(url);
	}

	public static void OHttpClientRequestSendremoteInputContent(String response, String content){
		// Text entry: {"keyValue": content} goes to /sksendremotekey. The reply is tagged
		// tclsendremotekey, like the key method above.
		String request_content;
		Map<String, Object> msendtclremotekey_map = new HashMap<String, Object>();
		msendtclremotekey_map.put("keyValue", content);
		JSONObject sendremotekeyobjt = new JSONObject(msendtclremotekey_map);
		request_content = sendremotekeyobjt.toString();

		OHttpClientRequestSendremoteInputContent(null, response, request_content);

	}

	public static void OHttpClientRequestSendremoteInputContent(String url,String response, String request_content){
		String turl = null;
		try {
			turl = URLEncoder.encode(request_content, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_SENDREMOTECONTENT + "?" + turl);
		}
		HttpClient mhttpclient = new HttpClient(url, response, tclsendremotekey);
		mhttpclient.mHttpClientGetUrl(url);
	}

	// send the set volume request
	public static void OHttpClientRequestSetvolume(String response, int volume) {

		// Body {"cur_vol": volume, "connectId": local IP}. For volume 30 that is
		// {"cur_vol":30,"connectId":"<ip>"}, with the keys in whatever order JSONObject prints
		// them.
		String request_content;
		Map<String, Object> msetvolume_map = new HashMap<String, Object>();
		msetvolume_map.put("cur_vol", volume);
		msetvolume_map.put("connectId", NetHelper.getLocalIP());
		JSONObject setvolumeobjt = new JSONObject(msetvolume_map);
		request_content = setvolumeobjt.toString();

		OHttpClientRequestSetvolume(null, response, request_content);
	}

	/**
	 * This builder is private, so every volume change goes through the overload above and carries
	 * its connectId.
	 */
	private static void OHttpClientRequestSetvolume(String url,
			String response, String volume) {

		String turl = null;
		try {
			turl = URLEncoder.encode(volume, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_SETVOLUME + "?" + turl);
		}
		HttpClient mhttpclient = new HttpClient(url, response, Setvolume);
		mhttpclient.mHttpClientGetUrl(url);
	}

	// send the set audio menulist request
	public static void OHttpClientRequestSetaudiomenulist(String response,
			int cur_index) {

		// Body {"cur_index": cur_index}, encoded like the other JSON bodies.
		String request_content;
		Map<String, Object> msetaudiomenulist_map = new HashMap<String, Object>();
		msetaudiomenulist_map.put("cur_index", cur_index);
		JSONObject setaudiomenulistobjt = new JSONObject(msetaudiomenulist_map);
		request_content = setaudiomenulistobjt.toString();

		OHttpClientRequestSetaudiomenulist(null, response, request_content);

	}

	public static void OHttpClientRequestSetaudiomenulist(String url,
			String response, String cur_index) {

		String turl = null;
		try {
			turl = URLEncoder.encode(cur_index, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_SETAUDIOMENULIST + "?" + turl);
		}
		HttpClient mhttpclient = new HttpClient(url, response, Setaudiomenulist);
		mhttpclient.mHttpClientGetUrl(url);

	}

	/**
	 * Appends the index as a bare number with no JSON. Index 2 gives /setaudiomenulist?2, while
	 * the two-argument overload sends ?%7B%22cur_index%22%3A2%7D.
	 */
	public static void OHttpClientRequestSetaudiomenulist(String url,
			String response, int cur_index) {
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_SETAUDIOMENULIST + "?" + cur_index);
		}
		HttpClient mhttpclient = new HttpClient(url, response, Setaudiomenulist);
		mhttpclient.mHttpClientGetUrl(url);

	}

	// send the set subtitle menulist request
	public static void OHttpClientRequestSetsubttmenulist(String response,
			int cur_index) {

		// Subtitle selection uses the same body shape as audio selection, but goes to
		// /setsubttmenulist.
		String request_content;
		Map<String, Object> msetsubttmenulist_map = new HashMap<String, Object>();
		msetsubttmenulist_map.put("cur_index", cur_index);
		JSONObject setsubttmenulistobjt = new JSONObject(msetsubttmenulist_map);
		request_content = setsubttmenulistobjt.toString();

		OHttpClientRequestSetsubttmenulist(null, response, request_content);
	}

	public static void OHttpClientRequestSetsubttmenulist(String url,
			String response, String cur_index) {

		String turl = null;
		try {
			turl = URLEncoder.encode(cur_index, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_SETSUBTIMENULIST + "?" + turl);
		}
		HttpClient mhttpclient = new HttpClient(url, response, Setsubttmenulist);
		mhttpclient.mHttpClientGetUrl(url);

	}

	// send the set play time request
	public static void OHttpClientRequestSetplaytime(String response, int hour,
			int minute, int second) {

		// The time goes out as three separate integers, so 1:02:03 becomes {"h":1,"m":2,"s":3}.
		// Both handlers answer the reply only with an empty message 30 to DataManager.
		String request_content;
		Map<String, Integer> msetplaytime_map = new HashMap<String, Integer>();
		msetplaytime_map.put("h", hour);
		msetplaytime_map.put("m", minute);
		msetplaytime_map.put("s", second);

		JSONObject setplaytimeobjt = new JSONObject(msetplaytime_map);
		request_content = setplaytimeobjt.toString();

		OHttpClientRequestSetplaytime(null, response, request_content);
	}

	public static void OHttpClientRequestSetplaytime(String url,
			String response, String request_content) {

		String turl = null;
		try {
			turl = URLEncoder.encode(request_content, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_SETPLAYTIME + "?" + turl);
		}
		HttpClient mhttpclient = new HttpClient(url, response, Setplaytime);
		mhttpclient.mHttpClientGetUrl(url);

	}

	// send the request control key
	public static void OHttpClientRequestRequestcontrolkey(String response,
			int mediatype, String command) {

		// Body {"type": mediatype, "key": command}.
		String request_content;
		Map<String, Object> mRequestcontrolkey_map = new HashMap<String, Object>();
		mRequestcontrolkey_map.put("type", mediatype);
		mRequestcontrolkey_map.put("key", command);
		JSONObject requestcontrolkeyobjt = new JSONObject(
				mRequestcontrolkey_map);
		request_content = requestcontrolkeyobjt.toString();

		OHttpClientRequestRequestcontrolkey(null, response, request_content);

	}

	public static void OHttpClientRequestRequestcontrolkey(String url,
			String response, String request_content) {
		String turl = null;
		try {
			turl = URLEncoder.encode(request_content, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_REQUESTCONTROLKEY + "?" + turl);
		}
		HttpClient mhttpclient = new HttpClient(url, response, Requestcontrolkey);
		mhttpclient.mHttpClientGetUrl(url);

	}

	// send the set photo speed request
	public static void OHttpClientRequestSetphotoplayspeed(String response,
			int speed) {

		// Body {"speed": speed}.
		String request_content;
		Map<String, Object> mSetphotoplayspeed_map = new HashMap<String, Object>();
		mSetphotoplayspeed_map.put("speed", speed);
		JSONObject setplayspeedobjt = new JSONObject(mSetphotoplayspeed_map);
		request_content = setplayspeedobjt.toString();

		OHttpClientRequestSetphotoplayspeed(null, response, request_content);

	}

	public static void OHttpClientRequestSetphotoplayspeed(String url,
			String response, String speed) {

		String turl = null;
		try {
			turl = URLEncoder.encode(speed, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_SETPHOTOPLAYSPEED + "?" + turl);
		}
		HttpClient mhttpclient = new HttpClient(url, response, Setphotoplayspeed);
		mhttpclient.mHttpClientGetUrl(url);

	}

	// send the set photo transition request
	public static void OHttpClientRequestSetphototransition(String response,
			int transition) {

		// Body {"transition": transition}.
		String request_content;
		Map<String, Object> mSetphototransition_map = new HashMap<String, Object>();
		mSetphototransition_map.put("transition", transition);
		JSONObject setphototransitionobjt = new JSONObject(
				mSetphototransition_map);
		request_content = setphototransitionobjt.toString();

		OHttpClientRequestSetphototransition(null, response, request_content);

	}

	public static void OHttpClientRequestSetphototransition(String url,
			String response, String transition) {
		String turl = null;
		try {
			turl = URLEncoder.encode(transition, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_SETPHOTOTRANSITION + "?" + turl);
		}
		HttpClient mhttpclient = new HttpClient(url, response, Setphototransition);
		mhttpclient.mHttpClientGetUrl(url);
	}

	// send the set zoom / zoomout request
	public static void OHttpClientRequestSetzoominout(String response,
			int iszoomin, int repeatable) {

		// Body {"iszoomin", "repeatable"}, both sent as integers.
		String request_content;
		Map<String, Object> mSetzoominout_map = new HashMap<String, Object>();
		mSetzoominout_map.put("iszoomin", iszoomin);
		mSetzoominout_map.put("repeatable", repeatable);
		JSONObject setzoominoutobjt = new JSONObject(mSetzoominout_map);
		request_content = setzoominoutobjt.toString();

		OHttpClientRequestSetzoominout(null, response, request_content);

	}

	/**
	 * No body; the endpoint alone carries the request.
	 */
	public static void OHttpClientRequestSetgaplessplay(String url,String response){
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_SETGAPLESSPLAY);
		}
		HttpClient mhttpclient = new HttpClient(url, response, SetGaplessPlay);
		mhttpclient.mHttpClientGetUrl(url);
	}

	public static void OHttpClientRequestSetzoominout(String url,
			String response, String request_content) {

		String turl = null;
		try {
			turl = URLEncoder.encode(request_content, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_SETZOOMINOUT + "?" + turl);
		}
		HttpClient mhttpclient = new HttpClient(url, response, Setzoominout);
		mhttpclient.mHttpClientGetUrl(url);

	}

	// send the play cd file request
	public static void OHttpClientRequestPlaycdfile(String response,  
			int index, int mediatype, int appDeviceType,
			String extraNetPath, int playmode) {
		// Plays a track by index. The body has the same fields as the normal-file body below,
		// without "path".
		String request_content;
		Map<String, Object> mPlaynormalfile_map = new HashMap<String, Object>();
		mPlaynormalfile_map.put("index", index);
		mPlaynormalfile_map.put("type", mediatype);
		mPlaynormalfile_map.put("appDeviceType", appDeviceType);
		mPlaynormalfile_map.put("extraNetPath", extraNetPath);
		mPlaynormalfile_map.put("playMode", playmode);

		JSONObject Playnormalfileobjt = new JSONObject(mPlaynormalfile_map);
		request_content = Playnormalfileobjt.toString();

		OHttpClientRequestPlaycdfile(null, response, request_content);

	}

	public static void OHttpClientRequestPlaycdfile(String url,String response,String request_content){
		String turl = null;
		try {
			turl = URLEncoder.encode(request_content, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_PLAYCDFILE + "?" + turl);
		}
		HttpClient mhttpclient = new HttpClient(url, response, Playcdfile);
		mhttpclient.mHttpClientGetUrl(url);
	}
	
	// send the play normal file request
	public static void OHttpClientRequestPlaynormalfile(String response, String path,
			int index, int mediatype, int appDeviceType,
			String extraNetPath, int playmode) {
		// Body {"path", "index", "type", "appDeviceType", "extraNetPath", "playMode"}. The looper
		// case only logs the reply.
		Log.i(TAG, "<OHttpClientRequestPlaynormalfile> start");
		String request_content;
		Map<String, Object> mPlaynormalfile_map = new HashMap<String, Object>();
		mPlaynormalfile_map.put("path", path);
		mPlaynormalfile_map.put("index", index);
		mPlaynormalfile_map.put("type", mediatype);
		mPlaynormalfile_map.put("appDeviceType", appDeviceType);
		mPlaynormalfile_map.put("extraNetPath", extraNetPath);
		mPlaynormalfile_map.put("playMode", playmode);

		JSONObject Playnormalfileobjt = new JSONObject(mPlaynormalfile_map);
		request_content = Playnormalfileobjt.toString();

		OHttpClientRequestPlaynormalfile(null, response, request_content);

	}

	public static void OHttpClientRequestPlaynormalfile(String url,
			String response, String request_content) {
		Log.i(TAG, "<OHttpClientRequestPlaynormalfile> url = " + url);
		String turl = null;
		try {
			turl = URLEncoder.encode(request_content, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_PLAYNORMALFILE + "?" + turl);
		}
		HttpClient mhttpclient = new HttpClient(url, response, Playnormalfile);
		mhttpclient.mHttpClientGetUrl(url);

	}

	// send the play cue file request
	public static void OHttpClientRequestPlaycuefile(String response,String path,
			int index, int mediatype, int appDeviceType,
			String extraNetPath, int playcueindex) {
		// Same fields as the normal-file body, with "playcueindex" in place of "playMode", sent to
		// the literal /playcuefile.
		String request_content;
		Map<String, Object> mPlaynormalfile_map = new HashMap<String, Object>();
		mPlaynormalfile_map.put("path", path);
		mPlaynormalfile_map.put("index", index);
		mPlaynormalfile_map.put("type", mediatype);
		mPlaynormalfile_map.put("appDeviceType", appDeviceType);
		mPlaynormalfile_map.put("extraNetPath", extraNetPath);
		mPlaynormalfile_map.put("playcueindex", playcueindex);

		JSONObject playcuefileobjt = new JSONObject(mPlaynormalfile_map);
		request_content = playcuefileobjt.toString();
		OHttpClientRequestPlaycuefile(null, response, request_content);

	}

	public static void OHttpClientRequestPlaycuefile(String url,
			String response, String request_content) {
		String turl = null;
		try {
			Log.i(TAG, "<OHttpClientRequestPlaycuefile> request_content = "+request_content);
			turl = URLEncoder.encode(request_content, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ "/playcuefile" + "?" + turl);
		}
		HttpClient mhttpclient = new HttpClient(url, response, Playcuefile);
		mhttpclient.mHttpClientGetUrl(url);
	}

	// Check Folder has bdmv request
	public static void OHttpClientRequestCheckfolderhasBDMV(String response,
			String folderpath) {
		String request_content;
		Map<String, String> mCheckfolderhasBDMV_map = new HashMap<String, String>();
		mCheckfolderhasBDMV_map.put("folderpath", folderpath);

		JSONObject CheckfolderhasBDMVobjt = new JSONObject(
				mCheckfolderhasBDMV_map);
		request_content = CheckfolderhasBDMVobjt.toString();
		OHttpClientRequestCheckfolderhasBDMV(null, response, request_content);
	}

	public static void OHttpClientRequestCheckfolderhasBDMV(String url,
			String response, String request_content) {
	}

	// get play mode request
	public static void OHttpClientRequestGetplaymode(String response,
			int filemediatype) {
		// Body {"filemediatype": filemediatype}. The reply is forwarded to DataManager as code 3.
		String request_content;
		Map<String, Integer> mGetplaymode_map = new HashMap<String, Integer>();
		mGetplaymode_map.put("filemediatype", filemediatype);
		JSONObject GetplaymodeObjt = new JSONObject(mGetplaymode_map);
		request_content = GetplaymodeObjt.toString();
		OHttpClientRequestGetplaymode(null, response, request_content);
	}

	public static void OHttpClientRequestGetplaymode(String url,
			String response, String request_content) {
		String turl = null;

		try {
			turl = URLEncoder.encode(request_content, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_GETPLAYMODE + "?" + turl);
		}

		HttpClient mhttpclient = new HttpClient(url, response, Getplaymode);
		mhttpclient.mHttpClientGetUrl(url);
	}

	// get main firmware version request
	public static void OHttpClientRequestGetmainfirmwareversion(String url,
			String response) {
		// The firmware reply goes to PlayerActivity's handler as what 1. If that handler is
		// missing, the looper case signs in again and requests the device list.
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ REQUEST_GETMAINFIRMWAREVERSION);
		}
		HttpClient mhttpclient = new HttpClient(url, response,
				Getmainfirmwareversion);
		mhttpclient.mHttpClientGetUrl(url);
	}

	/**
	 * Queries another device, not the player. The incoming url and request_content are replaced by
	 * the fixed body {"name":"getdevicedisplayname"}, sent to Ip on port 4360 at /c2crequest.
	 */
	public static void OHttpClientRequestDisplayDeviceName(String url,
			String response, String request_content, String Ip) {

		String turl = null;

		Map<String, String> mGetdisplaydevicename_map = new HashMap<String, String>();
		mGetdisplaydevicename_map.put("name", "getdevicedisplayname");
		JSONObject mGetplaymodeobjt = new JSONObject(
				mGetdisplaydevicename_map);
		request_content = mGetplaymodeobjt.toString();
		try {
			turl = URLEncoder.encode(request_content, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		url = new String("http://" + Ip + ":" + ios_HTTPPORT
				+ REQUEST_C2CREQUEST + "?" + turl);
		HttpClient mhttpclient2 = new HttpClient(url, response, c2crequest);
		mhttpclient2.mHttpClientGetUrl(url);

	}

	// get Player Menu List
	public static void OHttpClientRequestGetPlayerSetupMenu(String response,
			String request_content) {
		// Fetches the full setup menu with no body. Neither parameter affects the URL, and an
		// empty string goes to HttpClient as the response argument.
		String url = null;
		url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
				+ REQUEST_GET_PLAYER_SETUP);
		HttpClient mhttpclient2 = new HttpClient(url, "", GetSetupMenu);
		mhttpclient2.mHttpClientGetUrl(url);
	}

	/**
	 * Fetches the setup database file. Its reply goes to PlayerSetupMenuClass as MSG_GOT_DATABASE.
	 */
	public static void OHttpClientRequestGetPlayerSetupMenuDbFile() {
		String url = null;
		url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
				+ REQUEST_GET_PLAYER_SETUP_DB_FILE);
		HttpClient mhttpclient2 = new HttpClient(url, "", GetSetupMenuFile);
		mhttpclient2.mHttpClientGetUrl(url);
	}

	// Update Player Setup
	public static void OHttpClientRequestUpdatePlayerSetupMenu(String response,
			String request_content) {
		// Sends a setup change as encoded JSON to /setupsync. The looper case only logs the reply.
		String turl = null;
		try {
			turl = URLEncoder.encode(request_content, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String url = null;
		url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
				+ REQUEST_UPDATE_PLAYER_SETUP + "?" + turl);
		HttpClient mhttpclient2 = new HttpClient(url, response, UpdateSetupMenu);
		mhttpclient2.mHttpClientGetUrl(url);
	}

	/**
	 * Callback variant of the setup update, with the same URL.
	 */
	public static void OHttpClientRequestUpdatePlayerSetupMenu(String response,
			String request_content, CallBackInterface callback) {
		String turl = null;
		try {
			turl = URLEncoder.encode(request_content, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String url = null;
		url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
				+ REQUEST_UPDATE_PLAYER_SETUP + "?" + turl);
		HttpClient mhttpclient2 = new HttpClient(url, response, UpdateSetupMenu);
		mhttpclient2.mHttpClientGetUrl(url, callback);
	}

	// Upgrade Dialog Request Ok
	public static void OHttpClientUpgDialogOk() {
		// The four upgrade-dialog calls send no body to fixed literal endpoints. Only the info and
		// progress replies are acted on: info goes to HomeActivity's handler as what 7, and
		// progress to PlayerSetupMenuClass.refreshSetupMenuViews with 59.
		String url = null;
		url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
				+ "/upgok");

		HttpClient mhttpclient = new HttpClient(url, "", SetupUpgDialogOk);
		mhttpclient.mHttpClientGetUrl(url);
	}

	// Upgrade Dialog Request Cancel
	public static void OHttpClientUpgDialogCancel() {

		String url = null;
		url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
				+ "/upgcancel");
		HttpClient mhttpclient = new HttpClient(url, "", SetupUpgDialogCancel);
		mhttpclient.mHttpClientGetUrl(url);
	}

	// Upgrade Dialog Request Progress
	public static void OHttpClientUpgDialogProgress() {

		String url = null;
		url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
				+ "/upgprogressbar");
		HttpClient mhttpclient = new HttpClient(url, "", SetupUpgDialogProgress);
		mhttpclient.mHttpClientGetUrl(url);
	}

	// Upgrade Dialog Request Info
	public static void OHttpClientUpgRequestDialogInfo() {

		String url = null;
		url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
				+ "/upginfo");
		HttpClient mhttpclient = new HttpClient(url, "", SetupUpgDialogInfo);
		mhttpclient.mHttpClientGetUrl(url);
	}

	// Get Sleep Timer
	public static void OHttpClientRequestSleepTimer() {

		// The sleep-timer reply goes to PlayerSetupMenuClass as MSG_SLEEP_TIMER.
		String url = null;
		url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
				+ "/getsleeptime");
		HttpClient mhttpclient = new HttpClient(url, "", GetSetupSleepTimer);
		mhttpclient.mHttpClientGetUrl(url);
	}

	// Set Test Tone Off
	public static void OHttpClientSetTestToneOff() {

		// Neither handler has a SetTestToneOff case, so a message with this id is only stored in
		// clientRequestResponse.
		String url = null;
		url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
				+ "/settesttoneoff");
		HttpClient mhttpclient = new HttpClient(url, "", SetTestToneOff);
		mhttpclient.mHttpClientGetUrl(url);
	}

	// Get My Network
	public static void OHttpClientRequestGetMyNetwork(String url,
			String response) {
		// Network get/set and DMR restart use literal endpoints with no body. A non-null url
		// replaces the built one.
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ "/getmynetwork");
		}
		HttpClient mhttpclient = new HttpClient(url, response, GetMyNetwork);
		mhttpclient.mHttpClientGetUrl(url);
	}

	// Set My Network
	public static void OHttpClientRequestSetMyNetwork(String url,
			String response) {
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ "/setmynetwork");
		}
		HttpClient mhttpclient = new HttpClient(url, response, SetMyNetwork);
		mhttpclient.mHttpClientGetUrl(url);
	}

	// Restart Dmr
	public static void OHttpClientRequestRestartDMR(String url,
			String response) {
		if (url == null) {
			url = new String("http://" + mHttpServerIp + ":" + bd_HTTPPORT
					+ "/restartdmr");
		}
		HttpClient mhttpclient = new HttpClient(url, response, RestartDMR);
		mhttpclient.mHttpClientGetUrl(url);
	}

	/**
	 * MyFavoritesData.init runs before the null check, so it runs even when saveName is null and
	 * nothing is downloaded. The URL has no query. Any exception thrown while creating or starting
	 * the download is caught and printed.
	 */
	public static void httpClientDownloadFavoriteDBFile(String saveName, CallBackInterface callback) {
		Log.i(TAG, "<httpClientDownloadFavoriteFile> ");
		MyFavoritesData.init();

		if (saveName != null) {
			try {
				String url = "http://" + mHttpServerIp + ":" + bd_HTTPPORT +  "/getFavoriteDBFile";
				HttpClient httpClient = new HttpClient(url);
				httpClient.httpClientDownloadFile(url, saveName, callback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Downloads playlists to saveName, and does nothing when saveName is null. The body
	 * {"connectId", "msgId", "command": "getMyPlaylists"} is URL-encoded onto /myPlaylistCmd and
	 * handed to httpClientDownloadFile.
	 */
	public static void httpClientDownloadFavoriteMyPlaylists(String saveName, CallBackInterface callback) {
		Log.i(TAG, "<httpClientDownloadFavoriteFile> ");

		if (saveName != null) {
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				// connectId joins this device's address from DlnaIpHelper with android_HTTPPORT,
				// for example <ip>:4360. msgId is taken from HttpRequest.getRequestMsgId.
				String connectId = DlnaIpHelper.getMyLocalIP() + ":" + android_HTTPPORT; 
				map.put("connectId", connectId);
				map.put("msgId", HttpRequest.getRequestMsgId());
				map.put("command", "getMyPlaylists");
				JSONObject obj = new JSONObject(map);
				String turl = URLEncoder.encode(obj.toString(), "UTF-8");
				String url = "http://" + mHttpServerIp + ":" + bd_HTTPPORT +  "/myPlaylistCmd?" 
						+ turl;
				HttpClient httpClient = new HttpClient(url);
				httpClient.httpClientDownloadFile(url, saveName, callback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * This goes through HttpRequest.sendGetCommand instead of HttpClient and sends the map to
	 * /speakergroupeventcommand. The body names the event addMultiSpeaker and gives num as
	 * addSpeakerCount, the speaker maps as addSpeakerList, and an empty soundEffect. num is sent
	 * as given, not taken from the list's size.
	 */
	public static void addMultiSpeakerToMeshCommand(int num, List<Map<String, Object>> speakerList) {
	    Map<String, Object> map = new HashMap<String, Object>();
	    String connectId = DlnaIpHelper.getMyLocalIP() + ":" + android_HTTPPORT; 
	    map.put("connectId", connectId);
		map.put("speakerGroupEventType", "addMultiSpeaker");
		map.put("addSpeakerCount", num);
		map.put("addSpeakerList", speakerList);
		map.put("soundEffect", "");
		HttpRequest.sendGetCommand(REQUEST_SPEAKERGROUP_CONTROL_COMMAND,
				map);
	}

	/**
	 * Records each reply, then forwards a subset. Every forward here checks its target handler for
	 * null first. Login, logout, file-list, Samba and mount replies, among others, are only
	 * logged.
	 */
	public static class mHttpClientReqHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj must be non-null because toString is called on it. The reply is stored
			// before the switch, so mHttpClientGetResponse sees it even for ids that have no case.
			clientRequestResponse.put(msg.what, msg.obj.toString());
			switch (msg.what) {
			case Connect_to_bdplayer:// login request
			    Log.i(TAG, msg.obj.toString());
				break;
			case DisConnect_to_bdplayer:// logout request
			    Log.i(TAG, msg.obj.toString());
				break;
			case Get_bd_devicelist:// get bd devicelist request
			    if(DataManager.mDateMsgHandler != null){
			        // Here request ids are translated to DataManager's own codes. For example
			        // Get_bd_devicelist, id 3, becomes code 1.
			        DataManager.mDateMsgHandler.sendMessage( DataManager.mDateMsgHandler.obtainMessage(1,    msg.obj));
			    }
				break;
			case Get_bd_filelist:// get browser filelist request
				Log.i(TAG, msg.obj.toString());
				if(HomeActivity.mMsghandler==null){
					Log.i(TAG, msg.obj.toString());
				}
				break;
			case Getmusicfilelocalcover:// get the file local cover request
			    if(DataManager.mDateMsgHandler != null){
			        DataManager.mDateMsgHandler.sendMessage( DataManager.mDateMsgHandler.obtainMessage(12,    msg.obj));
			    }
				break;
			case Getmusicfilegncover:// get the music file gn cover request
			    if(DataManager.mDateMsgHandler!=null){
					DataManager.mDateMsgHandler.sendMessage( DataManager.mDateMsgHandler.obtainMessage(11,    msg.obj));
			    }
				break;
			case Getvideofilegncover:// get the video file gn cover request
				if(DataManager.mDateMsgHandler != null){
					DataManager.mDateMsgHandler.sendMessage( DataManager.mDateMsgHandler.obtainMessage(13,    msg.obj));
				}
				break; 
			case LoginSambaWithOutID:// login Samba without id request
				  Log.i(TAG, msg.obj.toString());
				break;
			case GetSambaShareFolderlist:// get sambashare folderlist request
				Log.i(TAG, msg.obj.toString());
				if(HomeActivity.mMsghandler==null){
					Log.i(TAG, msg.obj.toString());
				}
				break;
			case MountSharedFolder:// mount the shared folder request
				Log.i(TAG, msg.obj.toString());
				break;
			case Getvolume:// get volume
				if(DataManager.mDateMsgHandler!=null){
					DataManager.mDateMsgHandler.sendMessage( DataManager.mDateMsgHandler.obtainMessage(2,    msg.obj));
				}
				break;
			case Getmusiclocalid3info:// get the music local id3info request
				if(DataManager.mDateMsgHandler!=null){
					DataManager.mDateMsgHandler.sendMessage( DataManager.mDateMsgHandler.obtainMessage(9,    msg.obj));
				}
				break;
			case Getmusicgnid3info:// get the music gn id3 info request
				if(DataManager.mDateMsgHandler!=null){
					DataManager.mDateMsgHandler.sendMessage( DataManager.mDateMsgHandler.obtainMessage(10,    msg.obj));
				}
				break;
			case Getmusicplayinfo:// get the music playinfo request
				if(DataManager.mDateMsgHandler!=null){
					DataManager.mDateMsgHandler.sendMessage( DataManager.mDateMsgHandler.obtainMessage(6,    msg.obj));
				}
				break;
			case Getphotoplayinfo:// get the photo play info request
				if(DataManager.mDateMsgHandler!=null){
					DataManager.mDateMsgHandler.sendMessage( DataManager.mDateMsgHandler.obtainMessage(7,    msg.obj));
				}
				break;
			case Getmovieplayinfo:// get the movie info request
				if(DataManager.mDateMsgHandler!=null){
					DataManager.mDateMsgHandler.sendMessage( DataManager.mDateMsgHandler.obtainMessage(8,    msg.obj));
				}
				break;	
			case Getvideogninfo:// get the video gn info request
			    if(DataManager.mDateMsgHandler!=null){
			        DataManager.mDateMsgHandler.sendMessage( DataManager.mDateMsgHandler.obtainMessage(14,    msg.obj));
			    }
				break;
			case Getaudiomenulist:// get the audio menulist request
				if(DataManager.mDateMsgHandler!=null){
					DataManager.mDateMsgHandler.sendMessage( DataManager.mDateMsgHandler.obtainMessage(15,    msg.obj));
				}
				break;
			case Getsubtitlemenulist:// get the subtitle menulist request
				if(DataManager.mDateMsgHandler!=null){
					DataManager.mDateMsgHandler.sendMessage( DataManager.mDateMsgHandler.obtainMessage(16,    msg.obj));
				}
				break;
			case Getglobalinfo:// get global info request
				if(DataManager.mDateMsgHandler!=null){
					DataManager.mDateMsgHandler.sendMessage( DataManager.mDateMsgHandler.obtainMessage(5,    msg.obj));
					}
				break;
			case Getplayingtime:// get the playing time request
				if(DataManager.mDateMsgHandler!=null){
					DataManager.mDateMsgHandler.sendMessage( DataManager.mDateMsgHandler.obtainMessage(4,    msg.obj));
				}
				break;
			case Setplaytime:// set the play time request
			    if(DataManager.mDateMsgHandler!=null){
			        // A set-play-time reply carries no data forward; only an empty message 30 is
			        // sent.
			        DataManager.mDateMsgHandler.sendEmptyMessage(30);
			    }
				break;
			case Playnormalfile:// play file request
				 Log.i(TAG, msg.obj.toString());
				 if(HomeActivity.mMsghandler!=null){
			     }
				break;
			case Getplaymode:// Getplaymode request
				if(DataManager.mDateMsgHandler!=null){
					DataManager.mDateMsgHandler.sendMessage( DataManager.mDateMsgHandler.obtainMessage(3,    msg.obj));
				}
				break;
			case Getmainfirmwareversion:// Getmainfirmwareversion request
				// The firmware version goes to PlayerActivity, not DataManager. Unlike the looper
				// case, nothing else is done when that handler is missing.
				if(PlayerActivity.mPlayerMsgHandler!=null){
					PlayerActivity.mPlayerMsgHandler.sendMessage(PlayerActivity.mPlayerMsgHandler.obtainMessage(1, msg.obj));
				}
				break;
			case Playcuefile:// play cue file request
				Log.i(TAG, msg.obj.toString());
				// only forwarded when the home activity handler is missing
				if(HomeActivity.mMsghandler==null && DataManager.mDateMsgHandler!=null){
					// Forwarded as code 2, the same code Getvolume replies use.
					DataManager.mDateMsgHandler.sendMessage( DataManager.mDateMsgHandler.obtainMessage(2,    msg.obj));
				}
				break;
			case Getplayingappname:// get the playing app name request
				if(DataManager.mDateMsgHandler!=null){
					DataManager.mDateMsgHandler.sendMessage( DataManager.mDateMsgHandler.obtainMessage(22,    msg.obj));
				}
				break;
			case iscurappnamehomemenu:// is cur app name is homemenu key request
				Log.i(TAG, msg.obj.toString());
				break;
			case Getcdtracklist:
				Log.i(TAG, msg.obj.toString());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * An inner, non-static class, so its handler can pass HttpClientRequest.this to
	 * PlayerSetupMenuClass.getInstance. run prepares a Looper, creates mHandler bound to it, and
	 * then blocks in Looper.loop until onDestroy quits it.
	 */
	public class LooperThread extends Thread {
		/**
		 * Assigned on this thread inside run. Other threads see null until run reaches that
		 * assignment.
		 */
		public Handler mHandler;

		@Override
		public void run() {
			// A negative value raises this thread's scheduling priority above the default, so
			// reply handling is favoured over normal threads.
			android.os.Process.setThreadPriority(-19);
			// Looper.prepare must come before the Handler is built, so the Handler binds to this
			// thread's message queue and not another.
			Looper.prepare();
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Stores the reply before dispatch, like the static handler, so the same rules
					// apply: msg.obj must be non-null and the map must exist.
					clientRequestResponse.put(msg.what, msg.obj.toString());
					Log.i(TAG, msg.what + msg.obj.toString());
					switch (msg.what) {
					case Connect_to_bdplayer:// login request
						Log.i(TAG, msg.obj.toString());
						JSONObject signinObject = null;
						try {
							signinObject = new JSONObject(msg.obj.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// success stays "false" when the reply has no "success" key, because
						// getString throws and the catch keeps the default. The follow-ups below
						// then do not run.
						String success = "false";
						try {
							success = signinObject.getString("success");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// On a direct IP connection, a line is built from the reply's player_name
						// and the current address and passed to DataManager.parsePlayer. For
						// example, name Den gives "Den REPORT ADDRESS TO OREMOTE: <ip>:19999\0".
						// The flag is then cleared, so later sign-ins skip this step.
						if (success.equals("true") && PlayerManager.isIpDirectConnect) {
							try {
								String player_name = signinObject.getString("player_name");
								Message responsemsg = new Message();
								responsemsg.what = 0;
								String msg1 = new String(player_name
										+ " REPORT ADDRESS TO OREMOTE: "
										+ mHttpServerIp + ":" + "19999" + "\0");
								responsemsg.obj = new String(msg1);
								Log.i("ipdirect", "receive " + responsemsg.obj.toString());
								DataManager.parsePlayer(msg1);
								Log.i("IPADDRESS", "receive playerlist,turn to playerlist activity");
								PlayerManager.isIpDirectConnect = false;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// a login to a new player signs out of the previous one
						if (success.equals("true") && mLastHttpServerIp != null
								&& !mLastHttpServerIp.equals(mHttpServerIp)) {
							mHttpClientRequestLogout(null, null, APP_ICOM_TYPE_MEDIAONTROL_MOBILE, mLastHttpServerIp);
						}
						// The device list is requested last, after any sign-out of the earlier
						// player has been sent.
						if (success.equals("true")) {
							mHttpClientRequestGetdevlist(null, null);
						}
						break;
					case DisConnect_to_bdplayer:// logout request
						Log.i(TAG, msg.obj.toString());
						// A sign-out reply clears the flag that marks a pending sign-out during
						// exit.
						if (ApplicationManager.fg_wait_logout_when_exit) {
							ApplicationManager.fg_wait_logout_when_exit = false;
						}
						break;
					case Get_bd_devicelist:
						Log.i(TAG, "<LooperThread.handler> Get_bd_devicelist");
						// These DataManager forwards have no null check, so
						// DataManager.mDateMsgHandler must exist before such replies are handled
						// on this thread.
						DataManager.mDateMsgHandler.sendMessage(DataManager.mDateMsgHandler.obtainMessage(1, msg.obj));
						break;
					case Get_bd_filelist:
						Log.i(TAG, msg.obj.toString());
						break;
					case Getmusicfilelocalcover:
						DataManager.mDateMsgHandler.sendMessage(DataManager.mDateMsgHandler.obtainMessage(12, msg.obj));
						break;
					case Getmusicfilegncover:
						DataManager.mDateMsgHandler.sendMessage(DataManager.mDateMsgHandler.obtainMessage(11, msg.obj));
						break;
					case Getvideofilegncover:
						DataManager.mDateMsgHandler.sendMessage(DataManager.mDateMsgHandler.obtainMessage(13, msg.obj));
						break;
					case LoginSambaWithID:
						Log.i(TAG, "<LooperThread:run> LoginSambaWithID");
						break;
					case LoginSambaWithOutID:
						Log.i(TAG, msg.obj.toString());
						break;
					case GetSambaShareFolderlist:
						Log.i(TAG, msg.obj.toString());
						break;
					case MountSharedFolder:// mount the shared folder request
						Log.i(TAG, msg.obj.toString());
						// The Samba mount reply is parsed into a JSONObject and sent to the
						// folder-browser fragment as what 1. When parsing fails or the fragment
						// handler is missing, the reply is only logged.
						if (DeviceFolderBrowserFragment.getCurInstanceHandler() != null) {
							try {
								JSONObject jsonObject = new JSONObject(msg.obj
										.toString());
								Message msgTemp = new Message();
								msgTemp.what = 1;
								msgTemp.obj = jsonObject;
								DeviceFolderBrowserFragment.getCurInstanceHandler()
										.sendMessage(msgTemp);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Log.w(TAG,
									"<MountSharedFolder> DeviceFolderBrowserFragment cur instance is null");
						}
						break;
					case Getvolume:
						DataManager.mDateMsgHandler.sendMessage(DataManager.mDateMsgHandler.obtainMessage(2, msg.obj));
						break;
					case Getmusiclocalid3info:
						DataManager.mDateMsgHandler.sendMessage(DataManager.mDateMsgHandler.obtainMessage(9, msg.obj));
						break;
					case Getmusicgnid3info:
						DataManager.mDateMsgHandler.sendMessage(DataManager.mDateMsgHandler.obtainMessage(10, msg.obj));
						break;
					case Getmusicplayinfo:
						DataManager.mDateMsgHandler.sendMessage(DataManager.mDateMsgHandler.obtainMessage(6, msg.obj));
						break;
					case Getphotoplayinfo:
						DataManager.mDateMsgHandler.sendMessage(DataManager.mDateMsgHandler.obtainMessage(7, msg.obj));
						break;
					case Getmovieplayinfo:
						DataManager.mDateMsgHandler.sendMessage(DataManager.mDateMsgHandler.obtainMessage(8, msg.obj));
						break;
					case Getvideogninfo:
						DataManager.mDateMsgHandler.sendMessage(DataManager.mDateMsgHandler.obtainMessage(14, msg.obj));
						break;
					case Getaudiomenulist:
						DataManager.mDateMsgHandler.sendMessage(DataManager.mDateMsgHandler.obtainMessage(15, msg.obj));
						break;
					case Getsubtitlemenulist:
						DataManager.mDateMsgHandler.sendMessage(DataManager.mDateMsgHandler.obtainMessage(16, msg.obj));
						break;
					case Getglobalinfo:
						DataManager.mDateMsgHandler.sendMessage(DataManager.mDateMsgHandler.obtainMessage(5, msg.obj));
						break;
					case Getplayingtime:
						DataManager.mDateMsgHandler.sendMessage(DataManager.mDateMsgHandler.obtainMessage(4, msg.obj));
						break;
					case Setplaytime:
						if (DataManager.mDateMsgHandler != null) {
							DataManager.mDateMsgHandler.sendEmptyMessage(30);
						}
						break;
					case Playnormalfile:
						Log.i(TAG, msg.obj.toString());
						break;
					case CheckfolderhasBDMV:// CheckfolderhasBDMV request
						Log.i(TAG, "have recieve CheckfolderhasBDMV msg is "+msg.obj.toString());
						Log.i(TAG, msg.obj.toString());
						JSONObject CheckfolderhasBDMVobj = null;
						// A missing or non-boolean "success" leaves playavchd_bdmv false, so the
						// warning is logged.
						boolean playavchd_bdmv = false;
						try {
							CheckfolderhasBDMVobj = new JSONObject(msg.obj.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}

						try {
							playavchd_bdmv = CheckfolderhasBDMVobj.getBoolean("success");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (!playavchd_bdmv) {
							Log.w(TAG, "isplaydiscsucess false");
						}
						break;
					case Getplaymode:
						DataManager.mDateMsgHandler.sendMessage(DataManager.mDateMsgHandler.obtainMessage(3, msg.obj));
						break;
					case Getmainfirmwareversion:// Getmainfirmwareversion request
						if (PlayerActivity.mPlayerMsgHandler != null) {
							PlayerActivity.mPlayerMsgHandler.sendMessage(PlayerActivity.mPlayerMsgHandler.obtainMessage(1, msg.obj));
						} else {
							// Without a PlayerActivity handler, this case signs in again with
							// appIconType 1 and immediately requests the device list as well.
							Log.i(TAG, "the mainversion excute the else and login");
							mHttpClientRequestLogin(null, null, APP_ICOM_TYPE_MEDIAONTROL_MOBILE);
							mHttpClientRequestGetdevlist(null, null);
						}
						break;
					case cuetracklist:
						if (HomeActivity.mMsghandler != null) {
						}
						break;
					case Playcuefile:
						Log.i(TAG, msg.obj.toString());
						break;
					case Prepareforplaydisc:// prepare for play disc request
						Log.i(TAG, "<Prepareforplaydisc>"+msg.obj.toString());
						boolean isPrepareforplaydiscobj = false;
						JSONObject Prepareforplaydiscobj=null ;
						try {
							Prepareforplaydiscobj = new JSONObject(msg.obj
									.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}

						try {
							isPrepareforplaydiscobj = Prepareforplaydiscobj.getBoolean("success");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Success moves on to playback. Otherwise the thread sleeps 1000 ms, which
						// holds back every other reply queued on this looper for that second, and
						// then asks again. The poll repeats until the player reports success.
						if (isPrepareforplaydiscobj) {
							mHttpClientRequestPlaydisc(null, null);
						} else {
							Log.w(TAG, "not ready to play disc");
							// wait before asking the player again
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (!DataManager.nowplayingInfo.isNothingPlaying()) {
							}
							mHttpClientRequestPrepareforplaydisc(null, null);
						}
						break;
					case Playdisc:// play disc request
						Log.i(TAG, "<Playdisc>" + msg.obj.toString());
						JSONObject Playdiscobj = null;
						boolean isplaydiscsucess = false;
						try {
							Playdiscobj = new JSONObject(msg.obj.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}

						try {
							isplaydiscsucess = Playdiscobj.getBoolean("success");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The raw reply string is stored on success and null otherwise, so readers
						// of CDBrowserResultManager get either the full JSON text or nothing.
						if (isplaydiscsucess) {
							CDBrowserResultManager.setResult((String)msg.obj);
						} else {
							Log.w(TAG, "isplaydiscsucess false");
							CDBrowserResultManager.setResult(null);
						}
						break;
					case Getdisctracktype:// get disc track type request
						Log.i(TAG, msg.obj.toString());
						JSONObject Getdisctracktypeobj = null;
						boolean isGetdisctracktypecsucess = false;
						try {
							Getdisctracktypeobj = new JSONObject(msg.obj.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}

						try {
							isGetdisctracktypecsucess = Getdisctracktypeobj.getBoolean("success");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (isGetdisctracktypecsucess) {
							String tracktype = null;
							try {
								// The reply is parsed a second time to read "trackType". The chain
								// below then sends exactly one format request for each of the four
								// known types.
								JSONObject disctracktypeobj=new JSONObject(msg.obj.toString());
								tracktype= disctracktypeobj.getString("trackType");
							} catch (JSONException e) {
								e.printStackTrace();
							}

							if (tracktype.equals("CDDA")) {
								mHttpClientRequestGetcddadiscinfo(null, null);
							} else if (tracktype.equals("SACD")) {
								mHttpClientRequestGetsacddiscinfo(null, null);
							} else if (tracktype.equals("HDCD")) {
								mHttpClientRequestGethdcddiscinfo(null, null);
							} else if (tracktype.equals("DTSCD")) {
								mHttpClientRequestGetdtscddiscinfo(null, null);
							}
							// Sent as code 17 whatever the type, after any follow-up request has
							// gone out.
							DataManager.mDateMsgHandler.sendMessage(DataManager.mDateMsgHandler.obtainMessage(17, msg.obj));
						}
						break;
					case Getcddadiscinfo:// get cdda disc info request
						Log.i(TAG, msg.obj.toString());
						DataManager.mDateMsgHandler.sendMessage(DataManager.mDateMsgHandler.obtainMessage(18, msg.obj));
						break;
					case Getsacddiscinfo:// get sacd disc info request
						Log.i(TAG, msg.obj.toString());
						DataManager.mDateMsgHandler.sendMessage(DataManager.mDateMsgHandler.obtainMessage(21, msg.obj));
						break;
					case Gethdcddiscinfo:// get hdcd disc info request
						Log.i(TAG, msg.obj.toString());
						DataManager.mDateMsgHandler.sendMessage(DataManager.mDateMsgHandler.obtainMessage(18, msg.obj));
						break;
					case Getdtscddiscinfo:// get dtscd disc info request
						Log.i(TAG, msg.obj.toString());
						DataManager.mDateMsgHandler.sendMessage(DataManager.mDateMsgHandler.obtainMessage(18, msg.obj));
						break;
					case Getmusiccdgncover:// get music cdgncover request
						Log.i(TAG, msg.obj.toString());
						// The cover flag is set before the code-11 message is sent, so it is
						// already true when DataManager handles the message.
						DataManager.nowplayingInfo.setGnCover(true);
						DataManager.mDateMsgHandler.sendMessage(DataManager.mDateMsgHandler.obtainMessage(11, msg.obj));
						break;
					case Getmusiccdgninfo:// get music cdgn info request
						Log.i(TAG, msg.obj.toString());
						DataManager.mDateMsgHandler.sendMessage(DataManager.mDateMsgHandler.obtainMessage(19, msg.obj));
						break;
					case Getplayingappname:// get the playing app name request
						Log.i(TAG, msg.obj.toString());
						DataManager.mDateMsgHandler.sendMessage(DataManager.mDateMsgHandler.obtainMessage(22, msg.obj));
						break;
					case GetSetupMenu:
						Log.i(TAG, "GetSetupMenu:" + msg.obj.toString());
						// getInstance receives this service. The reply goes on as
						// MSG_REQUEST_SETUP.
						PlayerSetupMenuClass.getInstance(HttpClientRequest.this)
								.sendMessage(PlayerSetupMenuClass.MSG_REQUEST_SETUP, msg.obj);
						break;
					case GetSetupMenuFile:
						Log.i(TAG, "GetSetupMenuFile:" + msg.obj.toString());
						PlayerSetupMenuClass.getInstance(HttpClientRequest.this)
								.sendMessage(PlayerSetupMenuClass.MSG_GOT_DATABASE, msg.obj);
						break;
					case UpdateSetupMenu:
						Log.i(TAG, "UpdateSetupMenu:" + msg.obj.toString());
						break;
					case SetupUpgDialogInfo:
						Log.i(TAG, "SetupUpgDialogInfo:" + msg.obj.toString());
						// Upgrade info goes to HomeActivity's handler as what 7, and only when
						// that handler exists.
						if (HomeActivity.getHandler() != null) {
							HomeActivity.getHandler().sendMessage(
									HomeActivity.getHandler().obtainMessage(7, msg.obj));
						}
						break;
					case SetupUpgDialogProgress:
						Log.i(TAG, "SetupUpgDialogProgress:" + msg.obj.toString());
						// getInstance is called with null here and its result is checked. The
						// setup cases above pass the service instead.
						PlayerSetupMenuClass instance = PlayerSetupMenuClass.getInstance(null);
						if (instance != null) {
							instance.refreshSetupMenuViews(59, msg.obj);
						} else {
							Log.w(TAG,"<SetupUpgDialogProgress> PlayerSetupMenuClass.getInstance is null");
						}
						break;
					case cueplayingtrackindex:// get current play track index in cd
						Log.i(TAG, msg.obj.toString());
						if (HomeActivity.mMsghandler != null) {
						}
						break;
					case parsecuefile:
						if (HomeActivity.mMsghandler != null) {
						}
						break;
					case iscurappnamehomemenu:// is cur app name is homemenu key request
						Log.i(TAG, msg.obj.toString());
						if (HomeActivity.mMsghandler != null) {
						}
						break;
					case Getdvdbdgncover:
						Log.i(TAG, msg.obj.toString());
						DataManager.nowplayingInfo.setGnCover(true);
						DataManager.mDateMsgHandler.sendMessage(DataManager.mDateMsgHandler.obtainMessage(13, msg.obj));
						break;
					case Getdvdbdgninfo:
						Log.i(TAG, msg.obj.toString());
						DataManager.mDateMsgHandler.sendMessage(DataManager.mDateMsgHandler.obtainMessage(27, msg.obj));
						break;
					case Getcdtracklist:
						Log.i(TAG, msg.obj.toString());
						if (HomeActivity.mMsghandler != null) {
						}
						break;
					case Playcdfile:
						Log.i(TAG, msg.obj.toString());
						break;
					case GetMyNetwork:
						Log.i(TAG, "GetMyNetwork:" + msg.obj.toString());
						if (HomeActivity.mMsghandler != null) {
						}
						break;
					case Getmusicfileusercover:
						// User-cover replies are forwarded as 23 for music and 24 for movies;
						// readiness replies as 25 and 26.
						DataManager.mDateMsgHandler.sendMessage(DataManager.mDateMsgHandler.obtainMessage(23, msg.obj));
						break;
					case Getmusicfileusercoverisready:
						Log.i(TAG, "Getmusicfileusercoverisready is " + msg.obj.toString());
						DataManager.mDateMsgHandler.sendMessage(DataManager.mDateMsgHandler.obtainMessage(25, msg.obj));
						break;
					case Getmoviefileusercover:
						DataManager.mDateMsgHandler.sendMessage(DataManager.mDateMsgHandler.obtainMessage(24, msg.obj));
						break;
					case Getmoviefileusercoverisready:
						Log.i(TAG, "Getmoviefileusercoverisready is " + msg.obj.toString());
						DataManager.mDateMsgHandler.sendMessage(DataManager.mDateMsgHandler.obtainMessage(26, msg.obj));
						break;
					case Getdmrmusiccover:
						Log.i(TAG, "Getdmrmusiccover:" + msg.obj.toString());
						DataManager.mDateMsgHandler.sendMessage(DataManager.mDateMsgHandler.obtainMessage(28, msg.obj));
						break;
					case Getdmrmoviecover:
						Log.i(TAG, "Getdmrmoviecover:" + msg.obj.toString());
						DataManager.mDateMsgHandler.sendMessage(DataManager.mDateMsgHandler.obtainMessage(29, msg.obj));
						break;
					case GetSetupSleepTimer:
						Log.i(TAG, "GetSetupSleepTimer:" + msg.obj.toString());
						PlayerSetupMenuClass.getInstance(HttpClientRequest.this)
								.sendMessage(PlayerSetupMenuClass.MSG_SLEEP_TIMER, msg.obj);
						break;
					case GetNfsShareFolderlist:
						Log.i(TAG, msg.obj.toString());
						break;
					// Both NFS mount ids share this case and send what 2, so the fragment can tell
					// them from the Samba mount's what 1. Parse failures are only printed.
					case MountNfsSharedFolder:
					case MountNfsSharedFolderAgain:
						Log.i(TAG, msg.obj.toString());
						if (DeviceFolderBrowserFragment.getCurInstanceHandler() != null) {
							try {
								JSONObject jsonObject = new JSONObject(msg.obj
										.toString());
								Message msgTemp = new Message();
								msgTemp.what = 2;
								msgTemp.obj = jsonObject;
								DeviceFolderBrowserFragment.getCurInstanceHandler()
										.sendMessage(msgTemp);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Log.w(TAG,
									"<MountSharedFolder> DeviceFolderBrowserFragment cur instance is null");
						}
						break;
					default:
						break;
					}
				}
			};
			// Blocks here, handling replies in arrival order, until onDestroy quits this Looper.
			Looper.loop();
		}
	}
}
