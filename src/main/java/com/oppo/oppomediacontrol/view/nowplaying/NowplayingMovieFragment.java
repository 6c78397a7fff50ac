/*
 * A Fragment that shows the now-playing state of a movie and sends the user's playback commands.
 * When the view is created it sizes the cover image, fills the cover, title, time, repeat mode,
 * volume and control widgets from the NowplayingInfo singleton, and then attaches the listeners.
 * Each listener changes NowplayingInfo at once, before any reply arrives, and sends the matching
 * command through the static HttpClientRequest calls. Every update method finds its widgets in the
 * cached myView, so none may run before onCreateView has inflated it. The volume number and the
 * mute button take turns being visible, and myHandler runs volumeRun to bring the mute button
 * back.
 */
package com.oppo.oppomediacontrol.view.nowplaying;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.control.ScreenSizeManager;
import com.oppo.oppomediacontrol.data.NowplayingInfo;
import com.oppo.oppomediacontrol.net.HttpClientRequest;
import com.oppo.oppomediacontrol.view.home.HomeActivity;
import com.oppo.oppomediacontrol.widget.TintSeekBar;
import com.oppo.oppomediacontrol.widget.colorUI.ColorSeekBar;

public class NowplayingMovieFragment extends Fragment {

    private static final String TAG = "NowplayingMovieFragment";

