/*
 * Renders the now-playing music screen from the shared NowplayingInfo singleton and turns button
 * and seek-bar input into remote-control requests through HttpClientRequest. onViewCreated sizes
 * the cover, fills every widget from NowplayingInfo, then attaches listeners. Other code can call
 * the public update methods to refresh parts of the screen after NowplayingInfo changes. Most
 * handlers change NowplayingInfo and the icon locally as they send the request, so the screen
 * reflects the change at once. The numeric volume label and the mute button take turns being
 * visible, swapped back by a delayed Runnable on myHandler that bVolumeSeeking holds off while the
 * user drags.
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
import com.oppo.oppomediacontrol.data.DiscManager;
import com.oppo.oppomediacontrol.data.NowplayingInfo;
import com.oppo.oppomediacontrol.net.HttpClientRequest;
import com.oppo.oppomediacontrol.view.home.HomeActivity;
import com.oppo.oppomediacontrol.widget.TintSeekBar;
import com.oppo.oppomediacontrol.widget.colorUI.ColorSeekBar;

public class NowplayingMusicFragment extends Fragment {

	private static final String TAG = "NowplayingMusicFragment";

	/**
	 * Set from the hosting activity in onCreate. updatePlayingTime, updatePlayingVolume and the
	 * popup menu read it, so they must run after onCreate.
	 */
	Context mContext = null;

	/**
	 * Inflated once and kept, so later onCreateView calls return the same view. Every findViewById
	 * lookup below goes through it and assumes it is non-null.
	 */
	View myView = null;
	/**
	 * True while the user drags the volume bar; volumeRun checks it so the value label is not
	 * hidden mid-drag.
	 */
	boolean bVolumeSeeking;
	Handler myHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		mContext = (Context) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without a parent no view is inflated, myView stays null and null is returned.
		if (container == null) {
			Log.w(TAG, "container == null");
			return null;
		}
		if (myView == null) {
			Log.w(TAG, "inflate myView");
			myView = inflater.inflate(R.layout.page_nowplaying_music_fragment, container, false);
		}
		return myView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);

		// Runs only once the view exists, since every step of showView looks up widgets in myView.
		showView();
	}

	/**
	 * Listeners are attached last, so the initial setProgress calls made by the update methods do
	 * not reach the seek-bar listeners.
	 */
	private void showView() {
		initNowplayingSize();
		updateNowplayingInfo();
		setNowplayingControl();
	}

	private void initNowplayingSize() {
		Log.i(TAG, "initNowplayingSize getScreenWidth:" + ScreenSizeManager.getScreenWidth() + " getScreenHeight:"
				+ ScreenSizeManager.getScreenHeight());
		ImageView cover = (ImageView) myView.findViewById(R.id.nowplaying_cover);
		// The cover is always square. Phones and portrait tablets use the full screen width for
		// both sides at x=0. Landscape tablets use half the width, offset by a quarter, which
		// centres it: a width of 1200 gives a 600x600 cover at x=300.
		if (ApplicationManager.getInstance().isTablet()) {
			if (ApplicationManager.isOrientionPortrait()) {
				cover.setLayoutParams(new RelativeLayout.LayoutParams(ScreenSizeManager.getScreenWidth(),
						ScreenSizeManager.getScreenWidth()));
				cover.setX(0);
			} else {
				cover.setLayoutParams(new RelativeLayout.LayoutParams(ScreenSizeManager.getScreenWidth() / 2,
						ScreenSizeManager.getScreenWidth() / 2));
				cover.setX(ScreenSizeManager.getScreenWidth() / 4);
			}
		} else {
			cover.setLayoutParams(new RelativeLayout.LayoutParams(ScreenSizeManager.getScreenWidth(),
					ScreenSizeManager.getScreenWidth()));
			cover.setX(0);
		}
	}

	/**
	 * updateControlEnable runs after updatePlayingName because, when nothing is playing, it
	 * overwrites the title with the no-media string.
	 */
	public void updateNowplayingInfo() {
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
		// A null bitmap falls back to the default music artwork.
		if (NowplayingInfo.getInstance().getCoverBitmap() == null) {
			cover.setImageResource(R.drawable.nowplaying_music_default);
		} else {
			cover.setImageBitmap(NowplayingInfo.getInstance().getCoverBitmap());
		}
	}

	public void updatePlayingState() {
		ImageButton play = (ImageButton) myView.findViewById(R.id.nowplaying_btn_play);

		// Stays -1 when nothing is playing. Only a reported status of 0 while something plays
		// shows the pause icon; any other value shows the play icon.
		int isPlay = -1;
		if (NowplayingInfo.getInstance().isNothingPlaying() == false) {
			isPlay = NowplayingInfo.getInstance().getPlayStatus();
		}
		if (0 == isPlay) {
			play.setImageResource(R.drawable.play_btn_pause);
		} else {
			play.setImageResource(R.drawable.play_btn_play);
		}
	}

	public void updatePlayingTime() {
		// Skipped while the user drags the time bar, so incoming updates do not move the thumb
		// under their finger. The drag listener in setNowplayingControl sets this flag.
		if (!NowplayingInfo.getInstance().isTouchSeeking()) {
			TintSeekBar time = (TintSeekBar) myView.findViewById(R.id.nowplaying_time_seekbar);
			time.setMax(NowplayingInfo.getInstance().getTotalTimeInt());
			time.setProgress(NowplayingInfo.getInstance().getCurrentTimeInt());
			time.setTheme(mContext.getTheme());

			TextView currTime = (TextView) myView.findViewById(R.id.nowplaying_time_curr);
			currTime.setText(NowplayingInfo.getInstance().getCurrentTime());
			TextView totleTime = (TextView) myView.findViewById(R.id.nowplaying_time_totle);
			totleTime.setText(NowplayingInfo.getInstance().getTotalTime());
		}
	}

	public void updatePlayingName() {
		String name = "";
		String info = "";
		// Disc audio that is not video takes the first non-null of track title, disc title and
		// disc name, then falls back to disc type, with the disc artist as subtitle. Everything
		// else uses the music title, or the file name when the title is null.
		if (NowplayingInfo.getInstance().isDiscPlaying() && !NowplayingInfo.getInstance().isVideoPlaying()) {
			if (NowplayingInfo.getInstance().getTrackTitle() != null) {
				name = NowplayingInfo.getInstance().getTrackTitle();
			} else if (NowplayingInfo.getInstance().getDiscTitle() != null) {
				name = NowplayingInfo.getInstance().getDiscTitle();
			} else if (NowplayingInfo.getInstance().getDiscName() != null) {
				name = NowplayingInfo.getInstance().getDiscName();
			} else {
				name = NowplayingInfo.getInstance().getDiscType();
			}
			info = NowplayingInfo.getInstance().getDiscArtist();
		} else {
			name = NowplayingInfo.getInstance().getMusicTitle();
			if (name == null) {
				name = NowplayingInfo.getInstance().getFileName();
			}
			info = NowplayingInfo.getInstance().getMusicArtist();
			// Artist and album are joined, so artist A and album B show as "A - B". A missing
			// artist leaves the album on its own, and if both are null the subtitle view is hidden
			// below.
			if (info == null) {
				info = NowplayingInfo.getInstance().getMusicAlbum();
			} else if (NowplayingInfo.getInstance().getMusicAlbum() != null) {
				info += " - " + NowplayingInfo.getInstance().getMusicAlbum();
			}
		}
		Log.i(TAG, "updatePlayingName name:" + name + " info:" + info);

		// set name text
		TextView title = (TextView) myView.findViewById(R.id.nowplaying_music_title);
		title.setText(name);

		// set info (artist / album) text
		TextView artist = (TextView) myView.findViewById(R.id.nowplaying_music_artist);
		if (info == null) {
			artist.setVisibility(View.GONE);
		} else {
			artist.setVisibility(View.VISIBLE);
			artist.setText(info);
		}

		// set repeat whole gapless play icon
		TextView iconGapless = (TextView) myView.findViewById(R.id.nowplaying_icon_gapless);
		// Any non-zero play mode shows the gapless icon; updateControlEnable disables the mode
		// button in the same case.
		if (NowplayingInfo.getInstance().getPlayMode() == 0) {
			iconGapless.setVisibility(View.GONE);
		} else {
			iconGapless.setVisibility(View.VISIBLE);
		}

		// set program play icon
		TextView iconProgram = (TextView) myView.findViewById(R.id.nowplaying_icon_program);
		if (NowplayingInfo.getInstance().isProgramPlay()) {
			iconProgram.setVisibility(View.VISIBLE);
		} else {
			iconProgram.setVisibility(View.GONE);
		}
	}

	public void updatePlayingMode() {
		ImageButton mode = (ImageButton) myView.findViewById(R.id.nowplaying_btn_mode);
		// Values outside 0 to 6 leave the current icon unchanged.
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
		default:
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

		// refresh volume seek bar
		ColorSeekBar volume = (ColorSeekBar) myView.findViewById(R.id.nowplaying_vol_seekbar);
		// Read before the bar is reset so that a change in the reported volume can be detected at
		// the end of this method.
		int vol = volume.getProgress();
		volume.setMax(NowplayingInfo.getInstance().getMaxVolume());
		volume.setProgress(NowplayingInfo.getInstance().getVolume());
		volume.setTheme(mContext.getTheme());

		TextView value = (TextView) myView.findViewById(R.id.nowplaying_volume_value);
		value.setText(String.valueOf(NowplayingInfo.getInstance().getVolume()));

		// A fixed volume greys out and disables the bar; the drag listener also ignores changes in
		// that case.
		if (NowplayingInfo.getInstance().isVolumeFixed()) {
			volume.setEnabled(false);
			volume.setAlpha((float) 0.2);
		} else {
			volume.setEnabled(true);
			volume.setAlpha((float) 1.0);
		}

		// Only a real change shows the numeric value, so repeated refreshes with the same volume
		// do not keep the label up.
		if (vol != NowplayingInfo.getInstance().getVolume()) {
			volumeLockTimer();
		}
	}

	/**
	 * Swaps the volume label back to the mute button. It does nothing while a drag is in progress
	 * or when the fragment is not visible; onStopTrackingTouch re-arms the timer after a drag.
	 */
	Runnable volumeRun = new Runnable() {
		public void run() {
			if (!bVolumeSeeking && isVisible()) {
				ImageButton mute = (ImageButton) myView.findViewById(R.id.nowplaying_btn_vol);
				TextView volume = (TextView) myView.findViewById(R.id.nowplaying_volume_value);
				volume.setVisibility(View.INVISIBLE);
				mute.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Shows the numeric volume in place of the mute button and restarts the 2000 ms hide delay.
	 * Removing the pending run first means a burst of changes hides the label 2 s after the last
	 * change, not the first.
	 */
	private void volumeLockTimer() {
		ImageButton mute = (ImageButton) myView.findViewById(R.id.nowplaying_btn_vol);
		TextView volume = (TextView) myView.findViewById(R.id.nowplaying_volume_value);
		volume.setVisibility(View.VISIBLE);
		mute.setVisibility(View.INVISIBLE);

		myHandler.removeCallbacks(volumeRun);
		myHandler.postDelayed(volumeRun, 2000);
	}

	private void updateControlEnable() {
		Log.i(TAG, "<updateControlEnable> start");
		ImageButton mode = (ImageButton) myView.findViewById(R.id.nowplaying_btn_mode);
		ImageButton play = (ImageButton) myView.findViewById(R.id.nowplaying_btn_play);
		ImageButton prew = (ImageButton) myView.findViewById(R.id.nowplaying_btn_prew);
		ImageButton next = (ImageButton) myView.findViewById(R.id.nowplaying_btn_next);
		ImageButton src = (ImageButton) myView.findViewById(R.id.nowplaying_src);
		ImageButton more = (ImageButton) myView.findViewById(R.id.nowplaying_btn_vol_more);
		TextView title = (TextView) myView.findViewById(R.id.nowplaying_music_title);

		// Three cases. Nothing playing disables every control. An item whose type string is "25"
		// keeps only play, previous and next enabled. Otherwise play and the volume menu are
		// enabled, and mode, previous, next and source depend on file type, play mode and source.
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
		} else if (NowplayingInfo.getInstance().getItem() != null
				&& NowplayingInfo.getInstance().getItem().getItemType().equals(String.valueOf(25))) {
			mode.setEnabled(false);
			mode.setAlpha((float) 0.2);
			play.setEnabled(true);
			play.setAlpha((float) 1.0);
			prew.setEnabled(true);
			prew.setAlpha((float) 1.0);
			next.setEnabled(true);
			next.setAlpha((float) 1.0);
			src.setEnabled(false);
			src.setAlpha((float) 0.2);
			more.setEnabled(false);
			more.setAlpha((float) 0.2);
		} else {
			play.setEnabled(true);
			play.setAlpha((float) 1.0);
			more.setEnabled(true);
			more.setAlpha((float) 1.0);

			// File type 16 leaves only play and the volume menu usable.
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
				if (NowplayingInfo.getInstance().getPlayMode() == 0) {
					mode.setEnabled(true);
					mode.setAlpha((float) 1.0);
				} else {
					mode.setEnabled(false);
					mode.setAlpha((float) 0.2);
				}
				prew.setEnabled(true);
				prew.setAlpha((float) 1.0);
				next.setEnabled(true);
				next.setAlpha((float) 1.0);
				// The source button stays off when is_cifs_playing or is_nfs_playing is true. For
				// a non-zero file type that is not a cue file it is on only for a CD disc;
				// otherwise it is on.
				if (NowplayingInfo.getInstance().is_cifs_playing() || NowplayingInfo.getInstance().is_nfs_playing()) {
					src.setEnabled(false);
					src.setAlpha((float) 0.2);
				} else {
					if (NowplayingInfo.getInstance().getFileType() != 0 && !NowplayingInfo.getInstance().is_cue_playing()) {
						if (NowplayingInfo.getInstance().isDiscPlaying() && DiscManager.isCD()) {
							src.setEnabled(true);
							src.setAlpha((float) 1.0);
						} else {
							src.setEnabled(false);
							src.setAlpha((float) 0.2);
						}
					} else {
						src.setEnabled(true);
						src.setAlpha((float) 1.0);
					}
				}
			}
		}
	}

	private void setNowplayingControl() {
		final TextView currTime = (TextView) myView.findViewById(R.id.nowplaying_time_curr);
		SeekBar time = (SeekBar) myView.findViewById(R.id.nowplaying_time_seekbar);
		time.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Fires for both user and programmatic changes, so the current-time label follows the
			// thumb during a drag.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				currTime.setText(NowplayingInfo.showTime(seekBar.getProgress()));
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				// Marks the drag so updatePlayingTime stops overwriting the bar, and resets the
				// manager's current-time timer.
				NowplayingInfo.getInstance().setTouchSeeking(true);
				NowplayingManager.getInstance().resetCurTimeTimer();
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				// The local current time and NowplayingManager.seekTime take the same value.
				// Progress is then treated as seconds and split into hours, minutes and seconds
				// for the request: 3725 gives h=1, m=2, s=5.
				NowplayingInfo.getInstance().setCurrentTimeInt(seekBar.getProgress());
				NowplayingManager.seekTime = seekBar.getProgress();

				int s = seekBar.getProgress() % 60;
				int h = seekBar.getProgress() / 60 / 60;
				int m = (seekBar.getProgress() % 3600) / 60;
				HttpClientRequest.OHttpClientRequestSetplaytime(null, h, m, s);
			}
		});

		final ImageButton mode = (ImageButton) myView.findViewById(R.id.nowplaying_btn_mode);
		mode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Advances the repeat mode along a cycle chosen by file type and cue state,
				// updating the icon and the local mode before sending the key. A mode that is not
				// in the active cycle leaves command null, so nothing is stored or sent.
				int m = NowplayingInfo.getInstance().getRepeatMode();
				String command = null;

				if (NowplayingInfo.getInstance().getFileType() == 15) {
					// Order -> Chapter -> Title -> Loop
					switch (m) {
					case 0: // order
						m = 5;
						mode.setImageResource(R.drawable.play_icn_chapter);
						command = "RPT";
						break;
					case 5: // chapter
						m = 6;
						mode.setImageResource(R.drawable.play_icn_title);
						command = "RPT";
						break;
					case 6: // title
						m = 4;
						mode.setImageResource(R.drawable.play_icn_loop);
						command = "RPT";
						break;
					case 4: // loop
						m = 0;
						mode.setImageResource(R.drawable.play_icn_order);
						command = "RPT";
						break;
					}
				} else if (NowplayingInfo.getInstance().isCuePlaying()) {
					// cue file: Order -> Repeat One -> Loop
					switch (m) {
					case 0: // order
						m = 3;
						mode.setImageResource(R.drawable.play_icn_one);
						command = "RPT";
						break;
					case 3: // one
						m = 4;
						mode.setImageResource(R.drawable.play_icn_loop);
						command = "RPT";
						break;
					case 4: // loop
						m = 0;
						mode.setImageResource(R.drawable.play_icn_order);
						command = "RPT";
						break;
					}
				} else {
					// Order -> Repeat One -> Loop -> Shuffle -> Random
					switch (m) {
					case 0: // order
						m = 3;
						mode.setImageResource(R.drawable.play_icn_one);
						command = "RPT";
						break;
					case 3: // one
						m = 4;
						mode.setImageResource(R.drawable.play_icn_loop);
						command = "RPT";
						break;
					// Steps into and within shuffle and random send BLU instead of RPT, including
					// the step from random back to order.
					case 4: // loop
						m = 1;
						mode.setImageResource(R.drawable.play_icn_shuffle);
						command = "BLU";
						break;
					case 1: // shuffle
						m = 2;
						mode.setImageResource(R.drawable.play_icn_random);
						command = "BLU";
						break;
					case 2: // random
						m = 0;
						mode.setImageResource(R.drawable.play_icn_order);
						command = "BLU";
						break;
					}
				}
				if (command != null) {
					NowplayingInfo.getInstance().setRepeatMode(m);
					HttpClientRequest.OHttpClientRequestSendremotekey(null, command);
				}
			}
		});

		final ImageButton play = (ImageButton) myView.findViewById(R.id.nowplaying_btn_play);
		play.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Toggles ahead of any reply from the device. Status 0 sends PAU and stores 56;
				// any other status sends PLA and stores 0, so the icon flips at once.
				int isPlay = NowplayingInfo.getInstance().getPlayStatus();
				if (0 == isPlay) {
					isPlay = 56;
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

		final ImageButton prew = (ImageButton) myView.findViewById(R.id.nowplaying_btn_prew);
		prew.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HttpClientRequest.OHttpClientRequestSendremotekey(null, "PRE");
			}
		});

		final ImageButton next = (ImageButton) myView.findViewById(R.id.nowplaying_btn_next);
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HttpClientRequest.OHttpClientRequestSendremotekey(null, "NXT");
			}
		});

		final ImageButton src = (ImageButton) myView.findViewById(R.id.nowplaying_src);
		src.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Uses HomeActivity's instance as the intent's context rather than this fragment's
				// activity.
				startActivity(new Intent(HomeActivity.getInstance(), NowplayingPlaylistActivity.class));
			}
		});

		final ImageButton mute = (ImageButton) myView.findViewById(R.id.nowplaying_btn_vol);
		mute.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The same MUT key is sent either way; only the local flag and icon are flipped to
				// match.
				boolean isMute = NowplayingInfo.getInstance().isMute();
				if (true == isMute) {
					isMute = false;
					mute.setImageResource(R.drawable.play_icn_speaker);
				} else {
					isMute = true;
					mute.setImageResource(R.drawable.play_icn_speaker_mute);
				}
				HttpClientRequest.OHttpClientRequestSendremotekey(null, "MUT");
				NowplayingInfo.getInstance().setMute(isMute);
			}
		});

		final ImageButton more = (ImageButton) myView.findViewById(R.id.nowplaying_btn_vol_more);
		more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NowplayingPopupMenu menu = new NowplayingPopupMenu(mContext, 0);
				menu.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
		});

		final TextView value = (TextView) myView.findViewById(R.id.nowplaying_volume_value);
		SeekBar volume = (SeekBar) myView.findViewById(R.id.nowplaying_vol_seekbar);
		volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags change the volume; setProgress calls from updatePlayingVolume
				// report fromUser as false and are ignored. Each step of a drag sends its own
				// request.
				if (fromUser) {
					if (!NowplayingInfo.getInstance().isVolumeFixed()) {
						NowplayingInfo.getInstance().setVolume(progress);
						HttpClientRequest.OHttpClientRequestSetvolume(null, progress);
						value.setText(String.valueOf(seekBar.getProgress()));
						// Changing the volume clears a local mute and restores the speaker icon.
						if (NowplayingInfo.getInstance().isMute()) {
							NowplayingInfo.getInstance().setMute(false);
							mute.setImageResource(R.drawable.play_icn_speaker);
						}
					}
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				// Keeps the value label visible for the whole drag, since volumeRun skips its work
				// while this flag is set.
				bVolumeSeeking = true;
				value.setText(String.valueOf(seekBar.getProgress()));
				value.setVisibility(View.VISIBLE);
				mute.setVisibility(View.INVISIBLE);
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				bVolumeSeeking = false;
				// Restarts the 2 s delay so the label hides once the drag ends.
				volumeLockTimer();
			}
		});
	}

	/**
	 * Takes no arguments, so it does not override Fragment.onConfigurationChanged(Configuration).
	 * It only re-sizes the cover for the current orientation.
	 */
	public void onConfigurationChanged() {
		Log.i(TAG, "<onConfigurationChanged> start");
		initNowplayingSize();
	}
}
