/*
 * Keeps the now-playing screen in step with the player by choosing and showing one of three
 * fragments (music, photo, movie) in the container view and forwarding updates to it and to the
 * minibar. Info, cover, time, state, mode and volume updates reach the static NowplayingMsghandler
 * as message codes, and its handleMessage runs the matching show/update method, so each refresh
 * happens on the handler's thread. That method updates the minibar where it has the matching
 * update, makes sure a fragment is chosen, and calls only the fragment for the current pageType.
 * While playback runs, a one-second Timer advances the current time locally and corrects it
 * against the time the device reports.
 */
package com.oppo.oppomediacontrol.view.nowplaying;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.data.NowplayingInfo;
import com.oppo.oppomediacontrol.net.HttpClientRequest;
import com.oppo.oppomediacontrol.view.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * 播放管理器
 */
public class NowplayingManager {
	private static final String TAG = "NowplayingManager";
	/**
	 * Set by the constructor, so getInstance returns the most recently built manager and null
	 * before the first one.
	 */
	private static NowplayingManager instance = null;
	private static Context mContext = null;
	/**
	 * Static and replaced on every construction, so senders always reach the handler of the newest
	 * manager.
	 */
	public static NowplayingMsghandler mMsghandler = null;
	public View mView = null;
	public FragmentManager fragmentManager = null;
	/**
	 * The fragments are static and created lazily, so they outlive a single manager and are reused
	 * by later instances.
	 */
	public static Fragment musicFragment = null;
	public static Fragment photoFragment = null;
	public static Fragment movieFragment = null;
	public Fragment currFragment = null;
	private boolean isPlaylistShown = false; //是否显示播放列表
	private static Timer curTimeTimer = null;
	private static CurTimeTimerTask curTimeTimerTask = null;
	/**
	 * Position chosen by a touch seek, read by the timer task while touch seeking is active; -1
	 * until set elsewhere.
	 */
	public static int seekTime = -1;
	public NowplayingMinibar mMinibar = null; //底部minibar
	
	public static final int NOWPLAYINGFROMLOCAL = 0;
	public static final int NOWPLAYINGFROMNETEASE = 1;
	
	public static final int NOWPLAYING_PAGE_MUSIC = 0;
	public static final int NOWPLAYING_PAGE_PHOTO = 1;
	public static final int NOWPLAYING_PAGE_MOVIE = 2;
	/**
	 * Starts at -1 so the first showCurrFragment always differs from getPageType and shows a
	 * fragment.
	 */
	private int pageType = -1;
	
	public static final int GLOBAL_INFO_MSG = 0;
	public static final int PLAY_MUSIC_INFO_MSG = 1;
	public static final int PLAY_SHOW_MUSIC_COVER_MSG = 2;
	public static final int PLAY_SHOW_BG_MSG = 3;
	public static final int PLAY_MUSIC_LYRIC_MSG = 4;
	public static final int PLAY_SHOW_LYRIC_MSG = 5;
	public static final int PLAY_CURRENT_TIME_MSG = 6;
	public static final int PLAY_TOTAL_TIME_MSG = 7;
	public static final int PLAY_STATE_CHANGE_MSG = 8;
	public static final int PLAY_MODE_CHANGE_MSG = 9;
	public static final int PLAY_VOLUME_CHANGE_MSG = 10;
	public static final int PLAY_MUTE_INFO_MSG = 11;
	
	public static final int MSG_TURN_TO_TIDAL_ARTIST = 12;
	public static final int MSG_TURN_TO_TIDAL_ALBUM = 13;
	public static final int MSG_CANCEL_FAVORITE = 14;
	public static final int MSG_FAVORITE_FROM_OTHER = 15;
	public static final int MSG_FAVORITE_SONICA = 16;
	public static final int MSG_UPDATA_LOVE_ICON = 17;
	
