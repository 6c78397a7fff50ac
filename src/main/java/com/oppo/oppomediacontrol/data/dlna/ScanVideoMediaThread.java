/*
 * Reads every video row from the external media store and builds a local media item for each row
 * that has a size and passes the size and name checks. Each item is appended to the shared video
 * list, with a thumbnail URL when one exists. run() closes any earlier cursor, calls scanMedia
 * with itself as the cancel observer, and closes the cursor in its finally block. exit() sets a
 * volatile flag that scanMedia reads before every row, ending the scan early without notifying the
 * listener. Each row that reaches item building also costs a second query against the thumbnail
 * table through getThumbnail.
 */
package com.oppo.oppomediacontrol.data.dlna;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.oppo.oppomediacontrol.model.item.LocalDlnaMediaItem;
import com.oppo.oppomediacontrol.net.upnp.util.ParseUtil;

public class ScanVideoMediaThread extends ScanMediaThread implements ICancelalbeScanMediaThread{

    private static final String TAG = "ScanVideoMediaThread";
    private static final String VIDEO_ID = MediaStore.Video.Media._ID;
    private static final String VIDEO_DISPLAYHNAME = MediaStore.Video.Media.DISPLAY_NAME;
    private static final String VIDEO_TITLE = MediaStore.Video.Media.TITLE;
    private static final String VIDEO_ARTIST = MediaStore.Video.Media.ARTIST;
    private static final String VIDEO_ALBUM = MediaStore.Video.Media.ALBUM;
    private static final String VIDEO_DURATION = MediaStore.Video.Media.DURATION;
    private static final String VIDEO_SIZE = MediaStore.Video.Media.SIZE;
    private static final String VIDEO_MIME_TYPE = MediaStore.Video.Media.MIME_TYPE;
    private static final String VIDEO_PATH = MediaStore.Video.Media.DATA;
    private static final String VIDEO_THUMB_ID = MediaStore.Video.Thumbnails.VIDEO_ID;
    private static final String VIDEO_THUMB_PATH = MediaStore.Video.Thumbnails.DATA;

    /**
     * Projection for the video query; columns are found by name, so the order here does not
     * matter.
     */
    private static final String[] VIDEO_COLUMN_STRS = {VIDEO_ID, VIDEO_DISPLAYHNAME, VIDEO_TITLE,
            VIDEO_ARTIST, VIDEO_ALBUM, VIDEO_DURATION, VIDEO_SIZE,
            VIDEO_MIME_TYPE, VIDEO_PATH};
    private static final String[] VIDEO_THUMB_COLUMN_STRS = {VIDEO_THUMB_ID, VIDEO_THUMB_PATH};


    /**
     * Written by exit() on any thread and read by ifCancel() on the scanning thread; volatile
     * makes the write visible without locking.
     */
    private volatile boolean exitFlag = false;
    private IMediaScanListener mListener;
    private Context mContext;

    public ScanVideoMediaThread(Context context, IMediaScanListener listener) {
        mListener = listener;
        mContext = context;
    }

    public void exit() {
        exitFlag = true;
    }

    @Override
    public void run() {
        if (cursor != null) {
            cursor.close();
        }
        try {
            cursor = scanMedia(mListener, this);
            Log.d(TAG, "scanVideo success: true");
        } catch (final Exception e) {
            Log.w(TAG, "scanVideo false, close cursor");
            e.printStackTrace();
            mListener.mediaScanDone(mContext, DmsMediaScanner.VIDEO_TYPE);
        } finally {
            // Closes the cursor on every exit path, including a cancelled scan, where scanMedia
            // hands the cursor back still open.
            if (cursor != null) {
                cursor.close();
            }
        }
        super.run();
    }

    public boolean ifCancel() {
        return exitFlag;
    }

