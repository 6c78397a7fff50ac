/*
 * Starts loading the cover image for a media item into an ImageView. The public entry clears the
 * view's tag and then routes by the item's media type to one of three private loaders. Each loader
 * sends the item's cover URL through the project's Picasso builder, resized square to the
 * dimension in CoverLoadingParas, with the default drawable as both placeholder and error image.
 * When there is no URL, audio from this device falls back to the MediaStore album-art URI, and
 * other items get the default drawable set directly. All state comes from the arguments, and
 * nothing is kept between calls.
 */
package com.oppo.oppomediacontrol.control;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.util.picasso.Picasso;

public class CoverLoadingHelper {
    private static final String TAG = "CoverLoadingHelper";

    public static void loadItemCover(Context context, SyncMediaItem item, ImageView coverView,
            CoverLoadingParas paras) {
        // Clearing the tag first means a view reused for a new item does not carry the previous
        // item's tag while this load is pending or after it fails.
        coverView.setTag(null);

        if (item == null) {
            Log.w(TAG, "item is null");
            // A null item is handed to the overload that shows only the default cover; paras must
            // still be non-null here, because that overload dereferences it.
            loadItemCover(context, coverView, paras);
            return;
        }

        // media types: 0 audio, 2 video, 1 picture
        if (item.getMediaType() == 0) {
            loadAudioItemCover(context, item, coverView, paras);
        } else if (item.getMediaType() == 2) {
            loadVideoItemCover(context, item, coverView, paras);
        } else if (item.getMediaType() == 1) {
            loadPictureItemCover(context, item, coverView, paras);
        } else {
            Log.w(TAG, "Set default cover.");
            // Media type codes other than the three known ones skip Picasso entirely and show the
            // default drawable.
            coverView.setImageResource(paras.getDefaultCoverId());
        }
    }

    /**
     * Loads the literal string "empty" as the source, so the request still goes through Picasso
     * with the default drawable as placeholder and error image, resized like a real cover.
     */
    public static void loadItemCover(Context context, ImageView coverView, CoverLoadingParas paras) {
        Log.w(TAG, "Set default cover.");
        Picasso.with(context)
            .load("empty")
            .placeholder(paras.getDefaultCoverId())
            .error(paras.getDefaultCoverId())
            .resizeDimen(paras.getSizeId(), paras.getSizeId())
            .centerInside()
            .into(coverView);
    }

    private static void loadAudioItemCover(Context context, SyncMediaItem item,
            final ImageView coverView, CoverLoadingParas paras) {
        try {
            String uri;
            Log.i(TAG, "loadAudioItemCover");
            uri = item.getCoverUrl();
            Log.d(TAG, "uri: " + uri + ", length: " + (uri == null ? 0 : uri.length()));
            // Width and height both use the same dimension resource, so the image is fitted into a
            // square with its aspect ratio kept by centerInside; the request tag is the URL
            // itself.
            if (uri != null && uri.length() > 0) {
                Picasso.with(context)
                    .load(uri)
                    .placeholder(paras.getDefaultCoverId())
                    .error(paras.getDefaultCoverId())
                    .resizeDimen(paras.getSizeId(), paras.getSizeId())
                    .centerInside()
                    .tag(uri)
                    .into(coverView);
            } else if (uri == null || uri.length() == 0) {
                if (item.isFromThisDevice()) {
                    uri = "content://media/external/audio/albumart/" + item.getAlbumId();
                    Log.d(TAG, "local uri: " + uri + ", AlbumId: " + item.getAlbumId());
                    if (uri != null && uri.length() > 0) {
                        Picasso.with(context)
                            .load(uri)
                            .placeholder(paras.getDefaultCoverId())
                            .error(paras.getDefaultCoverId())
                            .resizeDimen(paras.getSizeId(), paras.getSizeId())
                            .centerInside()
                            .tag(uri)
                            .into(coverView);
                    }
                } else {
                    // Cancelling first stops any earlier request still aimed at this reused view
                    // from finishing later and replacing the default cover set next.
                    Picasso.with(context).cancelRequest(coverView);
                    // Both branches set the same default drawable, so the item type does not
                    // change the outcome here.
                    if (item.getItemType().equals("2")) {
                        Log.w(TAG, "Set default cover.");
                        coverView.setImageResource(paras.getDefaultCoverId());
                    } else {
                        Log.w(TAG, "Set default cover.");
                        coverView.setImageResource(paras.getDefaultCoverId());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void loadVideoItemCover(final Context context, SyncMediaItem item,
            final ImageView coverView, CoverLoadingParas paras) {
        try {
            String uri;
            Log.i(TAG, "loadVideoItemCover");
            uri = item.getCoverUrl();
            Log.d(TAG, "uri: " + uri + ", length: " + (uri == null ? 0 : uri.length()));
            if (uri != null && uri.length() > 0) {
                Picasso.with(context)
                    .load(uri)
                    .placeholder(paras.getDefaultCoverId())
                    .error(paras.getDefaultCoverId())
                    .resizeDimen(paras.getSizeId(), paras.getSizeId())
                    .centerInside()
                    .tag(uri)
                    .into(coverView);
            } else if (uri == null || uri.length() == 0) {
                // Video items have no local fallback, so a null or empty cover URL leads to the
                // default drawable.
                Picasso.with(context).cancelRequest(coverView);
                {
                    if (item.getItemType().equals("2")) {
                        Log.w(TAG, "Set default cover.");
                        coverView.setImageResource(paras.getDefaultCoverId());
                    } else {
                        Log.w(TAG, "Set default cover.");
                        coverView.setImageResource(paras.getDefaultCoverId());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void loadPictureItemCover(final Context context, SyncMediaItem item,
            final ImageView coverView, CoverLoadingParas paras) {
        try {
            String uri;
            Log.i(TAG, "loadPictureItemCover");
            uri = item.getCoverUrl();
            Log.d(TAG, "uri: " + uri + ", length: " + (uri == null ? 0 : uri.length()));
            // Picture covers follow the video flow exactly, with a remote load when a URL exists
            // and the default drawable otherwise.
            if (uri != null && uri.length() > 0) {
                Picasso.with(context)
                    .load(uri)
                    .placeholder(paras.getDefaultCoverId())
                    .error(paras.getDefaultCoverId())
                    .resizeDimen(paras.getSizeId(), paras.getSizeId())
                    .centerInside()
                    .tag(uri)
                    .into(coverView);
            } else if (uri == null || uri.length() == 0) {
                Picasso.with(context).cancelRequest(coverView);
                {
                    if (item.getItemType().equals("2")) {
                        Log.w(TAG, "Set default cover.");
                        coverView.setImageResource(paras.getDefaultCoverId());
                    } else {
                        Log.w(TAG, "Set default cover.");
                        coverView.setImageResource(paras.getDefaultCoverId());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