	public static final int PLAY_ERROR_MSG = 18;
	public static final int NO_MUSIC_INFO_MSG = 19;
	public static final int PLAY_VOLUME_KEY_MSG = 20;
	public static final int PLAY_VOLUME_HIDE_MSG = 21;
	public static final int UPDATE_HIFI_ICON = 22;
	public static final int PLAY_SEEK_ZERO_MSG = 23;
	public static final int PLAY_SEEK_MSG = 24;
	public static final int MSG_MUSIC_LYRICS_CONTROL = 25;
	public static final int PLAY_MOVIE_INFO_MSG = 26;
	public static final int PLAY_PHOTO_INFO_MSG = 27;
	public static final int UPDATE_CURRENT_TIME_MSG = 28;
	public static final int SEEK_CURRENT_TIME_MSG = 29;
	
	public boolean isPlaylistShown() {
		return isPlaylistShown;
	}

	public void setPlaylistShown(boolean isPlaylistShown) {
		this.isPlaylistShown = isPlaylistShown;
	}

	public synchronized static NowplayingManager getInstance() {
		return instance;
	}

	/**
	 * The host Context must be a BaseActivity because its fragmentManager is taken by cast. The
	 * first fragment is chosen before the handler exists.
	 */
	public NowplayingManager(Context cxt, View v, NowplayingMinibar minibar) {
		Log.i(TAG, "<NowplayingManager> onCreate");
		instance = this;
		mContext = cxt;
		mView = v;
		fragmentManager = ((BaseActivity)mContext).fragmentManager;
		mMinibar = minibar;
		showCurrFragment();
		// A Handler built with no Looper argument binds to the constructing thread's Looper, so
		// messages are handled on that thread.
		mMsghandler = new NowplayingMsghandler();
	}
	
	public Fragment getMusicFragment() {
		if(musicFragment == null)
			musicFragment = new NowplayingMusicFragment();
		
		return musicFragment;
	}
	
	public Fragment getPhotoFragment() {
		if(photoFragment == null)
			photoFragment = new NowplayingPhotoFragment();
		
		return photoFragment;
	}
	
	public Fragment getMovieFragment() {
		if(movieFragment == null)
			movieFragment = new NowplayingMovieFragment();
		
		return movieFragment;
	}
	
	/**
	 * The checks run in order and the first match wins: file type 2 gives photo, file type 15
	 * gives music, picture plus video gives photo, then video gives movie, audio or disc gives
	 * music, and BDMV gives movie. If none match, the last pageType is kept. A negative result
	 * becomes music, e.g. pageType -1 with nothing playing returns 0.
	 */
	public int getPageType() {
		int page = pageType;
		if (NowplayingInfo.getInstance().getFileType() == 2) {
			page = 1;
		} else if (NowplayingInfo.getInstance().getFileType() == 15) {
			page = 0;
		} else if (NowplayingInfo.getInstance().isPicPlaying()
				&& NowplayingInfo.getInstance().isVideoPlaying()) {
			page = 1;
		} else if (NowplayingInfo.getInstance().isVideoPlaying()) {
			page = 2;
		} else if (NowplayingInfo.getInstance().isAudioPlaying()) {
			page = 0;
		} else if (NowplayingInfo.getInstance().isDiscPlaying()) {
			page = 0;
		} else if (NowplayingInfo.getInstance().isBdmvPlaying()) {
			page = 2;
		}
		if (page < 0) {
			page = 0;
		}
		return page;
	}
	
	private void initFragment() {
		showFragmentView(getMusicFragment());
		showFragmentView(getMovieFragment());
		showFragmentView(getPhotoFragment());
	}
	
	/**
	 * The fragment is replaced only when the computed page differs from pageType, so repeated
	 * GLOBAL_INFO_MSG calls do not rebuild an unchanged page.
	 */
	private void showCurrFragment() {
		if(pageType != getPageType()) {
			pageType = getPageType();
			Log.i(TAG, "showCurrFragment pageType:" + pageType);
			if(pageType == NOWPLAYING_PAGE_PHOTO)
				currFragment = getPhotoFragment();
			else if(pageType == NOWPLAYING_PAGE_MOVIE)
				currFragment = getMovieFragment();
			else
				currFragment = getMusicFragment();
			
			showFragmentView(currFragment);
		}
	}
	
