/*
 * Filters the in-memory media index held in DmsMediaScanner's static lists and maps on a
 * background thread. doInBackground picks a filter by searchType and stores the matches in
 * resultList; onPostExecute, on the UI thread, hands that list to the callback unless the task was
 * cancelled. Each filter lower-cases every entry's name and the key and asks
 * PinYinApi.SearchChineseByChar whether they match. It keeps the original entries in source order.
 * Each loop checks fgCancelSearch and isCancelled() before each entry, so a superseded task stops
 * early with a null result.
 */
package com.oppo.oppomediacontrol.view.globalsearch.search;

import android.os.AsyncTask;
import android.util.Log;

import com.oppo.oppodigital.jni.PinYinApi;
import com.oppo.oppomediacontrol.data.CallBackInterface;
import com.oppo.oppomediacontrol.data.dlna.DmsMediaScanner;
import com.oppo.oppomediacontrol.model.item.LocalDlnaMediaItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyLocalMusicSearchTask extends AsyncTask<String, Integer, String> {

	private String TAG = "MyLocalMusicSearchTask";
	
	/**
	 * The key searched for. Null or empty makes every filter return null.
	 */
	private String searchstr = null;
	
	/**
	 * Raw list written in doInBackground and read in onPostExecute, which AsyncTask runs after it.
	 * Entries are whatever the scanner index holds: item objects or name strings.
	 */
	private List resultList = null;
	/**
	 * Types 3, 4 and any value outside the handled cases match no filter, so resultList stays null
	 * and the callback gets null.
	 */
	private int searchType = -1;
	private CallBackInterface callback = null;
	
    /**
     * Set by GlobalSearchLocal just before it cancels this task to start a replacement.
     */
    private boolean fgCancelSearch ;

    public MyLocalMusicSearchTask(String searchstring,int searchType,CallBackInterface callback) {
    	Log.i(TAG, "<MyLocalMusicSearchTask> (" + searchstring + ", " + searchType + ")");
    	
		searchstr = searchstring;
		fgCancelSearch = false;
		this.searchType = searchType;
		this.callback = callback;
	}

	@Override
	protected String doInBackground(String... params) {
		Log.i(TAG, "<doInBackground> start");
		
		// Filters: 0 artist names, 1 album names, 2 music, 5 video, 6 images. These match
		// GlobalSearch's numbering for artist, album, song, movie and photo.
		switch (searchType) {
        case 0:
            resultList = this.getArtistList();
            break;
        case 1:
            resultList = this.getAlbumList();
            break;
        case 5:
            resultList = this.getMovieList();
            break;
        case 6:
            resultList = this.getPhotoList();
            break;
        case 2:
            resultList = this.getMusicList();
            break;
		}
		
		// The result travels through the resultList field, not the return value.
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
    protected void onPostExecute(String result) {

        super.onPostExecute(result);
        // Either kind of cancellation suppresses the callback. An empty match list is still
        // delivered, unlike null from a cancelled loop, which is never delivered.
        if (!isCancelled() && fgCancelSearch == false&& callback!=null) {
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
     
     public void setFgCancelSearch(boolean fgCancelSearch) {
         this.fgCancelSearch = fgCancelSearch;
     }
	
    @SuppressWarnings("unchecked")
    private List getMusicList() {
        Log.i(TAG, "<getMusicList> start");
        List musicList = null;
        List mLocalDlnaMusicList = DmsMediaScanner.musicList;
        
        if (mLocalDlnaMusicList == null || mLocalDlnaMusicList.isEmpty()) {
            Log.i(TAG, "<getMusicList> the mLocalDlnaMusicList is null,can't search anything");
        }
        if (searchstr == null || searchstr.length() == 0 || mLocalDlnaMusicList == null) {
            return musicList;
        }

        musicList = new ArrayList();
        for (int i = 0; i < mLocalDlnaMusicList.size(); i++) {
            if (fgCancelSearch) {
                return null;
            }
            if (isCancelled()) {
                return null;
            }
            Locale locale = Locale.getDefault();

            String tempfile_name = null;
            if(mLocalDlnaMusicList.get(i) instanceof LocalDlnaMediaItem ){
                tempfile_name = ((LocalDlnaMediaItem) mLocalDlnaMusicList.get(i)).getName().toLowerCase(locale);
            }else if(mLocalDlnaMusicList.get(i) instanceof String){
                tempfile_name = ((String) mLocalDlnaMusicList.get(i)).toLowerCase(locale);
            }
            // Example: key "Ab" is compared as "ab" and an item named "ABC" as "abc". Whether it
            // matches is decided by PinYinApi.
            if (PinYinApi.SearchChineseByChar(tempfile_name,searchstr.toLowerCase())) {
                musicList.add(mLocalDlnaMusicList.get(i));
            }
        }
        return musicList;

    }
    
    @SuppressWarnings("unchecked")
    private List getArtistList(){
        Log.i(TAG, "<getArtistList> start");
      
        List artistList = null;
        if(DmsMediaScanner.artistMap == null || DmsMediaScanner.artistMap.keySet() == null){
            Log.w(TAG, "<getArtistList> artistMap = null");
            return artistList;
        }
        
        // The key set is copied into a list so entries can be read by index. The map's iteration
        // order sets the result order.
        List mLocalDlnaArtistList = new ArrayList(DmsMediaScanner.artistMap.keySet());
        
        if (mLocalDlnaArtistList == null || mLocalDlnaArtistList.isEmpty()) {
            Log.i(TAG, "<getArtistList> the mLocalDlnaArtistList is null,can't search anything");
        }
        if (searchstr == null || searchstr.length() == 0) {
            return artistList;
        }
        artistList = new ArrayList();
        for (int i = 0; i < mLocalDlnaArtistList.size(); i++) {
            if (fgCancelSearch) {
                return null;
            }
            if (isCancelled()) {
                return null;
            }
            Locale locale = Locale.getDefault();

            String tempfile_name = null;
            if(mLocalDlnaArtistList.get(i) instanceof LocalDlnaMediaItem){
                tempfile_name = ((LocalDlnaMediaItem) mLocalDlnaArtistList.get(i)).getName().toLowerCase(locale);
            }else if(mLocalDlnaArtistList.get(i) instanceof String){
                tempfile_name = ((String) mLocalDlnaArtistList.get(i)).toLowerCase(locale);
            }
            if (PinYinApi.SearchChineseByChar(tempfile_name,searchstr.toLowerCase())) {
                artistList.add(mLocalDlnaArtistList.get(i));
            }

        }
        return artistList;
    }
    
    @SuppressWarnings("unchecked")
    private List getAlbumList(){
        
        Log.i(TAG, "<getAlbumList> start");
        
        List albumList = null;
        if(DmsMediaScanner.albumMap == null || DmsMediaScanner.albumMap.keySet() == null){
            Log.w(TAG, "<getAlbumList> albumMap = null");
            return albumList;
        }
        
        // Copy of the album keys; the map's iteration order sets the result order.
        List mLocalDlnaAlbumList =  new ArrayList(DmsMediaScanner.albumMap.keySet());
        
        
        if (mLocalDlnaAlbumList == null || mLocalDlnaAlbumList.isEmpty()) {
            Log.i(TAG, "<getAlbumList> the mLocalDlnaAlbumList is null,can't search anything");
        }
        if (searchstr == null || searchstr.length() == 0) {
            return albumList;
        }
        albumList = new ArrayList();
        for (int i = 0; i < mLocalDlnaAlbumList.size(); i++) {
            if (fgCancelSearch) {
                return null;
            }
            if (isCancelled()) {
                return null;
            }
            Locale locale = Locale.getDefault();

            String tempfile_name = null;
            if(mLocalDlnaAlbumList.get(i) instanceof LocalDlnaMediaItem){
                tempfile_name =((LocalDlnaMediaItem) mLocalDlnaAlbumList.get(i)).getName().toLowerCase(locale);
            }else if(mLocalDlnaAlbumList.get(i) instanceof String){
                tempfile_name = ((String) mLocalDlnaAlbumList.get(i)).toLowerCase(locale);
            }
            if (PinYinApi.SearchChineseByChar(tempfile_name,searchstr.toLowerCase())) {
                albumList.add(mLocalDlnaAlbumList.get(i));
            }

        }
        return albumList;
    }
    
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private List getMovieList(){
        Log.i(TAG, "<getMovieList> start");
        List movieList = null;
        List mLocalDlnaMovieList = DmsMediaScanner.videoList;
        
        if (mLocalDlnaMovieList == null || mLocalDlnaMovieList.isEmpty()) {
            Log.i(TAG, "<getMovieList> the mLocalDlnaMovieList is null,can't search anything");
        }
        if (searchstr == null || searchstr.length() == 0 || mLocalDlnaMovieList == null) {
            return movieList;
        }

        movieList = new ArrayList();
        for (int i = 0; i < mLocalDlnaMovieList.size(); i++) {
            if (fgCancelSearch) {
                return null;
            }
            if (isCancelled()) {
                return null;
            }
            Locale locale = Locale.getDefault();

            String tempfile_name = ((LocalDlnaMediaItem) mLocalDlnaMovieList.get(i)).getName().toLowerCase(locale);
            if (PinYinApi.SearchChineseByChar(tempfile_name,searchstr.toLowerCase())) {
                movieList.add(mLocalDlnaMovieList.get(i));
            }
        }
        return movieList;
    }
    
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private List getPhotoList(){
        Log.i(TAG, "<getPhotoList> start");
        List photoList = null;
        List mLocalDlnaPhotoList = DmsMediaScanner.imageList;
        
        if (mLocalDlnaPhotoList == null || mLocalDlnaPhotoList.isEmpty()) {
            Log.i(TAG, "<getPhotoList> the mLocalDlnaPhotoList is null,can't search anything");
        }
        if (searchstr == null || searchstr.length() == 0 || mLocalDlnaPhotoList == null) {
            return photoList;
        }

        photoList = new ArrayList();
        for (int i = 0; i < mLocalDlnaPhotoList.size(); i++) {
            if (fgCancelSearch) {
                return null;
            }
            if (isCancelled()) {
                return null;
            }
            Locale locale = Locale.getDefault();

            String tempfile_name = ((LocalDlnaMediaItem) mLocalDlnaPhotoList.get(i)).getName().toLowerCase(locale);
            if (PinYinApi.SearchChineseByChar(tempfile_name,searchstr.toLowerCase())) {
                photoList.add(mLocalDlnaPhotoList.get(i));
            }

        }
        return photoList;
    }
}
