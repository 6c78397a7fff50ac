/*
 * Builds, wires and shows the app's pop-up dialogs, chosen by an integer type code. creatDialog
 * switches on the code, constructs an MCDialogClass and fills its title and content from string
 * resources, often with the connected player's name. It then attaches button listeners, shows the
 * dialog and keeps it in the static dialog field so hideCurDialog can dismiss it later. Listeners
 * reach the rest of the app through static handlers of HomeActivity and PlayerActivity, flags in
 * DataManager and PlayerSetupMenuClass, an HTTP remote-key request and shared preferences. Codes
 * with no case, such as DIALOG_NO_PLAYER, match nothing and create no dialog.
 */
package com.oppo.oppomediacontrol.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.control.PlayerManager;
import com.oppo.oppomediacontrol.control.VersionManager;
import com.oppo.oppomediacontrol.data.DataManager;
import com.oppo.oppomediacontrol.net.HttpClientRequest;
import com.oppo.oppomediacontrol.view.home.HomeActivity;
import com.oppo.oppomediacontrol.view.home.PlayerActivity;
import com.oppo.oppomediacontrol.view.setup.PlayerSetupMenuClass;
import com.oppo.oppomediacontrol.widget.MCDialogClass;

public class DialogClass {
	private static final String TAG = "DialogClass" ;
	/**
	 * Base values for the codes: DIALOG_NOT_CONNECT is 0 and every other code adds an offset to 1,
	 * so DIALOG_EXIT is 1 + 1 = 2 and DIALOG_NFS_TIME_OUT is 1 + 27 = 28.
	 */
	private static final int spareNumber = 0 ;
	private static final int spareNumber1 = 1 ;

	public static final int DIALOG_NOT_CONNECT = spareNumber ;
	public static final int DIALOG_NO_PLAYER   = spareNumber1 ;
	public static final int DIALOG_EXIT        = spareNumber1 + 1 ;
	public static final int DIALOG_POWEROFF    = spareNumber1 + 2 ;
	public static final int DIALOG_LOGIN_ERR   = spareNumber1 + 3 ;
	public static final int DIALOG_CHECK_VERSION   = spareNumber1 + 4 ;
	public static final int DIALOG_MOUNT_ERR      = spareNumber1 + 5 ;
	public static final int DIALOG_SHARE_SUCCESS      = spareNumber1 + 6 ;
	public static final int DIALOG_SHARE_FAILED      = spareNumber1 + 7 ;
	public static final int DIALOG_SHARE_DUPLICATE      = spareNumber1 + 8 ;
	public static final int DIALOG_SHARE_REQUESTLIMIT      = spareNumber1 + 9 ;
	public static final int DIALOG_SHARE_VALIDATERROR      = spareNumber1 + 10 ;
	public static final int DIALOG_OTHER_CONNECTED     = spareNumber1 + 11 ;
	public static final int DIALOG_QUICK_POWER_OFF_MSG = spareNumber1 + 12 ;
	public static final int DIALOG_POWER_OFF_MSG       = spareNumber1 + 13 ;

	public static final int DIALOG_ABOUT_FEEDBACK      = spareNumber1 + 14 ;
	public static final int DIALOG_ABOUT_FEEDBACK_CHECKVERSION    = spareNumber1 + 15 ;
	public static final int DIALOG_ABOUT_FEEDBACK_SENDMAIL_OK    = spareNumber1 + 16 ;
	public static final int DIALOG_SHARE_NETWORKCONNECTIONTIMEOUT      = spareNumber1 + 17 ;
	public static final int DIALOG_CONNECT_FAIL    = spareNumber1 + 18 ;
	public static final int DIALOG_FAILED_TO_LOAD    = spareNumber1 + 19 ;
	public static final int DIALOG_BDNOTALIVE    = spareNumber1 + 20 ;
	public static final int DIALOG_MY_NETWORK_OFF    = spareNumber1 + 21 ;
	public static final int DIALOG_DMR_NOT_FOUND    = spareNumber1 + 22 ;
	public static final int DIALOG_DMS_TIME_OUT    = spareNumber1 + 23 ;
	public static final int DIALOG_DMS_NOT_READY    = spareNumber1 + 24 ;
	public static final int DIALOG_CUE_UNABLE_TO_FIND_THE_MATCHING_MUSIC_FILE   = spareNumber1 + 25 ;
	public static final int DIALOG_MOUNT_NFS      = spareNumber1 + 26 ;
	public static final int DIALOG_NFS_TIME_OUT      = spareNumber1 + 27 ;
	