	/**
	 * The container keeps exactly one fragment because replace removes the previous one.
	 * commitAllowingStateLoss lets this run even after the activity has saved its state, at the
	 * cost of the change possibly being lost on restore. The log prints currFragment, not the
	 * fragment passed in.
	 */
	public void showFragmentView(Fragment f) { //Fragment or DialogFragment
		Log.i(TAG, "showFragmentView:" + currFragment);
		
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_container, f);
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	/**
	 * Unlike showCurrFragment, this skips getPageType entirely and looks only at the picture and
	 * audio flags.
	 */
	public void changeCurrFragment() {
		Log.i(TAG, "changeCurrFragment:" + currFragment
				+ " isPicPlaying:" + NowplayingInfo.getInstance().isPicPlaying()
				+ " isAudioPlaying:" + NowplayingInfo.getInstance().isAudioPlaying());
		
		// Only switches between the music and photo fragments, and pageType is updated to match.
		if(pageType == NOWPLAYING_PAGE_MUSIC 
				&& NowplayingInfo.getInstance().isPicPlaying()) {
			pageType = NOWPLAYING_PAGE_PHOTO;
			currFragment = getPhotoFragment();
			showFragmentView(currFragment);
		} else if(pageType == NOWPLAYING_PAGE_PHOTO 
				&& NowplayingInfo.getInstance().isAudioPlaying()) {
			pageType = NOWPLAYING_PAGE_MUSIC;
			currFragment = getMusicFragment();
			showFragmentView(currFragment);
		}
	}
	
	//更新所有播放内容
	private void showPlayingInfo() {
		Log.i(TAG, "showPlayingInfo currFragment:" + currFragment);
		
		mMinibar.updateNowplayingInfo();
		if(currFragment == null)
			showCurrFragment();
		
		// A fragment whose view is not yet created cannot be updated; the transaction commit runs
		// asynchronously, so this can happen right after a switch.
		if(currFragment.getView() == null) {
			Log.e(TAG, "currFragment.getView() == null !! return.");
			return;
		}
		
		if(pageType == NOWPLAYING_PAGE_MUSIC) {
			((NowplayingMusicFragment) getMusicFragment()).updateNowplayingInfo();
		} else if(pageType == NOWPLAYING_PAGE_PHOTO) {
			((NowplayingPhotoFragment)getPhotoFragment()).updateNowplayingInfo();
		} else if(pageType == NOWPLAYING_PAGE_MOVIE) {
			((NowplayingMovieFragment)getMovieFragment()).updateNowplayingInfo();
		}
		
		Log.i(TAG, "showPlayingInfo isFileChange:" + NowplayingInfo.getInstance().isFileChange());
		// A popup menu left open for the previous file or an empty player is closed.
		if(NowplayingInfo.getInstance().isFileChange() 
				|| NowplayingInfo.getInstance().isNothingPlaying()) {
			if(NowplayingPopupMenu.getInstance() != null)
				NowplayingPopupMenu.getInstance().dismiss();
		}
	}
	
	//更新封面
	private void showPlayingCover() {
		Log.i(TAG, "showPlayingCover currFragment:" + currFragment);
		mMinibar.updatePlayingCover();
		if(currFragment == null)
			showCurrFragment();
		
		if(currFragment.getView() == null) {
			Log.e(TAG, "currFragment.getView() == null !! return.");
			return;
		}
		
		if(pageType == NOWPLAYING_PAGE_MUSIC) {
			((NowplayingMusicFragment) getMusicFragment()).updatePlayingCover();
		} else if(pageType == NOWPLAYING_PAGE_PHOTO) {
			((NowplayingPhotoFragment)getPhotoFragment()).updatePlayingCover();
		} else if(pageType == NOWPLAYING_PAGE_MOVIE) {
			((NowplayingMovieFragment)getMovieFragment()).updatePlayingCover();
		}
	}
	
