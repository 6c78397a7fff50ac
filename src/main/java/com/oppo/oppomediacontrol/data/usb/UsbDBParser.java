/*
 * Loads a USB device's media index from an SQLite file into its UsbDevice and pushes each finished
 * list to the browser fragment showing that device. parse opens the database once and queues song,
 * movie and photo tasks on the AsyncTask thread pool, so they can finish in any order. The song
 * callback then starts artist, album and genre tasks. Each callback marks its list state 2 on the
 * device, stores the list and posts it to the matching fragment's Handler.
 * checkAllMediaParsedAndDeleteDb reads those six states to decide when to close the shared db and
 * when to delete the file.
 */
package com.oppo.oppomediacontrol.data.usb;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.oppo.oppomediacontrol.data.CallBackInterface;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.usb.UsbAlbum;
import com.oppo.oppomediacontrol.model.usb.UsbArtist;
import com.oppo.oppomediacontrol.model.usb.UsbClassifyFileInfo;
import com.oppo.oppomediacontrol.model.usb.UsbDevice;
import com.oppo.oppomediacontrol.model.usb.UsbGenre;
import com.oppo.oppomediacontrol.model.usb.UsbMovie;
import com.oppo.oppomediacontrol.model.usb.UsbPhoto;
import com.oppo.oppomediacontrol.util.FileManager;
import com.oppo.oppomediacontrol.view.browser.favorite.myfavorite.FavoriteMusicAlbumBrowserFragment;
import com.oppo.oppomediacontrol.view.browser.favorite.myfavorite.FavoriteMusicArtistBrowserFragment;
import com.oppo.oppomediacontrol.view.browser.favorite.myfavorite.FavoriteMusicGenreBrowserFragment;
import com.oppo.oppomediacontrol.view.browser.usb.UsbMovieBrowserFragment;
import com.oppo.oppomediacontrol.view.browser.usb.UsbMusicAlbumBrowserFragment;
import com.oppo.oppomediacontrol.view.browser.usb.UsbMusicArtistBrowserFragment;
import com.oppo.oppomediacontrol.view.browser.usb.UsbMusicGenreBrowserFragment;
import com.oppo.oppomediacontrol.view.browser.usb.UsbMusicSongsBrowserFragment;
import com.oppo.oppomediacontrol.view.browser.usb.UsbPhotoBrowserFragment;

import java.util.List;

/**
 * One parser serves one device. The UsbDevice is both where the database file name comes from and
 * where every list and parse state is written back.
 */
public class UsbDBParser {
    private static final String TAG = "UsbDBParser";
	
    /**
     * Every parse and notify method dereferences this without a check. Only parse guards against
     * null.
     */
    private UsbDevice usbDevice = null;
    
    /**
     * Set only by parse through getDB, and closed in checkAllMediaParsedAndDeleteDb. The overloads
     * without a db argument never set it.
     */
    private SQLiteDatabase db = null;
	
	public UsbDBParser(UsbDevice usbDevice) {
		this.usbDevice = usbDevice;
	}
	
	/**
	 * Returns as soon as the tasks are queued. Results arrive later through
	 * callback.updateData(true), once for each of songs, movies and photos whose list is non-null.
	 * Artist, album and genre results never reach the callback. With a null device or a null file
	 * name nothing is started and the callback is never called.
	 */
	public void parse(CallBackInterface callback) {
		if (usbDevice == null) {
			Log.w(TAG, "<parse> usbDevice = null");
		} else {
			Log.i(TAG, "<parse> (" + usbDevice.getName() + ", " + usbDevice.getDbFileFullName() + ")");
			// Without a file name no task starts and no parse state on the device changes.
			if (usbDevice.getDbFileFullName() != null) {

				db = getDB();
				
				// These three calls only queue tasks on the thread pool, so their order does not
				// fix the order in which the callbacks run.
				parseMusic(db, callback);
				
				parseMovie(db, callback);
				
				parsePhoto(db, callback);
				
			}
		}
	}
	
	/**
	 * Builds a new helper on each call, from the file name the device holds at that moment, and
	 * returns whatever openDataBase gives.
	 */
	private SQLiteDatabase getDB() {
	    
	    String dbFileName = usbDevice.getDbFileFullName();
	    
	    Log.i(TAG, "<getDB> dbFileName = " + dbFileName);
	    
	    UsbFileDbHelper dbHelper = new UsbFileDbHelper(dbFileName);
	    
	    return dbHelper.openDataBase();
	}
	
