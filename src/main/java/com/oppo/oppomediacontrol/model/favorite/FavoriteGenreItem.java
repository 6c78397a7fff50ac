package com.oppo.oppomediacontrol.model.favorite;

import com.oppo.oppomediacontrol.model.basemodel.GenreItem;

/**
 * A favorite genre. genreId is the favorite id.
 */
public class FavoriteGenreItem extends GenreItem {
	private String genreId = null;

	public String getGenreId() {
		return genreId;
	}

	public void setGenreId(String genreId) {
		this.genreId = genreId;
	}
}