	/**
	 * Called for UPDATE_CURRENT_TIME_MSG, which the timer task posts once per second while it
	 * runs.
	 */
	private void showPlayingTime() {
		Log.i(TAG, "showPlayingTime currFragment:" + currFragment);
		mMinibar.updatePlayingTime();
		if(currFragment == null)
			showCurrFragment();
		
		if(currFragment.getView() == null) {
			Log.e(TAG, "currFragment.getView() == null !! return.");
			return;
		}
		
		if(pageType == NOWPLAYING_PAGE_MUSIC) {
			((NowplayingMusicFragment) getMusicFragment()).updatePlayingTime();
		} else if(pageType == NOWPLAYING_PAGE_PHOTO) {
			((NowplayingPhotoFragment)getPhotoFragment()).updatePlayingTime();
		} else if(pageType == NOWPLAYING_PAGE_MOVIE) {
			((NowplayingMovieFragment)getMovieFragment()).updatePlayingTime();
		}
	}
	
	private void showPlayingState() {
		Log.i(TAG, "showPlayingState currFragment:" + currFragment);
		mMinibar.updatePlayingState();
		if(currFragment == null)
			showCurrFragment();
		
		if(currFragment.getView() == null) {
			Log.e(TAG, "currFragment.getView() == null !! return.");
			return;
		}
		
		if(pageType == NOWPLAYING_PAGE_MUSIC) {
			((NowplayingMusicFragment) getMusicFragment()).updatePlayingState();
		} else if(pageType == NOWPLAYING_PAGE_PHOTO) {
			((NowplayingPhotoFragment)getPhotoFragment()).updatePlayingState();
		} else if(pageType == NOWPLAYING_PAGE_MOVIE) {
			((NowplayingMovieFragment)getMovieFragment()).updatePlayingState();
		}
		
		// A play status of 0 counts as playing. Any other status stops local time counting.
		boolean isPlay = (NowplayingInfo.getInstance().getPlayStatus() == 0)? true : false;
		Log.i(TAG, "showPlayingState isPlay:" + isPlay);
		if(isPlay)
			startCurTimeTimer();
		else 
			resetCurTimeTimer();
	}
	
	private void showPlayingMode() {
		Log.i(TAG, "showPlayingMode currFragment:" + currFragment);
		if(currFragment == null)
			showCurrFragment();
		
		if(currFragment.getView() == null) {
			Log.e(TAG, "currFragment.getView() == null !! return.");
			return;
		}
		
		if(pageType == NOWPLAYING_PAGE_MUSIC) {
			((NowplayingMusicFragment) getMusicFragment()).updatePlayingMode();
		} else if(pageType == NOWPLAYING_PAGE_PHOTO) {
			((NowplayingPhotoFragment)getPhotoFragment()).updatePlayingMode();
		} else if(pageType == NOWPLAYING_PAGE_MOVIE) {
			((NowplayingMovieFragment)getMovieFragment()).updatePlayingMode();
		}
	}
	
	/**
	 * Only the music and movie pages get volume updates; the photo page has none.
	 */
	private void showPlayingVolume() {
		Log.i(TAG, "showPlayingVolume currFragment:" + currFragment);
		if(currFragment == null)
			showCurrFragment();
		
		if(currFragment.getView() == null) {
			Log.e(TAG, "currFragment.getView() == null !! return.");
			return;
		}
		
		if(pageType == NOWPLAYING_PAGE_MUSIC) {
			((NowplayingMusicFragment) getMusicFragment()).updatePlayingVolume();
		} else if(pageType == NOWPLAYING_PAGE_MOVIE) {
			((NowplayingMovieFragment)getMovieFragment()).updatePlayingVolume();
		}
	}
	