	/**
	 * Works without the db field and never calls checkAllMediaParsedAndDeleteDb. It belongs to a
	 * chain in which parseMovie(callback) starts this method and this method's song callback
	 * starts parsePhoto(callback). On this path movies, songs and photos therefore run one after
	 * another rather than together.
	 */
	private void parseMusic(CallBackInterface callback) {
	    Log.i(TAG, "<parseMusic> start");
        usbDevice.setSongListParseState(1);
        getMediaList(0, new CallBackInterface() {

            @Override
            public void updateData(Object object) {
                Log.i(TAG, "<updateData:PARSER_TYPE_SONG> start");
                // The photo stage is started before the song state or list is touched, so it runs
                // even when the song list comes back null.
                parsePhoto(callback);
                usbDevice.setSongListParseState(2);
                List<UsbClassifyFileInfo> songList = (List<UsbClassifyFileInfo>)object;
                if (null == songList) {
                    Log.w(TAG, "<updateData:PARSER_TYPE_SONG> songList = null");
                } else {
                    usbDevice.setSongList(songList);
                    
                    notifySongListParseFinished();
                    
                    if (callback != null) {
                        callback.updateData(true);
                    }
                    
                    // The artist, album and genre tasks start only after a non-null song list.
                    // They are queued back to back, so they can run at the same time and finish in
                    // any order.
                    usbDevice.setArtistListParseState(1);
                    getMediaList(1, new CallBackInterface() {
                        
                        @Override
                        public void updateData(Object object) {
                            Log.i(TAG, "<updateData:PARSER_TYPE_ARITST> start");
                            usbDevice.setArtistListParseState(2);
                            List<UsbArtist> artistList = (List<UsbArtist>)object;
                            usbDevice.setArtistList(artistList);
                            
                            notifyArtistListParseFinished();
                            
                            if (null == artistList) {
                                Log.w(TAG, "<updateData:PARSER_TYPE_ARITST> artistList = null");
                            }
                        }
                    });
                    
                    usbDevice.setAlbumListParseState(1);
                    getMediaList(2, new CallBackInterface() {
                        
                        @Override
                        public void updateData(Object object) {
                            Log.i(TAG, "<updateData:PARSER_TYPE_ALBUM> start");
                            usbDevice.setAlbumListParseState(2);
                            List<UsbAlbum> albumList = (List<UsbAlbum>)object;
                            usbDevice.setAlbumList(albumList);
                            
                            notifyAlbumListParseFinished();
                            
                            if (null == albumList) {
                                Log.w(TAG, "<updateData:PARSER_TYPE_ALBUM> artistList = null");
                            }
                        }
                    });

                    usbDevice.setGenreListParseState(1);
                    getMediaList(3, new CallBackInterface() {
                        
                        @Override
                        public void updateData(Object object) {
                            Log.i(TAG, "<updateData:PARSER_TYPE_GENRE> start");
                            usbDevice.setGenreListParseState(2);
                            List<UsbGenre> genreList = (List<UsbGenre>)object;
                            usbDevice.setGenreList(genreList);
                            
                            notifyGenreListParseFinished();
                            
                            if (null == genreList) {
                                Log.w(TAG, "<updateData:PARSER_TYPE_GENRE> genreList = null");
                            }
                        }
                    });

                }
            }
        });
        
	}
	
