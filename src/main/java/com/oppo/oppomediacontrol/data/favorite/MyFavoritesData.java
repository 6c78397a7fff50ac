/*
 * Singleton that holds the favorites twice: as one flat list of parsed items and as nine category
 * lists (songs, movies, photos, albums, artists, genres and three kinds of folder). Parsed items
 * enter through addmFavoriteParseItems, which prepends them to the flat list and sorts each into a
 * category by its item icon. removeFavoriteParseItems matches stored items by favorite id, copies
 * the stored icon onto the caller's items, then removes entries by id from the category lists. The
 * category lists can also be changed directly through their add, remove and set methods, and
 * setTrackPosition moves one entry within a single list; apart from getInstance and init, nothing
 * is synchronized.
 */
package com.oppo.oppomediacontrol.data.favorite;

import android.util.Log;

import com.oppo.oppomediacontrol.model.favorite.FavoriteAlbumItem;
import com.oppo.oppomediacontrol.model.favorite.FavoriteArtistItem;
import com.oppo.oppomediacontrol.model.favorite.FavoriteFolderItem;
import com.oppo.oppomediacontrol.model.favorite.FavoriteGenreItem;
import com.oppo.oppomediacontrol.model.favorite.FavoriteParseItem;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;

import java.util.ArrayList;
import java.util.List;

public class MyFavoritesData {

	private static final String TAG = "MyFavoritesData";
	
	boolean testData = false;
	
	private static MyFavoritesData mMyFavoritesData;

	/**
	 * Flat list of parsed items, newest batch first; the count methods do not include it.
	 */
	private List<FavoriteParseItem> mFavoriteParseItems = null;

	private List<SyncMediaItem> mFavoriteSongs = null;
	private List<SyncMediaItem> mFavoriteMovies = null;
	private List<SyncMediaItem> mFavoritePhotos = null;
	private List<FavoriteAlbumItem> mFavoriteAlbums = null;
	private List<FavoriteArtistItem> mFavoriteArtists = null;	
	private List<FavoriteGenreItem> mFavoriteGenres = null;
	private List<FavoriteFolderItem> mFavoriteSongFolders = null;
	private List<FavoriteFolderItem> mFavoriteMovieFolders = null;
	private List<FavoriteFolderItem> mFavoritePhotoFolders = null;

	public static synchronized MyFavoritesData getInstance() {
		if (mMyFavoritesData == null) {
			mMyFavoritesData = new MyFavoritesData();
		}
		return mMyFavoritesData;
	}

	/**
	 * Replaces the instance with an empty one; code still holding the old instance or its lists
	 * keeps the old data.
	 */
	public static synchronized void init() {
		Log.i(TAG, "<init> start");
		mMyFavoritesData = new MyFavoritesData();
	}

	/**
	 * Every list starts empty and non-null, so the null checks in the count methods only matter
	 * after a setter is given null.
	 */
	private MyFavoritesData() {
		mFavoriteParseItems = new ArrayList<FavoriteParseItem>();

		mFavoriteSongs = new ArrayList<SyncMediaItem>();
		mFavoriteMovies = new ArrayList<SyncMediaItem>();
		mFavoritePhotos = new ArrayList<SyncMediaItem>();
		mFavoriteAlbums = new ArrayList<FavoriteAlbumItem>();
		mFavoriteArtists = new ArrayList<FavoriteArtistItem>();
		mFavoriteGenres = new ArrayList<FavoriteGenreItem>();
		mFavoriteSongFolders = new ArrayList<FavoriteFolderItem>();
		mFavoriteMovieFolders = new ArrayList<FavoriteFolderItem>();
		mFavoritePhotoFolders = new ArrayList<FavoriteFolderItem>();
	}
	