	/**
	 * Calling resetCurTimeTimer first means curTimeTimer is always null afterwards, so a fresh
	 * timer always starts. It fires immediately and then every 1000 ms, and the new task takes its
	 * start time from NowplayingInfo at construction.
	 */
	public synchronized void startCurTimeTimer() {
		resetCurTimeTimer();
		if (curTimeTimer == null) {
			Log.d(TAG, "startCurTimeTimer");
			if (curTimeTimerTask != null) {
				curTimeTimerTask.cancel();
				curTimeTimerTask = null;
			}
			curTimeTimer = new Timer();
			curTimeTimerTask = new CurTimeTimerTask();
			curTimeTimer.scheduleAtFixedRate(curTimeTimerTask, 0, 1000);
		}
	}
	
	/**
	 * Cancels both the Timer and its task and clears them, so updatePlayTime sees no timer and can
	 * restart it.
	 */
	public synchronized void resetCurTimeTimer() {
		if(curTimeTimer != null) {
			Log.d(TAG, "resetCurTimeTimer");
			curTimeTimer.cancel();
			curTimeTimer = null;
			curTimeTimerTask.cancel();
			curTimeTimerTask = null;
		}
	}
	
	/**
	 * time is the locally counted position in seconds. speakerTime is the last position reported
	 * by the device, first read when the task is created and later updated through setSpeakerTime.
	 */
	public class CurTimeTimerTask extends TimerTask {
		int time = 0;
		int speakerTime = NowplayingInfo.getInstance().getCurrentTimeInt(); 
		
		public CurTimeTimerTask(int t) {
			this.time = t;
		}
		
		public CurTimeTimerTask() {
			this.time = NowplayingInfo.getInstance().getCurrentTimeInt();
		}

		public int getTime() {
			return time;
		}

		public void setTime(int time) {
			this.time = time;
		}
		
		public int getSpeakerTime() {
			return speakerTime;
		}

		public void setSpeakerTime(int speakerTime) {
			this.speakerTime = speakerTime;
		}

		@Override
		public void run() {
			Log.d("CurTimeTimerTask", "time:" + time + " speakerTime:" + speakerTime);
			//拖动进度条时以拖动位置为准，与设备时间相差5s以上时只请求设备时间
			if(NowplayingInfo.getInstance().isTouchSeeking()) {
				Log.w(TAG, "CurTimeTimerTask isTouchSeeking seekTime:" + seekTime);
				time = seekTime;
				// If the seek position and the device time differ by 5 or more, this tick only
				// asks the device for its time and does not advance. Otherwise touch seeking is
				// cleared and counting goes on from seekTime.
				if(Math.abs(seekTime - speakerTime) >= 5) {
					HttpClientRequest.OHttpClientRequestGetplayingtime(null, null);
					return;
				}
				NowplayingInfo.getInstance().setTouchSeeking(false);
			}
			
			// Drift is checked only when time is a multiple of 5. For example, at time 10 with
			// speakerTime 17 the difference of 7 is over 5, so time jumps to 17; with speakerTime
			// 14 it keeps counting.
			if(time >= 0 && time % 5 == 0) {
				if(Math.abs(speakerTime - time) > 5) {
					Log.w("CurTimeTimerTask", "Auto time is larger than realtime more than 5s, so modify.");
					time = speakerTime;
				} else {
					Log.d("CurTimeTimerTask", "Autotime is running.");
				}
			}
				
			// When the counted time reaches the total, the timer stops itself rather than running
			// past the end.
			if(time >= NowplayingInfo.getInstance().getTotalTimeInt()) {
				Log.w(TAG, "CurTimeTimerTask: time has reached total time, so stop.");
				resetCurTimeTimer();
			} else {
				// The update message is posted before time is incremented; the incremented value
				// is then stored and a fresh device time is requested every second.
				mMsghandler.sendEmptyMessage(UPDATE_CURRENT_TIME_MSG);
				time++;
				Log.d(TAG, "CurTimeTimerTask: " + time);
				NowplayingInfo.getInstance().setCurrentTimeInt(time);
				HttpClientRequest.OHttpClientRequestGetplayingtime(null, null);
			}
		}
	}
	
