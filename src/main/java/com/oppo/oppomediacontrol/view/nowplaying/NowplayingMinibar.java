/*
 * Drives the small "now playing" bar: it reads shared playback state from the NowplayingInfo
 * singleton and the page type from NowplayingManager, then pushes it into the widgets under mView.
 * The code's own comments map page type 0 to music, 1 to picture and 2 to movie, and each update
 * method branches on that value. Building an instance makes it the static instance and wires the
 * play and playlist buttons. updateNowplayingInfo refreshes every part of the bar in one pass. A
 * play click sends a remote key through HttpClientRequest and writes the expected status back into
 * NowplayingInfo right away.
 */
package com.oppo.oppomediacontrol.view.nowplaying;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.data.DiscManager;
import com.oppo.oppomediacontrol.data.NowplayingInfo;
import com.oppo.oppomediacontrol.net.HttpClientRequest;
import com.oppo.oppomediacontrol.view.home.HomeActivity;

/**
 * NowplayingMinibar
 */
public class NowplayingMinibar {
    private static final String TAG = "NowplayingMinibar";
    /**
     * Root view holding the minibar widgets; every findViewById call in this class searches here,
     * so it must contain all the minibar ids used below.
     */
    public View mView;

    /**
     * Holds the most recently constructed minibar and stays null until a constructor has run,
     * which is what getInstance returns.
     */
    static NowplayingMinibar instance;

    /**
     * getInstance
     * 
     * @return instance
     */
    public static NowplayingMinibar getInstance() {
        return instance;
    }

    /**
     * Creates the minibar on the given view and registers its button listeners.
     * 
     * @param mainview mainview
     * @param context context
     */
    public NowplayingMinibar(Context context, View mainview) {
        // Each new minibar replaces the previous one as the instance that getInstance hands out.
        instance = this;
        mView = mainview;

        // Must run after mView is assigned, because the buttons are looked up on it.
        minibarBtnClickProcess();
    }

    public void updateNowplayingInfo() {
        Log.i(TAG, "updateNowplayingInfo");

        // Order matters: updateControlEnable runs last and, when nothing is playing, overwrites
        // the title that updatePlayingName just set with the no-media string.
        updatePlayingState();
        updatePlayingName();
        updatePlayingTime();
        updatePlayingCover();
        updateControlEnable();
    }

    public void updatePlayingCover() {
        ImageView coverimg = (ImageView) mView.findViewById(R.id.nowplaying_minibar_cover);

        int pageType = NowplayingManager.getInstance().getPageType();

        Log.i(TAG, "getPageType:" + pageType);

        // The default drawable depends on the page type and is used only when there is no cover
        // bitmap; any other page type leaves the image as it was.
        if (pageType == 0) {
            // music
            if (NowplayingInfo.getInstance().getCoverBitmap() == null) {
                coverimg.setImageResource(R.drawable.minibar_music_default);
            } else {
                coverimg.setImageBitmap(NowplayingInfo.getInstance().getCoverBitmap());
            }
        } else if (pageType == 1) {
            // picture
            if (NowplayingInfo.getInstance().getCoverBitmap() == null) {
                coverimg.setImageResource(R.drawable.minibar_photo_default);
            } else {
                coverimg.setImageBitmap(NowplayingInfo.getInstance().getCoverBitmap());
            }
        } else if (pageType == 2) {
            // movie
            if (NowplayingInfo.getInstance().getCoverBitmap() == null) {
                coverimg.setImageResource(R.drawable.minibar_movie_default);
            } else {
                coverimg.setImageBitmap(NowplayingInfo.getInstance().getCoverBitmap());
            }
        }
    }

    public void updatePlayingState() {
        ImageButton playbtn = (ImageButton) mView.findViewById(R.id.nowplaying_minibar_play);

        // Starts at -1, so a page type outside 0 to 2 gets the play icon.
        int iPlayingState = -1;
        int pageType = NowplayingManager.getInstance().getPageType();
        if (pageType == 0) {
            // music
            iPlayingState = NowplayingInfo.getInstance().getPlayStatus();
        } else

        if (pageType == 1) {
            // picture
            iPlayingState = NowplayingInfo.getInstance().getPlayStatusPhoto();
        } else

        if (pageType == 2) {
            // movie
            iPlayingState = NowplayingInfo.getInstance().getPlayStatus();
        }

        // Nothing playing forces -1 whatever status is stored. Only status 0 counts as playing and
        // shows the pause icon; every other value, including -1, shows the play icon.
        if (NowplayingInfo.getInstance().isNothingPlaying()) {
            iPlayingState = -1;
        }

        // status
        if (iPlayingState == 0) {
            // playing
            playbtn.setImageResource(R.drawable.playbar_btn_pause);
        } else {
            // paused or stopped
            playbtn.setImageResource(R.drawable.playbar_btn_play);
        }
    }

