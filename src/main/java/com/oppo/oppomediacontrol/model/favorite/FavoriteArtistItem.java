package com.oppo.oppomediacontrol.model.favorite;

import com.oppo.oppomediacontrol.model.basemodel.ArtistItem;

/**
 * A favorite artist. Its artistId is the favorite id, whose part before the first "/" is the USB
 * partition info.
 */
public class FavoriteArtistItem extends ArtistItem {
}