    /**
     * Set to the host activity in onCreate. The seek bars take their theme from it and the "more"
     * popup menu is built with it.
     */
    Context mContext = null;
    /**
     * The inflated layout is kept here and handed back on later onCreateView calls, so the same
     * widgets and their attached listeners are reused.
     */
    View myView = null;
    Handler myHandler = new Handler();
    /**
     * True while the user drags the volume bar; volumeRun checks it so the volume number is not
     * hidden in the middle of a drag.
     */
    boolean bVolumeSeeking;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
        // A null container means there is no parent to attach to, so nothing is inflated and null
        // is returned.
        if (container == null) {
            return null;
        }	
        Log.i(TAG, "onCreateView");
        if(null == myView){
            // attachToRoot is false because the framework adds the returned view to the container
            // itself.
            myView = inflater.inflate(R.layout.page_nowplaying_movie_fragment, container, false);
        }
        return myView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        showView();
    }

    /**
     * The widget values are set before the listeners are attached, so on the first pass the
     * initial setProgress calls do not trigger the seek-bar listeners.
     */
    private void showView() {
        initNowplayingSize();
        updateNowplayingInfo();
        setNowplayingControl();
    }

    private void initNowplayingSize() {
        Log.i(TAG, "initNowplayingSize getScreenWidth:" + ScreenSizeManager.getScreenWidth()
                + " getScreenHeight:" + ScreenSizeManager.getScreenHeight());
        // cover size
        ImageView cover = (ImageView) myView.findViewById(R.id.nowplaying_cover);
        // The cover is always a square. Tablets in landscape get half the screen width, centred by
        // an x offset of a quarter width. For example, a width of 1280 gives a 640x640 cover at
        // x=320, leaving 320 on each side. Phones and portrait tablets get a full-width square at
        // x=0.
        if (ApplicationManager.getInstance().isTablet()) {
            if (ApplicationManager.isOrientionPortrait()) {
                cover.setLayoutParams(new RelativeLayout.LayoutParams(ScreenSizeManager
                        .getScreenWidth(), ScreenSizeManager.getScreenWidth()));
                cover.setX(0);
            } else {
                cover.setLayoutParams(new RelativeLayout.LayoutParams(ScreenSizeManager
                        .getScreenWidth() / 2, ScreenSizeManager.getScreenWidth() / 2));
                cover.setX(ScreenSizeManager.getScreenWidth() / 4);
            }
        } else {
            cover.setLayoutParams(new RelativeLayout.LayoutParams(ScreenSizeManager.getScreenWidth(),
                    ScreenSizeManager.getScreenWidth()));
            cover.setX(0);
        }
    }

    // update play status
    public void updateNowplayingInfo() {
        // updateControlEnable runs last because, when nothing is playing, it replaces the title
        // text that updatePlayingName has just set.
        Log.i(TAG, "updateNowplayingInfo");
        updatePlayingState();
        updatePlayingName();
        updatePlayingTime();
        updatePlayingMode();
        updatePlayingVolume();
        updatePlayingCover();
        updateControlEnable();
    }

    public void updatePlayingCover() {
        ImageView cover = (ImageView) myView.findViewById(R.id.nowplaying_cover);
        // With no cover bitmap the default movie artwork is shown.
        if (NowplayingInfo.getInstance().getCoverBitmap() == null) {
            cover.setImageResource(R.drawable.nowplaying_movie_default);
        } else {
            cover.setImageBitmap((NowplayingInfo.getInstance().getCoverBitmap()));
        }
    }

    public void updatePlayingState() {
        ImageButton play = (ImageButton) myView.findViewById(R.id.nowplaying_btn_play);
        // -1 stands for nothing playing and never equals 0, so that case falls through to the play
        // icon. Status 0 means playing, so the button shows pause.
        int playState = -1;
        if (!NowplayingInfo.getInstance().isNothingPlaying())
            playState = NowplayingInfo.getInstance().getPlayStatus();
        if (playState == 0x0) {
            play.setImageResource(R.drawable.play_btn_pause);
        } else {
            play.setImageResource(R.drawable.play_btn_play);
        }
    }

    public void updatePlayingTime() {
        TintSeekBar time = (TintSeekBar) myView.findViewById(R.id.nowplaying_time_seekbar);
        // The max is set before the progress so the new position is not clamped to the old range.
        // The values are seconds, as the seek listener's hour/minute/second split assumes.
        time.setMax(NowplayingInfo.getInstance().getTotalTimeInt());
        time.setProgress(NowplayingInfo.getInstance().getCurrentTimeInt());
        time.setTheme(mContext.getTheme());
        TextView currTime = (TextView) myView.findViewById(R.id.nowplaying_time_curr);
        currTime.setText(NowplayingInfo.getInstance().getCurrentTime());
        TextView totleTime = (TextView) myView.findViewById(R.id.nowplaying_time_totle);
        totleTime.setText(NowplayingInfo.getInstance().getTotalTime());
    }

    public void updatePlayingName() {
        TextView title = (TextView) myView.findViewById(R.id.nowplaying_music_title);
        title.setText(NowplayingInfo.getInstance().getFileName());
        TextView artist = (TextView) myView.findViewById(R.id.nowplaying_music_artist);
        // The second line of text holds the movie resolution.
        artist.setText(NowplayingInfo.getInstance().getMovieResolution());
    }

    public void updatePlayingMode() {
        ImageButton mode = (ImageButton) myView.findViewById(R.id.nowplaying_btn_mode);        
                
        // Codes 0 to 6 each have an icon, and the mode click handler cycles through these same
        // codes. Any other value leaves the previous icon in place.
        switch (NowplayingInfo.getInstance().getRepeatMode()) {
            case 0:
                mode.setImageResource(R.drawable.play_icn_order);
                break;
            case 1:
                mode.setImageResource(R.drawable.play_icn_shuffle);
                break;
            case 2:
                mode.setImageResource(R.drawable.play_icn_random);
                break;
            case 3:
                 mode.setImageResource(R.drawable.play_icn_one);
                break;
            case 4:
                mode.setImageResource(R.drawable.play_icn_loop);
                break;
            case 5:
                mode.setImageResource(R.drawable.play_icn_chapter);
                break;
            case 6:
                mode.setImageResource(R.drawable.play_icn_title);
                break;
        }       
    }

    public void updatePlayingVolume() {
        ImageButton mute = (ImageButton) myView.findViewById(R.id.nowplaying_btn_vol);
        if (NowplayingInfo.getInstance().isMute()) {
            mute.setImageResource(R.drawable.play_icn_speaker_mute);
        } else {
            mute.setImageResource(R.drawable.play_icn_speaker);
        }
        ColorSeekBar volume = (ColorSeekBar) myView.findViewById(R.id.nowplaying_vol_seekbar);
        // The old bar position is read before it is overwritten. If the volume changed from
        // outside, for example the bar was at 10 and NowplayingInfo reports 12, the number is
        // shown for two seconds.
        int vol = volume.getProgress();
        // The max is set before the progress so the new volume is not clamped to the old maximum.
        volume.setMax(NowplayingInfo.getInstance().getMaxVolume());
        volume.setProgress(NowplayingInfo.getInstance().getVolume());
        volume.setTheme(mContext.getTheme());

        TextView value = (TextView) myView.findViewById(R.id.nowplaying_volume_value);
        value.setText(String.valueOf(NowplayingInfo.getInstance().getVolume()));

        // A fixed volume disables the bar and dims it to 0.2 alpha, the same dimming used for
        // disabled buttons.
        if (NowplayingInfo.getInstance().isVolumeFixed()) {
            volume.setEnabled(false);
            volume.setAlpha((float) 0.2);
        } else {
            volume.setEnabled(true);
            volume.setAlpha(1);
        }
        if (vol != NowplayingInfo.getInstance().getVolume()) {
            volumeLockTimer();            
        }
    }
    
    // show the volume value for a while instead of the mute button
    private void volumeLockTimer() {
    	ImageButton mute = (ImageButton) myView.findViewById(R.id.nowplaying_btn_vol);
        TextView value = (TextView) myView.findViewById(R.id.nowplaying_volume_value);
        value.setVisibility(View.VISIBLE);
        mute.setVisibility(View.INVISIBLE);
    	// Any pending run is removed first, so repeated changes restart one 2000 ms window instead
    	// of stacking several restores.
    	myHandler.removeCallbacks(volumeRun);        
        myHandler.postDelayed(volumeRun, 2000);        
    }
    
    /**
     * Runs 2000 ms after the last volumeLockTimer call. It restores the mute button only when no
     * drag is in progress and the fragment is visible. A drag that ends calls volumeLockTimer
     * again, which re-arms it.
     */
    Runnable volumeRun = new Runnable() {
        public void run() {
        	if (!bVolumeSeeking&&isVisible()) {
        		ImageButton mute = (ImageButton) myView.findViewById(R.id.nowplaying_btn_vol);
                TextView value = (TextView) myView.findViewById(R.id.nowplaying_volume_value);
                value.setVisibility(View.INVISIBLE);
                mute.setVisibility(View.VISIBLE);
        	}
        }
    };

    /**
     * With nothing playing, all six buttons are dimmed and the title shows the no-media text. File
     * type 16 leaves only play and "more" enabled. Otherwise the mode, previous and next buttons
     * work, and the playlist button is enabled only for file type 1 when no CIFS, NFS or CUE
     * playback is active.
     */
    private void updateControlEnable() {
        ImageButton mode = (ImageButton) myView.findViewById(R.id.nowplaying_btn_mode);
        ImageButton play = (ImageButton) myView.findViewById(R.id.nowplaying_btn_play);
        ImageButton prew = (ImageButton) myView.findViewById(R.id.nowplaying_btn_prew);
        ImageButton next = (ImageButton) myView.findViewById(R.id.nowplaying_btn_next);
        ImageButton src = (ImageButton) myView.findViewById(R.id.nowplaying_src);
        ImageButton more = (ImageButton) myView.findViewById(R.id.nowplaying_btn_vol_more);

        TextView title = (TextView) myView.findViewById(R.id.nowplaying_music_title);

        if (NowplayingInfo.getInstance().isNothingPlaying()) {
        	title.setText(R.string.nowplaying_nomedia);
            mode.setEnabled(false);
            mode.setAlpha((float) 0.2);
            play.setEnabled(false);
            play.setAlpha((float) 0.2);
            prew.setEnabled(false);
            prew.setAlpha((float) 0.2);
            next.setEnabled(false);
            next.setAlpha((float) 0.2);
            src.setEnabled(false);
            src.setAlpha((float) 0.2);
            more.setEnabled(false);
            more.setAlpha((float) 0.2);
        } else {
            play.setEnabled(true);
            play.setAlpha(1);
            more.setEnabled(true);
            more.setAlpha(1);

            if (NowplayingInfo.getInstance().getFileType() == 16) {
                mode.setEnabled(false);
                mode.setAlpha((float) 0.2);
                prew.setEnabled(false);
                prew.setAlpha((float) 0.2);
                next.setEnabled(false);
                next.setAlpha((float) 0.2);
                src.setEnabled(false);
                src.setAlpha((float) 0.2);
            } else {
                mode.setEnabled(true);
                mode.setAlpha(1);
                prew.setEnabled(true);
                prew.setAlpha(1);
                next.setEnabled(true);
                next.setAlpha(1);

                if (NowplayingInfo.getInstance().is_cifs_playing() || NowplayingInfo.getInstance().is_nfs_playing()
                        || NowplayingInfo.getInstance().is_cue_playing()) {
                    src.setEnabled(false);
                    src.setAlpha((float) 0.2);
                } else {
                    if (NowplayingInfo.getInstance().getFileType() == 1) {
                        src.setEnabled(true);
                        src.setAlpha(1);
                    } else {
                        src.setEnabled(false);
                        src.setAlpha((float) 0.2);
                    }
                }
            }
        }
    }

    private void setNowplayingControl() {
    	final TextView currTime = (TextView) myView.findViewById(R.id.nowplaying_time_curr);
        SeekBar time = (SeekBar) myView.findViewById(R.id.nowplaying_time_seekbar);
        time.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            	// This fires for programmatic progress changes too, so the label also follows
            	// updates pushed from NowplayingInfo.
            	currTime.setText(NowplayingInfo.showTime(seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Marks that a touch seek is in progress and resets the current-time timer while
                // the thumb is held.
                NowplayingInfo.getInstance().setTouchSeeking(true);
                NowplayingManager.getInstance().resetCurTimeTimer();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The position is stored in NowplayingInfo and NowplayingManager before the
                // request goes out, so the UI keeps the new time.
                NowplayingInfo.getInstance().setCurrentTimeInt(seekBar.getProgress());

                NowplayingManager.seekTime = seekBar.getProgress();
                
                // Splits the seconds for the request. For example, 3725 gives s=5, h=1 and
                // m=(3725%3600)/60=125/60=2.
                int s = (seekBar.getProgress() % 60);
                int h = (seekBar.getProgress() / 60)/60;
                int m = (seekBar.getProgress()%3600) / 60;
                
                HttpClientRequest.OHttpClientRequestSetplaytime(null,h,m,s);                
            }
        });

        final ImageButton mode = (ImageButton) myView.findViewById(R.id.nowplaying_btn_mode);
        mode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // cycle to the next repeat mode and send the matching remote key
            	int m = NowplayingInfo.getInstance().getRepeatMode();
            	String command = null;
            	Log.i(TAG,"mediaType:"+NowplayingInfo.getInstance().getFileType()+" isBdmvPlaying:"+NowplayingInfo.getInstance().isBdmvPlaying());
            	// For BDMV the cycle is 0→5→6→0 and every step sends RPT. Otherwise the cycle is
            	// 0→3→4→1→2→0: the two steps into 3 and 4 send RPT, and the three steps into 1, 2
            	// and 0 send BLU. A mode outside the cycle leaves m unchanged and command null, so
            	// no key is sent.
            	if(NowplayingInfo.getInstance().isBdmvPlaying())
            	{
            		switch(m){
            		case 0:
            			m = 5;
            			mode.setImageResource(R.drawable.play_icn_chapter);
            			command = "RPT";
            			break;
            		case 5:
            			m = 6;
            			mode.setImageResource(R.drawable.play_icn_title);
            			command = "RPT";
            			break;
            		case 6:
            			m = 0;
            			mode.setImageResource(R.drawable.play_icn_order);
            			command = "RPT";
            			break;
            	}
            	}
            	else
            	{
            		switch(m){
            		case 0:
            			m = 3;
            			mode.setImageResource(R.drawable.play_icn_one);
            			command = "RPT";
            			break;
            		case 3:
            			m = 4;
            			mode.setImageResource(R.drawable.play_icn_loop);
            			command = "RPT";
            			break;
            		case 4:
            			m = 1;
            			mode.setImageResource(R.drawable.play_icn_shuffle);
            			command = "BLU";
            			break;
            		case 1:
            			m = 2;
            			mode.setImageResource(R.drawable.play_icn_random);
            			command = "BLU";
            			break;
            		case 2:
            			m = 0;
            			
            			mode.setImageResource(R.drawable.play_icn_order);
            			command = "BLU";
            			break;
            		}
            	}
                // The new mode is stored before the key is sent, and a mode outside the cycle is
                // written back unchanged.
                NowplayingInfo.getInstance().setRepeatMode(m);
                if (command != null) {
                    HttpClientRequest.OHttpClientRequestSendremotekey(null, command);
                }
            }
        });

        final ImageButton play = (ImageButton) myView.findViewById(R.id.nowplaying_btn_play);
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int isPlay = NowplayingInfo.getInstance().getPlayStatus();
				// Any status other than 0 counts as not playing, so the tap sends PLA.
				if (isPlay == 0) {
					// 0 means playing, 0x38 is used as the paused status
					isPlay = 0x38;
					play.setImageResource(R.drawable.play_btn_play);
					
					HttpClientRequest.OHttpClientRequestSendremotekey(null, "PAU");
				} else {
					isPlay = 0;
					play.setImageResource(R.drawable.play_btn_pause);					
					HttpClientRequest.OHttpClientRequestSendremotekey(null, "PLA");				
				}
                NowplayingInfo.getInstance().setPlayStatus(isPlay);
            }
        });

        ImageButton prew = (ImageButton) myView.findViewById(R.id.nowplaying_btn_prew);
        prew.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The request carries only the remote key, and no local state changes.
                HttpClientRequest.OHttpClientRequestSendremotekey(null, "PRE");            
            }
        });

        ImageButton next = (ImageButton) myView.findViewById(R.id.nowplaying_btn_next);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HttpClientRequest.OHttpClientRequestSendremotekey(null, "NXT");
            }
        });

        ImageButton src = (ImageButton) myView.findViewById(R.id.nowplaying_src);
        src.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // HomeActivity's instance is the intent's context, and the fragment starts the
                // activity.
                Intent intent = new Intent(HomeActivity.getInstance(), NowplayingPlaylistActivity.class);
                startActivity(intent);
            }
        });

        final ImageButton mute = (ImageButton) myView.findViewById(R.id.nowplaying_btn_vol);
        mute.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean isMute = NowplayingInfo.getInstance().isMute();
                // The icon and the stored flag flip locally. The same MUT key is sent for both
                // mute and unmute.
                if (isMute) {
                    mute.setImageResource(R.drawable.play_icn_speaker);
                    isMute = false;
                } else {
                    mute.setImageResource(R.drawable.play_icn_speaker_mute);
                    isMute = true;
                }
                HttpClientRequest.OHttpClientRequestSendremotekey(null, "MUT");
                NowplayingInfo.getInstance().setMute(isMute);
            }
        });

        ImageButton more = (ImageButton) myView.findViewById(R.id.nowplaying_btn_vol_more);
        more.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A new popup menu is built on each tap and shown at the bottom gravity.
                NowplayingPopupMenu mMoreMenu = new NowplayingPopupMenu(mContext, 2);
                mMoreMenu.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }
        });

        final TextView value = (TextView) myView.findViewById(R.id.nowplaying_volume_value);
        SeekBar volume = (SeekBar) myView.findViewById(R.id.nowplaying_vol_seekbar);
        volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags on an adjustable volume send requests, so the programmatic
                // setProgress in updatePlayingVolume causes no echo. Each progress step during a
                // drag sends one request.
                if (fromUser && !NowplayingInfo.getInstance().isVolumeFixed()) {
                    NowplayingInfo.getInstance().setVolume(progress);
                    HttpClientRequest.OHttpClientRequestSetvolume(null, progress);
                    value.setText(String.valueOf(seekBar.getProgress()));
                    
                    // Changing the volume clears the mute state locally and restores the speaker
                    // icon, and no MUT key is sent.
                    if (NowplayingInfo.getInstance().isMute()) {
                        NowplayingInfo.getInstance().setMute(false);
                        mute.setImageResource(R.drawable.play_icn_speaker);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The flag is set first so that a volumeRun already queued will not hide the
                // number during the drag.
                bVolumeSeeking = true;
                value.setText(String.valueOf(seekBar.getProgress()));
                value.setVisibility(View.VISIBLE);
                mute.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
               // The flag is cleared and the timer re-armed, so the number hides two seconds after
               // release.
               bVolumeSeeking = false;
               volumeLockTimer();
            }
        });
    }

    /**
     * Only the cover size is recomputed here, because its dimensions and offset depend on the
     * current orientation.
     */
    public void onConfigurationChanged() {
        Log.i(TAG, "<onConfigurationChanged> start");
        initNowplayingSize();
    }

}