    public void updatePlayingTime() {
        // With a page type outside 0 to 2 both stay 0, giving an empty bar.
        int iTotal = 0;
        int iCurrent = 0;

        int pageType = NowplayingManager.getInstance().getPageType();
        if (pageType == 0) {
            // music
            iTotal = NowplayingInfo.getInstance().getTotalTimeInt();
            iCurrent = NowplayingInfo.getInstance().getCurrentTimeInt();
        } else if (pageType == 1) {
            // photo
            iTotal = NowplayingInfo.getInstance().getTotalPhotoNumber();
            // For pictures the bar shows position in the photo set rather than time, e.g. photo 3
            // of 10 fills 30%.
            iCurrent = NowplayingInfo.getInstance().getCurrentPhotoNumber();
        } else if (pageType == 2) {
            // movie
            iTotal = NowplayingInfo.getInstance().getTotalTimeInt();
            iCurrent = NowplayingInfo.getInstance().getCurrentTimeInt();
        }

        ProgressBar progress = (ProgressBar) mView.findViewById(R.id.minibar_progress);
        // Max is set before progress because ProgressBar clamps progress to the current max, so
        // the reverse order could clip the value against an older, smaller max.
        progress.setMax(iTotal);
        progress.setProgress(iCurrent);
    }

    public void updatePlayingName() {
        String title;
        String info;
        int pageType = NowplayingManager.getInstance().getPageType();
        if (pageType == 0) {
            // music
            if (NowplayingInfo.getInstance().isDiscPlaying() && NowplayingInfo.getInstance().isVideoPlaying() == false) {
                // disc
                if (NowplayingInfo.getInstance().getTrackTitle() != null) {
                    // For a disc that is not playing video, the title is the first non-null of
                    // track title, disc title, disc name and disc type.
                    title = NowplayingInfo.getInstance().getTrackTitle();
                } else if (NowplayingInfo.getInstance().getDiscTitle() != null) {
                    title = NowplayingInfo.getInstance().getDiscTitle();
                } else if (NowplayingInfo.getInstance().getDiscName() != null) {
                    title = NowplayingInfo.getInstance().getDiscName();
                } else {
                    title = NowplayingInfo.getInstance().getDiscType();
                }

                // Only the disc artist is shown as the second line; null hides it.
                info = NowplayingInfo.getInstance().getDiscArtist();
            } else {
                // For non-disc music the file name stands in when there is no tag title.
                title = NowplayingInfo.getInstance().getMusicTitle();
                if (title == null) {
                    title = NowplayingInfo.getInstance().getFileName();
                }

                // Artist "A" and album "B" give "A - B"; album only gives "B"; neither leaves null
                // and hides the line.
                info = NowplayingInfo.getInstance().getMusicArtist();
                if (info == null) {
                    info = NowplayingInfo.getInstance().getMusicAlbum();
                } else {
                    if (NowplayingInfo.getInstance().getMusicAlbum() != null) {
                        info += " - " + NowplayingInfo.getInstance().getMusicAlbum();
                    }
                }
            }
        } else if (pageType == 1) {
            // picture
            title = NowplayingInfo.getInstance().getPhotoName();

            info = NowplayingInfo.getInstance().getPhotoTime();

        } else if (pageType == 2) {
            // movie
            title = NowplayingInfo.getInstance().getFileName();

            info = NowplayingInfo.getInstance().getMovieResolution();
            if (NowplayingInfo.getInstance().getMovieSize() != null) {
                // Resolution "R" with size "S" gives "R - S"; size only gives "S"; resolution only
                // stays "R"; neither leaves null.
                info = (info == null ? "" : info + " - ") + NowplayingInfo.getInstance().getMovieSize();
            }
        } else {
            // Unknown page type: the title and second line keep their previous text.
            return;
        }

        Log.i(TAG, "updatePlayingName name:" + title + " info:" + info);

        TextView titleview = (TextView) mView.findViewById(R.id.nowplaying_minibar_title);
        titleview.setText(title);

        TextView speakerview = (TextView) mView.findViewById(R.id.nowplaying_minibar_speaker);
        // GONE rather than INVISIBLE, so the hidden line takes no layout space.
        if (info == null) {
            speakerview.setVisibility(View.GONE);
        } else {
            speakerview.setVisibility(View.VISIBLE);
            speakerview.setText(info);
        }
    }