    @Override
    protected Cursor scanMedia(IMediaScanListener listener, ICancelalbeScanMediaThread cancelObser) throws Exception {
        Log.d(TAG, "Start scanVideo");
        // Returns all external videos, with no selection, ordered by display name.
        cursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                VIDEO_COLUMN_STRS, null, null, VIDEO_DISPLAYHNAME);
        if (cursor != null) {
            int cursorCount = cursor.getCount();
            Log.i(TAG, "cursor.getCount() ="+cursor.getCount());
            if (cursorCount != 0) {
                int id_index = cursor.getColumnIndexOrThrow(VIDEO_ID);
                int displayname_index = cursor.getColumnIndexOrThrow(VIDEO_DISPLAYHNAME);
                int title_index = cursor.getColumnIndexOrThrow(VIDEO_TITLE);
                int artist_index = cursor.getColumnIndexOrThrow(VIDEO_ARTIST);
                int album_index = cursor.getColumnIndexOrThrow(VIDEO_ALBUM);
                int duration_index = cursor.getColumnIndexOrThrow(VIDEO_DURATION);
                int size_index = cursor.getColumnIndexOrThrow(VIDEO_SIZE);
                int mimetype_index = cursor.getColumnIndexOrThrow(VIDEO_MIME_TYPE);
                int path_index = cursor.getColumnIndexOrThrow(VIDEO_PATH);

                if(cursor.moveToFirst()){
                    do {
                        // On cancel the method returns immediately, with no mediaScanDone call;
                        // items added so far remain in the shared list.
                        if (cancelObser.ifCancel()) {
                            Log.w(TAG, "Cancel scanning video...");
                            return cursor;
                        }
                        String size = cursor.getString(size_index);
                        if(size != null){
                            try {
                                // A continue inside a do-while jumps to the moveToNext condition,
                                // so a rejected size moves on to the next row rather than ending
                                // the loop.
                                if (checkSizeIlegal(Long.parseLong(size))) { continue; }
                            } catch (final Exception e) { Log.w(TAG, "size is: " + size); e.printStackTrace(); };

                            long id = cursor.getLong(id_index);
                            String displayname = cursor.getString(displayname_index);
                            String title = cursor.getString(title_index);
                            String artist = cursor.getString(artist_index);
                            String album = cursor.getString(album_index);
                            String duration = cursor.getString(duration_index);
                            String mimetype = cursor.getString(mimetype_index);
                            String path = cursor.getString(path_index);
                            // thumnail_path
                            String thumnail_path = getThumbnail(id);
                            if (checkLegal(displayname)) {
                                // Artist, album and duration come from the row; the other fields
                                // get fixed placeholder values.
                                LocalDlnaMediaItem item = new LocalDlnaMediaItem(mContext,
                                        displayname, title, artist, album, 0L, duration, "", "1970",
                                        size, mimetype, path, 0);
                                // May be null when the thumbnail table has no row for this id.
                                item.setCoverUrl(thumnail_path);
                                item.setMediaType(2);
                                item.setDeviceName(ScanAudioMediaThread.CUR_DEVICE_NAME);
                                DmsMediaScanner.videoList.add(item);
                            }
                        }
                    }while(cursor.moveToNext());
                }
            }
            cursor.close();
            // Reached after a full pass or an empty result; the listener is notified with type
            // code 2 once the cursor is closed.
            listener.mediaScanDone(mContext, 2);
        } else {
            // A null cursor is only logged; scanMedia returns null, run logs success, and the
            // listener is never notified.
            Log.e(TAG, "cursor == null, abort scanning video");
        }
        return cursor;
    }


    private String getThumbnail(long id) {
        String thumnail_path = null;
        String selection = VIDEO_THUMB_ID + "=" + id;
        String[] selectionArgs = {"" + id};
        Cursor thumb_cursor = mContext.getContentResolver().query(
                MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, VIDEO_THUMB_COLUMN_STRS,
                selection, null, null);
        if (thumb_cursor != null) {
            if (thumb_cursor.moveToFirst()) {
                int thumb_path_index = thumb_cursor.getColumnIndexOrThrow(VIDEO_THUMB_PATH);
                thumnail_path = thumb_cursor.getString(thumb_path_index);
                thumnail_path = "file://" + thumnail_path;
            }
            thumb_cursor.close();
            thumb_cursor = null;
        }
        return thumnail_path;
    }


    /**
     * Returns true for every name, so each row that reaches this check is added to the list.
     */
    private boolean checkLegal(String displayName) {
        return true;
    }

    /**
     * Returns false for every size, so the size check in scanMedia never skips a row.
     */
    private boolean checkSizeIlegal(long size) {
        return false;
    }

    /**
     * An empty extension counts as illegal; any other extension is legal only if its text occurs
     * somewhere in the semicolon-separated list. Because contains is a substring test, both mp4
     * and .mp4 would be found.
     */
    private boolean checkExtentionIlegal(final String displayName) {
        String extention = ParseUtil.getExtention(displayName);
        if (extention.equals("")) {
            return true;
        }
        if (!".aac;.mp1;.mp2;.mp3;.m4a;.ogg;.wav;.pcm;.lpcm;.wma;.flac;.ra;.ape;.aif;.aiff;.aifc;.dsf;.dff;.avi;.asf;.flv;.mkv;.mp4;.mpeg;.ogm;.tsf;.rm;.mka;.m4v;.3gp;.mov;.dat;.webm;.wmv;.jpeg;.jpg;.png;.gif;.mpo;.jps;.webp;.amr;.awb"
        .contains(extention)) {
            return true;
        }
        return false;
    }
}