    /**
     * Song parsing on the shared db. The artist, album and genre parses hang off its callback, so
     * they cannot begin before the song list is known.
     */
    private void parseMusic(SQLiteDatabase db, CallBackInterface callback) {
        Log.i(TAG, "<parseMusic> start");
        // parse states: 1 = started, 2 = finished
        usbDevice.setSongListParseState(1);
        getMediaList(db, 0, new CallBackInterface() {

            @Override
            public void updateData(Object object) {
                Log.i(TAG, "<updateData:PARSER_TYPE_SONG> start");
                usbDevice.setSongListParseState(2);
                // The state is set to 2 before the check so that whichever of the song, movie and
                // photo callbacks finishes last sees all three at 2 and closes the db.
                checkAllMediaParsedAndDeleteDb();
                
                List<UsbClassifyFileInfo> songList = (List<UsbClassifyFileInfo>)object;
                // A null song list means the artist, album and genre parses are never started, so
                // their states are marked finished here.
                if (null == songList) {
                    Log.w(TAG, "<updateData:PARSER_TYPE_SONG> songList = null");
                    usbDevice.setArtistListParseState(2);
                    usbDevice.setAlbumListParseState(2);
                    usbDevice.setGenreListParseState(2);
                    // A second check is needed because no artist, album or genre callback will
                    // ever run to make it. For example, if movies and photos are already at 2,
                    // this call closes the db and also deletes the file.
                    checkAllMediaParsedAndDeleteDb();
                } else {
                    usbDevice.setSongList(songList);
                    
                    notifySongListParseFinished();
                    
                    if (callback != null) {
                        // The caller hears about songs here, before the artist, album and genre
                        // tasks are even queued.
                        callback.updateData(true);
                    }
                    // artist, album and genre lists are parsed without the shared db, which may already be closed
                    usbDevice.setArtistListParseState(1);
                    getMediaList(1, new CallBackInterface() {
                        
                        @Override
                        public void updateData(Object object) {
                            Log.i(TAG, "<updateData:PARSER_TYPE_ARITST> start");
                            usbDevice.setArtistListParseState(2);
                            // Each of the three dependent callbacks checks again after setting its
                            // own state. The file is deleted by whichever of the six callbacks
                            // finishes last, for example the genre callback when songs, movies,
                            // photos, artists and albums are already at 2.
                            checkAllMediaParsedAndDeleteDb();
                            List<UsbArtist> artistList = (List<UsbArtist>)object;
                            // Unlike the song list, the artist list is stored and the fragments
                            // are notified even when it is null.
                            usbDevice.setArtistList(artistList);
                            
                            notifyArtistListParseFinished();
                            
                            if (null == artistList) {
                                Log.w(TAG, "<updateData:PARSER_TYPE_ARITST> artistList = null");
                            }
                        }
                    });
                    
                    usbDevice.setAlbumListParseState(1);
                    getMediaList(2, new CallBackInterface() {
                        
                        @Override
                        public void updateData(Object object) {
                            Log.i(TAG, "<updateData:PARSER_TYPE_ALBUM> start");
                            usbDevice.setAlbumListParseState(2);
                            checkAllMediaParsedAndDeleteDb();
                            List<UsbAlbum> albumList = (List<UsbAlbum>)object;
                            usbDevice.setAlbumList(albumList);
                            
                            notifyAlbumListParseFinished();
                            
                            if (null == albumList) {
                                Log.w(TAG, "<updateData:PARSER_TYPE_ALBUM> artistList = null");
                            }
                        }
                    });

                    usbDevice.setGenreListParseState(1);
                    getMediaList(3, new CallBackInterface() {
                        
                        @Override
                        public void updateData(Object object) {
                            Log.i(TAG, "<updateData:PARSER_TYPE_GENRE> start");
                            usbDevice.setGenreListParseState(2);
                            checkAllMediaParsedAndDeleteDb();
                            List<UsbGenre> genreList = (List<UsbGenre>)object;
                            usbDevice.setGenreList(genreList);
                            
                            notifyGenreListParseFinished();
                            
                            if (null == genreList) {
                                Log.w(TAG, "<updateData:PARSER_TYPE_GENRE> genreList = null");
                            }
                        }
                    });

                }
            }
        });
        
    }
	
    /**
     * Start of the chain without a db. Its callback launches parseMusic(callback) before looking
     * at the movie list, so songs are parsed even when the movie list is null.
     */
    private void parseMovie(CallBackInterface callback) {
        Log.i(TAG, "<parseMovie> start");
        usbDevice.setMovieListParseState(1);
        getMediaList(4, new CallBackInterface() {

            @Override
            public void updateData(Object object) {
                Log.i(TAG, "<updateData:PARSER_TYPE_MOVIE> start");
                // Songs start before the movie state is set to 2 or the movie list is stored.
                parseMusic(callback);
                usbDevice.setMovieListParseState(2);
                List<UsbMovie> movieList = (List<UsbMovie>)object;
                if (null == movieList) {
                    Log.w(TAG, "<updateData:PARSER_TYPE_MOVIE> movieList = null");
                } else {
                    usbDevice.setMovieList(movieList);
                    
                    notifyMovieListParseFinished();
                    
                    if (callback != null) {
                        callback.updateData(true);
                    }
                }
            }
        });
    }
    
