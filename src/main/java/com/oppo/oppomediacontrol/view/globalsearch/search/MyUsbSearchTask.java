/*
 * Searches the media lists of every attached USB device for names that match a search string, on a
 * background thread, and hands the grouped results to a callback. The constructor fixes the search
 * text, a numeric category and the callback. doInBackground picks one per-category aggregator.
 * Each aggregator walks the device list from UsbDeviceListManager and calls a per-device search.
 * That search reads either the device's SQLite database or its in-memory lists, and each non-null
 * result is wrapped in a UsbSearchResult with its device. The fgCancelSearch flag is polled inside
 * every scan loop and checked again in onPostExecute, so setting it stops both the work and the
 * delivery.
 */
package com.oppo.oppomediacontrol.view.globalsearch.search;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.oppo.oppodigital.jni.PinYinApi;
import com.oppo.oppomediacontrol.data.CallBackInterface;
import com.oppo.oppomediacontrol.data.usb.UsbDBParserTask;
import com.oppo.oppomediacontrol.data.usb.UsbDeviceListManager;
import com.oppo.oppomediacontrol.data.usb.UsbFileDbHelper;
import com.oppo.oppomediacontrol.model.basemodel.GenreHelper;
import com.oppo.oppomediacontrol.model.usb.UsbAlbum;
import com.oppo.oppomediacontrol.model.usb.UsbArtist;
import com.oppo.oppomediacontrol.model.usb.UsbClassifyFileInfo;
import com.oppo.oppomediacontrol.model.usb.UsbDevice;
import com.oppo.oppomediacontrol.model.usb.UsbMovie;
import com.oppo.oppomediacontrol.model.usb.UsbPhoto;
import com.oppo.oppomediacontrol.util.FileManager;
import com.oppo.oppomediacontrol.util.HanziToPinyin.PinYin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The String parameters and the String result are not used. doInBackground always returns null,
 * and the real output travels through the resultList field.
 */
public class MyUsbSearchTask extends AsyncTask<String, Integer, String> {
    private static final String TAG = "MyUsbSearchTask";

    /**
     * Written by doInBackground on the worker thread and read in onPostExecute on the main thread.
     * It holds UsbSearchResult objects, one per device that returned a non-null list, or null when
     * there are no devices or the category is unknown.
     */
    private List resultList = null;
    /**
     * Compared case-insensitively against each candidate name. A null or empty value makes every
     * per-device search return null.
     */
    private String searchstr;
    /**
     * Cooperative stop flag, read on every loop pass of every scan. Once true, scans return null
     * and onPostExecute skips the callback.
     */
    private boolean fgCancelSearch;

    private int searchType = -1; // 0-artist 1-album 2-music  5-movie 6-photo
    /**
     * May be null, in which case the task runs its search but delivers nothing.
     */
    private CallBackInterface callback = null;

    /**
     * Only stores its arguments. No search happens until the task is executed, and the cancel flag
     * starts out false.
     */
    public MyUsbSearchTask(String searchstring, int searchtype, CallBackInterface callBack) {
        Log.i(TAG, "<MyUsbSearchTask> (" + searchstring + ", " + searchtype + ")");

        searchstr = searchstring;
        fgCancelSearch = false;

        searchType = searchtype;
        callback = callBack;
    }