	/**
	 * Handles a reported device time. Negative times are ignored. With a timer already running,
	 * the value only feeds speakerTime for drift checks.
	 */
	private void updatePlayTime() {
		try {
			int curTime = NowplayingInfo.getInstance().getCurrentTimeInt();
			
			if(curTime < 0)
				return;
				
			if(curTimeTimer == null) {
				boolean isPlay = (NowplayingInfo.getInstance().getPlayStatus() == 0)? true : false;
				Log.i(TAG, "updatePlayTime isPlay:" + isPlay);
				if(isPlay) {
					// One second is taken off before starting because the new task reads this
					// value and its immediate first run adds one back. For example, device time 30
					// is stored as 29, and the first tick shows 30.
					NowplayingInfo.getInstance().setCurrentTimeInt(curTime - 1);
					startCurTimeTimer();
				}
			} else {
				if(curTimeTimerTask != null) {
					curTimeTimerTask.setSpeakerTime(curTime);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@SuppressLint("HandlerLeak")
	public class NowplayingMsghandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "NowplayingMsghandler msg:" + msg.what);
			// The four info codes share one path through showPlayingInfo; codes with no case here,
			// such as lyrics or favorites, do nothing.
			switch(msg.what) {
			case GLOBAL_INFO_MSG: 
				//全局信息
				showCurrFragment();
				break;
			case PLAY_MUSIC_INFO_MSG: 
				//播放音乐
			case NO_MUSIC_INFO_MSG:
			case PLAY_MOVIE_INFO_MSG:
			case PLAY_PHOTO_INFO_MSG:
				showPlayingInfo();
				break;
			case PLAY_SHOW_MUSIC_COVER_MSG:		
				//更新图标
				showPlayingCover();
				break;
			case PLAY_CURRENT_TIME_MSG:
				//当前进度
				updatePlayTime(); 
				break;
			case PLAY_STATE_CHANGE_MSG:
				//播放状态（播放、暂停、快进、快退、停止）变化
				showPlayingState();
				break;
			case PLAY_MODE_CHANGE_MSG:
				//播放模式（循环模式、混乱模式、单曲播放、顺序播放等）变化
				showPlayingMode();
				break;
			case PLAY_VOLUME_CHANGE_MSG:
				//音量变化
				showPlayingVolume();
				break;
			case UPDATE_CURRENT_TIME_MSG:
				//更新当前播放时间
				showPlayingTime();
				break;
			// Stops local counting and asks the device for its time; the timer starts again only
			// through a later PLAY_CURRENT_TIME_MSG or state change while playing.
			case SEEK_CURRENT_TIME_MSG: //停止计时并重新获取当前播放时间
				resetCurTimeTimer();
				HttpClientRequest.OHttpClientRequestGetplayingtime(null, null);
				break;
			default:
				break;
			}
			
			super.handleMessage(msg);
		}
		
	}
	
	/**
	 * Cover clicks have an effect only on the photo page, where they open the extra-info frame.
	 */
	public void coverOnClick() {
		Log.d(TAG, "coverOnClick");
		if (pageType == NOWPLAYING_PAGE_PHOTO) {
			((NowplayingPhotoFragment) getPhotoFragment()).showMoreInfoFrame();
		}
	}
	
	/**
	 * Forwards a configuration change only to the fragment of the current page type.
	 */
	public void onConfigurationChanged() {
		Log.i(TAG, "<onConfigurationChanged> start");
		if (pageType == NOWPLAYING_PAGE_MUSIC) {
			((NowplayingMusicFragment) getMusicFragment())
					.onConfigurationChanged();
		} else if (pageType == NOWPLAYING_PAGE_PHOTO) {
			((NowplayingPhotoFragment) getPhotoFragment())
					.onConfigurationChanged();
		} else if (pageType == NOWPLAYING_PAGE_MOVIE) {
			((NowplayingMovieFragment) getMovieFragment())
					.onConfigurationChanged();
		}
	}
}
