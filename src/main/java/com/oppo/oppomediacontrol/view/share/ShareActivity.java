/*
 * Opens the share screen. It starts ShareSDK, copies the intent extras into fields, and applies a
 * theme and window background chosen by the current theme type. It then adds a ShareMainFragment
 * built from those fields. A back press first runs the base handling and then back(0), which
 * passes the press on only if the top stack item is a ShareMainFragment. finish() adds a slide-out
 * exit animation. The static instance is set in onCreate and cleared in onDestroy.
 */
package com.oppo.oppomediacontrol.view.share;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.view.BaseActivity;
import com.oppo.oppomediacontrol.view.BaseFragment;

public class ShareActivity extends BaseActivity{
	private String TAG = "ShareActivity";
	private static ShareActivity instance;
	private Context mContext = null;
	private static SyncMediaItem syncMediaItem=null;
	private String type=null;
	private String from=null;
	private String pictureStr=null;
	private String track=null;
	private String album=null;
	private long albumId = -1;
	private String artistStr=null;
	private String playUrl = null;
	private String url=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		ShareSDK.initSDK(this);
		mContext = this;
		// The extras must be read before showFirstFragment, because the fragment constructor takes
		// the fields they fill.
		getExtras();
		// Types 0–3 each pick a style and background; type 3 uses the music background. Any other
		// value keeps the default theme and background.
		switch (MediaTypeManager.getCurrentThemeType()) {
		case 0:
			setTheme(R.style.musicTheme);
			this.getWindow().setBackgroundDrawableResource(R.drawable.music_bg);
			break;
		case 1:
			setTheme(R.style.photoTheme);
			this.getWindow().setBackgroundDrawableResource(R.drawable.photo_bg);
			break;
		case 2:
			setTheme(R.style.movieTheme);
			this.getWindow().setBackgroundDrawableResource(R.drawable.movie_bg);
			break;
		case 3:
			setTheme(R.style.nightTheme);
			this.getWindow().setBackgroundDrawableResource(R.drawable.music_bg);
			break;
		}
		instance = this;
		showFirstFragment();
	}
	
	private void showFirstFragment(){
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Any field whose extra was missing is passed as null, or as the albumId value that
		// getExtras leaves.
		ShareMainFragment fragment = new ShareMainFragment(type,from,pictureStr,track,album,artistStr,url,playUrl,albumId);
		fragmentTransaction.add(R.id.fragment_container, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		// The base handling runs before back(0), so the item peeked in back reflects whatever
		// super already did to the stacks.
		super.onBackPressed();	
		back(0);
	}
	
	@Override
	public void back(int from) {
		Log.i(TAG, "<back> from = " + from);
		Fragment ft = peekStackItem();
		if(ft != null)
			Log.i(TAG, "<back> " + ft.getClass());
		// Only a ShareMainFragment on top receives the press; any other item, or none, is ignored.
		if(ft instanceof ShareMainFragment) {
			// postcasting to given fragment.
			((ShareMainFragment) ft).onBackClicked();
		}
	}
	
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if(fragment instanceof BaseFragment)
            if(((BaseFragment) fragment).isAddToBackStack()) pushStackItem(fragment);
	}
	
	/**
	 * The field is static, so every instance shares it. onDestroy clears only instance, so this
	 * value outlives the activity.
	 */
	public static void setSyncMediaItem(SyncMediaItem s){
		syncMediaItem=s;
	}
	
	/**
	 * With extras present, Bundle.getString gives null for a missing key and getLong gives 0. For
	 * example, extras without "albumId" set albumId to 0, while no intent or no extras leave it at
	 * -1.
	 */
	private void getExtras(){
		Intent intent = getIntent();
		if(intent != null){
			Bundle b = intent.getExtras();
			if(b!=null){
				// If a read throws, the stack trace is printed. The fields after the failing read
				// keep their earlier values.
				try{
					type =b.getString("type");
					from =b.getString("from");
					pictureStr = b.getString("image");
					track = b.getString("track");
					album = b.getString("album");
					artistStr = b.getString("artist");
					url = b.getString("url");
					playUrl = b.getString("playUrl");
					albumId = b.getLong("albumId");
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		Log.i(TAG, "playUrl = " + playUrl);
	}

	public static ShareActivity getInstance(){
		return instance;
	}
	
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}
	
	public void finish() {
		super.finish();
		// Enter animation 0 means none; the exit slides out to the bottom. This applies to every
		// finish call, including ones from the base class.
		overridePendingTransition(0, R.anim.activity_slide_out_bottom);
	}
}