    /**
     * Runs on the worker thread. It fills resultList from the aggregator chosen by searchType, so
     * onPostExecute can read it after this returns.
     */
    @Override
    protected String doInBackground(String... params) {
        Log.i(TAG, "<doInBackground> start");

        switch (searchType) {

         case 0:
             resultList = getArtistList();
             break;

         case 1:
             resultList = getAlbumList();
             break;

         case 2:
             resultList = getMusicList();
             break;

         case 5:
             resultList = getMovieList();
             break;

         case 6:
             resultList = getPhotoList();
             break;

        // Any other value, such as 3 or 4, runs no search, so resultList stays null and a null
        // list is passed to the callback.
        default:
            break;
        }
        // The return value is ignored, and onPostExecute reads resultList instead.
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Delivery needs all three conditions: the task was not cancelled through AsyncTask, the
        // search was not stopped through fgCancelSearch, and a callback exists. A search stopped
        // part way therefore never reports a partial list.
        if ((isCancelled() != true) && (fgCancelSearch == false)
                && (callback != null)) {
            callback.updateData(resultList);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    public boolean isFgCancelSearch() {
        return fgCancelSearch;
    }

    /**
     * Can be called from another thread while the scan runs. The loops read the field on each
     * pass, so a stop takes effect at the next row or list item.
     */
    public void setFgCancelSearch(boolean fgCancelSearch) {
        this.fgCancelSearch = fgCancelSearch;
    }

    /**
     * Per-device song search. It uses the database path when the device has a database file and
     * its song parse state is not 2, and otherwise filters the device's in-memory song list.
     */
    private List getMusicList(UsbDevice usbDevice) {
        Log.i(TAG, "<getMusicList> " + usbDevice.getName());

        if (usbDevice == null) {
            return null;
        } else if ((usbDevice.getDbFileFullName() != null)
                && (usbDevice.getSongListParseState() != 2)) {
            return getMusicListFromDB(usbDevice);
        }

        // without a DB file, or in parse state 2, search the device's own list.
        List<UsbClassifyFileInfo> allmusicList = usbDevice.getSongList();
        List musicList = null;

        // A missing or empty song list returns null, so the aggregator leaves this device out
        // entirely instead of adding an empty entry.
        if ((allmusicList == null) || allmusicList.isEmpty()) {
            Log.i(TAG, "<getMusicList> allmusicList is null");
            return null;
        } else if ((searchstr == null) || (searchstr.length() == 0)) {
            return null;
        } else {
            // From here a non-null list is always returned unless the search is stopped. Zero
            // matches still yields an empty list, and that device still gets a UsbSearchResult.
            musicList = new ArrayList();

            for (int i = 0; i < allmusicList.size(); i++) {
                // Returning null on a stop makes the aggregator skip this device. onPostExecute
                // later suppresses the callback anyway.
                if (fgCancelSearch == true) {
                    return null;
                }

                if (isCancelled() == true) {
                    return null;
                }

                Locale locale = Locale.getDefault();
                String tempfile_name = allmusicList.get(i).getName().toLowerCase(locale);
                // Both sides are lower-cased with the default locale, because the no-argument
                // toLowerCase also uses Locale.getDefault(). A search for "ABC" therefore matches
                // a name "abc.mp3" whenever SearchChineseByChar accepts the pair.
                if (PinYinApi.SearchChineseByChar(tempfile_name, searchstr.toLowerCase()) == true) {
                    musicList.add(allmusicList.get(i));
                }
            }
        }

        return musicList;
    }

    /**
     * Reads every row of the Music table and builds a new UsbClassifyFileInfo for each row whose
     * name column matches. It returns the matches in table order, an empty list when none match,
     * or null on a stop or empty search text.
     */
    private List getMusicListFromDB(UsbDevice usbDevice) {
        Log.i(TAG, "<getMusicListFromDB> start");

        List musicList = null;
        if (usbDevice == null) {
            return null;
        } else if ((searchstr == null) || (searchstr.length() == 0)) {
            return null;
        } else {
            musicList = new ArrayList();
        }

        String dbFileName = usbDevice.getDbFileFullName();
        Log.i(TAG, "<getMusicListFromDB> dbFileName = " + dbFileName);

        UsbFileDbHelper dbHelper = new UsbFileDbHelper(dbFileName);
        // The database opened here must be closed on every exit. The two stop branches close it
        // themselves, and every other path reaches the close after the try block.
        SQLiteDatabase db = dbHelper.openDataBase();
        Locale locale = Locale.getDefault();

        try {
            // The query has no selection, so the whole table is loaded and the matching is done
            // row by row in Java.
            Cursor c = db.query("Music", null, null, null, null, null, null);

            try {
                // The do-while reads the current row before the first moveToNext, so it depends on
                // this call placing the cursor on the first row.
                c.moveToFirst();
                do {
                    // Closing the database before returning matters because the return skips the
                    // close at the end of the method. The finally block still closes the cursor.
                    if (fgCancelSearch == true) {
                        dbHelper.closeDatabase();
                        return null;
                    }

                    if (isCancelled() == true) {
                        dbHelper.closeDatabase();
                        return null;
                    }

                    // Music columns: 1 type, 2 name, 3 dir, 4 artist, 5 album, 6 genre
                    String name = c.getString(2);
                    String tempfile_name = name.toLowerCase(locale);
                    if (PinYinApi.SearchChineseByChar(tempfile_name, searchstr.toLowerCase()) != true) {
                        // Inside a do-while, continue jumps to the moveToNext condition, so a
                        // skipped row still advances the cursor.
                        continue;
                    }

                    UsbClassifyFileInfo usbMusic = new UsbClassifyFileInfo();
                    usbMusic.setType(c.getString(1));
                    usbMusic.setName(c.getString(2));
                    // The stored directory is relative to the device. Prefixing the device path
                    // gives the full location, and the same string becomes the path and the play
                    // URL. For example, a device path "/mnt/usb1" and a column value
                    // "/music/a.mp3" give "/mnt/usb1/music/a.mp3".
                    usbMusic.setDir(usbDevice.getPath()
                            + c.getString(3));
                    usbMusic.setPath(usbMusic.getDir());
                    usbMusic.setArtist(c.getString(4));
                    usbMusic.setAlbum(c.getString(5));
                    usbMusic.setGenre(GenreHelper.getSupportGenre(c
                            .getString(6)));
                    // The id comes from UsbDBParserTask.getSongId and uses the fields set above,
                    // so type, name, path, artist and album must be filled in before this call.
                    usbMusic.setId(UsbDBParserTask.getSongId(usbMusic, usbDevice));
                    // The first argument is 0 for songs here, and the photo search passes 1.
                    usbMusic.setCoverUrl(FileManager.getUsbCoverUrl(0, usbMusic.getPath()));
                    String playUrl = usbMusic.getDir();
                    usbMusic.setPlayUrl(playUrl);
                    // The search index is the upper-cased pinyin form of the song name, as
                    // produced by PinYin.getPinYin.
                    usbMusic.setSearchIndex(PinYin.getPinYin(usbMusic.getName()).toUpperCase());

                    musicList.add(usbMusic);
                } while (c.moveToNext());
            } catch (Exception e) {
                // An error while reading rows ends the scan early. The rows gathered so far are
                // kept and returned after a 300 ms pause.
                e.printStackTrace();
                // Thread.sleep can throw InterruptedException, and the outer catch exists to
                // absorb that as well as a failed query.
                Thread.sleep(300);
            } finally {
                // Runs on every exit from the inner try, including the early returns on a stop, so
                // the cursor is always released.
                c.close();
            }
        } catch (Exception e1) {
            // If the query itself throws, no row is read, and the method goes on to return the
            // empty list.
            e1.printStackTrace();
        }

        dbHelper.closeDatabase();
        return musicList;
    }

    /**
     * Per-device artist search. It uses the database when a database file exists and the artist
     * parse state is not 2, and otherwise filters the device's UsbArtist list by artist name.
     */
    private List getArtistList(UsbDevice usbDevice) {
        List artistList = null;

        if (usbDevice == null) {
            return null;
        } else if ((usbDevice.getDbFileFullName() != null)
                && (usbDevice.getArtistListParseState() != 2)) {
            return getArtistListFromDB(usbDevice);
        }

        List<UsbArtist> allAritsts = usbDevice.getArtistList();
        // As with songs, a missing or empty list returns null and excludes the device from the
        // results, while no matches returns an empty list.
        if ((allAritsts == null) || allAritsts.isEmpty()) {
            Log.w(TAG, "<getArtistList> allAritsts = null");
            return null;
        } else if ((searchstr == null) || (searchstr.length() == 0)) {
            return null;
        } else {
            artistList = new ArrayList();
        }

        // The in-memory objects are added as they are, without copying, so callers get the same
        // UsbArtist instances the device holds.
        for (int i = 0; i < allAritsts.size(); i++) {
            if (fgCancelSearch == true) {
                return null;
            }

            if (isCancelled() == true) {
                return null;
            }

            Locale locale = Locale.getDefault();
            String tempfile_name = allAritsts.get(i).getName().toLowerCase(locale);
            if (PinYinApi.SearchChineseByChar(tempfile_name, searchstr.toLowerCase()) != true) {
                continue;
            }

            artistList.add(allAritsts.get(i));
        }

        return artistList;
    }

    /**
     * Builds artists from matching song rows rather than from a separate artist table. A row
     * matches on its artist column, and the song is then filed under its artist and, within that
     * artist, under its album.
     */
    private List getArtistListFromDB(UsbDevice usbDevice) {
        Log.i(TAG, "<getArtistListFromDB> start");

        List<UsbArtist> artistList = null;

        if (usbDevice == null) {
            return null;
        } else if ((searchstr == null) || (searchstr.length() == 0)) {
            return null;
        } else {
            artistList = new ArrayList();
        }

        String dbFileName = usbDevice.getDbFileFullName();
        Log.i(TAG, "<getArtistListFromDB> dbFileName = " + dbFileName);

        UsbFileDbHelper dbHelper = new UsbFileDbHelper(dbFileName);
        SQLiteDatabase db = dbHelper.openDataBase();
        Locale locale = Locale.getDefault();

        try {
            // The Music table is queried because artists are derived from song rows.
            Cursor c = db.query("Music", null, null, null, null, null, null);

            try {
                c.moveToFirst();
                do {
                    if (fgCancelSearch == true) {
                        dbHelper.closeDatabase();
                        return null;
                    }

                    if (isCancelled() == true) {
                        dbHelper.closeDatabase();
                        return null;
                    }

                    // Only the artist column is tested, so a song whose title matches but whose
                    // artist does not is left out.
                    String artist = c.getString(4);
                    String tempfile_name = artist.toLowerCase(locale);
                    if (PinYinApi.SearchChineseByChar(tempfile_name, searchstr.toLowerCase()) != true) {
                        continue;
                    }

                    UsbClassifyFileInfo usbMusic = new UsbClassifyFileInfo();
                    usbMusic.setType(c.getString(1));
                    usbMusic.setName(c.getString(2));
                    usbMusic.setDir(usbDevice.getPath()
                            + c.getString(3));
                    usbMusic.setPath(usbMusic.getDir());
                    usbMusic.setArtist(c.getString(4));
                    usbMusic.setAlbum(c.getString(5));
                    usbMusic.setGenre(GenreHelper.getSupportGenre(c
                            .getString(6)));
                    usbMusic.setId(UsbDBParserTask.getSongId(usbMusic, usbDevice));
                    usbMusic.setCoverUrl(FileManager.getUsbCoverUrl(0, usbMusic.getPath()));

                    String playUrl = usbMusic.getDir();
                    usbMusic.setPlayUrl(playUrl);

                    usbMusic.setSearchIndex(PinYin.getPinYin(usbMusic.getName()).toUpperCase());

                    // multi layer list
                    UsbArtist usbArtist = getArtist(usbMusic.getArtist(), artistList);
                    // A linear lookup by exact artist name decides whether this row starts a new
                    // group. A new UsbArtist starts with empty album and song lists, so the adds
                    // below always have a list to append to.
                    if (null == usbArtist) {
                        usbArtist = new UsbArtist();
                        usbArtist.setName(usbMusic.getArtist());

                        List<UsbAlbum> albumList = new ArrayList<UsbAlbum>();
                        usbArtist.setAlbumList(albumList);

                        List<UsbClassifyFileInfo> songList = new ArrayList<UsbClassifyFileInfo>();
                        usbArtist.setSongList(songList);

                        artistList.add(usbArtist);
                    }

                    // Albums are looked up only within this artist's own album list, so two
                    // artists with an album of the same name get separate UsbAlbum objects.
                    UsbAlbum usbAlbum = getAlbum(usbMusic.getAlbum(), usbArtist.getAlbumList());
                    if (null == usbAlbum) {
                        usbAlbum = new UsbAlbum();
                        usbAlbum.setArtist(usbArtist.getName());
                        usbAlbum.setName(usbMusic.getAlbum());

                        List<UsbClassifyFileInfo> songList = new ArrayList<UsbClassifyFileInfo>();
                        usbAlbum.setSongList(songList);

                        usbArtist.getAlbumList().add(usbAlbum);
                    }

                    // Each song goes into both the artist's flat song list and its album's list.
                    // For example, three rows for artist A with albums X, Y, X give A a song list
                    // of 3, with album X holding 2 songs and album Y holding 1.
                    usbArtist.getSongList().add(usbMusic);
                    usbAlbum.getSongList().add(usbMusic);

                    // A size of exactly 1 means this song is the first one added, so the group
                    // takes its cover from the first matching song in table order and later songs
                    // leave it unchanged.
                    if (usbArtist.getSongList().size() == 1) {
                        usbArtist.setCoverUrl(usbMusic.getCoverUrl());
                    }

                    if (usbAlbum.getSongList().size() == 1) {
                        usbAlbum.setCoverUrl(usbMusic.getCoverUrl());
                    }
                } while (c.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
                Thread.sleep(300);
            } finally {
                c.close();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        dbHelper.closeDatabase();
        return artistList;
    }

    /**
     * Per-device album search. It uses the database when a database file exists and the album
     * parse state is not 2, and otherwise filters the device's UsbAlbum list by album name.
     */
    private List getAlbumList(UsbDevice usbDevice) {
        List albumList = null;

        if (usbDevice == null) {
            return null;
        } else if ((usbDevice.getDbFileFullName() != null)
                && (usbDevice.getAlbumListParseState() != 2)) {
            return getAlbumListFromDB(usbDevice);
        }

        List<UsbAlbum> allAlbums = usbDevice.getAlbumList();
        if ((allAlbums == null) || allAlbums.isEmpty()) {
            Log.w(TAG, "<getAlbumList> allAlbums = null");
            return null;
        } else if ((searchstr == null) || (searchstr.length() == 0)) {
            return null;
        } else {
            albumList = new ArrayList();
        }

        for (int i = 0; i < allAlbums.size(); i++) {
            if (fgCancelSearch == true) {
                return null;
            }

            if (isCancelled() == true) {
                return null;
            }

            Locale locale = Locale.getDefault();
            String tempfile_name = allAlbums.get(i).getName().toLowerCase(locale);
            if (PinYinApi.SearchChineseByChar(tempfile_name, searchstr.toLowerCase()) != true) {
                continue;
            }
            albumList.add(allAlbums.get(i));
        }

        return albumList;
    }

    /**
     * Builds albums from matching Music rows, grouped by album name alone across all artists. It
     * returns an empty list when nothing matches and null on a stop.
     */
    private List getAlbumListFromDB(UsbDevice usbDevice) {
        Log.i(TAG, "<getAlbumListFromDB> start");

        List<UsbAlbum> albumList = null;

        if (usbDevice == null) {
            return null;
        } else if ((searchstr == null) || (searchstr.length() == 0)) {
            return null;
        } else {
            albumList = new ArrayList();
        }

        String dbFileName = usbDevice.getDbFileFullName();
        Log.i(TAG, "<getAlbumListFromDB> dbFileName = " + dbFileName);

        UsbFileDbHelper dbHelper = new UsbFileDbHelper(dbFileName);
        SQLiteDatabase db = dbHelper.openDataBase();
        Locale locale = Locale.getDefault();

        try {
            Cursor c = db.query("Music", null, null, null, null, null, null);

            try {
                c.moveToFirst();
                do {
                    if (fgCancelSearch == true) {
                        dbHelper.closeDatabase();
                        return null;
                    }

                    if (isCancelled() == true) {
                        dbHelper.closeDatabase();
                        return null;
                    }

                    // Only the album column is tested against the search text.
                    String album = c.getString(5);
                    String tempfile_name = album.toLowerCase(locale);
                    if (PinYinApi.SearchChineseByChar(tempfile_name, searchstr.toLowerCase()) != true) {
                        continue;
                    }

                    UsbClassifyFileInfo usbMusic = new UsbClassifyFileInfo();
                    usbMusic.setType(c.getString(1));
                    usbMusic.setName(c.getString(2));
                    usbMusic.setDir(usbDevice.getPath()
                            + c.getString(3));
                    usbMusic.setPath(usbMusic.getDir());
                    usbMusic.setArtist(c.getString(4));
                    usbMusic.setAlbum(c.getString(5));
                    usbMusic.setGenre(GenreHelper.getSupportGenre(c
                            .getString(6)));
                    usbMusic.setId(UsbDBParserTask.getSongId(usbMusic, usbDevice));
                    usbMusic.setCoverUrl(FileManager.getUsbCoverUrl(0, usbMusic.getPath()));

                    String playUrl = usbMusic.getDir();
                    usbMusic.setPlayUrl(playUrl);

                    usbMusic.setSearchIndex(PinYin.getPinYin(usbMusic.getName()).toUpperCase());

                    // multi layer list
                    UsbAlbum usbAlbum = getAlbum(usbMusic.getAlbum(), albumList);
                    // A new album records the artist of its first matching row. Later rows with
                    // the same album name but another artist are still added to it, and that
                    // artist field is not changed.
                    if (null == usbAlbum) {
                        usbAlbum = new UsbAlbum();
                        usbAlbum.setArtist(usbMusic.getArtist());
                        usbAlbum.setName(usbMusic.getAlbum());

                        List<UsbClassifyFileInfo> songList = new ArrayList<UsbClassifyFileInfo>();
                        usbAlbum.setSongList(songList);

                        albumList.add(usbAlbum);
                    }

                    usbAlbum.getSongList().add(usbMusic);

                    // The cover is taken from the first song filed under the album, as in the
                    // artist grouping.
                    if (usbAlbum.getSongList().size() == 1) {
                        usbAlbum.setCoverUrl(usbMusic.getCoverUrl());
                    }
                } while (c.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
                Thread.sleep(300);
            } finally {
                c.close();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        dbHelper.closeDatabase();
        return albumList;
    }

    /**
     * Movies have no database branch here, so the search always filters the device's in-memory
     * UsbMovie list by name.
     */
    private List getMovieList(UsbDevice usbDevice) {
        List movieList = null;

        if (usbDevice == null) {
            return null;
        }

        List<UsbMovie> allMovies = usbDevice.getMovieList();
        if ((allMovies == null) || allMovies.isEmpty()) {
            Log.w(TAG, "<getMovieList> allMovies = null");
            return null;
        } else if ((searchstr == null) || (searchstr.length() == 0)) {
            return null;
        } else {
            movieList = new ArrayList();
        }

        for (int i = 0; i < allMovies.size(); i++) {
            if (fgCancelSearch == true) {
                return null;
            }

            if (isCancelled() == true) {
                return null;
            }

            Locale locale = Locale.getDefault();
            String tempfile_name = allMovies.get(i).getName().toLowerCase(locale);
            if (PinYinApi.SearchChineseByChar(tempfile_name, searchstr.toLowerCase()) != true) {
                continue;
            }
            movieList.add(allMovies.get(i));
        }

        return movieList;
    }

    /**
     * Per-device photo search. It uses the database when a database file exists and the photo
     * parse state is not 2, and otherwise filters the device's UsbPhoto list.
     */
    private List getPhotoList(UsbDevice usbDevice) {
        List photoList = null;
        if (usbDevice == null) {
            return null;
        } else if ((usbDevice.getDbFileFullName() != null)
                && (usbDevice.getPhotoListParseState() != 2)) {
            return getPhotoListFromDB(usbDevice);
        }

        List<UsbPhoto> allPhotos = usbDevice.getPhotoList();
        if ((allPhotos == null) || allPhotos.isEmpty()) {
            Log.w(TAG, "<getPhotoList> allPhotos = null");
            return null;
        } else if ((searchstr == null) || (searchstr.length() == 0)) {
            return null;
        } else {
            photoList = new ArrayList();
        }

        for (int i = 0; i < allPhotos.size(); i++) {
            if (fgCancelSearch == true) {
                return null;
            }

            if (isCancelled() == true) {
                return null;
            }

            Locale locale = Locale.getDefault();
            String tempfile_name = allPhotos.get(i).getName().toLowerCase(locale);
            if (PinYinApi.SearchChineseByChar(tempfile_name, searchstr.toLowerCase()) != true) {
                continue;
            }
            photoList.add(allPhotos.get(i));
        }

        return photoList;
    }

    /**
     * Reads every row of the Photo table and builds a new UsbPhoto for each row whose name
     * matches. Cursor and database handling are the same as in the song search.
     */
    private List getPhotoListFromDB(UsbDevice usbDevice) {
        Log.i(TAG, "<getPhotoListFromDB> start");

        List photoList = null;
        if (usbDevice == null) {
            return null;
        } else if ((searchstr == null) || (searchstr.length() == 0)) {
            return null;
        } else {
            photoList = new ArrayList();
        }

        String dbFileName = usbDevice.getDbFileFullName();
        Log.i(TAG, "<getPhotoListFromDB> dbFileName = " + dbFileName);

        UsbFileDbHelper dbHelper = new UsbFileDbHelper(dbFileName);
        SQLiteDatabase db = dbHelper.openDataBase();
        Locale locale = Locale.getDefault();

        try {
            // This is the only database search that reads the Photo table, and the other database
            // searches all read Music.
            Cursor c = db.query("Photo", null, null, null, null, null, null);

            try {
                c.moveToFirst();
                do {
                    if (fgCancelSearch == true) {
                        dbHelper.closeDatabase();
                        return null;
                    }

                    if (isCancelled() == true) {
                        dbHelper.closeDatabase();
                        return null;
                    }

                    // Photo columns: 2 name, 3 dir
                    String name = c.getString(2);
                    String tempfile_name = name.toLowerCase(locale);
                    if (PinYinApi.SearchChineseByChar(tempfile_name, searchstr.toLowerCase()) != true) {
                        continue;
                    }

                    UsbPhoto usbPhoto = new UsbPhoto();
                    usbPhoto.setName(c.getString(2));
                    usbPhoto.setDir(usbDevice.getPath()
                            + c.getString(3));
                    usbPhoto.setPath(usbPhoto.getDir());
                    // Photos pass 1 where songs pass 0, and the cover is built from the full photo
                    // path.
                    usbPhoto.setCoverUrl(FileManager.getUsbCoverUrl(1, usbPhoto.getPath()));
                    // The id depends on the name and path set just above, so those setters must
                    // run first.
                    usbPhoto.setId(UsbDBParserTask.getPhotoId(usbPhoto, usbDevice));

                    String playUrl = usbPhoto.getDir();
                    usbPhoto.setPlayUrl(playUrl);

                    photoList.add(usbPhoto);
                } while (c.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
                Thread.sleep(300);

            } finally {
                c.close();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        dbHelper.closeDatabase();
        return photoList;
    }

    /**
     * Song search across all devices. It returns null only when no devices are listed, and
     * otherwise returns a list that may be empty, holding one UsbSearchResult per device whose
     * search gave a non-null list.
     */
    private List getMusicList() {
        Log.i(TAG, "<getMusicList> start");

        // The device list is read once at the start, and the loop uses the size taken next, so
        // later changes to the count do not alter how many devices are visited.
        List<UsbDevice> usbDevices = UsbDeviceListManager.getUsbDeviceList();
        List musicList = null;
        if ((usbDevices == null) || (usbDevices.size() == 0)) {
            Log.w(TAG, "<getMusicList> usbDevices = null");
            return null;
        } else {
            musicList = new ArrayList();
        }

        int usbDeviceCount = usbDevices.size();
        for (int i = 0; i < usbDeviceCount; i++) {
            List resultList = getMusicList(usbDevices.get(i));
            // Null from the per-device search covers a stop, empty search text, and a missing or
            // empty list. Such devices are logged and skipped, while an empty non-null list is
            // still reported.
            if (null != resultList) {
                // Pairing the matches with their device lets the receiver know which USB device
                // each group came from.
                UsbSearchResult usbSearchResult = new UsbSearchResult();
                usbSearchResult.setUsbDevice(usbDevices.get(i));
                usbSearchResult.setSearchResult(resultList);
                musicList.add(usbSearchResult);
            } else {
                Log.w(TAG,
                        "<getMusicList> not find " + searchstr + "in USB "
                                + usbDevices.get(i).getName());
            }
        }
        return musicList;
    }

    /**
     * Same per-device loop and null handling as the song aggregator, but calling the artist
     * search.
     */
    private List getArtistList() {
        Log.i(TAG, "<getArtistList> start");
        List<UsbDevice> usbDevices = UsbDeviceListManager.getUsbDeviceList();
        List artistList = null;
        if ((usbDevices == null) || (usbDevices.size() == 0)) {
            Log.w(TAG, "<getArtistList> usbDevices = null");
            return null;
        } else {
            artistList = new ArrayList();
        }

        int usbDeviceCount = usbDevices.size();
        for (int i = 0; i < usbDeviceCount; i++) {
            List resultList = getArtistList(usbDevices.get(i));
            if (null != resultList) {
                UsbSearchResult usbSearchResult = new UsbSearchResult();
                usbSearchResult.setUsbDevice(usbDevices.get(i));
                usbSearchResult.setSearchResult(resultList);
                artistList.add(usbSearchResult);
            } else {
                Log.w(TAG,
                        "<getArtistList> not find " + searchstr + "in USB "
                                + usbDevices.get(i).getName());
            }
        }
        return artistList;
    }

    /**
     * Same per-device loop and null handling as the song aggregator, but calling the album search.
     */
    private List getAlbumList() {
        Log.i(TAG, "<getAlbumList> start");
        List<UsbDevice> usbDevices = UsbDeviceListManager.getUsbDeviceList();
        List albumList = null;

        if ((usbDevices == null) || (usbDevices.size() == 0)) {
            Log.w(TAG, "<getAlbumList> usbDevices = null");
            return null;
        } else {
            albumList = new ArrayList();
        }

        int usbDeviceCount = usbDevices.size();
        for (int i = 0; i < usbDeviceCount; i++) {
            List resultList = getAlbumList(usbDevices.get(i));
            if (null != resultList) {
                UsbSearchResult usbSearchResult = new UsbSearchResult();
                usbSearchResult.setUsbDevice(usbDevices.get(i));
                usbSearchResult.setSearchResult(resultList);
                albumList.add(usbSearchResult);
            } else {
                Log.w(TAG,
                        "<albumList> not find " + searchstr + "in USB "
                                + usbDevices.get(i).getName());
            }
        }
        return albumList;
    }

    /**
     * Same per-device loop and null handling as the song aggregator, but calling the movie search,
     * which never uses a database.
     */
    private List getMovieList() {
        Log.i(TAG, "<getMovieList> start");

        List<UsbDevice> usbDevices = UsbDeviceListManager.getUsbDeviceList();
        List movieList = null;
        if ((usbDevices == null) || (usbDevices.size() == 0)) {
            Log.w(TAG, "<getMovieList> usbDevices = null");
            return null;
        } else {
            movieList = new ArrayList();
        }

        int usbDeviceCount = usbDevices.size();
        for (int i = 0; i < usbDeviceCount; i++) {
            List resultList = getMovieList(usbDevices.get(i));
            if (null != resultList) {
                UsbSearchResult usbSearchResult = new UsbSearchResult();
                usbSearchResult.setUsbDevice(usbDevices.get(i));
                usbSearchResult.setSearchResult(resultList);
                movieList.add(usbSearchResult);
            } else {
                Log.w(TAG,
                        "<getMovieList> not find " + searchstr + "in USB "
                                + usbDevices.get(i).getName());
            }
        }
        return movieList;
    }

    /**
     * Same per-device loop and null handling as the song aggregator, but calling the photo search.
     */
    private List getPhotoList() {
        Log.i(TAG, "<getPhotoList> start");
        List<UsbDevice> usbDevices = UsbDeviceListManager.getUsbDeviceList();
        List photoList = null;
        if ((usbDevices == null) || (usbDevices.size() == 0)) {
            Log.w(TAG, "<getPhotoList> usbDevices = null");
            return null;
        } else {
            photoList = new ArrayList();
        }

        int usbDeviceCount = usbDevices.size();
        for (int i = 0; i < usbDeviceCount; i++) {
            List resultList = getPhotoList(usbDevices.get(i));
            if (null != resultList) {
                UsbSearchResult usbSearchResult = new UsbSearchResult();
                usbSearchResult.setUsbDevice(usbDevices.get(i));
                usbSearchResult.setSearchResult(resultList);
                photoList.add(usbSearchResult);
            } else {
                Log.w(TAG,
                        "<getPhotoList> not find " + searchstr + "in USB "
                                + usbDevices.get(i).getName());
            }
        }
        return photoList;
    }

    /**
     * Returns the first UsbArtist whose name equals the given name exactly, with case significant,
     * or null when there is none. A null name or list also returns null, which makes the caller
     * create a new group.
     */
    private UsbArtist getArtist(String artist, List<UsbArtist> artistList) {
        if ((null == artist) || (null == artistList)) {
            return null;
        }

        int artistCount = artistList.size();
        for (int i = 0; i < artistCount; i++) {
            if (artist.equals(artistList.get(i).getName())) {
                return artistList.get(i);
            }
        }

        return null;
    }

    /**
     * Returns the first UsbAlbum in the given list whose name equals the given name exactly, or
     * null. The caller passes either one artist's album list or the full result list, and that
     * choice sets the scope of the grouping.
     */
    private UsbAlbum getAlbum(String album, List<UsbAlbum> albumList) {
        if ((null == album) || (null == albumList)) {
            return null;
        }

        int albumCount = albumList.size();
        for (int i = 0; i < albumCount; i++) {
            if (album.equals(albumList.get(i).getName())) {
                return albumList.get(i);
            }
        }

        return null;
    }
}