    /**
     * Movie parsing on the shared db. As in the song callback, the state goes to 2 before the
     * check so that the last of the three db-backed parses closes the db.
     */
    private void parseMovie(SQLiteDatabase db, CallBackInterface callback) {
        Log.i(TAG, "<parseMovie> start");
        usbDevice.setMovieListParseState(1);
        getMediaList(db, 4, new CallBackInterface() {

            @Override
            public void updateData(Object object) {
                Log.i(TAG, "<updateData:PARSER_TYPE_MOVIE> start");
                usbDevice.setMovieListParseState(2);
                checkAllMediaParsedAndDeleteDb();
                List<UsbMovie> movieList = (List<UsbMovie>)object;
                if (null == movieList) {
                    Log.w(TAG, "<updateData:PARSER_TYPE_MOVIE> movieList = null");
                } else {
                    usbDevice.setMovieList(movieList);
                    
                    notifyMovieListParseFinished();
                    
                    if (callback != null) {
                        callback.updateData(true);
                    }
                }
            }
        });
    }
	
    /**
     * Last stage of the chain without a db. Its callback deletes the database file before storing
     * the photo list, whatever the other parse states are, and it does not close the db field.
     */
    private void parsePhoto(CallBackInterface callback) {
        Log.i(TAG, "<parsePhoto> start");
        usbDevice.setPhotoListParseState(1);
        getMediaList(5, new CallBackInterface() {

            @Override
            public void updateData(Object object) {
                Log.i(TAG, "<updateData:PARSER_TYPE_PHOTO> start");
                FileManager.deleteFile(usbDevice.getDbFileFullName());
                usbDevice.setPhotoListParseState(2);
                List<UsbPhoto> photoList = (List<UsbPhoto>)object;
                if (null == photoList) {
                    Log.w(TAG, "<updateData:PARSER_TYPE_PHOTO> photoList = null");
                } else {
                    usbDevice.setPhotoList(photoList);
                    
                    notifyPhotoListParseFinished();
                    
                    if (callback != null) {
                        callback.updateData(true);
                    }
                }
            }
        });
    }
    
    /**
     * Photo parsing on the shared db. It follows the same state-then-check order as the movie and
     * song callbacks.
     */
    private void parsePhoto(SQLiteDatabase db, CallBackInterface callback) {
        Log.i(TAG, "<parsePhoto> start");
        usbDevice.setPhotoListParseState(1);
        getMediaList(db, 5, new CallBackInterface() {

            @Override
            public void updateData(Object object) {
                Log.i(TAG, "<updateData:PARSER_TYPE_PHOTO> start");
                usbDevice.setPhotoListParseState(2);
                checkAllMediaParsedAndDeleteDb();
                List<UsbPhoto> photoList = (List<UsbPhoto>)object;
                if (null == photoList) {
                    Log.w(TAG, "<updateData:PARSER_TYPE_PHOTO> photoList = null");
                } else {
                    usbDevice.setPhotoList(photoList);
                    
                    notifyPhotoListParseFinished();
                    
                    if (callback != null) {
                        callback.updateData(true);
                    }
                }
            }
        });
    }
	
	/**
	 * Runs on AsyncTask.THREAD_POOL_EXECUTOR, so tasks run in parallel instead of queueing on
	 * AsyncTask's default serial executor. Going by the callbacks' log tags, parseType selects the
	 * list: 0 songs, 1 artists, 2 albums, 3 genres, 4 movies, 5 photos. The task gets a
	 * one-element params array.
	 */
	private void getMediaList(int parseType, CallBackInterface callback) {
		Log.i(TAG, "<getMediaList> parseType = " + parseType);
		UsbDBParserTask searchTask = new UsbDBParserTask(parseType, usbDevice, callback);
		searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
	}
	
	/**
	 * Same as above, but hands the shared db to the task. In this class it is used only for types
	 * 0, 4 and 5.
	 */
	private void getMediaList(SQLiteDatabase db, int parseType, CallBackInterface callback) {
	    Log.i(TAG, "<getMediaList> parseType = " + parseType);
	    UsbDBParserTask searchTask = new UsbDBParserTask(db, parseType, usbDevice, callback);
	    searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
	}
	
