package com.oppo.oppomediacontrol.model.favorite;

import com.oppo.oppomediacontrol.model.basemodel.FolderItem;

/**
 * A favorite folder. id is the favorite id; type is the favorite's item icon (3 music, 4 photo,
 * 5 movie folder).
 */
public class FavoriteFolderItem extends FolderItem {
	private String id = null;
	private int type = 0;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setType(int type) {
		this.type = type;
	}
}
