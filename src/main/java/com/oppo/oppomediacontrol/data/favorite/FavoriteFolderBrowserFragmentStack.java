package com.oppo.oppomediacontrol.data.favorite;

import android.app.Fragment;
import android.util.Log;

import java.util.Stack;

/**
 * Keeps one lazily created fragment stack per media type, shared through static fields; each stack
 * belongs to its media type's folder browser.
 */
public class FavoriteFolderBrowserFragmentStack {
	private static final String TAG = "UsbFolderBrowserFragmentStack";

	public static FavoriteFolderBrowserFragmentStack musicFolderStack = null;

	public static FavoriteFolderBrowserFragmentStack movieFolderStack = null;

	public static FavoriteFolderBrowserFragmentStack photoFolderStack = null;

	private Stack<Fragment> fragmentStack = null;

	/**
	 * method name: clearAll<BR>
	 * description: drop the stacks of all media types<BR>
	 */
	public static void clearAll() {
		// Only the references are dropped; the next getInstance call for a type builds a new empty
		// stack.
		musicFolderStack = null;
		movieFolderStack = null;
		photoFolderStack = null;
	}

	/**
	 * Returns the stack for the media type (0 music, 1 photo, 2 movie), or null for any other type.
	 */
	public static FavoriteFolderBrowserFragmentStack getInstance(int mediaType) {
		switch (mediaType) {
		case 0:
			if (musicFolderStack == null) {
				musicFolderStack = new FavoriteFolderBrowserFragmentStack();
			}
			return musicFolderStack;
		case 1:
			if (photoFolderStack == null) {
				photoFolderStack = new FavoriteFolderBrowserFragmentStack();
			}
			return photoFolderStack;
		case 2:
			if (movieFolderStack == null) {
				movieFolderStack = new FavoriteFolderBrowserFragmentStack();
			}
			return movieFolderStack;
		default:
			break;
		}
		return null;
	}

	/**
	 * method name: push<BR>
	 * description: push fragment to stack<BR>
	 * 
	 * @param fragment
	 */
	public void push(Fragment fragment) {
		// The fragment must not be null, since its class is read for logging before the push.
		Log.i(TAG, "<push> " + fragment.getClass());
		if (fragmentStack == null)
			fragmentStack = new Stack<Fragment>();
		fragmentStack.push(fragment);
	}

	/**
	 * method name: pop<BR>
	 * description: pop a fragment from stack<BR>
	 */
	public Fragment pop() {
		// Precondition: at least one fragment has been pushed; an empty or never-used stack makes
		// this throw instead of returning null.
		return fragmentStack.pop();
	}

	/**
	 * method name: peek<BR>
	 * description: get stack top element without poping it <BR>
	 * 
	 * @return
	 */
	public Fragment peek() {
		if (fragmentStack != null && !fragmentStack.empty())
			return fragmentStack.peek();
		else
			return null;
	}

	public boolean empty() {
		if (fragmentStack == null)
			return true;
		return fragmentStack.empty();
	}

	public void clear() {
		if (fragmentStack != null)
			fragmentStack.clear();
	}
}