	// Item icons: 0 audio, 1 image, 2 video, 3 audio folder, 4 photo folder,
	// 5 video folder, 6 album, 7 genre, 8 artist, 9 audio
	private void distributeFavoriteData(List<FavoriteParseItem> list) {
		// Walks the batch backwards and inserts each item at index 0, so the batch keeps its order
		// ahead of older entries: for a batch [A, B] added to [X], B is inserted first, then A,
		// giving [A, B, X]. Icons 0 and 9 both go to songs; any other unlisted icon leaves the
		// item only in the flat list.
		FavoriteParseItem favItem;
		for (int i=list.size()-1; i>=0; i--) {
			favItem = list.get(i);
			switch (favItem.getItemIcon()) {
			case 3:
				mFavoriteSongFolders.add(0, favItem.toFolderItem());
				break;
			case 4:
				mFavoritePhotoFolders.add(0, favItem.toFolderItem());
				break;
			case 5:
				mFavoriteMovieFolders.add(0, favItem.toFolderItem());
				break;
			case 0:
				mFavoriteSongs.add(0, favItem.toAudioItem());
				break;
			case 2:
				mFavoriteMovies.add(0, favItem.toVideoItem());
				break;
			case 1:
				mFavoritePhotos.add(0, favItem.toPictureItem());
				break;
			case 6:
				mFavoriteAlbums.add(0, favItem.toAlbumItem());
				break;
			case 8:
				mFavoriteArtists.add(0, favItem.toArtistItem());
				break;
			case 9:
				mFavoriteSongs.add(0, favItem.toAudioItem());
				break;
			case 7:
				mFavoriteGenres.add(0, favItem.toGenreItem());
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Wraps each item in a one-element list and passes it to the matching category remove method,
	 * which compares the converted item's id with stored ids; icons 0 and 9 both remove from
	 * songs.
	 */
	private void removeFavoriteData(List<FavoriteParseItem> list) {
		FavoriteParseItem favItem;
		for (int i=0; i<list.size(); i++) {
			favItem = list.get(i);
			switch (favItem.getItemIcon()) {
			case 3:
				List<FavoriteFolderItem> listSong = new ArrayList<FavoriteFolderItem>();
				listSong.add(favItem.toFolderItem());
				removeFavoriteSongFolders(listSong);
				break;
			case 4:
				List<FavoriteFolderItem> listPhotoFolder = new ArrayList<FavoriteFolderItem>();
				listPhotoFolder.add(favItem.toFolderItem());
				removeFavoritePhotoFolders(listPhotoFolder);
				break;
			case 5:
				List<FavoriteFolderItem> listMovieFolder = new ArrayList<FavoriteFolderItem>();
				listMovieFolder.add(favItem.toFolderItem());
				removeFavoriteMovieFolders(listMovieFolder);
				break;
			case 0:
				List<SyncMediaItem> listAudio = new ArrayList<SyncMediaItem>();
				listAudio.add(favItem.toAudioItem());
				removeFavoriteSongs(listAudio);
				break;
			case 2:
				List<SyncMediaItem> listVideo = new ArrayList<SyncMediaItem>();
				listVideo.add(favItem.toVideoItem());
				removeFavoriteMovies(listVideo);
				break;
			case 1:
				List<SyncMediaItem> listImage = new ArrayList<SyncMediaItem>();
				listImage.add(favItem.toPictureItem());
				removeFavoritePhotos(listImage);
				break;
			case 6:
				List<FavoriteAlbumItem> listAlbum = new ArrayList<FavoriteAlbumItem>();
				listAlbum.add(favItem.toAlbumItem());
				removeFavoriteAlbums(listAlbum);
				break;
			case 8:
				List<FavoriteArtistItem> listArtist = new ArrayList<FavoriteArtistItem>();
				listArtist.add(favItem.toArtistItem());
				removeFavoriteArtists(listArtist);
				break;
			case 9:
				List<SyncMediaItem> listDescent = new ArrayList<SyncMediaItem>();
				listDescent.add(favItem.toAudioItem());
				removeFavoriteSongs(listDescent);
				break;
			case 7:
				List<FavoriteGenreItem> listGenre = new ArrayList<FavoriteGenreItem>();
				listGenre.add(favItem.toGenreItem());
				removeFavoriteGenres(listGenre);
				break;
			default:
				break;
			}
		}
	}

	public List<FavoriteParseItem> getmFavoriteParseItems() {
		return mFavoriteParseItems;
	}

	/**
	 * Prepends the batch in its given order, then distributes it. Nothing is de-duplicated here,
	 * so adding the same favorite id twice leaves two copies in the flat list and in its category.
	 */
	public void addmFavoriteParseItems(List<FavoriteParseItem> mFavoriteParseItems) {
		this.mFavoriteParseItems.addAll(0, mFavoriteParseItems);
		distributeFavoriteData(mFavoriteParseItems);
	}

	public void removeFavoriteParseItems(List<FavoriteParseItem> list) {
		if (list!=null) {
			for (int i=0; i<list.size(); i++) {
				for (int j=0; j<mFavoriteParseItems.size(); j++) {
					// The stored item's id is dereferenced, so a stored item with a null favorite
					// id throws NullPointerException.
					if (mFavoriteParseItems.get(j).getFavId().equals(list.get(i).getFavId())) {
						list.get(i).setItemIcon(mFavoriteParseItems.get(j).getItemIcon());
						mFavoriteParseItems.remove(j);
						// Steps back after a removal because the next element has shifted into
						// index j. Every stored entry with the id is removed, and the caller's
						// item ends with the icon of the last match.
						j--;
					}
				}
			}
			// Category removal uses the caller's list, whose items took their icon from the
			// matching parse item above; an id with no parse item keeps icon 0 and is removed from
			// the songs only.
			removeFavoriteData(list);
		}
	}

	public List<FavoriteAlbumItem> getmFavoriteAlbums() {
		return mFavoriteAlbums;
	}

	public void setmFavoriteAlbums(List<FavoriteAlbumItem> mFavoriteAlbums) {
		this.mFavoriteAlbums = mFavoriteAlbums;
	}

	/**
	 * Prepends without removing entries that have the same id, unlike the song, movie and photo
	 * add methods; the raw List type skips element-type checks.
	 */
	public void addFavoriteAlbums(List list) {
		mFavoriteAlbums.addAll(0, list);
	}

	public void removeFavoriteAlbums(List<FavoriteAlbumItem> list) {
		if (list!=null) {
			// For each requested album, scans the whole stored list and removes every entry whose
			// album id matches, so the cost is the product of the two sizes.
			for (int i=0; i<list.size(); i++) {
				for (int j=0; j<mFavoriteAlbums.size(); j++) {
					if (mFavoriteAlbums.get(j).getAlbumId().equals(list.get(i).getAlbumId())) {
						mFavoriteAlbums.remove(j);
						j--;
					}
				}
			}
		}
	}

	public int getFavoriteAlbumCount() {
		return mFavoriteAlbums == null ? 0 : mFavoriteAlbums.size();
	}
	
	public List<FavoriteArtistItem> getmFavoriteArtists() {
		return mFavoriteArtists;
	}

	public void setmFavoriteArtists(List<FavoriteArtistItem> mFavoriteArtists) {
		this.mFavoriteArtists = mFavoriteArtists;
	}

	/**
	 * Prepends without checking for duplicates; the raw List type skips element-type checks.
	 */
	public void addFavoriteArtists(List list) {
    	mFavoriteArtists.addAll(0, list);
	}

	/**
	 * Removes every stored artist whose artist id equals that of any requested item.
	 */
	public void removeFavoriteArtists(List<FavoriteArtistItem> list) {
		if (list!=null) {
			for (int i=0; i<list.size(); i++) {
				for (int j=0; j<mFavoriteArtists.size(); j++) {
					if (mFavoriteArtists.get(j).getArtistId().equals(list.get(i).getArtistId())) {
						mFavoriteArtists.remove(j);
						j--;
					}
				}
			}
		}
	}

	public int getFavoriteArtistCount() {
		return mFavoriteArtists == null ? 0 : mFavoriteArtists.size();
	}

	public List<FavoriteGenreItem> getmFavoriteGenres() {
		return mFavoriteGenres;
	}

	public void setmFavoriteGenres(List<FavoriteGenreItem> mFavoriteGenres) {
		this.mFavoriteGenres = mFavoriteGenres;
	}


	public void addFavoriteGenres(List list) {
    	mFavoriteGenres.addAll(0, list);
	}

	/**
	 * Removes every stored genre whose genre id equals that of any requested item.
	 */
	public void removeFavoriteGenres(List<FavoriteGenreItem> list) {
		if (list!=null) {
			for (int i=0; i<list.size(); i++) {
				for (int j=0; j<mFavoriteGenres.size(); j++) {
					if (mFavoriteGenres.get(j).getGenreId().equals(list.get(i).getGenreId())) {
						mFavoriteGenres.remove(j);
						j--;
					}
				}
			}
		}
	}

	public int getFavoriteGenreCount() {
		return mFavoriteGenres == null ? 0 : mFavoriteGenres.size();
	}
	
	public List<FavoriteFolderItem> getmFavoriteMovieFolders() {
		return mFavoriteMovieFolders;
	}

	public void setmFavoriteMovieFolders(List<FavoriteFolderItem> mFavoriteMovieFolders) {
		this.mFavoriteMovieFolders = mFavoriteMovieFolders;
	}

	/**
	 * Prepends without checking for duplicates.
	 */
	public void addFavoriteMovieFolders(List list) {
    	mFavoriteMovieFolders.addAll(0, list);
	}

	public void removeFavoriteMovieFolders(List<FavoriteFolderItem> list) {
		if (list!=null) {
			for (int i=0; i<list.size(); i++) {
				for (int j=0; j<mFavoriteMovieFolders.size(); j++) {
					Log.i(TAG, "<GONGMIN> "+mFavoriteMovieFolders.get(j).getFilePath());
					// Folders are matched by getId, not by the logged file path.
					if (mFavoriteMovieFolders.get(j).getId().equals(list.get(i).getId())) {
						mFavoriteMovieFolders.remove(j);
						j--;
					}
				}
			}
		}
	}

	public int getFavoriteMovieFolderCount() {
		return mFavoriteMovieFolders == null ? 0 : mFavoriteMovieFolders.size();
	}
	
	public List<SyncMediaItem> getmFavoriteMovies() {
		return mFavoriteMovies;
	}

	public void setmFavoriteMovies(List<SyncMediaItem> mFavoriteMovies) {
		this.mFavoriteMovies = mFavoriteMovies;
	}


	/**
	 * Removing first makes re-adding an existing movie move it to the front instead of duplicating
	 * it: with [M1, M2] stored, adding [M2] gives [M2, M1].
	 */
	public void addFavoriteMovies(List list) {
    	removeFavoriteMovies(list);
    	mFavoriteMovies.addAll(0, list);
	}

	public void removeFavoriteMovies(List<SyncMediaItem> list) {
		if (list!=null) {
			for (int i=0; i<list.size(); i++) {
				for (int j=0; j<mFavoriteMovies.size(); j++) {
					if (mFavoriteMovies.get(j).getId().equals(list.get(i).getId())) {
						mFavoriteMovies.remove(j);
						j--;
					}
				}
			}
		}
	}

	/**
	 * Compares with SyncMediaItem.isEqual, not with getId as the remove methods do, so membership
	 * follows whatever isEqual checks.
	 */
	public boolean isContainMovie(SyncMediaItem item) {
		boolean contain = false;
		for (SyncMediaItem data : mFavoriteMovies) {
			if (data.isEqual(item)) {
				contain = true;
				break;
			}
		}
		return contain;
	}

	/**
	 * Returns a new list that keeps the input order and omits favorites; a null input gives an
	 * empty list. Each item scans the whole favorite list.
	 */
	public List<SyncMediaItem> getNotFavoriteMovies(List<SyncMediaItem> list) {
		List<SyncMediaItem> l = new ArrayList<SyncMediaItem>();
		if (list!=null) {
			for (SyncMediaItem item : list) {
				if (!isContainMovie(item)) {
					l.add(item);
				}
			}
		}
		return l;
	}

	public int getFavoriteMovieCount() {
		return mFavoriteMovies == null ? 0 : mFavoriteMovies.size();
	}
	
	public List<FavoriteFolderItem> getmFavoritePhotoFolders() {
		return mFavoritePhotoFolders;
	}

	public void setmFavoritePhotoFolders(List<FavoriteFolderItem> mFavoritePhotoFolders) {
		this.mFavoritePhotoFolders = mFavoritePhotoFolders;
	}

	/**
	 * Prepends without checking for duplicates.
	 */
	public void addFavoritePhotoFolders(List list) {
    	mFavoritePhotoFolders.addAll(0, list);
	}

	public void removeFavoritePhotoFolders(List<FavoriteFolderItem> list) {
		if (list!=null) {
			for (int i=0; i<list.size(); i++) {
				for (int j=0; j<mFavoritePhotoFolders.size(); j++) {
					Log.i(TAG, "<GONGMIN> "+mFavoritePhotoFolders.get(j).getFilePath());
					if (mFavoritePhotoFolders.get(j).getId().equals(list.get(i).getId())) {
						mFavoritePhotoFolders.remove(j);
						j--;
					}
				}
			}
		}
	}

	public int getFavoritePhotoFolderCount() {
		return mFavoritePhotoFolders == null ? 0 : mFavoritePhotoFolders.size();
	}
	
	public List<SyncMediaItem> getmFavoritePhotos() {
		return mFavoritePhotos;
	}

	public void setmFavoritePhotos(List<SyncMediaItem> mFavoritePhotos) {
		this.mFavoritePhotos = mFavoritePhotos;
	}

	/**
	 * Removes by id first, so a photo that is already a favorite moves to the front instead of
	 * appearing twice.
	 */
	public void addFavoritePhotos(List list) {
        removeFavoritePhotos(list);
        mFavoritePhotos.addAll(0, list);
	}

	public void removeFavoritePhotos(List<SyncMediaItem> list) {
		if (list!=null) {
			for (int i=0; i<list.size(); i++) {
				for (int j=0; j<mFavoritePhotos.size(); j++) {
					if (mFavoritePhotos.get(j).getId().equals(list.get(i).getId())) {
						mFavoritePhotos.remove(j);
						j--;
					}
				}
			}
		}
	}

	/**
	 * Membership by isEqual over the whole photo list; stops at the first match.
	 */
	public boolean isContainPhoto(SyncMediaItem item) {
		boolean contain = false;
		for (SyncMediaItem data : mFavoritePhotos) {
			if (data.isEqual(item)) {
				contain = true;
				break;
			}
		}
		return contain;
	}

	/**
	 * New list of the input photos that are not favorites, in input order; null gives an empty
	 * list.
	 */
	public List<SyncMediaItem> getNotFavoritePhotos(List<SyncMediaItem> list) {
		List<SyncMediaItem> l = new ArrayList<SyncMediaItem>();
		if (list!=null) {
			for (SyncMediaItem item : list) {
				if (!isContainPhoto(item)) {
					l.add(item);
				}
			}
		}
		return l;
	}

	public int getFavoritePhotoCount() {
		return mFavoritePhotos == null ? 0 : mFavoritePhotos.size();
	}
	
	public List<FavoriteFolderItem> getmFavoriteSongFolders() {
		return mFavoriteSongFolders;
	}

	public void setmFavoriteSongFolders(List<FavoriteFolderItem> mFavoriteSongFolders) {
		this.mFavoriteSongFolders = mFavoriteSongFolders;
	}

	/**
	 * Prepends without checking for duplicates.
	 */
	public void addFavoriteSongFolders(List list) {
    	mFavoriteSongFolders.addAll(0, list);
	}

	public void removeFavoriteSongFolders(List<FavoriteFolderItem> list) {
		if (list!=null) {
			for (int i=0; i<list.size(); i++) {
				for (int j=0; j<mFavoriteSongFolders.size(); j++) {
					Log.i(TAG, "<GONGMIN> "+mFavoriteSongFolders.get(j).getFilePath());
					if (mFavoriteSongFolders.get(j).getId().equals(list.get(i).getId())) {
						mFavoriteSongFolders.remove(j);
						j--;
					}
				}
			}
		}
	}

	public int getFavoriteSongFolderCount() {
		return mFavoriteSongFolders == null ? 0 : mFavoriteSongFolders.size();
	}

	public List<SyncMediaItem> getmFavoriteSongs() {
		return mFavoriteSongs;
	}

	public void setmFavoriteSongs(List<SyncMediaItem> mFavoriteSongs) {
		this.mFavoriteSongs = mFavoriteSongs;
	}

	/**
	 * Same remove-then-prepend as movies: with [S1, S2, S3] stored, adding [S3, S1] gives [S3, S1,
	 * S2].
	 */
	public void addFavoriteSongs(List<SyncMediaItem> list) {
	    removeFavoriteSongs(list);
	    mFavoriteSongs.addAll(0, list);
	}

	/**
	 * Removes every stored song whose id equals that of any requested item; used for icons 0 and
	 * 9.
	 */
	public void removeFavoriteSongs(List<SyncMediaItem> list) {
		if (list!=null) {
			for (int i=0; i<list.size(); i++) {
				for (int j=0; j<mFavoriteSongs.size(); j++) {
					if (mFavoriteSongs.get(j).getId().equals(list.get(i).getId())) {
						mFavoriteSongs.remove(j);
						j--;
					}
				}
			}
		}
	}
	
	/**
	 * Membership by isEqual, not by id; stops at the first match.
	 */
	public boolean isContainSong(SyncMediaItem item) {
		boolean contain = false;
		for (SyncMediaItem data : mFavoriteSongs) {
			if (data.isEqual(item)) {
				contain = true;
				break;
			}
		}
		return contain;
	}

	/**
	 * Keeps the input order; each item scans the whole song list, and a null input gives an empty
	 * list.
	 */
	public List<SyncMediaItem> getNotFavoriteSongs(List<SyncMediaItem> list) {
		List<SyncMediaItem> l = new ArrayList<SyncMediaItem>();
		if (list!=null) {
			for (SyncMediaItem item : list) {
				if (!isContainSong(item)) {
					l.add(item);
				}
			}
		}
		return l;
	}
	
	public int getFavoriteSongCount() {
		return mFavoriteSongs == null ? 0 : mFavoriteSongs.size();
	}
	
	/**
	 * Sums the nine category lists; the flat parse list is not counted, so entries with unlisted
	 * icons are missing from this total.
	 */
	public int getFavoriteItemCount() {
		int itemCount = getFavoriteAlbumCount()+getFavoriteArtistCount()+getFavoriteGenreCount()+
				getFavoriteMovieCount()+getFavoriteMovieFolderCount()+getFavoritePhotoCount()+
				getFavoritePhotoFolderCount()+getFavoriteSongCount()+getFavoriteSongFolderCount();
		return itemCount;
	}
	
	// Data types: 0 songs, 1 photos, 2 movies, 3 song folders, 4 photo folders,
	// 5 movie folders, 6 albums, 7 genres, 8 artists
	public void setTrackPosition(int from, int to, int dataType) {
		Log.i(TAG, "<setTrackPosition> "+from+", "+to+", "+dataType);
		
		// Only the chosen category list is reordered; the flat parse list keeps its order. An
		// unknown data type does nothing.
		switch (dataType) {
		case 0:
			setListItemPosition(mFavoriteSongs, from, to);
			break;
		case 1:
			setListItemPosition(mFavoritePhotos, from, to);
			break;
		case 2:
			setListItemPosition(mFavoriteMovies, from, to);
			break;
		case 3:
			setListItemPosition(mFavoriteSongFolders, from, to);
			break;
		case 4:
			setListItemPosition(mFavoritePhotoFolders, from, to);
			break;
		case 5:
			setListItemPosition(mFavoriteMovieFolders, from, to);
			break;
		case 6:
			setListItemPosition(mFavoriteAlbums, from, to);
			break;
		case 7:
			setListItemPosition(mFavoriteGenres, from, to);
			break;
		case 8:
			setListItemPosition(mFavoriteArtists, from, to);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Removes the element at from, then inserts it at to in the shortened list, so to is its final
	 * index. With [A, B, C, D], from 1 to 3 gives [A, C, D, B], and from 3 to 0 gives [D, A, B,
	 * C].
	 */
	@SuppressWarnings("rawtypes")
	private void setListItemPosition(List dataList, int from, int to) {
		// A null or empty list returns quietly, without the warning below.
		if (dataList==null || dataList.isEmpty()) {
			return;
		}
		
		int listSize = dataList.size();
		// Both indices are checked against the original size; to equal to size-1 still fits,
		// because the shortened list accepts an insert at its end. Out-of-range input leaves the
		// list unchanged.
		if (from>=0 && from<listSize && to>=0 && to<listSize) {
			@SuppressWarnings("unchecked")
			Object data = dataList.get(from);
			dataList.remove(from);
			dataList.add(to, data);
		} else {
			Log.w(TAG, "<setListItemPosition> param error");
		}
	}
}
