/*
 * Reads the Music, Movie and Photo tables of a USB device's SQLite database off the UI thread and
 * turns each row into a media model whose directory, play URL and id come from the device's mount
 * path and partition info. It can also group a song list already stored on the device into
 * artists, albums or genres. The constructor fixes one parser type; doInBackground runs the
 * matching parse method, which leaves its list in the shared result field after turning it into
 * pinyin sort items and sorting it through SortList. onPostExecute then hands that field to the
 * callback on the UI thread. When no database is passed in, each table read opens and closes its
 * own UsbFileDbHelper.
 */
package com.oppo.oppomediacontrol.data.usb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.oppo.oppomediacontrol.data.CallBackInterface;
import com.oppo.oppomediacontrol.data.NowplayingInfo;
import com.oppo.oppomediacontrol.model.basemodel.GenreHelper;
import com.oppo.oppomediacontrol.model.usb.UsbAlbum;
import com.oppo.oppomediacontrol.model.usb.UsbArtist;
import com.oppo.oppomediacontrol.model.usb.UsbClassifyFileInfo;
import com.oppo.oppomediacontrol.model.usb.UsbDevice;
import com.oppo.oppomediacontrol.model.usb.UsbGenre;
import com.oppo.oppomediacontrol.model.usb.UsbMovie;
import com.oppo.oppomediacontrol.model.usb.UsbPhoto;
import com.oppo.oppomediacontrol.net.HttpClientRequest;
import com.oppo.oppomediacontrol.util.FileManager;
import com.oppo.oppomediacontrol.util.HanziToPinyin.PinYin;
import com.oppo.oppomediacontrol.util.SortList;
import com.oppo.oppomediacontrol.util.SortList.SortItem;
import com.oppo.oppomediacontrol.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * One instance handles one parse of one device; the String params, progress and return value of
 * the AsyncTask are not used, and all output travels through the result field.
 */
public class UsbDBParserTask extends AsyncTask<String, Integer, String> {
    private static final String TAG = "UsbDBParserTask";
    public static final int PARSER_TYPE_SONG = 0;
    public static final int PARSER_TYPE_ARITST = 1;
    public static final int PARSER_TYPE_ALBUM = 2;
    public static final int PARSER_TYPE_GENRE = 3;
    public static final int PARSER_TYPE_MOVIE = 4;
    public static final int PARSER_TYPE_PHOTO = 5;

    /**
     * Selects the branch in doInBackground and, for the sort step, which model class each list
     * element is cast to; it must be one of the PARSER_TYPE_ constants.
     */
    private int parserType = 0;
    private UsbDevice usbDevice = null;
    private CallBackInterface callback = null;
    /**
     * Written on the background thread by a parse method and read in onPostExecute; AsyncTask
     * makes that write visible on the UI thread. It stays null for an unknown parser type or when
     * a grouping parse finds no songs.
     */
    private Object result = null;
	/**
	 * Owned by the caller: the methods that take this handle never close it, while the methods
	 * used when it is null open and close their own.
	 */
	private SQLiteDatabase db = null;

    /**
     * Leaves db null, so every table read goes through UsbFileDbHelper on the device's database
     * file.
     */
    public UsbDBParserTask(int parserType, UsbDevice usbDevice, CallBackInterface callback) {
        this.parserType = parserType;
        this.usbDevice = usbDevice;
        this.callback = callback;
    }
	
	// if db is null, UsbFileDbHelper is used to open the db
	public UsbDBParserTask(SQLiteDatabase db, int parserType, UsbDevice usbDevice, CallBackInterface callback) {
        this.parserType = parserType;
        this.usbDevice = usbDevice;
        this.callback = callback;
		this.db = db;
    }
	

