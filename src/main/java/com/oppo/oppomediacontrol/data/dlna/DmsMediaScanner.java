/*
 * Keeps the device's local audio, video and image library in shared static lists and maps, and
 * hands it to the native DMS layer through DmsApi. getInstance builds the instance lazily and
 * newInstance replaces it. Building an instance resets that shared state and registers a
 * MediaStore audio observer. startScanThread starts three scan threads, and each one calls
 * mediaScanDone with its type code when it finishes. Audio results are also grouped by artist,
 * album and genre in sortAudioItems. After three reports since the last reset, all items go to
 * DmsApi, and the DMS service is either started (first round) or refreshed.
 */
package com.oppo.oppomediacontrol.data.dlna;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import com.oppo.oppodigital.jni.DmsApi;
import com.oppo.oppomediacontrol.model.item.LocalDlnaMediaItem;
import com.oppo.oppomediacontrol.util.ObserverHelper;
import com.oppo.oppomediacontrol.util.SortList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class DmsMediaScanner implements IMediaScanListener{

    private Context mContext;
    
    private static final String TAG = "DmsMediaScanner";
    
    /**
     * Type codes passed to mediaScanDone, which switches on them, and stored on each item through
     * setMediaType.
     */
    public static final int AUDIO_TYPE = 0;
    public static final int IMAGE_TYPE = 1;
    public static final int VIDEO_TYPE = 2;
    /**
     * Passed as the sort mode to SortList.sortList when a finished image, video or music list is
     * sorted.
     */
    public static final int SORT_ITEMS_DONE = 1;
    
    public static final String VIDEO_ID = "_id";
    public static final String VIDEO_DISPLAYHNAME = "_display_name";
    public static final String VIDEO_TITLE = "title";
    public static final String VIDEO_ARTIST = "artist";
    public static final String VIDEO_ALBUM = "album";
    public static final String VIDEO_DURATION = "duration";
    public static final String VIDEO_SIZE = "_size";
    public static final String VIDEO_MIME_TYPE = "mime_type";
    public static final String VIDEO_PATH = "_data";
    
    /**
     * Projection of MediaStore video columns in this order, each named by the constants above.
     */
    public static final String[] VIDEO_COLUMN_STRS = new String[] { VIDEO_ID,  
            VIDEO_DISPLAYHNAME, VIDEO_TITLE, VIDEO_ARTIST, VIDEO_ALBUM, VIDEO_DURATION,  
            VIDEO_SIZE, VIDEO_MIME_TYPE, VIDEO_PATH };
    
    /**
     * Current instance. getInstance creates it on first use and newInstance overwrites it, so the
     * UriObserver's timer task always calls whichever is current at that moment.
     */
    private static DmsMediaScanner mInstance = null;

    /**
     * Per-type results shared by the scan threads and mediaScanDone. The audio thread assigns a
     * new list to musicList when its query ends, after startScanAudioThread has cleared the old
     * one.
     */
    public static List<LocalDlnaMediaItem> musicList;
    public static List<LocalDlnaMediaItem> videoList;
    public static List<LocalDlnaMediaItem> imageList;
    
    public static List<String> artistNameList = new ArrayList<String>();
    public static List<String> albumNameList = new ArrayList<String>();
    public static List<String> genreNameList = new ArrayList<String>();
    
    /**
     * Filled by sortAudioItems from musicList, keyed by the names the item getters return.
     */
    public static Map<String, List<LocalDlnaMediaItem>> artistMap;
    public static Map<String, List<LocalDlnaMediaItem>> albumMap;
    public static Map<String, List<LocalDlnaMediaItem>> genreMap;
    /**
     * Maps artist name to album name to tracks. sortAudioItems builds it fresh as TreeMaps on each
     * call and swaps it in at the end.
     */
    public static Map<String, Map<String, List<LocalDlnaMediaItem>>> artistAlbumMap;
    /**
     * Maps album name to the distinct track artists of that album, joined with ", ".
     */
    public static Map<String, String> albumArtistMap;
    /**
     * Music, then video, then image items in one array, rebuilt each time a round of reports
     * completes.
     */
    public static LocalDlnaMediaItem[] aLocalMediaItems;
    /**
     * True until the first completed round starts the DMS service. initData sets it back to true,
     * so after newInstance the next round starts the service again instead of restarting it.
     */
    private static boolean isFirstScan = true;

    /**
     * Reset to empty maps by initData and resetUriData; nothing in this class puts entries into
     * them.
     */
    public static Map<String, String> aritstUriMap;
    public static Map<String, String> albumUriMap;
    public static Map<String, String> directOnlineUriMap;
    
    private ScanAudioMediaThread audioMediaThread;
    private ScanVideoMediaThread videoMediaThread;
    private ScanImageMediaThread imageMediaThread;
    
    private UriObserver mObserver = null;
    private ObserverHelper mObserverUpdateUtil = null;
    /**
     * Counts mediaScanDone reports; reaching 3 triggers the merge. Only startScanThread resets it,
     * so a lone startScanVideoThread after a full round raises it to 4, and the merge and DMS
     * update run again.
     */
    private int scanDoneCount = 0;
    
    /**
     * Synchronized so two callers can't both see null and build two instances. Construction
     * creates a Handler on the calling thread, so the first call must come from a thread with a
     * Looper, such as the main thread.
     */
    public static synchronized DmsMediaScanner getInstance(Context context) {
        
        if (mInstance == null) {
                mInstance = new DmsMediaScanner(context);
        }
        return mInstance;
    }
    
    /**
     * Always builds a new instance and reruns initData. The static lists and maps become new empty
     * objects, and isFirstScan is true again.
     */
    public static synchronized DmsMediaScanner newInstance(Context context) {
        mInstance = new DmsMediaScanner(context);
        return mInstance;
    }
    
    private DmsMediaScanner(Context context) {
        this.mContext = context;
        initData();
    }
    
    /**
     * The static collections are replaced with new objects, not cleared, so code still holding the
     * old lists keeps seeing the old data.
     */
    private void initData(){
        isFirstScan = true;
        musicList = new ArrayList<LocalDlnaMediaItem>();
        videoList = new ArrayList<LocalDlnaMediaItem>();
        imageList = new ArrayList<LocalDlnaMediaItem>();
        
        artistNameList = new ArrayList<String>();
        albumNameList = new ArrayList<String>();
        
        artistMap = new HashMap<String, List<LocalDlnaMediaItem>>();
        albumMap = new HashMap<String, List<LocalDlnaMediaItem>>();
        genreMap = new HashMap<String, List<LocalDlnaMediaItem>>();
        
        artistAlbumMap = new HashMap<String, Map<String,List<LocalDlnaMediaItem>>>();
        albumArtistMap = new HashMap<String, String>();
        
        aritstUriMap = new HashMap<String, String>();
        albumUriMap = new HashMap<String, String>();
        directOnlineUriMap = new HashMap<String, String>();
        
        if (mObserverUpdateUtil == null ) {
            mObserverUpdateUtil = new ObserverHelper(TAG);
        }
        registerMediaStoreObserver();
    }
    
    /**
     * Returns the helper whose notifyUpdate mediaScanDone calls after a non-first round has
     * refreshed the DMS.
     */
    public ObserverHelper getObserverUpdateUtil() {
        return mObserverUpdateUtil;
    }
    
    /**
     * References taken before this call still point at the old maps.
     */
    public static void resetUriData() {
        aritstUriMap = new HashMap<String, String>();
        albumUriMap = new HashMap<String, String>();
        directOnlineUriMap = new HashMap<String, String>();
    }
    
    /** 
     * 这是一个观察者模式，当多媒体库数据发生改变的时候，会触发观察者的方法
     * 在这个函数里，做的事情是，延时500毫秒后重新启动扫描线程
     *  
     */ 
    public class UriObserver extends ContentObserver {  
        /**
         * Pending delayed scan. It is replaced on every change, so only the last change in a burst
         * leads to a scan.
         */
        private Timer mTimer;
        private static final String TAG = "UriObserver";
        public UriObserver(Handler fHandler) {  
            super(fHandler);
        }
        
        @Override 
        public void onChange(boolean selfChange) {  
            super.onChange(selfChange);
            Log.d(TAG, "GETTING CHANGES, self change: " + selfChange);
            startTimerScan();
        }
        
        /**
         * Debounces changes: cancelling the previous Timer drops its task if it hasn't run yet.
         * Five changes 100 ms apart therefore give one scan, 500 ms after the last one (at 900
         * ms). Each call makes a new Timer thread, and startScanThread runs on that thread, not on
         * the Handler.
         */
        private void startTimerScan() {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            mTimer = new Timer();
            TimerTask task = new TimerTask() {
                
                @Override
                public void run() {
                    Log.d(TAG, "startScanThread");
                    boolean isSuccess = DmsMediaScanner.getInstance(mContext).startScanThread();
                    Log.d(TAG, "startScanThread success: " + isSuccess);
                }
            };
            mTimer.schedule(task, 500);
        }
    }
        
    /* 
     * 注册一个观察者
     */
    private void registerMediaStoreObserver() {
        if (mObserver == null){
            mObserver = new UriObserver(new Handler());
            Log.d(TAG, "registerContentObserver");
            // Only the external audio content URI is watched, with notifyForDescendants false; a
            // change there restarts all three scans through startScanThread.
            mContext.getContentResolver().registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,  
                    false, mObserver);
        }
    }
    
        
   /* 
    * 卸载Observer
    */
    private void unRegisterMediaStoreObserver() {
        if (mObserver == null){
            Log.d(TAG, "unRegisterContentObserver");
            mContext.getContentResolver().unregisterContentObserver(mObserver);
            mObserver = null;
        } 
    }

        
    /**
     * Resets the done count, then tries each type. A type whose thread is still running is left
     * alone, yet this still returns true, and that thread's later report counts toward the new
     * round.
     */
    public synchronized boolean startScanThread() {
        Log.i(TAG, "Start music scan thread.");
        scanDoneCount = 0;
        startScanAudioThread();
        startScanVideoThread();
        startScanImageThread();
        return true;
    }
    
    public synchronized boolean startScanAudioThread() {
        Log.i(TAG, "Start music scan thread.");
        // Restarts only when no audio thread exists or the last one has finished. A running scan
        // is not interrupted, and false is returned.
        if (audioMediaThread == null || !audioMediaThread.isAlive()) {
            stopScanThread(audioMediaThread);
            // The derived maps must be cleared here because sortAudioItems only puts into
            // artistMap, albumMap, genreMap and albumArtistMap. Without this, keys from a previous
            // scan would remain.
            musicList.clear();
            artistNameList.clear();
            albumNameList.clear();
            genreNameList.clear();
            artistMap.clear();
            albumMap.clear();
            genreMap.clear();
            artistAlbumMap.clear();
            albumArtistMap.clear();
            audioMediaThread = new ScanAudioMediaThread(mContext,(IMediaScanListener) this);
            audioMediaThread.start();
            return true;
        } else {
            return false;
        }
        
    }
    
    public synchronized boolean startScanVideoThread() {
        Log.i(TAG, "Start music scan thread.");
        // Same rule as for audio: while the previous video thread is alive, nothing is cleared and
        // false is returned.
        if (videoMediaThread == null || !videoMediaThread.isAlive()) {
            stopScanThread(videoMediaThread);
            videoList.clear();
            videoMediaThread = new ScanVideoMediaThread(mContext,(IMediaScanListener) this);
            videoMediaThread.start();
            return true;
        } else {
            return false;
        }
        
    }
    
    public synchronized boolean startScanImageThread() {
        Log.i(TAG, "Start music scan thread.");
        if (imageMediaThread == null || !imageMediaThread.isAlive()) {
            stopScanThread(imageMediaThread);
            imageList.clear();
            imageMediaThread = new ScanImageMediaThread(mContext,(IMediaScanListener) this);
            imageMediaThread.start();
            return true;
        } else {
            return false;
        }
        
    }

    /**
     * In ScanAudioMediaThread, exit only sets a flag that the scan loop checks once per row, so
     * the thread stops after its current row rather than at once.
     */
    public synchronized void stopScanThread(ScanMediaThread thread) {
        if (thread != null && thread.isAlive()) {
            thread.exit();
        }
        unRegisterMediaStoreObserver();
    }

    /**
     * True for null or for a thread that has finished.
     */
    public synchronized boolean isThreadOver(ScanMediaThread thread) {
        return (thread == null || !thread.isAlive());
    }

    
    /**
     * Synchronized with the start methods, so count updates from the three scan threads don't
     * interleave. Audio results are sorted and then grouped; image and video results are only
     * sorted. This runs on the reporting scan thread.
     */
    @Override
    public synchronized void mediaScanDone(Context context, int type) {
        switch (type) {
            case AUDIO_TYPE:
                Log.i(TAG, musicList.size() + " audios found...");
                scanDoneCount += 1;
                if (musicList.size() > 0) {
                    SortList.sortList(musicList, SORT_ITEMS_DONE);
                    sortAudioItems(musicList);
                } else {
                    Log.w(TAG, "No songs are scanned out");
                }
                break;
            case IMAGE_TYPE:
                Log.i(TAG, imageList.size() + " images found...");
                scanDoneCount += 1;
                if (imageList.size() > 0) {
                    SortList.sortList(imageList, SORT_ITEMS_DONE);
                } else {
                    Log.w(TAG, "No images are scanned out");
                }
                break;
            case VIDEO_TYPE:
                Log.i(TAG, videoList.size() + " videos found...");
                scanDoneCount += 1;
                if (videoList.size() > 0) {
                    SortList.sortList(videoList, SORT_ITEMS_DONE);
                } else {
                    Log.w(TAG, "No videos are scanned out");
                }
                break;
            default:
                break;
        }
        Log.w(TAG, "scanDoneCount: " + scanDoneCount);
        // Uses >= rather than ==, so any report beyond three, without a reset in between, repeats
        // the merge and the DMS update.
        if (scanDoneCount >= 3) {
            //如果三个目标都扫描完成， 就把三个数组放到一个数组里
            List<LocalDlnaMediaItem> allMediaList = new ArrayList<LocalDlnaMediaItem>();
            allMediaList.addAll(musicList);
            allMediaList.addAll(videoList);
            allMediaList.addAll(imageList);
            aLocalMediaItems = allMediaList
                    .toArray(new LocalDlnaMediaItem[allMediaList.size()]);
            // Every item is sent together with the total count. For 10 songs, 2 videos and 3
            // images that is 15 calls, audio first, each passing 15.
            for (int i = 0; i < aLocalMediaItems.length; i++) {
                Log.d(TAG, "LocalService.setDMSItem");
                DmsApi.setDMSItem(aLocalMediaItems[i], aLocalMediaItems.length);
            }
            Log.d(TAG, "aLocalMediaItems.length: " + aLocalMediaItems.length);
            Log.i(TAG, "isFirstScan: " + isFirstScan);
            if (isFirstScan) {
                //如果是首次扫描， 启动DMS服务
                Intent intent = new Intent("com.oppo.oppomediacontrol.dlna.start_dms_service");
                // setPackage limits the intent to this app's own package.
                intent.setPackage(mContext.getPackageName());
                context.startService(intent);
                isFirstScan = false;
            } else {
                //如果不是首次扫描，调用restartDMS进行更新
                Log.i(TAG, "restartDMS start");
                DmsApi.updateDMSFileList();
                // The restart is given the Wi-Fi IPv4 address as the int that
                // WifiInfo.getIpAddress returns.
                WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi.getConnectionInfo();
                Log.i(TAG, "info.getIpAddress() = " + info.getIpAddress());
                DmsApi.restartDMS(info.getIpAddress());
                mObserverUpdateUtil.notifyUpdate();
            }
        }
    }
    
    /**
     * 分类排序音频数组，填充以下map
     * artistMap: artistName --> List of mediaItem
     * albumMap: albumName --> List of mediaItem
     * genreMap: genreName --> List of mediaItem
     * albumArtistMap: albumName --> artistName
     * artistAlbumMap: artistName --> (albumName --> List of mediaItem)
     */
    public static void sortAudioItems(List<LocalDlnaMediaItem> fAudioItems) {
        Log.i(TAG, "Start sortAudioItems");
        artistNameList.clear();
        albumNameList.clear();
        genreNameList.clear();
        Map<String, List<LocalDlnaMediaItem>> mapArtistTemp = new HashMap<String, List<LocalDlnaMediaItem>>();
        Map<String, List<LocalDlnaMediaItem>> mapAlbumTemp = new HashMap<String, List<LocalDlnaMediaItem>>();
        Map<String, List<LocalDlnaMediaItem>> mapGenreTemp = new HashMap<String, List<LocalDlnaMediaItem>>();
        List<LocalDlnaMediaItem> listItem;
        // A single pass puts each track into three buckets, and a name enters its name list only
        // the first time it is seen. Tracks with album artists X, Y, X give mapArtistTemp
        // {X:[t1,t3], Y:[t2]} and artistNameList [X, Y]. Artist grouping uses getAlbumArtistName,
        // not getArtist.
        for (LocalDlnaMediaItem localMediaItem : fAudioItems) {
            if (mapArtistTemp.containsKey(localMediaItem.getAlbumArtistName())) {
                listItem = mapArtistTemp.get(localMediaItem.getAlbumArtistName());
                listItem.add(localMediaItem);
            } else {
                listItem = new ArrayList<LocalDlnaMediaItem>();
                listItem.add(localMediaItem);
                mapArtistTemp.put(localMediaItem.getAlbumArtistName(), listItem);
                artistNameList.add(localMediaItem.getAlbumArtistName());
            }
            if (mapAlbumTemp.containsKey(localMediaItem.getAlbumName())) {
                listItem = mapAlbumTemp.get(localMediaItem.getAlbumName());
                listItem.add(localMediaItem);
            } else {
                listItem = new ArrayList<LocalDlnaMediaItem>();
                listItem.add(localMediaItem);
                mapAlbumTemp.put(localMediaItem.getAlbumName(), listItem);
                albumNameList.add(localMediaItem.getAlbumName());
            }
            if (mapGenreTemp.containsKey(localMediaItem.getGenre())) {
                listItem = mapGenreTemp.get(localMediaItem.getGenre());
                listItem.add(localMediaItem);
            } else {
                listItem = new ArrayList<LocalDlnaMediaItem>();
                listItem.add(localMediaItem);
                mapGenreTemp.put(localMediaItem.getGenre(), listItem);
                genreNameList.add(localMediaItem.getGenre());
            }
        }
        
        //***** 分类完成后， 在分别把每个Artist和Album里的歌曲排序
        for (String artistName : artistNameList) {
            // Only the artist and album buckets are re-sorted; genre buckets keep their scan
            // order.
            SortList.sortList(mapArtistTemp.get(artistName), 5);
        }
        for (String albumName : albumNameList) {
            SortList.sortList(mapAlbumTemp.get(albumName), 5);
        }
        //***** 分类完成后， 在分别把每个Artist和Album和Genre名字都按照排序
        SortList.sortStringList(artistNameList);
        SortList.sortStringList(albumNameList);
        SortList.sortStringList(genreNameList);
        // Runs after the name lists are sorted, but the HashMaps keep no order, so ordered access
        // has to walk the name lists.
        for (String artistName : artistNameList) {
            Log.w(TAG, "artistName: " + artistName);
            artistMap.put(artistName, mapArtistTemp.get(artistName));
        }
        for (String albumName : albumNameList) {
            Log.w(TAG, "albumName: " + albumName);
            List<LocalDlnaMediaItem> albumList = mapAlbumTemp.get(albumName);
            albumMap.put(albumName, albumList);
            // Joins the distinct track artists of an album. For example, tracks by A, B, A give
            // "A, B". Each name is compared whole against the names already added.
            String artistName = "";
            List<String> albumArtists = new ArrayList<String>();
            for (LocalDlnaMediaItem item : albumList) {
                if (!albumArtists.contains(item.getArtist())) {
                    albumArtists.add(item.getArtist());
                    artistName += (artistName.length() > 0 ? ", " : "") + item.getArtist();
                }
            }
            albumArtistMap.put(albumName, artistName);
        }
        for (String genreName : genreNameList) {
            Log.w(TAG, "genreName: " + genreName);
            genreMap.put(genreName, mapGenreTemp.get(genreName));
        }
        // The TreeMaps order artist keys, and each artist's album keys, by natural string order;
        // each inner map is then passed through SortList.sortMapByKey.
        Map<String, Map<String, List<LocalDlnaMediaItem>>> artistAlbumTemp = new TreeMap<String, Map<String, List<LocalDlnaMediaItem>>>();
        List<String> artistKeyList = artistNameList;
        Map<String, List<LocalDlnaMediaItem>> albumTemp;
        for (int i = 0; i < artistKeyList.size(); i++) {
            String artistName = artistKeyList.get(i);
            albumTemp = new TreeMap<String, List<LocalDlnaMediaItem>>();
            // Reads artistMap, so it relies on the loop above having put an entry for every name
            // in artistNameList.
            for (LocalDlnaMediaItem musicItem : artistMap.get(artistName)) {
                if (albumTemp.containsKey(musicItem.getAlbumName())) {
                    listItem = albumTemp.get(musicItem.getAlbumName());
                    listItem.add(musicItem);
                } else {
                    listItem = new ArrayList<LocalDlnaMediaItem>();
                    listItem.add(musicItem);
                    albumTemp.put((musicItem.getAlbumName()), listItem);
                }
            }
            artistAlbumTemp.put(artistName, SortList.sortMapByKey(albumTemp));
        }
        // Replaces the field rather than filling it, so readers holding the old map keep the
        // previous grouping.
        artistAlbumMap = artistAlbumTemp;
        Log.i(TAG, "sortAudioItems done");
    }
}
