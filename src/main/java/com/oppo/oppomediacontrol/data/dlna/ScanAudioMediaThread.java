/*
 * Scans the external MediaStore audio table on its own thread and publishes the result as
 * DmsMediaScanner.musicList. run calls scanMedia, which queries rows sorted by title and skips
 * rows that are too small or have an unlisted extension. It also looks up each track's genre with
 * a separate query and builds LocalDlnaMediaItem objects. When the query returns a cursor,
 * scanMedia then signals the song browser's handler and reports AUDIO_TYPE to the listener, and
 * run reports the same way after an exception. exit sets a volatile flag that the loop polls once
 * per row through ifCancel.
 */
package com.oppo.oppomediacontrol.data.dlna;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import com.oppo.oppomediacontrol.model.basemodel.GenreHelper;
import com.oppo.oppomediacontrol.model.item.LocalDlnaMediaItem;
import com.oppo.oppomediacontrol.net.upnp.util.ParseUtil;
import com.oppo.oppomediacontrol.view.browser.local.music.LocalMusicBrowserSongFragment;

import java.util.ArrayList;
import java.util.List;

public class ScanAudioMediaThread extends ScanMediaThread implements ICancelalbeScanMediaThread{
    private static final String AUDIO_ID = "_id";
    private static final String AUDIO_ALBUM_ID = "album_id";
    private static final String AUDIO_DISPLAYHNAME = "_display_name";
    private static final String AUDIO_TITLE = "title";
    private static final String AUDIO_ARTIST = "artist";
    private static final String AUDIO_ALBUM = "album";
    private static final String AUDIO_DURATION = "duration";
    private static final String AUDIO_SIZE = "_size";
    private static final String AUDIO_YEAR = "year";
    private static final String AUDIO_MIME_TYPE = "mime_type";
    private static final String AUDIO_PATH = "_data";
    private static final String AUDIO_TRACK = "track";
    private static final String AUDIO_GENRE = "name";
    private static final String[] AUDIO_COLUMN_STRS = { AUDIO_ID,  
            AUDIO_DISPLAYHNAME, AUDIO_TITLE, AUDIO_ARTIST, AUDIO_ALBUM, AUDIO_ALBUM_ID,  
            AUDIO_DURATION, AUDIO_YEAR, AUDIO_SIZE, AUDIO_MIME_TYPE, AUDIO_PATH,
            AUDIO_TRACK};
    private static final String TAG = "ScanAudioMediaThread";
    private static final String[] GENRES_COLUMN_STRS = new String[] { AUDIO_GENRE };
    
    /**
     * Stored as the device name on every scanned item.
     */
    public static final String CUR_DEVICE_NAME = Build.MODEL;
    
    /*
     * exitFlag是一个标志位，用作于退出的标志
     */
    private volatile boolean exitFlag = false;

    private Context mContext;
    private IMediaScanListener mListener;
    
    public ScanAudioMediaThread(Context context, IMediaScanListener listener){
        super();
        this.mListener = listener;
        this.mContext = context;
    }
    
    /*
     * 退出的时候调用这个方法，设置退出标志。
     */
    @Override
    public void exit(){
        // Volatile write, so the scanning thread sees it at its next ifCancel check.
        exitFlag = true;
    }
    
    /*
     * 外部直接调用start（）就会进入这个方法。
     * 这个方法主要用来扫描多媒体库
     */
    @Override
    public void run() {
        // Closes a cursor left in the inherited field by an earlier run of this object.
        if (cursor != null)  {
            cursor.close();
        }
        try {
            // Exceptions are logged and then reported as done, so the done count for that round
            // still completes.
            cursor = scanMedia(mListener, this);
            Log.d(TAG, "scanAudio success: " + true);
        } catch (Exception e) {
            Log.w(TAG, "scanAudio false, close cursor");
            e.printStackTrace();
            mListener.mediaScanDone(mContext, DmsMediaScanner.AUDIO_TYPE);
        } finally {
            // scanMedia closes the cursor on its normal path; this close also covers the cancel
            // return and exceptions.
            if (cursor != null)  {
                cursor.close();
            }
        }
        super.run();
    }
    
