/*
 * Shows a bottom popup with a mute button, a volume seek bar and a numeric readout, and turns
 * hardware volume key presses into volume changes on the player. Key presses reach the popup's key
 * listener, which posts messages to a static handler; the handler runs the step up or down, which
 * writes the new volume to the shared NowplayingInfo, sends it over HTTP and refreshes the
 * widgets. Seek bar drags and mute clicks follow the same path, store then send. Each interaction
 * restarts a two second timer that swaps the readout back to the mute button and closes the popup,
 * unless a drag is still under way.
 */
package com.oppo.oppomediacontrol.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.ScreenSizeManager;
import com.oppo.oppomediacontrol.control.SlidingDrawerManager;
import com.oppo.oppomediacontrol.data.NowplayingInfo;
import com.oppo.oppomediacontrol.net.HttpClientRequest;
import com.oppo.oppomediacontrol.view.nowplaying.NowplayingManager;

public class Volumebar extends PopupWindow{

	private static final String TAG = "Volumebar";
	
	private View mParent;
	private Context mContext;
	private LayoutInflater inflater;
	
	private View bvCtrl = null;
	private ImageButton volMute = null;
	private SeekBar barVolume = null;
	private boolean bVolumeSeeking = false;	// true while the user drags the seek bar
	private TextView volValue = null;
	
	/**
	 * Runs on the thread that builds the popup; volumeLockTimer posts volumeRun here.
	 */
	Handler myHandler = new Handler();
	@SuppressWarnings("static-access")
	Runnable volumeRun = new Runnable(){  
		public void run() {
			if(!bVolumeSeeking && isShowing()){
				volValue.setVisibility(View.GONE);	
				volMute.setVisibility(View.VISIBLE);
				if(isShowing())
					dismiss();
			}
		}		
	};
	
	/**
	 * Set by the constructor, so getInstance returns null until a Volumebar exists and then
	 * returns the one built most recently.
	 */
	private static Volumebar instance = null;
	public static synchronized Volumebar getInstance() {
		return instance;
	}
	
	/**
	 * Static, and replaced by each new Volumebar, so messages always go to the newest popup's
	 * widgets.
	 */
	public static VolumebarMsghandler mMsghandler;
    public static final int VOLUME_KEY_DOWN_MSG = 0;
    public static final int VOLUME_KEY_UP_MSG = 1;
    public static final int VOLUME_MUTE_MSG = 2;
	public static final int VOLUME_CHANGE_MSG = 3;
	
	/**
	 * Maps each message code to its action. Codes with no case are ignored.
	 */
	public class VolumebarMsghandler extends Handler {
		public void handleMessage(Message msg) {
			Log.i(TAG, "VolumebarMsghandler msg:"+ msg.what);
			switch (msg.what) {
            case VOLUME_KEY_DOWN_MSG:
            	volumeDownProcess();
                break;
            case VOLUME_KEY_UP_MSG:
            	volumeUpProcess();
                break;
            case VOLUME_MUTE_MSG:
            	updateMuteState();
                break;
            case VOLUME_CHANGE_MSG:
            	updateVolume();
                break;
            default:
                break;
			}
			super.handleMessage(msg);
		}
	}
	
