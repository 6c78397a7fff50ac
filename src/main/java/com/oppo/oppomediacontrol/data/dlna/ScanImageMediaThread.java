/*
 * Reads every image row from the device's external media store and turns each row with a non-null
 * size into a local media item appended to the shared image list. run() drives the work: it closes
 * any cursor left in the inherited field, calls scanMedia with itself as the cancel observer, and
 * closes the cursor afterwards in a finally block. scanMedia checks ifCancel() before each row, so
 * a call to exit() from another thread stops the loop at the next row. The listener learns of
 * completion from scanMedia when the query succeeds, or from run() when scanning throws.
 */
package com.oppo.oppomediacontrol.data.dlna;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.oppo.oppomediacontrol.model.item.LocalDlnaMediaItem;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class ScanImageMediaThread extends ScanMediaThread implements ICancelalbeScanMediaThread{

    private static final String TAG = "ScanImageMediaThread";
    private static final String IMAGE_ID = MediaStore.Images.Media._ID;
    private static final String IMAGE_DISPLAYHNAME = MediaStore.Images.Media.DISPLAY_NAME;
    private static final String IMAGE_TITLE = MediaStore.Images.Media.TITLE;
    private static final String IMAGE_DATE = MediaStore.Images.Media.DATE_ADDED;
    private static final String IMAGE_WIDTH = MediaStore.Images.Media.WIDTH;
    private static final String IMAGE_HEIGHT = MediaStore.Images.Media.HEIGHT;
    private static final String IMAGE_SIZE = MediaStore.Images.Media.SIZE;
    private static final String IMAGE_MIME_TYPE = MediaStore.Images.Media.MIME_TYPE;
    private static final String IMAGE_PATH = MediaStore.Images.Media.DATA;
    private static final String IMAGE_THUMB_ID = MediaStore.Images.Thumbnails.IMAGE_ID;
    private static final String IMAGE_THUMB_PATH = MediaStore.Images.Thumbnails.DATA;
    private static final String IMAGE_LONGITUDE = MediaStore.Images.Media.LONGITUDE;
    private static final String IMAGE_LATITUDE = MediaStore.Images.Media.LATITUDE;

    /**
     * Projection for the image query; scanMedia looks each column up by name, so reordering this
     * array does not change which value goes where.
     */
    private static final String[] IMAGE_COLUMN_STRS = {IMAGE_ID, IMAGE_DISPLAYHNAME, IMAGE_TITLE,
            IMAGE_DATE, IMAGE_HEIGHT, IMAGE_WIDTH, IMAGE_SIZE,
            IMAGE_MIME_TYPE, IMAGE_PATH, IMAGE_LONGITUDE, IMAGE_LATITUDE};
    /**
     * Projection used by getThumbnail: the owning image id and the thumbnail file path.
     */
    private static final String[] IMAGE_THUMB_COLUMN_STRS = {IMAGE_THUMB_ID, IMAGE_THUMB_PATH};

    /**
     * Set by exit() and polled by ifCancel(); volatile so a write from the caller's thread is seen
     * by the scanning thread without locking.
     */
    private volatile boolean exitFlag = false;
    private IMediaScanListener mListener;
    private Context mContext;

    public ScanImageMediaThread(Context context, IMediaScanListener listener) {
        mListener = listener;
        mContext = context;
    }

    public void exit() {
        exitFlag = true;
    }

    @Override
    public void run() {
        // A cursor kept in the inherited field from an earlier scan is closed before the field is
        // overwritten.
        if (cursor != null) {
            cursor.close();
        }
        try {
            cursor = scanMedia(mListener, this);
            Log.d(TAG, "scanImage success: true");
        } catch (final Exception e) {
            Log.w(TAG, "scanImage false, close cursor");
            e.printStackTrace();
            mListener.mediaScanDone(mContext, DmsMediaScanner.IMAGE_TYPE);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        super.run();
    }

    /**
     * Polled by scanMedia once per row through the cancel-observer interface.
     */
    public boolean ifCancel() {
        return exitFlag;
    }

    @Override
    protected Cursor scanMedia(IMediaScanListener listener, ICancelalbeScanMediaThread cancelObser) throws Exception {
        Log.d(TAG, "Start scanImage");
        // No selection is given, so all external images are returned, ordered by display name.
        cursor = mContext.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_COLUMN_STRS, null, null, IMAGE_DISPLAYHNAME);
        if (cursor != null) {
            int cursorCount = cursor.getCount();
            Log.i(TAG, "cursor.getCount() ="+cursor.getCount());
            // An empty result skips the column lookup and the loop, but it still closes the cursor
            // and notifies the listener.
            if (cursorCount != 0) {
                int id_index = cursor.getColumnIndexOrThrow(IMAGE_ID);
                int displayname_index = cursor.getColumnIndexOrThrow(IMAGE_DISPLAYHNAME);
                int title_index = cursor.getColumnIndexOrThrow(IMAGE_TITLE);
                int date_index = cursor.getColumnIndexOrThrow(IMAGE_DATE);
                int width_index = cursor.getColumnIndexOrThrow(IMAGE_WIDTH);
                int height_index = cursor.getColumnIndexOrThrow(IMAGE_HEIGHT);
                int size_index = cursor.getColumnIndexOrThrow(IMAGE_SIZE);
                int mimetype_index = cursor.getColumnIndexOrThrow(IMAGE_MIME_TYPE);
                int path_index = cursor.getColumnIndexOrThrow(IMAGE_PATH);
                int the_index_of_longitude = cursor.getColumnIndexOrThrow(IMAGE_LONGITUDE);
                int the_index_of_latitude = cursor.getColumnIndexOrThrow(IMAGE_LATITUDE);

                // moveToFirst returns false on an empty cursor, which guards the do-while; without
                // it, the loop would read row data before any check.
                if(cursor.moveToFirst()){
                    do {
                        // Cancel returns at once with the cursor open and without calling
                        // mediaScanDone; items already added stay in the shared list.
                        if (cancelObser.ifCancel()) {
                            Log.w(TAG, "Cancel scanning image...");
                            return cursor;
                        }
                        String size = cursor.getString(size_index);
                        // Rows whose size column is null are skipped entirely; no item is built
                        // for them.
                        if(size != null){
                            long id = cursor.getLong(id_index);
                            String displayname = cursor.getString(displayname_index);
                            String title = cursor.getString(title_index);
                            String date = cursor.getString(date_index);
                            String width = cursor.getString(width_index);
                            String height = cursor.getString(height_index);
                            String mimetype = cursor.getString(mimetype_index);
                            String path = cursor.getString(path_index);
                            String the_longitude = cursor.getString(the_index_of_longitude);
                            String the_latitude = cursor.getString(the_index_of_latitude);
                            Log.e(TAG, "longitude: " + the_longitude+", latitude: "+ the_latitude );
                            // Fields the image query does not provide are filled with fixed
                            // placeholder values; the size string is passed through as read.
                            LocalDlnaMediaItem item = new LocalDlnaMediaItem(mContext, displayname, title, "",
                                    "", 0L, "0", "", "1970", size, mimetype,
                                    path, 0);
                            item.setCoverUrl("file://" + path);
                            item.setMediaType(1);
                            item.setPicLatitude(the_latitude);
                            item.setPicLongitude(the_longitude);
                            try{
                                //转为时分秒
                                long time = Long.valueOf(date)*1000L;
                                Timestamp ts = new Timestamp(time);
                                String format = "yyyy-MM-dd HH:mm:ss";
                                SimpleDateFormat sdf = new SimpleDateFormat(format);
                                item.setPicTime(sdf.format(ts));
                            }catch(Exception e){
                                e.printStackTrace();
                                item.setPicTime("1970-01-01 00:00:00");
                            }
                            // Resolution is width then height joined with x, e.g. 1920 and 1080
                            // give 1920x1080.
                            item.setPicResolution(width+"x"+height);
                            // The device name comes from a static field on the audio scanner and
                            // is read at the moment each item is built.
                            item.setDeviceName(ScanAudioMediaThread.CUR_DEVICE_NAME);
                            // Appended to a static list held by DmsMediaScanner; this class never
                            // clears it, so repeated scans add to whatever it already holds.
                            DmsMediaScanner.imageList.add(item);
                        }
                    }while(cursor.moveToNext());
                }
            }
            cursor.close();
            // The success path notifies the listener here, after the cursor is closed, with type
            // code 1.
            listener.mediaScanDone(mContext, 1);
        } else {
            // A null cursor is only logged; neither scanMedia nor run notifies the listener in
            // this case.
            Log.e(TAG, "cursor == null, abort scanning image");
        }
        return cursor;
    }

    /**
     * Returns the DATA value of the first thumbnail row whose image-id column equals id, or null
     * when there is no matching row or the query returns no cursor; e.g. id 42 gives the selection
     * image_id=42.
     */
    private String getThumbnail(long id) {
        String thumnail_path = null;
        String selection = IMAGE_THUMB_ID + "=" + id;
        String[] selectionArgs = {"" + id};
        Cursor thumb_cursor = mContext.getContentResolver().query(
                MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, IMAGE_THUMB_COLUMN_STRS,
                selection, null, null);
        if (thumb_cursor != null) {
            if (thumb_cursor.moveToFirst()) {
                int thumb_path_index = thumb_cursor.getColumnIndexOrThrow(IMAGE_THUMB_PATH);
                thumnail_path = thumb_cursor.getString(thumb_path_index);
            }
            // The thumbnail cursor is closed before returning whenever the query produced one.
            thumb_cursor.close();
            thumb_cursor = null;
        }
        return thumnail_path;
    }
}