    /*
     * 时刻检查是否应该停止扫描多媒体库的thread
     */
    @Override
    public boolean ifCancel() {
        return exitFlag;
    }

    /*
     * 这个方法主要作用，连接Android多媒体库，被上级函数调用从而进入我们直接管理的多媒体库存储map和list里
     */
    @SuppressWarnings("deprecation")
    @Override
    protected Cursor scanMedia(IMediaScanListener listener, ICancelalbeScanMediaThread cancelObser) throws Exception {
        //调用ContentResolver 连接多媒体库
        Log.d(TAG, "Start ScanMusic");
        // Ordered by title, so the list is in title order before mediaScanDone re-sorts it.
        cursor = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, AUDIO_COLUMN_STRS, null, null,
                AUDIO_TITLE);
        List<LocalDlnaMediaItem> musicList = new ArrayList<LocalDlnaMediaItem>();
        if (cursor != null) {
            
            int cursorCount = cursor.getCount();
            Log.i(TAG, "cursor.getCount() =" + cursor.getCount());
            // A count of 0 skips the loop but still publishes an empty list and reports done. If a
            // column is missing, getColumnIndexOrThrow throws; run catches that and still reports
            // audio done.
            if (cursorCount != 0) {
                // _ID
                int _audio_id = cursor.getColumnIndexOrThrow(AUDIO_ID);
                // _NAME
                int _name_index = cursor.getColumnIndexOrThrow(AUDIO_DISPLAYHNAME);
                // TITLE
                int _title_index = cursor.getColumnIndexOrThrow(AUDIO_TITLE);
                // ARTIST
                int _artist_index = cursor.getColumnIndexOrThrow(AUDIO_ARTIST);
                // ALBUM
                int _album_index = cursor.getColumnIndexOrThrow(AUDIO_ALBUM);
                // ALBUMID_index
                int _album_id_index = cursor.getColumnIndexOrThrow(AUDIO_ALBUM_ID);
                // DURATION
                int _duration_index = cursor.getColumnIndexOrThrow(AUDIO_DURATION);
                // YEAR
                int _year_index = cursor.getColumnIndexOrThrow(AUDIO_YEAR);
                // SIZE
                int _size_index = cursor.getColumnIndexOrThrow(AUDIO_SIZE);
                // MIME_TYPE
                int _mimetype_index = cursor.getColumnIndexOrThrow(AUDIO_MIME_TYPE);
                // DATA
                int _path_index = cursor.getColumnIndexOrThrow(AUDIO_PATH);
                int _track_index = cursor.getColumnIndexOrThrow(AUDIO_TRACK);
                if (cursor.moveToFirst()) {
                    do {
                        // A cancel returns mid-scan without publishing the partial list or calling
                        // mediaScanDone, so musicList stays as startScanAudioThread left it.
                        if (cancelObser.ifCancel()) {
                            Log.w(TAG, "Cancel scanning music...");
                            return cursor;
                        }
                        
                        // Rows with a null size are skipped entirely. A parsed size of 204800
                        // bytes or less skips the row through continue, which still goes on to
                        // moveToNext in the do-while. A size that fails to parse is logged and the
                        // row is kept.
                        String size = cursor.getString(_size_index);
                        if (null != size) {
                            try{
                                if(checkSizeIlegal(Long.parseLong(size))){
                                    continue;
                                }
                            } catch (Exception e){
                                Log.w(TAG, "size is: " + size);
                                e.printStackTrace();
                            }
                            
                            long audioId = cursor.getLong(_audio_id);
                            String displayName = cursor.getString(_name_index);
                            String title = cursor.getString(_title_index);
                            String artist = cursor.getString(_artist_index);
                            String album = cursor.getString(_album_index);
                            long album_id = cursor.getLong(_album_id_index);
                            String duration = cursor.getString(_duration_index);
                            String year = cursor.getString(_year_index);
                            String mimeType = cursor.getString(_mimetype_index);
                            String path = cursor.getString(_path_index);
                            // Costs one extra query per track; null when the track has no genre.
                            String genre = getGenres(audioId);
                            int track = 0;
                            if(_track_index != -1) {
                                track = cursor.getInt(_track_index);
                            }
                            if (checkLegal(displayName)) {
                                LocalDlnaMediaItem localMediaItem = new LocalDlnaMediaItem(mContext, displayName,
                                    title, artist, album, album_id, duration, GenreHelper.getSupportGenre(genre),
                                    year, size, mimeType, path, track);
                                
                                localMediaItem.setMediaType(DmsMediaScanner.AUDIO_TYPE);
                                localMediaItem.setCoverUrl(
                                        "content://media/external/audio/albumart/" + album_id);
                                localMediaItem.setDeviceName(CUR_DEVICE_NAME);
                                musicList.add(localMediaItem);
                            }
                        }
                    } while (cursor.moveToNext());
                }
            }
            
            // Publishes a new list object: the list cleared by startScanAudioThread is replaced,
            // not refilled.
            DmsMediaScanner.musicList = musicList;
            
            //通知本地浏览器的歌曲一览
            if (LocalMusicBrowserSongFragment.getInstance() != null 
                    && LocalMusicBrowserSongFragment.getInstance().getHandler() != null) {
                // Sends empty message 0 only when both the fragment and its handler exist;
                // otherwise it logs a warning and skips.
                LocalMusicBrowserSongFragment.getInstance().getHandler().sendEmptyMessage(0);
            } else {
                Log.w(TAG, "<scanMedia> LocalMusicBrowserSongFragment.getInstance() is null");
            }
            
            // Closed before mediaScanDone, which runs the sorting and the DMS push on this thread;
            // run's finally closes it again.
            cursor.close();
            
            //调用Listener里的mediaScanDone() 方法
            listener.mediaScanDone(mContext, DmsMediaScanner.AUDIO_TYPE);
        } else {
            // Nothing is published and mediaScanDone is not called for audio, so this report is
            // missing from the round's count.
            Log.e(TAG, "cursor == null, abort scanning music");
        }
        return cursor;
    }

    /**
     * Reads the name from the first row of the track's genres sub-table, so a track in several
     * genres keeps only the first. Returns null when the query gives no cursor or no rows.
     */
    private String getGenres(long audioId) {
        Uri uri = Uri.parse("content://media/external/audio/media/" + audioId +"/genres");
        String[] genre_projection = GENRES_COLUMN_STRS;
        String genre = null;
        Cursor c = mContext.getContentResolver().query(uri, genre_projection, null, null, null);
        if (null != c) {
            if (c.moveToFirst()) {
                genre = c.getString(c.getColumnIndex(GENRES_COLUMN_STRS[0]));
            }
            c.close();
        }
        return genre;
    }
    
    private boolean checkLegal(String displayName) {
        return !checkExtentionIlegal(displayName);
    }

    /**
     * Files of 204800 bytes (200 KiB) or less count as too small.
     */
    private boolean checkSizeIlegal(long size) {
        return size <= 204800;
    }
    
    /**
     * Returns true when the extension is empty or not in the list. A leading dot is stripped, so
     * "mp3" and ".mp3" both become ";.mp3;" and match. The semicolons stop partial hits: "mp"
     * becomes ";.mp;", which isn't found even though ".mp3" contains ".mp". The list also holds
     * video and image extensions, so such files pass this check too.
     */
    private boolean checkExtentionIlegal(String displayName) {
        String extention = ParseUtil.getExtention(displayName);
        String ext = extention.startsWith(".") ? extention.substring(1) : extention;
        // "" is tested on its own. The list check matches whole entries of the joined text.
        if(extention.equals("") || !";.aac;.mp1;.mp2;.mp3;.m4a;.ogg;.wav;.pcm;.lpcm;.wma;.flac;.ra;.ape;.aif;.aiff;.aifc;.dsf;.dff;.avi;.asf;.flv;.mkv;.mp4;.mpeg;.ogm;.tsf;.rm;.mka;.m4v;.3gp;.mov;.dat;.webm;.wmv;.jpeg;.jpg;.png;.gif;.mpo;.jps;.webp;.amr;.awb;"
                .contains(";." + ext + ";")) {
            return true;
        }
        return false;
    }
}