    /**
     * 更新按钮的可点击性
     */
    private void updateControlEnable() {
        // A disabled button is also dimmed to alpha 0.2; an enabled one is reset to full alpha,
        // since an earlier call may have dimmed it.
        ImageButton playbtn = (ImageButton) mView.findViewById(R.id.nowplaying_minibar_play);
        ImageButton playlistbtn = (ImageButton) mView.findViewById(R.id.nowplaying_minibar_playlist);
        TextView titleview = (TextView) mView.findViewById(R.id.nowplaying_minibar_title);

        // Nothing playing: the title switches to the no-media string and both buttons are
        // disabled.
        if (NowplayingInfo.getInstance().isNothingPlaying() == true) {
            // nothing is playing
            titleview.setText(R.string.nowplaying_nomedia);

            playbtn.setEnabled(false);
            playbtn.setAlpha(0.2f);
            playlistbtn.setEnabled(false);
            playlistbtn.setAlpha(0.2f);
        } else {
            // An item whose type string equals "25" keeps play enabled but disables the playlist
            // button, whatever the file type.
            if (NowplayingInfo.getInstance().getItem() != null
                    && NowplayingInfo.getInstance().getItem().getItemType().equals(String.valueOf(25)) == true) {

                playlistbtn.setEnabled(false);
                playlistbtn.setAlpha(0.2f);
                playbtn.setEnabled(true);
                playbtn.setAlpha(1);
            } else {
                // play
                playbtn.setEnabled(true);
                playbtn.setAlpha(1);

                // playlist
                if (NowplayingInfo.getInstance().getFileType() == 0x10
                        || NowplayingInfo.getInstance().is_cifs_playing() == true
                        || NowplayingInfo.getInstance().is_nfs_playing() == true) {
                    // This branch is checked first, so it wins: a cue file playing over cifs
                    // matches here and the playlist stays disabled.
                    playlistbtn.setEnabled(false);
                    playlistbtn.setAlpha(0.2f);
                } else if (NowplayingInfo.getInstance().getFileType() == 0x0
                        || NowplayingInfo.getInstance().getFileType() == 0x1
                        || NowplayingInfo.getInstance().getFileType() == 0x2
                        || NowplayingInfo.getInstance().is_cue_playing() == true) {
                    // File types 0, 1 and 2, or a cue playback, enable the playlist.
                    playlistbtn.setEnabled(true);
                    playlistbtn.setAlpha(1);
                } else if (NowplayingInfo.getInstance().isDiscPlaying() == true && DiscManager.isCD() == true) {
                    // A disc enables the playlist only when DiscManager reports a CD.
                    playlistbtn.setEnabled(true);
                    playlistbtn.setAlpha(1);
                } else {
                    // Any other combination leaves the playlist disabled.
                    playlistbtn.setEnabled(false);
                    playlistbtn.setAlpha(0.2f);
                }
            }
        }
    }

    /**
     * minibar button click process
     */
    private void minibarBtnClickProcess() {
        // play
        final ImageButton btnPlay = (ImageButton) mView.findViewById(R.id.nowplaying_minibar_play);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // set play btn image
                int keycode = 0;
                // Starts at 0 here, so a page type outside 0 to 2 is treated as playing and a
                // click sends "PAU".
                int iPlayingState = 0;
                int pageType = NowplayingManager.getInstance().getPageType();
                if (pageType == 0) {
                    // music
                    iPlayingState = NowplayingInfo.getInstance().getPlayStatus();
                } else

                if (pageType == 1) {
                    // picture
                    iPlayingState = NowplayingInfo.getInstance().getPlayStatusPhoto();
                } else

                if (pageType == 2) {
                    // movie
                    iPlayingState = NowplayingInfo.getInstance().getPlayStatus();
                }

                // Toggles from the stored status, not from the icon. Playing (0) swaps to the play
                // icon, sends "PAU" and stores 56. Any other status swaps to the pause icon, sends
                // "PLA" and stores 0.
                if (iPlayingState == 0) {
                    // playing
                    keycode = 56;
                    btnPlay.setImageResource(R.drawable.playbar_btn_play);

                    // send key to device
                    HttpClientRequest.OHttpClientRequestSendremotekey(null, "PAU");
                } else {
                    // paused or stopped
                    keycode = 0;
                    btnPlay.setImageResource(R.drawable.playbar_btn_pause);

                    // send key to device
                    HttpClientRequest.OHttpClientRequestSendremotekey(null, "PLA");
                }

                // set play status
                if (pageType == 1) {
                    // The same split as the reads: the picture page has its own status, while
                    // music and movie share one.
                    NowplayingInfo.getInstance().setPlayStatusPhoto(keycode);
                } else {
                    NowplayingInfo.getInstance().setPlayStatus(keycode);
                }
            }
        });

        // set the listener of the playlist button
        final ImageButton btnPlaylist = (ImageButton) mView.findViewById(R.id.nowplaying_minibar_playlist);
        btnPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "btnPlaylist onClick");

                // HomeActivity.getInstance serves both as the intent's context and as the starter,
                // so it must be non-null when the button is pressed.
                Intent intent = new Intent(HomeActivity.getInstance(), NowplayingPlaylistActivity.class);
                HomeActivity.getInstance().startActivity(intent);
            }
        });
    }
}
