/*
 * Maps a free-form genre string onto one of a fixed list of genre names, falling back to a
 * localized "unknown genre" string.
 */
package com.oppo.oppomediacontrol.model.basemodel;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.ApplicationManager;

public class GenreHelper {
	private static final String TAG = "GenreHelper";
	/**
	 * Order matters: the first entry contained in the input wins, so "Pop Rock" returns "Pop"
	 * before "Rock" is reached.
	 */
	static String[] supportGenre = {"Custom Genres",
		"Alternative",
		"Blues",
		"Christian",
		"Classical",
		"Comedy",
		"Country",
		"Dance",
		"Easy Listening",
		"Electronic",
		"Family",
		"Folk/Songwriters",
		"Hip Hop",
		"Indie",
		"Jazz",
		"Latin",
		"New Age",
		"Oldies",
		"Pop",
		"R&B", 
		"Rap",
		"Rock",
		"World"
	};
	public static String getSupportGenre(String originGenre){
        if(originGenre != null){
		    for(int i = 0 ; i < supportGenre.length ; i++){
		    	// The input is lower-cased and trimmed first, so " Hard Rock " becomes "hard
		    	// rock", which contains "rock" and returns "Rock".
		    	if(originGenre.toLowerCase().trim().contains(supportGenre[i].toLowerCase())){
		    		return supportGenre[i];
		    	}
		    }
        }
		// Reached for null input and for any input that contains no entry.
		return ApplicationManager.getInstance().getResources().getString(R.string.unknown_genre) ;
	}
}