    @Override
    protected String doInBackground(String... params) {
        Log.i(TAG, "<doInBackground> ("
                + parserType + ", " + usbDevice.getName() + "," + usbDevice.getDbFileFullName() + ")");

        switch (parserType) {
            case PARSER_TYPE_SONG: {
                parseSong();
                break;
            }
            
            case PARSER_TYPE_ARITST: {
                parseArtist();
                break;
            }

            case PARSER_TYPE_ALBUM: {
                parseAlbum();
                break;
            }

            case PARSER_TYPE_GENRE: {
                parseGenre();
                break;
            }

            case PARSER_TYPE_MOVIE: {
                parseMovie();
                break;
            }

            case PARSER_TYPE_PHOTO: {
                parsePhoto();
                break;
            }

            default: {
                
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.i(TAG, "<onPostExecute> start");
		
        if (callback != null) {
            callback.updateData(this.result);
        }
    }

    /**
     * Builds the id as partitionInfo, then "/", then the name FileManager derives from fullName
     * after removing the mount path. If either argument is null it logs a warning and returns null
     * rather than an empty string.
     */
    public static String getUsbMediaId(String partitionInfo, int parserType, String fullName) {
        String mediaId = null;

        if (partitionInfo != null && fullName != null) {
            mediaId = "";
            mediaId += partitionInfo;
            mediaId += "/";
			mediaId += FileManager.getNameWithoutMntPath(fullName);
        } else {
            Log.w(TAG, "<getUsbMediaId> err param");
        }

        return mediaId;
    }

    private void parseSong() {
        Log.i(TAG, "<parseSong> start");
		
		// The null check picks between opening the device's database file through a helper and
		// reusing the handle supplied to the second constructor.
		if (null == db) {
			Log.i(TAG, "<parseSong> db is null");
			result = getAllSongList();
		} else {
			result = getAllSongList(db);
		}
		
        // The raw List cast is needed because result is typed Object; the song list is wrapped in
        // sort items keyed by the file name without extension and then sorted.
        result = SortList.sortItems(getSortItemList((List)result, PARSER_TYPE_SONG));
    }
	
    private void parseMovie() {
        Log.i(TAG, "<parseMovie> start");
		
		if (null == db) {
			result = getAllMovieList();
		}
		else {
			result = getAllMovieList(db);
		}
        
        result = SortList.sortItems(getSortItemList((List)result, PARSER_TYPE_MOVIE));
    }

    private void parsePhoto() {
        Log.i(TAG, "<parsePhoto> start");

        if(null == db) {
        	result = getAllPhotoList();
        } 
        else {
        	result = getAllPhotoList(db);
        }
        
        result = SortList.sortItems(getSortItemList((List)result, PARSER_TYPE_PHOTO));
    }
    
    private void parseArtist() {
        Log.i(TAG, "<parseArtist> start");
        // Artist, album and genre grouping read the song list stored on the device rather than the
        // database, so a song parse result has to be placed on the device first; otherwise this
        // returns early and result stays null.
        List<UsbClassifyFileInfo> songList = usbDevice.getSongList();

        if (songList == null || songList.size() == 0) {
            Log.w(TAG, "<parseArtist> song count is 0 in " + usbDevice.getName());
            return;
        }

        result = getArtistList(songList);
        result = SortList.sortItems(getSortItemList((List)result, PARSER_TYPE_ARITST));
    }

    private void parseAlbum() {
        Log.i(TAG, "<parseAlbum> start");
        List<UsbClassifyFileInfo> songList = usbDevice.getSongList();

        if (songList == null || songList.size() == 0) {
            Log.w(TAG, "<parseAlbum> song count is 0 in " + usbDevice.getName());
            return;
        }

        result = getAlbumList(songList);
        result = SortList.sortItems(getSortItemList((List)result, PARSER_TYPE_ALBUM));
    }

    private void parseGenre() {
        Log.i(TAG, "<parseGenre> start");
        List<UsbClassifyFileInfo> songList = usbDevice.getSongList();

        if (songList == null || songList.size() == 0) {
            Log.w(TAG, "<parseGenre> song count is 0 in " + usbDevice.getName());
            return;
        }

        result = getGenreList(songList);
        result = SortList.sortItems(getSortItemList((List)result, PARSER_TYPE_GENRE));
    }
    
    /**
     * Opens the database named by the device, maps every Music row to a song, then closes the
     * helper. Any failure inside the loop keeps the songs read so far and returns that partial
     * list.
     */
    private List<UsbClassifyFileInfo> getAllSongList() {
        Log.i(TAG, "<getAllSongList> " + usbDevice.getName());
        List<UsbClassifyFileInfo> songList = new ArrayList<UsbClassifyFileInfo>();
        Cursor cursor = null;
        UsbFileDbHelper helper = null;
        SQLiteDatabase db = null;
        String dbFileName = usbDevice.getDbFileFullName();
		
        Log.i(TAG, "<getAllSongList> dbFileName = " + dbFileName);
        helper = new UsbFileDbHelper(dbFileName);
        db = helper.openDataBase();
        
        try {
            // All columns are requested, so the reads below rely on column position: 1 type, 2
            // name, 3 path relative to the device, 4 artist, 5 album, 6 genre; column 0 is never
            // read.
            cursor = db.query("Music", null, null, null, null, null, null);
            
            try {
                // With an empty table the cursor is not on a row, so the first getString throws;
                // the inner catch absorbs it and an empty list is returned.
                cursor.moveToFirst();
                do {
                    UsbClassifyFileInfo song = new UsbClassifyFileInfo();
                    song.setType(cursor.getString(1));
                    song.setName(cursor.getString(2));
                    // The device mount path is prefixed to the stored relative path, and this
                    // absolute value is reused as path and play URL.
                    song.setDir(usbDevice.getPath() + cursor.getString(3));
                    song.setPath(song.getDir());
                    song.setArtist(cursor.getString(4));
                    song.setAlbum(cursor.getString(5));
                    // The raw genre text is passed through GenreHelper before being stored, so the
                    // later genre grouping compares these returned names rather than the raw
                    // column values.
                    song.setGenre(GenreHelper.getSupportGenre(cursor.getString(6)));
                    // The id is derived from the directory, so setDir must run before this line.
                    song.setId(getSongId(song));
					song.setCoverUrl(FileManager.getUsbCoverUrl(0, song.getPath()));
					
                    song.setPlayUrl(song.getDir());
                    // The upper-cased pinyin of the name gives songs a search index that is
                    // independent of the script of the title.
                    song.setSearchIndex(PinYin.getPinYin(song.getName()).toUpperCase());
					song.setDeviceName(usbDevice.getName());
                    songList.add(song);
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
                // Thread.sleep is why the outer try is needed: its InterruptedException is caught
                // there.
                Thread.sleep(300);
            } finally {
                // The cursor is closed whether the loop ends normally or throws, before the helper
                // closes the database.
                cursor.close();
            }
        } catch (Exception e) {
            // Catches a failed query or an interrupted sleep; the list is returned with whatever
            // was added before the failure.
            e.printStackTrace();
        }

		// Runs after both try blocks, so the helper's database is closed on success and on caught
		// failure alike.
		helper.closeDatabase();
        
        return songList;
    }

	
    /**
     * Same row mapping as the helper-based version, but on the caller's open database, which is
     * left open afterwards.
     */
    private List<UsbClassifyFileInfo> getAllSongList(SQLiteDatabase db) {
        Log.i(TAG, "<getAllSongList> " + usbDevice.getName());
        List<UsbClassifyFileInfo> songList = new ArrayList<UsbClassifyFileInfo>();
        Cursor cursor = null;

        try {
            cursor = db.query("Music", null, null, null, null, null, null);
			Log.i(TAG, "<getAllSongList> count = " + cursor.getCount());
            try {
                cursor.moveToFirst();
                do {
                    UsbClassifyFileInfo song = new UsbClassifyFileInfo();
                    song.setType(cursor.getString(1));
                    song.setName(cursor.getString(2));
                    song.setDir(usbDevice.getPath() + cursor.getString(3));
                    song.setPath(song.getDir());
                    song.setArtist(cursor.getString(4));
                    song.setAlbum(cursor.getString(5));
                    song.setGenre(GenreHelper.getSupportGenre(cursor.getString(6)));
                    song.setId(getSongId(song));
					song.setCoverUrl(FileManager.getUsbCoverUrl(0, song.getPath()));
                    song.setPlayUrl(song.getDir());
                    song.setSearchIndex(PinYin.getPinYin(song.getName()).toUpperCase());
					song.setDeviceName(usbDevice.getName());
                    songList.add(song);
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
                Thread.sleep(300);
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		Log.i(TAG, "<getAllSongList> END " + usbDevice.getName());
			
        return songList;
    }
	
    /**
     * Returns null for an empty or null input, otherwise one artist per distinct non-null artist
     * name in order of first appearance. Each song with a null artist gets its own artist entry,
     * because isArtistInList never matches null.
     */
    private List<UsbArtist> getArtistList(List<UsbClassifyFileInfo> songList) {
        List<UsbArtist> artistList;

        if (songList == null || songList.size() == 0) {
            Log.w(TAG, "<getArtistList> song count is 0");
            artistList = null;
        } else {
            artistList = new ArrayList<UsbArtist>();
            int songNum = songList.size();
            for (int i = 0; i < songNum; i++) {
                if (!isArtistInList(songList.get(i).getArtist(), artistList)) {
                    UsbArtist artist = new UsbArtist();
                    artist.setName(songList.get(i).getArtist());
                    // Starting the search at i is enough because i is the first occurrence of this
                    // name; for songs A,B,A the artist A created at index 0 gets songs 0 and 2.
                    artist.setSongList(getSongListByArtist(artist.getName(), songList, i));
                    // Each artist's albums are built only from that artist's own songs, so
                    // identical album names under different artists stay separate.
                    artist.setAlbumList(getAlbumList(artist.getSongList()));
                    if (artist.getSongList() != null && !artist.getSongList().isEmpty()) {
                    	// The cover of the first song found for the artist is reused as the
                    	// artist's cover.
                    	artist.setCoverUrl(artist.getSongList().get(0).getCoverUrl());
                    }
					
                    artistList.add(artist);
                }
            }
        }

        return artistList;
    }
	
    /**
     * Movie counterpart of the song reader: maps the Movie table's name and relative path columns,
     * opening and closing its own database helper.
     */
    private List<UsbMovie> getAllMovieList() {
        Log.i(TAG, "<getAllMovieList> " + usbDevice.getName());
        List<UsbMovie> movieList = new ArrayList<UsbMovie>();
        Cursor cursor = null;
        UsbFileDbHelper helper = null;
        SQLiteDatabase db = null;
        String dbFileName = usbDevice.getDbFileFullName();
		
        Log.i(TAG, "<getAllMovieList> dbFileName = " + dbFileName);
        helper = new UsbFileDbHelper(dbFileName);
        db = helper.openDataBase();
        
        try {
            // Only columns 2 and 3 are read; the mount path prefix and id rule match those used
            // for songs.
            cursor = db.query("Movie", null, null, null, null, null, null);
            try {
                cursor.moveToFirst();
                do {
                    UsbMovie movie = new UsbMovie();
                    movie.setName(cursor.getString(2));
                    movie.setDir(usbDevice.getPath() + cursor.getString(3));
                    movie.setPath(movie.getDir());
					movie.setCoverUrl(FileManager.getUsbCoverUrl(2, movie.getPath()));
                    // The id needs the directory, so it is computed after setDir.
                    movie.setId(getMovieId(movie));
                    movie.setPlayUrl(movie.getDir());
					movie.setDeviceName(usbDevice.getName());
					
                    movieList.add(movie);
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
                Thread.sleep(300);
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

		helper.closeDatabase();
        
        return movieList;
    }
	
    /**
     * Reads movies from the caller's database handle without closing it; an empty table ends with
     * an empty list through the inner catch.
     */
    private List<UsbMovie> getAllMovieList(SQLiteDatabase db) {
        Log.i(TAG, "<getAllMovieList> " + usbDevice.getName());
        List<UsbMovie> movieList = new ArrayList<UsbMovie>();
        Cursor cursor = null;
		
        try {
            cursor = db.query("Movie", null, null, null, null, null, null);
            try {
                cursor.moveToFirst();
                do {
                    UsbMovie movie = new UsbMovie();
                    movie.setName(cursor.getString(2));
                    movie.setDir(usbDevice.getPath() + cursor.getString(3));
                    movie.setPath(movie.getDir());
					movie.setCoverUrl(FileManager.getUsbCoverUrl(2, movie.getPath()));
                    movie.setId(getMovieId(movie));
                    movie.setPlayUrl(movie.getDir());
					movie.setDeviceName(usbDevice.getName());
					
                    movieList.add(movie);
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
                Thread.sleep(300);
            } finally {
			cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
			
        return movieList;
    }
	
    /**
     * Photo counterpart of the song reader, using its own helper-opened database and the Photo
     * table.
     */
    private List<UsbPhoto> getAllPhotoList() {
        Log.i(TAG, "<getAllPhotoList> " + usbDevice.getName());
        List<UsbPhoto> photoList = new ArrayList<UsbPhoto>();
        Cursor cursor = null;
        UsbFileDbHelper helper = null;
        SQLiteDatabase db = null;
        String dbFileName = usbDevice.getDbFileFullName();
		
        Log.i(TAG, "<getAllPhotoList> dbFileName = " + dbFileName);
        helper = new UsbFileDbHelper(dbFileName);
        db = helper.openDataBase();
        
        try {
            cursor = db.query("Photo", null, null, null, null, null, null);
            try {
                cursor.moveToFirst();
                do {
                    UsbPhoto photo = new UsbPhoto();
                    photo.setName(cursor.getString(2));
                    photo.setDir(usbDevice.getPath() + cursor.getString(3));
                    photo.setPath(photo.getDir());
					photo.setCoverUrl(FileManager.getUsbCoverUrl(1, photo.getPath()));
                    photo.setId(getPhotoId(photo));
                    photo.setPlayUrl(photo.getDir());
					photo.setDeviceName(usbDevice.getName());
					
                    photoList.add(photo);
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
                Thread.sleep(300);
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

		helper.closeDatabase();
        
        return photoList;
    }
	
    /**
     * Reads photos from the caller's database handle and leaves that handle open.
     */
    private List<UsbPhoto> getAllPhotoList(SQLiteDatabase db) {
        Log.i(TAG, "<getAllPhotoList> " + usbDevice.getName());
        List<UsbPhoto> photoList = new ArrayList<UsbPhoto>();
        Cursor cursor = null;

        try {
            cursor = db.query("Photo", null, null, null, null, null, null);
            try {
                cursor.moveToFirst();
                do {
                    UsbPhoto photo = new UsbPhoto();
                    photo.setName(cursor.getString(2));
                    photo.setDir(usbDevice.getPath() + cursor.getString(3));
                    photo.setPath(photo.getDir());
					photo.setCoverUrl(FileManager.getUsbCoverUrl(1, photo.getPath()));
                    photo.setId(getPhotoId(photo));
                    photo.setPlayUrl(photo.getDir());
					photo.setDeviceName(usbDevice.getName());
					
                    photoList.add(photo);
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
                Thread.sleep(300);
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
			
        return photoList;
    }
	
    /**
     * Linear scan by exact, case-sensitive name; called once per song, the grouping costs songs
     * times distinct artists comparisons.
     */
    private boolean isArtistInList(String artistName, List<UsbArtist> artistList) {
        boolean ret = false;
        
        if (artistName == null || artistList == null) {
            return false;
        } else {
            int artistListSize = artistList.size();
            for (int i = 0; i < artistListSize; i++) {
                if (artistName.equals(artistList.get(i).getName())) {
                    ret = true;
                    break;
                }
            }
        }

        return ret;
    }

    private boolean isAlbumInList(String albumName, List<UsbAlbum> albumList) {
        boolean ret = false;

        if (albumName == null || albumList == null) {
            return false;
        } else {
            int albumListSize = albumList.size();
            for (int i = 0; i < albumListSize; i++) {
                if (albumName.equals(albumList.get(i).getName())) {
                    ret = true;
                    break;
                }
            }
        }

        return ret;
    }

    private boolean isGenreInList(String genreName, List<UsbGenre> genreList) {
        boolean ret = false;

        if (genreName == null || genreList == null) {
            return false;
        } else {
            int genreListSize = genreList.size();
            for (int i = 0; i < genreListSize; i++) {
                if (genreName.equals(genreList.get(i).getName())) {
                    ret = true;
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * Collects songs whose artist equals the name, starting at skipcount; a null name or list
     * yields null instead of an empty list.
     */
    private List<UsbClassifyFileInfo> getSongListByArtist(String artistName,
            List<UsbClassifyFileInfo> songList, int skipcount) {
        List<UsbClassifyFileInfo> list;
        
        if (artistName == null || songList == null) {
            list = null;
        } else {
            list = new ArrayList<UsbClassifyFileInfo>();
            int songListCount = songList.size();
            for (int i = skipcount; i < songListCount; i++) {
                // Songs with a null artist are skipped instead of being compared.
                if (songList.get(i).getArtist() != null && songList.get(i).getArtist().equals(artistName)) {
                    list.add(songList.get(i));
                }
            }
        }

        return list;
    }
	
    private List<UsbClassifyFileInfo> getSongListByAlbum(String albumName,
            List<UsbClassifyFileInfo> songList, int skipcount) {
        
        List<UsbClassifyFileInfo> list;

        if (albumName == null || songList == null) {
            list = null;
        } else {
            list = new ArrayList<UsbClassifyFileInfo>();
            int songListCount = songList.size();
            for (int i = skipcount; i < songListCount; i++) {
                if (songList.get(i).getAlbum() != null && songList.get(i).getAlbum().equals(albumName)) {
                    list.add(songList.get(i));
                }
            }
        }

        return list;
    }

    private List<UsbClassifyFileInfo> getSongListByGenre(String genreName,
            List<UsbClassifyFileInfo> songList, int skipcount) {
        
        List<UsbClassifyFileInfo> list;

        if (genreName == null || songList == null) {
            list = null;
        } else {
            list = new ArrayList<UsbClassifyFileInfo>();
            int songListCount = songList.size();
            for (int i = skipcount; i < songListCount; i++) {
                if (songList.get(i).getGenre() != null && songList.get(i).getGenre().equals(genreName)) {
                    list.add(songList.get(i));
                }
            }
        }

        return list;
    }
    
    /**
     * The raw List type lets the result be stored on an artist and also passed to the sort step. A
     * null input gives null; an empty input gives an empty list.
     */
    private List getAlbumList(List<UsbClassifyFileInfo> songList) {
        List albumList;

        if (songList == null) {
            albumList = null;
        } else {
            albumList = new ArrayList<UsbAlbum>();
            int songListCount = songList.size();
            for (int i = 0; i < songListCount; i++) {
                if (!isAlbumInList(songList.get(i).getAlbum(), albumList)) {
                    UsbAlbum album = new UsbAlbum();
                    // The album's artist is taken from the first song carrying that album name,
                    // even if later songs of the same album name list a different artist.
                    album.setArtist(songList.get(i).getArtist());
                    album.setName(songList.get(i).getAlbum());
                    // Passing i skips songs before the album's first occurrence, which cannot
                    // carry this album name.
                    album.setSongList(getSongListByAlbum(songList.get(i).getAlbum(), songList, i));
                    if (album.getSongList() != null && !album.getSongList().isEmpty()) {
                    	album.setCoverUrl(album.getSongList().get(0).getCoverUrl());
                    }
                    albumList.add(album);
                }
            }
        }

        return albumList;
    }

    /**
     * Groups songs by the genre name set during the song read, keeping the order in which genres
     * first appear; a null genre is never matched, so each such song forms its own genre.
     */
    private List<UsbGenre> getGenreList(List<UsbClassifyFileInfo> songList) {
        List<UsbGenre> genreList;

        if (songList == null) {
            genreList = null;
        } else {
            genreList = new ArrayList<UsbGenre>();
            int songListCount = songList.size();
            for (int i = 0; i < songListCount; i++) {
                if (!isGenreInList(songList.get(i).getGenre(), genreList)) {
                    UsbGenre genre = new UsbGenre();
                    genre.setName(songList.get(i).getGenre());
                    genre.setSongList(getSongListByGenre(genre.getName(), songList, i));
                    genreList.add(genre);
                }
            }
        }

        return genreList;
    }
     
    /**
     * Wraps each element in a sort item paired with the original object, using a name chosen by
     * parserType, and returns null for a null list. The order of the input is kept; sorting
     * happens later in SortList.
     */
    private List<SortItem> getSortItemList(List fileInfoList, int parserType) {
        List<SortItem> sortItemList;
        
        if (fileInfoList == null) {
            Log.w(TAG, "<getSortItemList> fileInfoList = null");
            sortItemList = null;
        } else {
            sortItemList = new ArrayList<SortItem>();
            int mediaItemListSize = fileInfoList.size();
            for (int i = 0; i < mediaItemListSize; i++) {
                SortItem sortItem = null;
                
                switch (parserType) {
                    case PARSER_TYPE_SONG: {
                        // For songs the extension is removed from the file name, so the key
                        // reflects the title rather than the file type.
                        sortItem = new SortItem(StringUtil.removeExtension(((UsbClassifyFileInfo)fileInfoList.get(i)).getName()), fileInfoList.get(i));
                        break;
                    }
                    
                    case PARSER_TYPE_ARITST: {
                        sortItem = new SortItem(((UsbArtist)fileInfoList.get(i)).getName(), fileInfoList.get(i));
                        break;
                    }

                    case PARSER_TYPE_ALBUM: {
                        sortItem = new SortItem(((UsbAlbum)fileInfoList.get(i)).getName(), fileInfoList.get(i));
                        break;
                    }

                    case PARSER_TYPE_GENRE: {
                        sortItem = new SortItem(((UsbGenre)fileInfoList.get(i)).getName(), fileInfoList.get(i));
                        break;
                    }

                    case PARSER_TYPE_MOVIE: {
                        sortItem = new SortItem(((UsbMovie)fileInfoList.get(i)).getName(), fileInfoList.get(i));
                        break;
                    }
                    
                    case PARSER_TYPE_PHOTO: {
                        sortItem = new SortItem(((UsbPhoto)fileInfoList.get(i)).getName(), fileInfoList.get(i));
                        break;
                    }

                    default: {
                    }
                }

                // The key is replaced by its pinyin form, so Chinese and Latin names sort together
                // by their romanized spelling.
                sortItem.setSortKey(PinYin.getPinYin(sortItem.getSortKey()));
                sortItemList.add(sortItem);
            }
        }

        return sortItemList;
    }
     
    
    /**
     * Serializes the path, index, type, device type, extra path and current play mode to JSON,
     * URL-encodes it as UTF-8 and appends it as the query of the playcdfile request to the HTTP
     * server address HttpClientRequest holds. Returns null for a null song or when encoding fails.
     */
    private String getPlayUrl(UsbClassifyFileInfo song) {
        String playUrl = null;
        
        if (song != null) {
            Map<String, Object> nfparam = new HashMap<String, Object>();
            nfparam.put("path", song.getPath());
            nfparam.put("index", Integer.parseInt(song.getId()));
            nfparam.put("type", 0);
            nfparam.put("appDeviceType", usbDevice.getAppDeviceType());
            nfparam.put("extraNetPath", null);
            nfparam.put("playMode", NowplayingInfo.getInstance().getPlayMode());
            JSONObject json = new JSONObject(nfparam);

            try {
                String jsonStr = URLEncoder.encode(json.toString(), "UTF-8");
                playUrl = "http://" + HttpClientRequest.getmHttpServerIp() + ":" + 
                        HttpClientRequest.getmHttpServerPort() + "/playcdfile" + "?" + jsonStr;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return playUrl;
    }

    /**
     * Ids join the device's partition info and the mount-free form of the directory with "/", so
     * the same file gets the same id each time it is read.
     */
    private String getSongId(UsbClassifyFileInfo song) {
        return usbDevice.getPartitionInfo() + "/" + FileManager.getNameWithoutMntPath(song.getDir());
    }

    /**
     * Static form of the same rule, for callers holding a device instead of a task; the two must
     * stay identical so ids match.
     */
    public static String getSongId(UsbClassifyFileInfo song, UsbDevice usbDevice) {
        return usbDevice.getPartitionInfo() + "/" + FileManager.getNameWithoutMntPath(song.getDir());
    }
	
    private String getMovieId(UsbMovie movie) {
        return usbDevice.getPartitionInfo() + "/" + FileManager.getNameWithoutMntPath(movie.getDir());
    }
	
    private String getPhotoId(UsbPhoto photo) {
        return usbDevice.getPartitionInfo() + "/" + FileManager.getNameWithoutMntPath(photo.getDir());
    }

    /**
     * Static form of the photo id rule, using the same format as getPhotoId.
     */
    public static String getPhotoId(UsbPhoto photo, UsbDevice usbDevice) {
        return usbDevice.getPartitionInfo() + "/" + FileManager.getNameWithoutMntPath(photo.getDir());
    }	
}
