/*
 * Orders media data for display with the native pinyin comparison from PinYinApi, plus shared
 * rules: keys that begin with a digit come before all others, and keys that contain the
 * unknown-artist, unknown-album or unknown-genre label go after the rest. sortMapByKey applies
 * these rules to map keys through a TreeMap, sortList applies them to DlnaMediaItem fields or
 * track numbers, sortStringList to plain strings, and sortItems to SortItem keys, returning the
 * carried objects in sorted order. sortItems falls back to sortItemsUseGMSort when
 * Collections.sort throws. The three label strings are static and are read once from
 * ApplicationManager, so that instance must exist before this class is first loaded.
 */
package com.oppo.oppomediacontrol.util;

import android.util.Log;

import com.oppo.oppodigital.jni.PinYinApi;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.model.item.DlnaMediaItem;
import com.oppo.oppomediacontrol.model.item.LocalDlnaMediaItem;
import com.oppo.oppomediacontrol.net.upnp.UpnpUtil;
import com.oppo.oppomediacontrol.util.GMSort.GMComparator;
import com.oppo.oppomediacontrol.util.GMSort.GMQuickSort;
import com.oppo.oppomediacontrol.util.GMSort.GMSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SortList {
	private static final String TAG = "SortList";
	
	public final static int SORT_BY_DEFAULT = 0;
	
	public final static int SORT_BY_NAME = 1;

	public final static int SORT_BY_ARTIST = 2;

	public final static int SORT_BY_ALBUM = 3;

	public final static int SORT_BY_GENRE = 4;

	public final static int SORT_BY_TRACK = 5;

	/**
	 * Read once at class initialization. A key containing this text sorts after keys that do not
	 * contain it, and this label is tested before the album and genre labels.
	 */
	static String unknowAtrist = ApplicationManager.getInstance().getString(
			R.string.unknown_artist);
	static String unknowAlbum = ApplicationManager.getInstance().getString(
			R.string.unknown_album);
	static String unknowGenre = ApplicationManager.getInstance().getString(
			R.string.unknown_genre);
	
	/**
	 * Pairs a string used for ordering with any object, so sortItems can sort by the key and hand
	 * back the objects. The ordering comes from the comparators in this class; compareTo reports
	 * every pair as equal.
	 */
	public static class SortItem implements
			Comparable<SortItem> {

		String sortKey; // 排序关键字
		
		Object sortObj; /* 排序对象 */

		public String getSortKey() {
			return sortKey;
		}
		
		public void setSortKey(String sortKey) {
			this.sortKey = sortKey;
		}
		
		public Object getSortObj() {
			return sortObj;
		}
		
		public void setSortObj(Object sortObj) {
			this.sortObj = sortObj;
		}

		public SortItem(String sortKey, Object sortObj) {
			this.sortKey = sortKey;
			this.sortObj = sortObj;
		}

		public int compareTo(SortItem another) {
			return 0;
		}

	}
	/**
	 * 对Map中String型key做排序
	 * 
	 * @param oriMap
	 *            需要排序的Map
	 * @return 排序后的Map
	 */
	public static Map<String, List<LocalDlnaMediaItem>> sortMapByKey(
			Map<String, List<LocalDlnaMediaItem>> oriMap) {
		// A null or empty map yields null, not an empty map, so callers must handle null.
		if (oriMap == null || oriMap.isEmpty()) {
			return null;
		}
		// The TreeMap's comparator decides both the order and key identity: two keys that compare
		// as 0 share one entry.
		Map<String, List<LocalDlnaMediaItem>> sortedMap = new TreeMap<String, List<LocalDlnaMediaItem>>(
				new Comparator<String>() {

					@Override
					public int compare(String lhs, String rhs) {
						// Equal keys take the else branch and compare as 0. For distinct keys the
						// rules run in this order: both start with a digit, exactly one does,
						// unknown artist, unknown album, unknown genre, and finally plain pinyin
						// order.
						if (null != this && null != lhs && null != rhs && !lhs.equals(rhs)) {
							String lString = lhs;
							String rString = rhs;
							int t = PinYinApi.comparepinyinstring(lString, rString);
							/* 首字母都为数字时直接按拼音比较结果返回 */
							if(lString.charAt(0) <= '9' && lString.charAt(0) >= '0'
									&& rString.charAt(0) <= '9' && rString.charAt(0) >= '0'){
								return t;
							}
							else if (lString.charAt(0) > '9' || lString.charAt(0) < '0'
									|| rString.charAt(0) > '9' || rString.charAt(0) < '0') { 
								if(lString.charAt(0) <= '9' && lString.charAt(0) >= '0'
										|| rString.charAt(0) <= '9' && rString.charAt(0) >= '0'){
									// Exactly one key starts with a digit, and that key goes
									// first: "1984" against "Abba" gives -1, and "Abba" against
									// "1984" gives 1.
									return lString.charAt(0) <= '9' && lString.charAt(0) >= '0' ? -1:1;
								}
								else if(lString.contains(unknowAtrist) || rString.contains(unknowAtrist)){
									// If only one key contains the unknown-artist label, that key
									// sorts last (1 when it is the left key, -1 when it is the
									// right). If both contain it, pinyin order decides. The album
									// and genre checks below follow the same pattern and are
									// reached only when neither key contains the artist label.
									return lString.contains(unknowAtrist) == rString.contains(unknowAtrist) ? t : (lString.contains(unknowAtrist) ?  1 : -1);
								}
								else if(lString.contains(unknowAlbum) || rString.contains(unknowAlbum)){
									return lString.contains(unknowAlbum) == rString.contains(unknowAlbum) ? t : (lString.contains(unknowAlbum) ?  1 : -1);
								}
								else if(lString.contains(unknowGenre) || rString.contains(unknowGenre)){
									return lString.contains(unknowGenre) == rString.contains(unknowGenre) ? t : (lString.contains(unknowGenre) ?  1 : -1);
								}
							}
							return t;
						} else {
							Log.i(TAG, "NUlllllllllllllllllllll");
						}
						return 0;
					}

				});

		// putAll inserts every entry of oriMap through the comparator above, which puts the keys
		// in order; the lists are stored by reference.
		sortedMap.putAll(oriMap);
		return sortedMap;
	}

	/**
	 * Sorts mlist in place by the field that type selects, one of the SORT_BY constants. Any
	 * exception from the comparator or the sort is printed and swallowed, so the caller gets no
	 * signal that it failed.
	 */
	public static void sortList(List mlist, final int type) {
		// Asks java.util.Arrays to use its legacy merge sort, on platforms that honor this
		// property. That sort does not check the comparator's results for consistency the way
		// TimSort can.
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		try {
			Collections.sort(mlist, new Comparator<DlnaMediaItem>() {
				@Override
				public int compare(DlnaMediaItem lhs, DlnaMediaItem rhs) {
					// lhs != rhs compares references, so two distinct items with equal fields are
					// still compared.
					if (null != this && null != lhs && null != rhs && lhs != rhs) {
						// Track order applies only when both items are LocalDlnaMediaItem. Any
						// other pair, and any pair with equal track numbers, falls through to the
						// final return 0 and keeps its relative order, because Collections.sort is
						// stable.
						if (type == SORT_BY_TRACK) {
							/*按照音轨号排序*/
							if (lhs instanceof LocalDlnaMediaItem
									&& rhs instanceof LocalDlnaMediaItem) {
								int lTrack = ((LocalDlnaMediaItem) lhs)
										.getTrack();
								int rTrack = ((LocalDlnaMediaItem) rhs)
										.getTrack();
								// Track numbers of 0 or below count as missing and sort after all
								// positive ones: tracks 3, 0, 1 end up as 1, 3, 0.
								if (lTrack <= 0 && rTrack <= 0) {
									return 0;
								} else if ((lTrack <= 0) && (rTrack > 0)) {
									return 1;
								} else if ((lTrack > 0) && (rTrack <= 0)) {
									return -1;
								}
								if (lTrack < rTrack) {
									return -1;
								} else if (lTrack > rTrack) {
									return 1;
								}
							}
						} else {
							// These stay empty when type is SORT_BY_DEFAULT or any value not
							// listed; the default case only logs.
							String lString = "";
							String rString = "";
							switch (type) {
							case SORT_BY_NAME:
								lString = lhs.getName();
								rString = rhs.getName();
								break;
							case SORT_BY_ARTIST:
								lString = lhs.getArtist();
								rString = rhs.getArtist();
								break;
							case SORT_BY_ALBUM:
								lString = lhs.getAlbum();
								rString = rhs.getAlbum();
								break;
							case SORT_BY_GENRE:
								lString = lhs.getGenre();
								rString = rhs.getGenre();
								break;
							default:
								Log.w(TAG, "type is wrong");
							}
							/* 此时要保证文件夹的排序不被影响 */
							if (UpnpUtil.isContainer(lhs)
									&& UpnpUtil.isContainer(rhs)) {
								return PinYinApi.comparepinyinstring(lString, rString);
							} else if (UpnpUtil.isContainer(lhs)
									&& !UpnpUtil.isContainer(rhs)) {
								return -1;
							} else if (!UpnpUtil.isContainer(lhs)
									&& UpnpUtil.isContainer(rhs)) {
								return 1;
							}
	
							// From here the chosen field follows the same digit-first and
							// unknown-label-last rules as sortMapByKey.
							int t = PinYinApi.comparepinyinstring(lString, rString);
							/* 首字母都为数字时直接按拼音比较结果返回 */
							if(lString.charAt(0) <= '9' && lString.charAt(0) >= '0'
									&& rString.charAt(0) <= '9' && rString.charAt(0) >= '0'){
								return t;
							}
							else if (lString.charAt(0) > '9' || lString.charAt(0) < '0'
									|| rString.charAt(0) > '9' || rString.charAt(0) < '0') { 
								if(lString.charAt(0) <= '9' && lString.charAt(0) >= '0'
										|| rString.charAt(0) <= '9' && rString.charAt(0) >= '0'){
									return lString.charAt(0) <= '9' && lString.charAt(0) >= '0' ? -1:1;
								}
								else if(lString.contains(unknowAtrist) || rString.contains(unknowAtrist)){
									return lString.contains(unknowAtrist) == rString.contains(unknowAtrist) ? t : (lString.contains(unknowAtrist) ?  1 : -1);
								}
								else if(lString.contains(unknowAlbum) || rString.contains(unknowAlbum)){
									return lString.contains(unknowAlbum) == rString.contains(unknowAlbum) ? t : (lString.contains(unknowAlbum) ?  1 : -1);
								}
								else if(lString.contains(unknowGenre) || rString.contains(unknowGenre)){
									return lString.contains(unknowGenre) == rString.contains(unknowGenre) ? t : (lString.contains(unknowGenre) ?  1 : -1);
								}
							}
							return t;
						}
					} else {
						Log.i(TAG, "NUlllllllllllllllllllll");
					}
					return 0;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Sorts mlist in place by sort key and returns a new list of the carried sortObj values in
	 * that order. When Collections.sort throws, it returns whatever sortItemsUseGMSort returns
	 * instead, which is null if that also fails.
	 */
	public static List sortItems(List<SortItem> mlist) {
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		List resultList = new ArrayList();
		
		try {
			Collections.sort(mlist, new Comparator<SortItem>() {
				@Override
				public int compare(SortItem lhs, SortItem rhs) {
					if (null != this && null != lhs && null != rhs && lhs != rhs) {
						
						String lString = lhs.getSortKey();
						String rString = rhs.getSortKey();
						/*对歌手等进行排序*/
						int t = PinYinApi.comparepinyinstring(lString, rString);
						/* 首字母都为数字时直接按拼音比较结果返回 */
						if(lString.charAt(0) <= '9' && lString.charAt(0) >= '0'
								&& rString.charAt(0) <= '9' && rString.charAt(0) >= '0'){
							return t;
						}
						else if (lString.charAt(0) > '9' || lString.charAt(0) < '0'
								|| rString.charAt(0) > '9' || rString.charAt(0) < '0') { 
							if(lString.charAt(0) <= '9' && lString.charAt(0) >= '0'
									|| rString.charAt(0) <= '9' && rString.charAt(0) >= '0'){
								return lString.charAt(0) <= '9' && lString.charAt(0) >= '0' ? -1:1;
							}
							else if(lString.contains(unknowAtrist) || rString.contains(unknowAtrist)){
								return lString.contains(unknowAtrist) == rString.contains(unknowAtrist) ? t : (lString.contains(unknowAtrist) ?  1 : -1);
							}
							else if(lString.contains(unknowAlbum) || rString.contains(unknowAlbum)){
								return lString.contains(unknowAlbum) == rString.contains(unknowAlbum) ? t : (lString.contains(unknowAlbum) ?  1 : -1);
							}
							else if(lString.contains(unknowGenre) || rString.contains(unknowGenre)){
								return lString.contains(unknowGenre) == rString.contains(unknowGenre) ? t : (lString.contains(unknowGenre) ?  1 : -1);
							}
						}		
						return t;
					} else {
						Log.i(TAG, "NUlllllllllllllllllllll");
					}
					return 0;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// The fallback's result is returned directly, and the collection loop below is
			// skipped.
			resultList = sortItemsUseGMSort(mlist);
			return resultList;
		}
		// The returned list holds the same objects the SortItems carry, in key order.
		for (int i = 0; i < mlist.size(); i++) { /* 取出排序后的对象 */
			resultList.add(mlist.get(i).getSortObj());
		}
		return resultList;
	}
	
	/**
	 * Orders the SortItems with GMQuickSort under the same rules and returns their sortObj values
	 * in list order. Any exception while sorting or collecting makes it return null.
	 */
	public static List sortItemsUseGMSort(List<SortItem> mlist) {
		Log.i(TAG, "<sortItemsUseGMSort> start");
		List resultList = new ArrayList();
		
		try {
			// This comparator matches the one in sortItems. A change to the ordering rules must be
			// made here, in sortItems, sortList, sortStringList and sortMapByKey.
			GMSort<SortItem> gmSort  = new GMSort<SortItem>(new GMQuickSort<SortItem>(mlist , new GMComparator<SortItem>() {
				@Override
				public int compare(SortItem lhs, SortItem rhs) {
					if (null != this && null != lhs && null != rhs && lhs != rhs) {
						
						String lString = lhs.getSortKey();
						String rString = rhs.getSortKey();
						/*对歌手等进行排序*/
						int t = PinYinApi.comparepinyinstring(lString, rString);
						/* 首字母都为数字时直接按拼音比较结果返回 */
						if(lString.charAt(0) <= '9' && lString.charAt(0) >= '0'
								&& rString.charAt(0) <= '9' && rString.charAt(0) >= '0'){
							return t;
						}
						else if (lString.charAt(0) > '9' || lString.charAt(0) < '0'
								|| rString.charAt(0) > '9' || rString.charAt(0) < '0') { 
							if(lString.charAt(0) <= '9' && lString.charAt(0) >= '0'
									|| rString.charAt(0) <= '9' && rString.charAt(0) >= '0'){
								return lString.charAt(0) <= '9' && lString.charAt(0) >= '0' ? -1:1;
							}
							else if(lString.contains(unknowAtrist) || rString.contains(unknowAtrist)){
								return lString.contains(unknowAtrist) == rString.contains(unknowAtrist) ? t : (lString.contains(unknowAtrist) ?  1 : -1);
							}
							else if(lString.contains(unknowAlbum) || rString.contains(unknowAlbum)){
								return lString.contains(unknowAlbum) == rString.contains(unknowAlbum) ? t : (lString.contains(unknowAlbum) ?  1 : -1);
							}
							else if(lString.contains(unknowGenre) || rString.contains(unknowGenre)){
								return lString.contains(unknowGenre) == rString.contains(unknowGenre) ? t : (lString.contains(unknowGenre) ?  1 : -1);
							}
						}		
						return t;
					} else {
						Log.i(TAG, "NUlllllllllllllllllllll");
					}
					return 0;
				}
			}));
			gmSort.start();
			for (int i = 0; i < mlist.size(); i++) { /* 取出排序后的对象 */
				resultList.add(mlist.get(i).getSortObj());
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		Log.i(TAG, "<sortItemsUseGMSort> end");

		return resultList;
	}

	/**
	 * Sorts plain strings in place with the same digit-first and unknown-label-last rules;
	 * failures are printed and swallowed.
	 */
	public static void sortStringList(List<String> mlist) {
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		try {
			Collections.sort(mlist, new Comparator<String>() {
				@Override
				public int compare(String lhs, String rhs) {
					if (null != this && null != lhs && null != rhs && lhs != rhs) {
						String lString = lhs;
						String rString = rhs;
						// An empty string sorts before any non-empty one (0 - n is negative), and
						// two empty strings compare as 0. This check also keeps the charAt(0)
						// calls below away from empty strings.
						if (lString.length() == 0 || rString.length() == 0) {
							return lString.length() - rString.length();
						}
						/*对歌手等进行排序*/
						int t = PinYinApi.comparepinyinstring(lString, rString);
						/* 首字母都为数字时直接按拼音比较结果返回 */
						if(lString.charAt(0) <= '9' && lString.charAt(0) >= '0'
								&& rString.charAt(0) <= '9' && rString.charAt(0) >= '0'){
							return t;
						}
						// This is a separate if rather than an else-if, but the case where both
						// keys start with a digit has already returned, so it still always holds
						// here.
						if (lString.charAt(0) > '9' || lString.charAt(0) < '0'
								|| rString.charAt(0) > '9' || rString.charAt(0) < '0') { 
							if(lString.charAt(0) <= '9' && lString.charAt(0) >= '0'
									|| rString.charAt(0) <= '9' && rString.charAt(0) >= '0'){
								return lString.charAt(0) <= '9' && lString.charAt(0) >= '0' ? -1:1;
							}
							else if(lString.contains(unknowAtrist) || rString.contains(unknowAtrist)){
								return lString.contains(unknowAtrist) == rString.contains(unknowAtrist) ? t : (lString.contains(unknowAtrist) ?  1 : -1);
							}
							else if(lString.contains(unknowAlbum) || rString.contains(unknowAlbum)){
								return lString.contains(unknowAlbum) == rString.contains(unknowAlbum) ? t : (lString.contains(unknowAlbum) ?  1 : -1);
							}
							else if(lString.contains(unknowGenre) || rString.contains(unknowGenre)){
								return lString.contains(unknowGenre) == rString.contains(unknowGenre) ? t : (lString.contains(unknowGenre) ?  1 : -1);
							}
						}		
						return t;
					} else {
						Log.i(TAG, "NUlllllllllllllllllllll");
					}
					return 0;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
