/*
 * Shows and controls photo playback on a remote player. Every field it displays is read from the
 * NowplayingInfo singleton, and every button sends a remote key or zoom request through
 * HttpClientRequest. onCreateView inflates the layout once and caches it in myView. onViewCreated
 * then runs showView, which sizes the cover, fills all widgets and wires the listeners. The public
 * update methods and showMoreInfoFrame can be called again later to refresh the screen; each one
 * looks views up through myView, so none can run before the layout has been inflated.
 */
package com.oppo.oppomediacontrol.view.nowplaying;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.oppo.oppomediacontrol.widget.colorUI.ColorSeekBar;

public class NowplayingPhotoFragment extends Fragment {
	/**
	 * Set from getActivity in onCreate and null before that; updatePlayingTime needs it for the
	 * seek bar theme and the more button needs it for the popup menu.
	 */
	Context mContext = null;
	/**
	 * Cached inflated layout, so later onCreateView calls return the same view instead of
	 * inflating again; every update method dereferences it and would throw NullPointerException if
	 * called first.
	 */
	View myView = null;

	private static final String TAG = "NowplayingPhotoFragment";
	
	/**
	 * Remembers whether the user wants the EXIF panel. updatePlayingExif makes the panel visible
	 * only while this is true, so a panel the user hid stays hidden across refreshes; it starts
	 * true.
	 */
	boolean showExif = true;
	
    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public NowplayingPhotoFragment(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){   	
    	View view = null;
    	// With no container no view is returned, so the framework skips onViewCreated and no
    	// listeners get wired.
    	if(container == null)
    	{
    		return null;
    	} 
    	// attachToRoot is false because the framework adds the returned view to the container
    	// itself.
    	if(myView == null){
    		myView = inflater.inflate(R.layout.page_nowplaying_photo_fragment, container, false);
    	}
    	
    	view = myView;		
        return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	Log.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);        
        showView();
    }
    
    private void showView(){	
    	// Sizing comes before filling content, and the listeners are attached last.
    	initNowplayingSize();
    	updateNowplayingInfo();
    	setNowplayingControl();
	}
 
    private void initNowplayingSize(){
    	Log.i(TAG, "initNowplayingSize getScreenWidth:"+ScreenSizeManager.getScreenWidth() +  " getScreenHeight:" + ScreenSizeManager.getScreenHeight());
    	/* init nowplaying cover image size */
    	ImageView cover = (ImageView)myView.findViewById(R.id.nowplaying_cover);
    	// Tablet portrait and all phones get a full-width square cover at x=0. Tablet landscape
    	// gets a half-width square centred horizontally: for a width of 1280 the cover is 640x640
    	// at x=320, leaving 320 on each side.
    	if(ApplicationManager.getInstance().isTablet()){
    		if(ApplicationManager.isOrientionPortrait())
    		{
    			cover.setLayoutParams(new RelativeLayout.LayoutParams(ScreenSizeManager.getScreenWidth(), ScreenSizeManager.getScreenWidth())); 
    			cover.setX(0);
    		}
    		else
    		{
    			cover.setLayoutParams(new RelativeLayout.LayoutParams(ScreenSizeManager.getScreenWidth()/2, ScreenSizeManager.getScreenWidth()/2)); 
    			cover.setX(ScreenSizeManager.getScreenWidth()/4);
    		}
    	}
    	else
    	{
    		cover.setLayoutParams(new RelativeLayout.LayoutParams(ScreenSizeManager.getScreenWidth(), ScreenSizeManager.getScreenWidth())); 
    		cover.setX(0);
    	}
    }
    
    public void updateNowplayingInfo(){
    	Log.i(TAG, "updateNowplayingInfo");
    	// updateControlEnable runs last because, when nothing is playing, it overwrites the title
    	// that updatePlayingName just set with the no-media string.
    	updatePlayingState();
    	updatePlayingName();
    	updatePlayingTime();
    	updatePlayingMode();
    	updatePlayingCover();
    	updatePlayingExif();
    	updateControlEnable();
    }
    
    public void updatePlayingCover(){
    	ImageView cover = (ImageView)myView.findViewById(R.id.nowplaying_cover);
    	// With no cover bitmap the default photo drawable is shown instead.
    	if(NowplayingInfo.getInstance().getCoverBitmap() == null)
    	{
    		cover.setImageResource(R.drawable.nowplaying_photo_default);
    	}
    	else{
    		cover.setImageBitmap(NowplayingInfo.getInstance().getCoverBitmap());
    	}    	
    }
    
    public void updatePlayingExif(){
    	RelativeLayout infoRl = (RelativeLayout)myView.findViewById(R.id.nowplaying_photo_info_layout);
    	// When nothing is playing the panel is always hidden. Otherwise it is shown only if
    	// showExif is true; if showExif is false the visibility is left as it is rather than
    	// forced to GONE.
    	if(NowplayingInfo.getInstance().isNothingPlaying())
    	{
    		infoRl.setVisibility(View.GONE);
    	}
    	else
    	{
    		if(this.showExif)
    		{
    			infoRl.setVisibility(View.VISIBLE);
    		}    		
    	}
    	

    	// The EXIF text fields are filled even while the panel is hidden, so they are already
    	// current when it is shown.
    	TextView res = (TextView)myView.findViewById(R.id.nowplaying_photo_info_res);
    	res.setText(NowplayingInfo.getInstance().getPhotoResolution());
    	TextView maker = (TextView)myView.findViewById(R.id.nowplaying_photo_info_maker);
    	maker.setText(NowplayingInfo.getInstance().getPhotoMake());
    	TextView model = (TextView)myView.findViewById(R.id.nowplaying_photo_info_model);
    	model.setText(NowplayingInfo.getInstance().getPhotoModel());
    	TextView size = (TextView)myView.findViewById(R.id.nowplaying_photo_info_size);
    	size.setText(NowplayingInfo.getInstance().getPhotoSize());
    }
    
    public void updatePlayingState(){
    	ImageButton play = (ImageButton) myView.findViewById(R.id.nowplaying_btn_play);
    	// -1 stands for nothing playing. Only a status of 0 shows the pause icon, and -1 or any
    	// other value shows the play icon, matching the play button handler, which treats 0 as
    	// playing.
    	int playState = -1;
    	if(!NowplayingInfo.getInstance().isNothingPlaying())
    	{
    	playState = NowplayingInfo.getInstance().getPlayStatusPhoto();    		
    	}
        if(playState == 0) {
            play.setImageResource(R.drawable.play_btn_pause);
        } else {
        	play.setImageResource(R.drawable.play_btn_play);
        }
    }
    
    public void updatePlayingTime(){
    	ColorSeekBar time = (ColorSeekBar)myView.findViewById(R.id.nowplaying_time_seekbar);
    	// The seek bar shows the position in the photo list: max is the total count and progress
    	// is the current index. Photo 3 of 12 gives progress 3 of 12 and the label "3 / 12".
    	time.setMax(NowplayingInfo.getInstance().getTotalPhotoNumber());
    	time.setProgress(NowplayingInfo.getInstance().getCurrentPhotoNumber());
    	// Needs mContext, so this runs only after onCreate.
    	time.setTheme(mContext.getTheme());

    	TextView currTime = (TextView)myView.findViewById(R.id.nowplaying_photo_number);
    	String str = NowplayingInfo.getInstance().getCurrentPhotoNumber() + " / " + NowplayingInfo.getInstance().getTotalPhotoNumber();
    	currTime.setText(str);
    }
    
    public void updatePlayingName(){ 
    	// The first line shows the photo name and the second shows getPhotoTime.
    	TextView title = (TextView)myView.findViewById(R.id.nowplaying_music_title);
    	title.setText(NowplayingInfo.getInstance().getPhotoName());
    	TextView artist = (TextView)myView.findViewById(R.id.nowplaying_music_artist);
    	artist.setText(NowplayingInfo.getInstance().getPhotoTime());
    }
    
    public void updatePlayingMode(){
    	ImageButton mode = (ImageButton) myView.findViewById(R.id.nowplaying_btn_mode);
    	
    	// 0 order, 1 shuffle, 2 random, 3 repeat one, 4 loop
    	switch(NowplayingInfo.getInstance().getPhotoRepeatMode())
    	{
    		// A mode value outside 0 to 4 matches no case and leaves the icon unchanged.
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
    	}
    }
    
    /**
     * Sets the icons of the rotate and mirror buttons, then enables each control at alpha 1 or
     * disables it at alpha 0.2, based on whether anything is playing, the file type and the
     * network source.
     */
    private void updateControlEnable() {
    	ImageButton mode = (ImageButton) myView.findViewById(R.id.nowplaying_btn_mode);
    	ImageButton play = (ImageButton) myView.findViewById(R.id.nowplaying_btn_play);
    	ImageButton prew = (ImageButton) myView.findViewById(R.id.nowplaying_btn_prew);
    	ImageButton next = (ImageButton) myView.findViewById(R.id.nowplaying_btn_next);
    	ImageButton src = (ImageButton) myView.findViewById(R.id.nowplaying_src);
    	ImageButton more = (ImageButton) myView.findViewById(R.id.nowplaying_photo_more);
    	
    	ImageButton roteLeftBtn = (ImageButton) myView.findViewById(R.id.nowplaying_photo_turn_left);
		ImageButton roteRightBtn = (ImageButton) myView.findViewById(R.id.nowplaying_photo_turn_right);
		ImageButton mirrorHBtn = (ImageButton) myView.findViewById(R.id.nowplaying_photo_strech_lr);
		ImageButton mirrorVBtn = (ImageButton) myView.findViewById(R.id.nowplaying_photo_strech_ud);
		
		ImageButton zoomInBtn = (ImageButton) myView.findViewById(R.id.nowplaying_photo_zoom_in);
		ImageButton zoomOutBtn = (ImageButton) myView.findViewById(R.id.nowplaying_photo_zoom_out);
		ImageButton info = (ImageButton) myView.findViewById(R.id.nowplaying_photo_info);

		TextView title = (TextView)myView.findViewById(R.id.nowplaying_music_title);

		// Zoom mode 0 shows rotate and mirror icons, and any other mode shows directional icons on
		// the same four buttons. The click handlers send the same keys (NLT, NRT, NDN, NUP) in
		// both cases.
		if(NowplayingInfo.getInstance().getPhotoZoomMode() == 0)
		{
			roteLeftBtn.setImageResource(R.drawable.nowplaying_photo_turn_left);
			roteRightBtn.setImageResource(R.drawable.nowplaying_photo_turn_right);
			mirrorHBtn.setImageResource(R.drawable.nowplaying_photo_strech_lr);
			mirrorVBtn.setImageResource(R.drawable.nowplaying_photo_strech_ud);
		}
		else
		{
			roteLeftBtn.setImageResource(R.drawable.nowplaying_photo_left);
			roteRightBtn.setImageResource(R.drawable.nowplaying_photo_right);
			mirrorHBtn.setImageResource(R.drawable.nowplaying_photo_down);
			mirrorVBtn.setImageResource(R.drawable.nowplaying_photo_up);
		}

    	// With nothing playing, all thirteen buttons are disabled and dimmed and the title is
    	// replaced by the no-media string.
    	if(NowplayingInfo.getInstance().isNothingPlaying())
    	{
    		title.setText(R.string.nowplaying_nomedia);
    		mode.setEnabled(false);
    		mode.setAlpha(0.2f);
    		
    		play.setEnabled(false);
    		play.setAlpha(0.2f);
    		
    		prew.setEnabled(false);
    		prew.setAlpha(0.2f);
    		
    		next.setEnabled(false);
    		next.setAlpha(0.2f);
    		
			src.setEnabled(false);
			src.setAlpha(0.2f);
			
			more.setEnabled(false);
			more.setAlpha(0.2f);
    	

			roteLeftBtn.setEnabled(false);
			roteLeftBtn.setAlpha(0.2f);
    		
			roteRightBtn.setEnabled(false);
			roteRightBtn.setAlpha(0.2f);

			mirrorHBtn.setEnabled(false);
			mirrorHBtn.setAlpha(0.2f);

			mirrorVBtn.setEnabled(false);
			mirrorVBtn.setAlpha(0.2f);
		
    		zoomInBtn.setEnabled(false);
    		zoomInBtn.setAlpha(0.2f);
    		
    		zoomOutBtn.setEnabled(false);
    		zoomOutBtn.setAlpha(0.2f);
    		
    		info.setEnabled(false);
    		info.setAlpha(0.2f);
    	}
    	else
    	{
    		// Play and more stay enabled for any playing file, including file type 16.
    		play.setEnabled(true);
    		play.setAlpha(1f);
    		
			more.setEnabled(true);
			more.setAlpha(1f);
			
			// File type 16 disables mode, previous, next and the playlist button, while the
			// rotate, mirror, zoom and info buttons below are still enabled.
			if(NowplayingInfo.getInstance().getFileType() == 16)
			{
				mode.setEnabled(false);
				mode.setAlpha(0.2f);
				
				prew.setEnabled(false);
				prew.setAlpha(0.2f);
	    		
	    		next.setEnabled(false);
	    		next.setAlpha(0.2f);
	    		
	    		src.setEnabled(false);
				src.setAlpha(0.2f);
			}
			else
			{
				mode.setEnabled(true);
				mode.setAlpha(1f);
				
				prew.setEnabled(true);
				prew.setAlpha(1f);
	    		
	    		next.setEnabled(true);
	    		next.setAlpha(1f);

				// The playlist button is enabled only when the source is not CIFS, NFS or CUE and
				// the file type is 2. For example, type 2 played over NFS leaves it disabled, and
				// so does a local file of any other type.
				if(NowplayingInfo.getInstance().is_cifs_playing() ||
						NowplayingInfo.getInstance().is_nfs_playing() ||
						NowplayingInfo.getInstance().is_cue_playing()
						)
				{
					src.setEnabled(false);
					src.setAlpha(0.2f);
				}
				else{
					if(NowplayingInfo.getInstance().getFileType() == 2)
					{
						src.setEnabled(true);
			    		src.setAlpha(1f);
					}
					else
					{
			    		src.setEnabled(false);
						src.setAlpha(0.2f);
					}
				}	
			}

			// Rotate, mirror, zoom and info are enabled whenever something is playing, whatever
			// the file type.
			roteLeftBtn.setEnabled(true);
			roteLeftBtn.setAlpha(1f);
    		
			roteRightBtn.setEnabled(true);
			roteRightBtn.setAlpha(1f);

			mirrorHBtn.setEnabled(true);
			mirrorHBtn.setAlpha(1f);

			mirrorVBtn.setEnabled(true);
			mirrorVBtn.setAlpha(1f);
 			
    		zoomInBtn.setEnabled(true);
    		zoomInBtn.setAlpha(1f);
    		
    		zoomOutBtn.setEnabled(true);
    		zoomOutBtn.setAlpha(1f);
    		
    		info.setEnabled(true);
    		info.setAlpha(1f);
    	}
    }

    private void setNowplayingControl(){
    	final TextView currTime = (TextView)myView.findViewById(R.id.nowplaying_photo_number);
    	
    	SeekBar time = (SeekBar)myView.findViewById(R.id.nowplaying_time_seekbar);
    	// The seek bar only displays; these callbacks send no command to the player.
    	time.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
    		@Override
    		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    			// Replaces the number label with NowplayingInfo.showTime of the current progress.
    			// fromUser is not checked, so changes made by setProgress also run this.
    			currTime.setText(NowplayingInfo.showTime(seekBar.getProgress()));
    		}
    		
    		@Override
    		public void onStartTrackingTouch(SeekBar seekBar) {
    			// The flag is true from the moment a finger touches the bar until it is lifted,
    			// letting NowplayingInfo tell when a drag is in progress.
    			NowplayingInfo.getInstance().setTouchSeeking(true);
    		}
    		
    		@Override
    		public void onStopTrackingTouch(SeekBar seekBar) {
    			NowplayingInfo.getInstance().setTouchSeeking(false);            
    		}
    	});
    	
    	/* set mode button listener */
        final ImageButton mode = (ImageButton) myView.findViewById(R.id.nowplaying_btn_mode);
        mode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Cycles 0 to 3 to 4 to 1 to 2 and back to 0. The steps 0 to 3 and 3 to 4 send
            	// RPT, and the other three send BLU. The icon and stored mode change at once,
            	// before the player replies. An unknown mode leaves m unchanged and command null,
            	// so the same value is stored again and no request is sent.
            	int m = NowplayingInfo.getInstance().getPhotoRepeatMode();
            	String command = null;
            	switch(m)
            	{
        		case 0:
        			m = 3;
                    mode.setImageResource(R.drawable.play_icn_one);
                    command = "RPT";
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
            	}
            	NowplayingInfo.getInstance().setPhotoRepeatMode(m);
            	if (command != null) {
            		HttpClientRequest.OHttpClientRequestSendremotekey(null, command);
            	}
            }
        });
        
        /* set play button listener */
        final ImageButton play = (ImageButton) myView.findViewById(R.id.nowplaying_btn_play);
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// A status of 0 sends PAU and stores 56; any other value sends PLA and stores 0.
            	// The icon and the stored status change locally without waiting for the player,
            	// and the next updatePlayingState redraws from whatever NowplayingInfo then holds.
            	int isPlay = NowplayingInfo.getInstance().getPlayStatusPhoto();
            	if(isPlay == 0){
            		isPlay = 56;
                    play.setImageResource(R.drawable.play_btn_play);
                    HttpClientRequest.OHttpClientRequestSendremotekey(null, "PAU");
            	}
            	else {
            		isPlay = 0;
                    play.setImageResource(R.drawable.play_btn_pause);
                    HttpClientRequest.OHttpClientRequestSendremotekey(null, "PLA");
            	}
            	NowplayingInfo.getInstance().setPlayStatusPhoto(isPlay);
            }
        });
        
        final ImageButton prew = (ImageButton) myView.findViewById(R.id.nowplaying_btn_prew);
        prew.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	HttpClientRequest.OHttpClientRequestSendremotekey(null, "PRE");
            }
        });
        
        final ImageButton next = (ImageButton) myView.findViewById(R.id.nowplaying_btn_next);
        next.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
            	HttpClientRequest.OHttpClientRequestSendremotekey(null, "NXT");
            }
        });
        
        ImageButton src = (ImageButton) myView.findViewById(R.id.nowplaying_src);
        src.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
				// The playlist activity is started with the HomeActivity instance as the Intent
				// context rather than mContext.
				startActivity(new Intent(HomeActivity.getInstance(), NowplayingPlaylistActivity.class));
            }
        });
        
        ImageButton roteLeftBtn = (ImageButton) myView.findViewById(R.id.nowplaying_photo_turn_left);
        roteLeftBtn.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
            	// Each rotate and mirror button sends one fixed remote key per tap and keeps no
            	// local state.
            	HttpClientRequest.OHttpClientRequestSendremotekey(null,"NLT");
            }
        });
        
        ImageButton roteRightBtn = (ImageButton) myView.findViewById(R.id.nowplaying_photo_turn_right);
        roteRightBtn.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
            	HttpClientRequest.OHttpClientRequestSendremotekey(null,"NRT");
            }
        });
        
        ImageButton mirrorHBtn = (ImageButton) myView.findViewById(R.id.nowplaying_photo_strech_lr);
        mirrorHBtn.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
            	HttpClientRequest.OHttpClientRequestSendremotekey(null,"NDN");
            }
        });
        
        ImageButton mirrorVBtn = (ImageButton) myView.findViewById(R.id.nowplaying_photo_strech_ud);
        mirrorVBtn.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
            	HttpClientRequest.OHttpClientRequestSendremotekey(null,"NUP");
            }
        });
        
        ImageButton zoomInBtn = (ImageButton) myView.findViewById(R.id.nowplaying_photo_zoom_in);
        zoomInBtn.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
            	// Zoom in and zoom out call the same request with their two integer arguments
            	// swapped: 0,1 here and 1,0 below.
            	HttpClientRequest.OHttpClientRequestSetzoominout(null,0, 1);
            }
        });
        
        ImageButton zoomOutBtn = (ImageButton) myView.findViewById(R.id.nowplaying_photo_zoom_out);
        zoomOutBtn.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
            	HttpClientRequest.OHttpClientRequestSetzoominout(null,1, 0);
            }
        });
        
        ImageButton info = (ImageButton) myView.findViewById(R.id.nowplaying_photo_info);
        info.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
            	// Sends the OSD key to the player. It does not touch the local EXIF panel, which
            	// only showMoreInfoFrame toggles.
            	HttpClientRequest.OHttpClientRequestSendremotekey(null,"OSD");
            }
        });
        
		ImageButton more = (ImageButton) myView.findViewById(R.id.nowplaying_photo_more);
		more.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				// Creates a new popup each tap, passing 1 as the second argument, and shows it
				// anchored to the bottom of the tapped button.
				NowplayingPopupMenu popup = new NowplayingPopupMenu(mContext, 1);
				popup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
		});

    }
    
    /**
     * Flips the EXIF panel between VISIBLE and GONE and records the choice in showExif for
     * updatePlayingExif to honour. If nothing is playing, the next updatePlayingExif hides the
     * panel again even though showExif may be true.
     */
    public void showMoreInfoFrame(){
    	RelativeLayout infoRl = (RelativeLayout)myView.findViewById(R.id.nowplaying_photo_info_layout);
    	
    	if(infoRl.getVisibility() == View.VISIBLE)
    	{
    		infoRl.setVisibility(View.GONE);
    		this.showExif = false;
    	}
    	else{
    		infoRl.setVisibility(View.VISIBLE);
    		this.showExif = true;
    	}
    }
    
	/**
	 * Takes no Configuration argument, so it does not override the Fragment callback and runs only
	 * when called directly. It resizes the cover alone, reading ScreenSizeManager and the
	 * orientation at call time.
	 */
	public void onConfigurationChanged(){
		Log.i(TAG, "<onConfigurationChanged> start");
		initNowplayingSize();
	}
}