	/**
	 * Posts what 0 with the converted song list, but only when the songs fragment exists and its
	 * selected device has the same path as this device. For example, a fragment showing another
	 * drive gets nothing. The list is read back from the device rather than passed in.
	 */
	private void notifySongListParseFinished() {
	    Log.i(TAG, "<notifySongListParseFinished> start");
	    UsbMusicSongsBrowserFragment usbMusicSongsBrowserFragment = UsbMusicSongsBrowserFragment.getInstance();
	    if (null == usbMusicSongsBrowserFragment) {
	        Log.w(TAG, "<notifySongListParseFinished> usbMusicSongsBrowserFragment = null");
	    } else {
	        Log.i(TAG, "<notifySongListParseFinished> " 
	                + usbMusicSongsBrowserFragment.getCurSelectedDevice().getPath() 
	                + ", " + usbDevice.getPath());

            // String equality on the two paths decides whether this result belongs on screen.
            if (usbMusicSongsBrowserFragment.getCurSelectedDevice().getPath().equals(usbDevice.getPath())) {
                List<UsbClassifyFileInfo> songList = usbDevice.getSongList();
                List<GeneralListData> generalListDatas = usbMusicSongsBrowserFragment.getGeneralListData(songList);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = generalListDatas;
                usbMusicSongsBrowserFragment.getHandler().sendMessage(msg);
            }
	    }
	}
	
