/*
 * Routes and loads covers the same way as the plain cover helper, with two differences: each
 * Picasso load registers a Callback whose onSuccess stores the loaded URL as the view's tag, and a
 * null paras is tolerated. The tag is cleared on entry and written only on success. A non-null tag
 * therefore names the URL of the image now shown, while null means a default cover, a pending load
 * or a failed one. There is no separate overload for a missing item; a null item simply gets the
 * default drawable.
 */
package com.oppo.oppomediacontrol.control;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.util.picasso.Callback;
import com.oppo.oppomediacontrol.util.picasso.Picasso;

public class CoverLoadingHelperCallback {
    private static final String TAG = "CoverLoadingHelperCallback";

    public static void loadItemCover(Context context, SyncMediaItem item, ImageView coverView,
            CoverLoadingParas paras) {
        // Reset before any branch so a tag left from an earlier item does not carry over to this
        // one.
        coverView.setTag(null);

        if (item == null || paras == null) {
            Log.w(TAG, "item or paras is null");
            Log.w(TAG, "Set default cover.");
            // With a null paras there is no default drawable to use, so the view's current image
            // is left unchanged; with only the item null, the default is shown.
            if (paras != null) {
                coverView.setImageResource(paras.getDefaultCoverId());
            }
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
            // Unknown media type codes show the default drawable without any Picasso request or
            // cancel.
            coverView.setImageResource(paras.getDefaultCoverId());
        }
    }

    private static void loadAudioItemCover(Context context, SyncMediaItem item,
            final ImageView coverView, CoverLoadingParas paras) {
        try {
            String uri;
            Log.i(TAG, "loadAudioItemCover");
            uri = item.getCoverUrl();
            Log.d(TAG, "uri: " + uri + ", length: " + (uri == null ? 0 : uri.length()));

            if (uri != null && uri.length() > 0) {
                // The URL is copied to a final local because the anonymous Callback can capture
                // only effectively final variables, and uri is reassigned later in this method.
                final String url = uri;
                Picasso.with(context)
                    .load(uri)
                    .placeholder(paras.getDefaultCoverId())
                    .error(paras.getDefaultCoverId())
                    .resizeDimen(paras.getSizeId(), paras.getSizeId())
                    .centerInside()
                    .tag(uri)
                    .into(coverView, new Callback() {
                        @Override
                        public void onSuccess() {
                            // Runs after the bitmap reaches the view; writing the URL here and not
                            // earlier lets callers tell a real cover from the default by checking
                            // the tag.
                            coverView.setTag(url);
                        }

                        @Override
                        public void onError() {
                        }

                    });
            } else if (uri == null || uri.length() == 0) {
                if (item.isFromThisDevice()) {
                    // Local audio with no cover URL falls back to the MediaStore album-art URI for
                    // the item's album id, and on success that content URI becomes the tag.
                    uri = "content://media/external/audio/albumart/" + item.getAlbumId();
                    Log.d(TAG, "local uri: " + uri + ", AlbumId: " + item.getAlbumId());
                    if (uri != null && uri.length() > 0) {
                        final String url = uri;
                        Picasso.with(context)
                            .load(uri)
                            .placeholder(paras.getDefaultCoverId())
                            .error(paras.getDefaultCoverId())
                            .resizeDimen(paras.getSizeId(), paras.getSizeId())
                            .centerInside()
                            .tag(uri)
                            .into(coverView, new Callback() {
                                @Override
                            public void onSuccess() {
                                    coverView.setTag(url);
                                }

                                @Override
                                public void onError() {
                                }

                            });
                    }
                } else {
                    // Cancel first, so a pending load for the previous item on this view cannot
                    // finish later and show its image over the default.
                    Picasso.with(context).cancelRequest(coverView);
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
                // Same final copy as in the audio loader, needed only so the callback can use the
                // URL.
                final String url = uri;
                Picasso.with(context)
                    .load(uri)
                    .placeholder(paras.getDefaultCoverId())
                    .error(paras.getDefaultCoverId())
                    .resizeDimen(paras.getSizeId(), paras.getSizeId())
                    .centerInside()
                    .tag(uri)
                    .into(coverView, new Callback() {
                        @Override
                        public void onSuccess() {
                            coverView.setTag(url);
                        }

                        @Override
                        public void onError() {
                        }

                    });
            } else if (uri == null || uri.length() == 0) {
                // Video has no local fallback, so an empty URL ends with the default drawable and
                // a null tag.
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

            if (uri != null && uri.length() > 0) {
                // Picture covers follow the video flow exactly: the URL is tagged on success, and
                // the default drawable is used when the URL is empty.
                final String url = uri;
                Picasso.with(context)
                    .load(uri)
                    .placeholder(paras.getDefaultCoverId())
                    .error(paras.getDefaultCoverId())
                    .resizeDimen(paras.getSizeId(), paras.getSizeId())
                    .centerInside()
                    .tag(uri)
                    .into(coverView, new Callback() {
                        @Override
                        public void onSuccess() {
                            coverView.setTag(url);
                        }

                        @Override
                        public void onError() {
                        }

                    });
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