	/**
	 * Acts only on ACTION_DOWN, so each press steps the volume once. It returns true for every key
	 * event, so no key reaching this view passes on to other handlers.
	 */
	public class VolumeOnKeyListener implements View.OnKeyListener{
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            Log.i("VolumeOnKeyListener", "KeyCode:"+keyCode+" KeyEvent:"+keyEvent);
			if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
			 switch (keyEvent.getKeyCode()) {			 
				case KeyEvent.KEYCODE_VOLUME_UP:
					Log.i(TAG, "KEYCODE_VOLUME_UP");
					mMsghandler.sendEmptyMessage(VOLUME_KEY_UP_MSG);
					break;
				case KeyEvent.KEYCODE_VOLUME_DOWN:
					Log.i(TAG, "KEYCODE_VOLUME_DOWN");
					mMsghandler.sendEmptyMessage(VOLUME_KEY_DOWN_MSG);
					break;
				default:
					break;
			 }
			}
            return true;
        }
    }
	
	/**
	 * The popup is focusable and its content view takes key focus, so volume keys go to
	 * VolumeOnKeyListener while it is showing. The empty BitmapDrawable background together with
	 * outside-touchable lets a tap outside the popup close it.
	 */
	public Volumebar(Context context, View parent){
		instance = this;
		
		this.mParent = parent;
		this.mContext = context;
		
		mMsghandler = new VolumebarMsghandler();	
		
		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		bvCtrl = (LinearLayout)inflater.inflate(R.layout.volume_layout, null);	
		volMute = (ImageButton)bvCtrl.findViewById(R.id.volume_btn_vol);
		barVolume = (SeekBar)bvCtrl.findViewById(R.id.volume_seekbar);
		volValue = (TextView)bvCtrl.findViewById(R.id.volume_volume_value);
		
		this.setContentView(bvCtrl);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);	
		
		bvCtrl.setFocusable(true);
		bvCtrl.setFocusableInTouchMode(true);
		bvCtrl.setOnKeyListener(new VolumeOnKeyListener());
			 	
		mButtonListen();
		
	}	
	
	/**
	 * A navigation bar is assumed when the fragment container is shorter than the parent view. The
	 * parent must already be laid out; otherwise both heights are 0 and this returns false.
	 */
	public boolean hasNavigationBar() {    		
	   	View v = mParent.findViewById(R.id.fragment_container);
	   	return (v.getHeight() != mParent.getHeight());
   }

  /**
   * Lifts the popup above the system navigation bar by that bar's height, or by 0 when none is
   * detected. The key listeners are attached again on each show, and also on the mute button so
   * keys still arrive when that button has focus.
   */
  public void show(){
    	
    	int resourceId = mContext.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int height = mContext.getResources().getDimensionPixelSize(resourceId);
   	    if (!hasNavigationBar()) {
   	    	height = 0;
    	}
   	    Log.i(TAG, "show! navigation_bar_height:"+height);
   		showAtLocation(mParent, Gravity.BOTTOM, 0,  height);
   		
		bvCtrl.setFocusable(true);
		bvCtrl.setFocusableInTouchMode(true);
		bvCtrl.setOnKeyListener(new VolumeOnKeyListener());
		volMute.setOnKeyListener(new VolumeOnKeyListener());
   		
   		updateVolume();
    }
  
  /**
   * Lowers the volume by 2 and stops at 0, for example 5 becomes 3 and 1 becomes 0. With fixed
   * volume nothing is changed or sent, but the popup can still appear to show the locked state.
   * The popup only shows on phones with the sliding drawer closed.
   */
  private void volumeDownProcess() {
		int vol = 0;
		
		if(!NowplayingInfo.getInstance().isVolumeFixed()){
			vol = NowplayingInfo.getInstance().getVolume();
			if(vol > 2){
				vol = vol - 2;
			}else{
				vol = 0;
			}			
			NowplayingInfo.getInstance().setVolume(vol);
			HttpClientRequest.OHttpClientRequestSetvolume(null, vol);
			
			NowplayingManager.mMsghandler.sendEmptyMessage(10);
			
			// Any volume change clears the stored mute flag.
			if(NowplayingInfo.getInstance().isMute())
				NowplayingInfo.getInstance().setMute(false);	
		}	
		
		Log.i(TAG, "volumeDownProcess getDrawIsOpen:"+SlidingDrawerManager.getInstance().getDrawIsOpen());
		if(!ScreenSizeManager.isTablet() && !SlidingDrawerManager.getInstance().getDrawIsOpen()){
			if(!this.isShowing())
    			show();
			volumeLockTimer();	
			updateVolume();
		}
	}
  
  /**
   * Raises the volume by 2 and caps it at getMaxVolume(). With a maximum of 100, 97 becomes 99 and
   * 99 becomes 100.
   */
  private void volumeUpProcess() {
		int vol = 0;
		
		if(!NowplayingInfo.getInstance().isVolumeFixed()){
			vol = NowplayingInfo.getInstance().getVolume();					
			if(vol < NowplayingInfo.getInstance().getMaxVolume()-2){
				vol = vol + 2;
			}else{
				vol = NowplayingInfo.getInstance().getMaxVolume();
			}			
			
			NowplayingInfo.getInstance().setVolume(vol);
			HttpClientRequest.OHttpClientRequestSetvolume(null, vol);
			
			NowplayingManager.mMsghandler.sendEmptyMessage(10);			
			
			if(NowplayingInfo.getInstance().isMute())
				NowplayingInfo.getInstance().setMute(false);				
		}		
		
		if(!ScreenSizeManager.isTablet() && !SlidingDrawerManager.getInstance().getDrawIsOpen() ){
			if(!this.isShowing())
			show();
			volumeLockTimer();	
			updateVolume();
		}
	}
	
  /**
   * The mute click flips the stored mute flag and sends the player's "MUT" remote key, instead of
   * sending an absolute mute value.
   */
  private void mButtonListen() {	
		volMute.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {			
				volumeLockTimer();
				boolean bMute = NowplayingInfo.getInstance().isMute();
				if(bMute){
					volMute.setImageResource(R.drawable.play_icn_speaker);
					bMute = false;
				}
				else{
					volMute.setImageResource(R.drawable.play_icn_speaker_mute);
					bMute = true;			
				}
				
				NowplayingInfo.getInstance().setMute(bMute);
				HttpClientRequest.OHttpClientRequestSendremotekey(null, "MUT");
				updateMuteState();
			}
		});
		
		barVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {			
				bVolumeSeeking = false;
				volumeLockTimer();
			}	
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				bVolumeSeeking = true;			
			}	
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {		
				// Only user drags send requests, so setProgress in updateVolume does not echo back
				// to the player. Every drag step sends one request and updates the stored volume.
				if(fromUser)
				{
					if(!NowplayingInfo.getInstance().isVolumeFixed()){
						NowplayingInfo.getInstance().setVolume(progress);
						HttpClientRequest.OHttpClientRequestSetvolume(null, progress);		
						if(NowplayingInfo.getInstance().isMute()){
							NowplayingInfo.getInstance().setMute(false);
							updateMuteState();			
						}			
					}
				}				
			}			
		});	
	}
	
	/**
	 * Sets the mute icon from the stored flag. With fixed volume the seek bar is disabled and
	 * dimmed to 40% opacity.
	 */
	private void updateMuteState() {
		boolean mute = NowplayingInfo.getInstance().isMute();
		if(mute){
			volMute.setImageResource(R.drawable.play_icn_speaker_mute);
		}else{
			volMute.setImageResource(R.drawable.play_icn_speaker);
		}	
		if(NowplayingInfo.getInstance().isVolumeFixed()){
			barVolume.setEnabled(false);
			barVolume.setAlpha(0.4f);
		}else{
			barVolume.setEnabled(true);			
			barVolume.setAlpha(1.0f);
		}
	}
	
	/**
	 * Copies the stored volume into the bar and the readout.
	 */
	private void updateVolume() {		
		int volume = NowplayingInfo.getInstance().getVolume();	
		Log.i(TAG, "updateVolume Volume:"+volume+" isVolumeFixed:"+NowplayingInfo.getInstance().isVolumeFixed());
		barVolume.setProgress(volume);
		volValue.setText(String.valueOf(volume));	
		updateMuteState();
	}	
	
	@SuppressWarnings("static-access")
	private void volumeLockTimer(){	
		myHandler.removeCallbacks(volumeRun);
		myHandler.postDelayed(volumeRun, 2000);
		volValue.setVisibility(View.VISIBLE);	
		volMute.setVisibility(View.GONE);
	}
	
}