	/**
	 * Same pattern as for songs, using the artist fragment and the device's artist list, which may
	 * be null here. The favourite branch below runs separately.
	 */
	private void notifyArtistListParseFinished() {
	    Log.i(TAG, "<notifyArtistListParseFinished> start");
        UsbMusicArtistBrowserFragment usbMusicArtistBrowserFragment = UsbMusicArtistBrowserFragment.getInstance();
        if (null == usbMusicArtistBrowserFragment) {
            Log.w(TAG, "<notifyArtistListParseFinished> usbMusicArtistBrowserFragment = null");
        } else {
            Log.i(TAG, "<notifyArtistListParseFinished> " 
                    + usbMusicArtistBrowserFragment.getCurSelectedDevice().getPath() 
                    + ", " + usbDevice.getPath());

            if (usbMusicArtistBrowserFragment.getCurSelectedDevice().getPath().equals(usbDevice.getPath())) {
                List<UsbArtist> artistList = usbDevice.getArtistList();
                List<GeneralListData> generalListDatas = usbMusicArtistBrowserFragment.getGeneralListData(artistList);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = generalListDatas;
                usbMusicArtistBrowserFragment.getHandler().sendMessage(msg);
            }
        }
            
        // The favourite artist fragment gets what 2 with the device itself for any device
        // path, whether or not the USB artist fragment exists.
        if (FavoriteMusicArtistBrowserFragment.getInstance() != null) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = usbDevice;
            FavoriteMusicArtistBrowserFragment.getInstance().getHandler().sendMessage(msg);
        }
	}
	
	/**
	 * Same pattern for albums: what 0 to the USB album fragment when the paths match, plus a
	 * separate device message to the favourite album fragment.
	 */
	private void notifyAlbumListParseFinished() {
	    Log.i(TAG, "<notifyAlbumListParseFinished> start");
        UsbMusicAlbumBrowserFragment usbMusicAlbumBrowserFragment = UsbMusicAlbumBrowserFragment.getInstance();
        if (null == usbMusicAlbumBrowserFragment) {
            Log.w(TAG, "<notifyAlbumListParseFinished> usbMusicAlbumBrowserFragment = null");
        } else {
            Log.i(TAG, "<notifyAlbumListParseFinished> " 
                    + usbMusicAlbumBrowserFragment.getCurSelectedDevice().getPath() 
                    + ", " + usbDevice.getPath());

            if (usbMusicAlbumBrowserFragment.getCurSelectedDevice().getPath().equals(usbDevice.getPath())) {
                List<UsbAlbum> albumItems = usbDevice.getAlbumList();
                List<GeneralListData> generalListDatas = usbMusicAlbumBrowserFragment.getGeneralListData(albumItems);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = generalListDatas;
                usbMusicAlbumBrowserFragment.getHandler().sendMessage(msg);
            }
        }
            
        // The favourite album fragment gets what 1 with the device, in the same way
        // as for artists.
        if (FavoriteMusicAlbumBrowserFragment.getInstance() != null) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = usbDevice;
            FavoriteMusicAlbumBrowserFragment.getInstance().getHandler().sendMessage(msg);
        }
	}
	
    /**
     * Same pattern for genres, with the favourite genre fragment receiving the device under what
     * 3.
     */
    private void notifyGenreListParseFinished() {
        Log.i(TAG, "<notifyGenreListParseFinished> start");
        UsbMusicGenreBrowserFragment usbMusicGenreBrowserFragment = UsbMusicGenreBrowserFragment.getInstance();
        if (null == usbMusicGenreBrowserFragment) {
            Log.w(TAG, "<notifyGenreListParseFinished> usbMusicGenreBrowserFragment = null");
        } else {
            Log.i(TAG, "<notifyGenreListParseFinished> " 
                    + usbMusicGenreBrowserFragment.getCurSelectedDevice().getPath() 
                    + ", " + usbDevice.getPath());

            if (usbMusicGenreBrowserFragment.getCurSelectedDevice().getPath().equals(usbDevice.getPath())) {
                List<UsbGenre> genres = usbDevice.getGenreList();
                List<GeneralListData> generalListDatas = usbMusicGenreBrowserFragment.getGeneralListData(genres);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = generalListDatas;
                usbMusicGenreBrowserFragment.getHandler().sendMessage(msg);
            }
        }
            
        // The favourite genre fragment gets what 3 with the device, in the same way
        // as for artists.
        if (FavoriteMusicGenreBrowserFragment.getInstance() != null) {
            Message msg = new Message();
            msg.what = 3;
            msg.obj = usbDevice;
            FavoriteMusicGenreBrowserFragment.getInstance().getHandler().sendMessage(msg);
        }
    }
	
	/**
	 * Same path-matching pattern for movies. No favourite fragment is told.
	 */
	private void notifyMovieListParseFinished() {
	    Log.i(TAG, "<notifyMovieListParseFinished> start");
        UsbMovieBrowserFragment usbMovieBrowserFragment = UsbMovieBrowserFragment.getInstance();
        if (null == usbMovieBrowserFragment) {
            Log.w(TAG, "<notifyMovieListParseFinished> usbMovieBrowserFragment = null");
        } else {
            Log.i(TAG, "<notifyMovieListParseFinished> " 
                    + usbMovieBrowserFragment.getCurSelectedDevice().getPath() 
                    + ", " + usbDevice.getPath());

            if (usbMovieBrowserFragment.getCurSelectedDevice().getPath().equals(usbDevice.getPath())) {
                List<UsbMovie> movies = usbDevice.getMovieList();
                List<GeneralListData> generalListDatas = usbMovieBrowserFragment.getGeneralListData(movies);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = generalListDatas;
                usbMovieBrowserFragment.getHandler().sendMessage(msg);
            }
        }
	}
	
	/**
	 * Same path-matching pattern for photos. No favourite fragment is told.
	 */
	private void notifyPhotoListParseFinished() {
	    Log.i(TAG, "<notifyPhotoListParseFinished> start");
        UsbPhotoBrowserFragment usbPhotoBrowserFragment = UsbPhotoBrowserFragment.getInstance();
        if (null == usbPhotoBrowserFragment) {
            Log.w(TAG, "<notifyPhotoListParseFinished> usbPhotoBrowserFragment = null");
        } else {
            Log.i(TAG, "<notifyPhotoListParseFinished> " 
                    + usbPhotoBrowserFragment.getCurSelectedDevice().getPath()
                    + ", " + usbDevice.getPath());

            if (usbPhotoBrowserFragment.getCurSelectedDevice().getPath().equals(usbDevice.getPath())) {
                List<UsbPhoto> photos = usbDevice.getPhotoList();
                List<GeneralListData> generalListDatas = usbPhotoBrowserFragment.getGeneralListData(photos);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = generalListDatas;
                usbPhotoBrowserFragment.getHandler().sendMessage(msg);
            }
        }
	}
	
	/**
	 * Reads all six states from the device and is called by every callback on the db path. After
	 * songs, movies and photos are at 2, every call reaches db.close(). The file is deleted only
	 * when all six states are 2.
	 */
	private void checkAllMediaParsedAndDeleteDb() {
	    Log.i(TAG, "<checkAllMediaParsedAndDeleteDb> start");
	    // close the db once songs, movies and photos are parsed; delete the file once every list is parsed
	    if (2 == usbDevice.getSongListParseState()
                && 2 == usbDevice.getMovieListParseState()
                && 2 == usbDevice.getPhotoListParseState()) {
	            db.close();
                // On the db path the artist, album and genre states reach 2 only after the song
                // callback, either from their own callbacks or because the song list was null.
                if (2 == usbDevice.getArtistListParseState()
                        && 2 == usbDevice.getAlbumListParseState()
                        && 2 == usbDevice.getGenreListParseState()) {
                    FileManager.deleteFile(usbDevice.getDbFileFullName());
                }
	    }
	}
	
	
}
