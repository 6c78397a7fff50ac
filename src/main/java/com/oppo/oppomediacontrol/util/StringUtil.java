/*
 * String helpers that find the n-th occurrence of a character, cut prefixes and mount points from
 * paths, remove the last occurrence of a character, and detect or strip a short alphanumeric file
 * extension.
 */
package com.oppo.oppomediacontrol.util;

import android.util.Log;

import java.util.Locale;

public class StringUtil {
	private final static String TAG = "StringUtil";

	/**
	 * Returns the index of the count-th occurrence of c, counting from 1. It returns -1 for a null
	 * value, for fewer matches, or for a count of 0 or less. For "/mnt/sdcard/music", '/' and 3 it
	 * gives 11.
	 */
	public static int getCharIndex(String value, char c, int count) {
		int num = 0;
		if (value == null)
			return -1;
		for (int i = 0; i < value.length(); i++) {
			if (value.charAt(i) == c) {
				num++;
				if (num == count) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * 将字符串中最后一个对应的字符删除
	 * 
	 * @param srcStr
	 *            传入的字符串
	 * @param cha
	 *            待删除的字符
	 * @return 删除最后一个cha后的字符串
	 */
	public static String removeLastChar(String srcStr, char cha) {
		if (srcStr == null) {
			return null;
		}
		int lastBeginIndex = srcStr.lastIndexOf(cha);
		if (lastBeginIndex != -1) {
			String dstStr = "";
			// At index 0 there is no prefix to keep, and the next check drops the suffix when the
			// character is last: "a/b/" with '/' gives "a/b".
			if (lastBeginIndex - 1 >= 0) {
				dstStr += srcStr.substring(0, lastBeginIndex);
			}
			if (lastBeginIndex != srcStr.length() - 1) {
				dstStr += srcStr.substring(lastBeginIndex + 1);
			}
			return dstStr;
		}
		return srcStr;
	}

	/**
	 * 返回第一个/之前的字符串，若第一个字符即为/或不含/则返回null
	 * 
	 * @param partitionInfoFormatStr
	 * @return
	 */
	public static String getPartitionInfo(String partitionInfoFormatStr) {
		Log.i(TAG, "<getPartitionInfo> partitionInfoFormatStr = "
				+ partitionInfoFormatStr);
		String resultStr = null;
		if (partitionInfoFormatStr != null) {
			int firstSlashIndex = partitionInfoFormatStr.indexOf('/');
			// A slash at index 0, or no slash at all, gives null: "usb1/music" yields "usb1", and
			// "/music" yields null.
			if (firstSlashIndex > 0) {
				resultStr = partitionInfoFormatStr.substring(0, firstSlashIndex);
			}
		}
		return resultStr;
	}

	/**
	 * Accepts strings under five characters made only of ASCII letters and digits, so "mp3" passes
	 * but "jpeg2" does not.
	 */
	public static boolean isExtension(String str) {
		if (str != null) {
			if (str.length() < 5) {
				String upcasestr = str.toUpperCase(Locale.ROOT);
				for (int i = 0; i < upcasestr.length(); ++i) {
					if ((upcasestr.charAt(i) < 'A' || upcasestr.charAt(i) > 'Z')
							&& (upcasestr.charAt(i) < '0' || upcasestr
									.charAt(i) > '9')) {
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}

	public static String removeExtension(String title) {
		if (title == null) {
			return null;
		}
		String extension;
		int dotIdx = title.lastIndexOf('.');
		// The dot must be neither the first nor the last character: ".mp3" stays unchanged, and
		// "a.b.flac" becomes "a.b".
		if ((dotIdx > 0) && (dotIdx < title.length() - 1)) {
			extension = title.substring(dotIdx + 1);
			if (isExtension(extension)) {
				title = title.substring(0, dotIdx);
			}
		}
		return title;
	}

	public static String getExtension(String title) {
		if (title == null) {
			return "";
		}
		String extension = "";
		int dotIdx = title.lastIndexOf('.');
		if ((dotIdx > 0) && (dotIdx < title.length() - 1)) {
			extension = title.substring(dotIdx + 1);
			if (isExtension(extension)) {
			} else {
				extension = "";
			}
		}
		return extension;
	}

	/**
	 * 截取第三个/前面的字符串
	 * 
	 * @param fullPath
	 *            完整路径
	 * @return 第三个/前面的字符串
	 */
	public static String getMntPath(String fullPath) {
		if (fullPath != null) {
			// "/mnt/sdcard/music/a.mp3" gives "/mnt/sdcard".
			int thirdBackslash = StringUtil.getCharIndex(fullPath, '/', 3);
			if (-1 != thirdBackslash) {
				return fullPath.substring(0, thirdBackslash);
			}
		}
		return null;
	}
}