	/**
	 * Offsets jump from 27 to 29, so these codes run 30 to 32 and no constant here has the value
	 * 29.
	 */
	public static final int DIALOG_SHARE_WEIXIN_NOT_INSTALL = spareNumber1 + 29;
	public static final int DIALOG_SHARE_TWITTER_OVER_140_CHARACTERS = spareNumber1 + 30;
	public static final int DIALOG_APP_UPGRADE = spareNumber1 + 31;
	
	/**
	 * Only the most recently created dialog. Click listeners dismiss the dialog they were attached
	 * to, not this field.
	 */
	static MCDialogClass dialog = null ;

	/**
	 * Dismisses and forgets only the dialog held in the field. With none held it logs a warning
	 * and returns, so a second call in a row does nothing but log.
	 */
	public static void hideCurDialog() {
		Log.i(TAG, "<hideCurDialog> start");
		if(dialog != null) {
			dialog.dismiss() ;
			dialog = null ;
		}
		else {
			Log.w(TAG, "<hideCurDialog> dialog is null");
		}
	}
	/**
	 * Every case assigns the field before building, so an earlier dialog still on screen is no
	 * longer reachable through hideCurDialog. The second constructor argument tracks the buttons
	 * each case wires: 1 with setOnSingleClickListener only, 2 with left and right, 13 with left,
	 * middle and right.
	 */
	public static void creatDialog(final Context mContext,int type){
		// Logs the requested type before the switch, so codes with no case still leave a log
		// entry.
		Log.d(TAG,"the dialog type is "+type) ;
		switch(type){
		case DIALOG_NOT_CONNECT :
			dialog = new MCDialogClass(mContext,2) ;
			dialog.setTitle(mContext.getString(R.string.dialog_NotConnect_title)) ;
			dialog.setInputVisible(false) ;
			dialog.setContent(mContext.getString(R.string.dialog_NotConnect_content)) ;
			final MCDialogClass notConnectDialog = dialog ;
			// Both buttons only dismiss; this dialog starts no other action.
			dialog.setOnLeftClickListener(new OnClickListener() {		
				@Override
				public void onClick(View v) {
					notConnectDialog.dismiss() ;	
				}
			}) ;		
			dialog.setOnRightClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					notConnectDialog.dismiss() ;
				}
			}) ;
			dialog.show() ;

			break ;
			
		case DIALOG_EXIT :
			dialog = new MCDialogClass(mContext,2) ;
			final MCDialogClass exitDialog = dialog ;
			dialog.setTitleVisible(false) ;
			dialog.setInputVisible(false) ;
			dialog.setContent(mContext.getString(R.string.dialog_exit_content)) ;
			// The right button confirms: it dismisses before calling ApplicationManager exit,
			// while the left button only dismisses. The title is hidden, so only the content text
			// shows.
			dialog.setOnRightClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					exitDialog.dismiss() ;
					ApplicationManager.getInstance().exit();
				}
			}) ;		
			dialog.setOnLeftClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					exitDialog.dismiss();			
				}
			}) ;
			dialog.show() ;
			break ;
			
		case DIALOG_POWEROFF :
			dialog = new MCDialogClass(mContext,2) ;
			final MCDialogClass powerOffDialog = dialog ;
			dialog.setTitle(mContext.getString(R.string.dialog_poweroff_title)) ;
			dialog.setInputVisible(false) ;
			// Needs a connected player: if getmConnecttedPlayer returns null, getName throws
			// before the dialog is shown. The same holds in both power-off message cases and
			// DIALOG_BDNOTALIVE.
			dialog.setContent(mContext.getString(R.string.dialog_poweroff_content) + " "+PlayerManager.getmConnecttedPlayer().getName() + " ?") ;
			
			dialog.setOnRightClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					powerOffDialog.dismiss() ;	
					// Dismisses first, then sends the POW remote key over HTTP, so the dialog
					// closes whatever the request does.
					HttpClientRequest.OHttpClientRequestSendremotekey(null,"POW");
				}
			}) ;		
			dialog.setOnLeftClickListener(new OnClickListener() {	
					
				@Override
				public void onClick(View v) {
					powerOffDialog.dismiss() ;
					
				}
			}) ;
			dialog.show() ;
			break ;
		// The left and middle buttons act the same: they clear DataManager.needCheckVersion and
		// post message 1 to PlayerActivity's handler. The right button only dismisses and, unlike
		// in DIALOG_APP_UPGRADE, gets no text set here.
		case DIALOG_CHECK_VERSION :
			dialog = new MCDialogClass(mContext, 13) ;
			final MCDialogClass checkVersionDialog = dialog ;
			dialog.setTitle(mContext.getString(R.string.about_software_upgrade));
			dialog.setInputVisible(false) ;
			dialog.setContent(mContext.getString(R.string.dialog_checkver_content)) ;
			dialog.setBtnLeftText(mContext.getString(R.string.dialog_checkver_again));
			dialog.setBtnMiddleText(mContext.getString(R.string.dialog_checkver_later));

			dialog.setOnLeftClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.i(TAG, "Dont update click");
					DataManager.needCheckVersion = false;
					
					// The static handler may be null; posting is then skipped but the dialog still
					// closes.
					if (PlayerActivity.mPlayerMsgHandler!=null){
						PlayerActivity.mPlayerMsgHandler.sendEmptyMessage(1);
					}
					
					checkVersionDialog.dismiss() ;
					
				}
			}) ;		
			dialog.setOnRightClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					Log.i(TAG, "update click");
					checkVersionDialog.dismiss() ;
					
				}
			}) ;
						
			dialog.setOnMiddleClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.i(TAG, "later update click");
					DataManager.needCheckVersion = false;
					if (PlayerActivity.mPlayerMsgHandler!=null){
						PlayerActivity.mPlayerMsgHandler.sendEmptyMessage(1);
					}
					checkVersionDialog.dismiss();			
				}
			}) ;
			
			dialog.show();
			
			break ;
		
		case DIALOG_QUICK_POWER_OFF_MSG :
			// Network standby is switched on before the dialog is built, so the click handler's
			// isNetworkStandbyOn check passes unless something clears the flag before the user
			// clicks.
			PlayerSetupMenuClass.setIsNetworkStandbyOn(true);
			
			dialog = new MCDialogClass(mContext, 1) ;
			final MCDialogClass quickPowerOffDialog = dialog ;
			dialog.setTitle(mContext.getString(R.string.dialog_poweroff_title)) ;
			dialog.setContent(mContext.getString(R.string.dialog_power_off_1) + PlayerManager.getmConnecttedPlayer().getName() + mContext.getString(R.string.dialog_power_off_2)) ;
			dialog.setOnSingleClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					quickPowerOffDialog.dismiss();
					// With standby on, the connected player's IP is saved for network standby, and
					// message 1 then goes to HomeActivity's handler if one exists. The player is
					// read again at click time, not when the dialog was built.
					if (PlayerSetupMenuClass.isNetworkStandbyOn()==true){
						Log.i(TAG, "network standby on, exit "+PlayerManager.getmConnecttedPlayer().getstrIp());						
						PlayerSetupMenuClass.setNetworkStandbyPlayerIp(PlayerManager.getmConnecttedPlayer().getstrIp());
					}
					
					if (HomeActivity.mMsghandler!=null){
						HomeActivity.mMsghandler.sendMessage(HomeActivity.mMsghandler.obtainMessage(1)) ;
					}
				}
			}) ;
			dialog.show() ;
			
			break ;
			
		// Same flow as DIALOG_QUICK_POWER_OFF_MSG, with dialog_power_off_3 as the closing text.
		// Standby is not switched on here, so the IP is saved only if it was already on.
		case DIALOG_POWER_OFF_MSG :
			dialog = new MCDialogClass(mContext, 1) ;
			final MCDialogClass powerOffMsgDialog = dialog ;
			dialog.setTitle(mContext.getString(R.string.dialog_poweroff_title)) ;
			dialog.setContent(mContext.getString(R.string.dialog_power_off_1) + PlayerManager.getmConnecttedPlayer().getName() + mContext.getString(R.string.dialog_power_off_3)) ;
			dialog.setOnSingleClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					powerOffMsgDialog.dismiss();
					if (PlayerSetupMenuClass.isNetworkStandbyOn()==true){
						Log.i(TAG, "network standby on, exit "+PlayerManager.getmConnecttedPlayer().getstrIp());						
						PlayerSetupMenuClass.setNetworkStandbyPlayerIp(PlayerManager.getmConnecttedPlayer().getstrIp());
					}
					
					if (HomeActivity.mMsghandler!=null){
						HomeActivity.mMsghandler.sendMessage(HomeActivity.mMsghandler.obtainMessage(1)) ;
					}
				}
			}) ;
			dialog.show() ;
			
			break ;
			
		case DIALOG_BDNOTALIVE :		
			// One button dismisses and posts message 1 to HomeActivity's handler; no standby state
			// is touched.
			dialog = new MCDialogClass(mContext, 1) ;
			final MCDialogClass bdNotAliveDialog = dialog ;
			dialog.setTitle(mContext.getString(R.string.dialog_disconnect_title)) ;
			dialog.setContent(mContext.getString(R.string.dialog_power_off_1) + PlayerManager.getmConnecttedPlayer().getName() + mContext.getString(R.string.dialog_disconnect_content)) ;
			dialog.setOnSingleClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					bdNotAliveDialog.dismiss();
					
					if (HomeActivity.mMsghandler!=null){
						HomeActivity.mMsghandler.sendMessage(HomeActivity.mMsghandler.obtainMessage(1)) ;
					}
		
				}
			}) ;
			
			Log.i(TAG, "DIALOG_BDNOTALIVE dialog.isShowing()= "+dialog.isShowing());
			// Shown only with an owner activity (MCDialogClass takes the activity it is built from
			// as its owner) and context, and when not already showing. Otherwise, as when built from
			// a non-activity context, the dialog is still created and held in the field.
			if ((dialog.getOwnerActivity() !=null) && (dialog.getContext()!=null) && (dialog.isShowing()==false)){
				dialog.show();
			}
			
			break;
		// The content fills the server version into the resource's format string. The left button
		// records that version under noAppUpgrade in the mediacontrol preferences, the right posts
		// message 4 to HomeActivity's handler, and the middle only dismisses.
		case DIALOG_APP_UPGRADE: {
			dialog = new MCDialogClass(mContext, 13) ;
			final MCDialogClass appUpgradeDialog = dialog ;
			dialog.setTitle(mContext.getString(R.string.about_software_upgrade));
			dialog.setInputVisible(false) ;
			dialog.setContent(String.format(mContext.getString(R.string.about_new_software_version),
				VersionManager.getServerVersionDirectly()));
			
			dialog.setBtnLeftText(mContext.getString(R.string.dialog_checkver_again));
			dialog.setBtnMiddleText(mContext.getString(R.string.dialog_checkver_later));
			dialog.setBtnRightText(mContext.getString(R.string.dialog_upgrade_now));

			dialog.setOnLeftClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					appUpgradeDialog.dismiss();
					
					Log.i(TAG, "<onClick> server version = "
						+ VersionManager.getServerVersionDirectly());
					
					// The preference is written from the version read at click time, and commit
					// writes it synchronously on the calling thread.
					SharedPreferences sharedPreferences = ApplicationManager.getInstance()
						.getSharedPreferences("mediacontrol", Context.MODE_PRIVATE);

					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("noAppUpgrade", VersionManager.getServerVersionDirectly());
					editor.commit();
				}
			}) ;
			
			dialog.setOnRightClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					appUpgradeDialog.dismiss();
					
					// Message 4 is posted only when HomeActivity.getHandler() is non-null, after
					// the dialog has closed.
					if (HomeActivity.getHandler() != null) {
						HomeActivity.getHandler().sendEmptyMessage(4);
					}
				}
			}) ;
			
			dialog.setOnMiddleClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					appUpgradeDialog.dismiss();
				}
			}) ;
			
			dialog.show();
			
			break;
		}
	}
	}
}
