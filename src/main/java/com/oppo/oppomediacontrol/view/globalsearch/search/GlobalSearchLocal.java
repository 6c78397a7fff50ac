/*
 * Searches media indexed on this device by running MyLocalMusicSearchTask on the AsyncTask thread
 * pool. Artist, album, song, movie and photo all go to one search method, which passes the stored
 * searchType along; playlist and radio use the base null result. The task reference is static, so
 * starting a search from any instance cancels one still running. The wrapper callback clears the
 * reference before forwarding the result.
 */
package com.oppo.oppomediacontrol.view.globalsearch.search;

import android.os.AsyncTask;

import com.oppo.oppomediacontrol.data.CallBackInterface;

public class GlobalSearchLocal extends GlobalSearch {

	private static final String TAG = "GlobalSearchLocal";

	private static MyLocalMusicSearchTask searchTask = null;

	public GlobalSearchLocal(int searchType, String searchKey) {
		super(searchType, searchKey);
		this.sourceType = 2 ;
	}

	@Override
	protected void searchArtist(CallBackInterface callback) {
		search(searchKey, searchType, callback);
	}

	@Override
	protected void searchAlbum(CallBackInterface callback) {
		search(searchKey, searchType, callback);
	}

	@Override
	protected void searchSong(CallBackInterface callback) {
		search(searchKey, searchType, callback);
	}

	@Override
	protected void searchPlaylist(CallBackInterface callback) {
		super.searchPlaylist(callback);
	}

	@Override
	protected void searchRadio(CallBackInterface callback) {
		super.searchRadio(callback);
	}

	@Override
	protected void searchMovie(CallBackInterface callback) {
		search(searchKey, searchType, callback);
	}

	@Override
	protected void searchPhoto(CallBackInterface callback) {
		search(searchKey, searchType, callback);
	}

	private void search(String searchKey, int searchType,
			final CallBackInterface callback) {
		// Sets the task's own flag and also cancels it through AsyncTask, so its filter loop stops
		// and onPostExecute skips the callback. The superseded caller then gets no result at all.
		if (searchTask != null
				&& AsyncTask.Status.RUNNING == searchTask.getStatus()) {
			searchTask.setFgCancelSearch(true);
			searchTask.cancel(true);
		}

		searchTask = new MyLocalMusicSearchTask(searchKey, searchType,
				new CallBackInterface() {

					@Override
					public void updateData(Object data) {
						// Clearing the static reference lets the next search skip cancellation.
						searchTask = null;
						if (callback != null) {
							callback.updateData(data);
						}
					}
				});

		// Blocks the calling thread for 100 ms before the new task starts.
		try {
            Thread.currentThread();
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        
		// searchKey is passed as a task parameter, but the task reads the copy given to its
		// constructor.
		searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { searchKey });
	}
}
