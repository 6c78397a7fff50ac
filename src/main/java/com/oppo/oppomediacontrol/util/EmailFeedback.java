/*
 * Builds a feedback email and opens a mail-client chooser for it. send picks the recipient by the
 * default locale's language, keeps it in the shared static field, and adds a subject and a body
 * listing the player type, app and player versions and device details. It then returns 0 if the
 * chooser started, or -1 if no activity could take it.
 */
package com.oppo.oppomediacontrol.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.PlayerManager;
import com.oppo.oppomediacontrol.control.ScreenSizeManager;
import com.oppo.oppomediacontrol.control.VersionManager;

import java.util.Locale;

public class EmailFeedback {

	/**
	 * Set by every send call and shared by all callers; null until the first call.
	 */
	public static String feedbackSendAndReceiveMial = null;
	static String TAG = "EmailFeedback";
	public static int send(Activity act) {
		int result = 0; 
		String feedbackTitle = null;
		// Only the language code is compared, so en_US and en_GB both match en; any language other
		// than en, zh or ja gets the en address.
		if(Locale.getDefault().getLanguage().equals("en")) { 
			feedbackSendAndReceiveMial = "service@support-a.example"; 	  
		} else if(Locale.getDefault().getLanguage().equals("zh")) {
			feedbackSendAndReceiveMial = "service@support-b.example";
		}else if(Locale.getDefault().getLanguage().equals("ja")) {
			feedbackSendAndReceiveMial = "support@support-c.example";
		}else{
			feedbackSendAndReceiveMial = "service@support-a.example";
		}
		feedbackTitle= act.getString(R.string.about_feedback_subject_name).toString() + " " + act.getString(R.string.app_view_version).toString();
		
		Intent data = new Intent(Intent.ACTION_SEND_MULTIPLE);
		String strs[] = {feedbackSendAndReceiveMial};
		data.putExtra(android.content.Intent.EXTRA_EMAIL, strs);
		data.putExtra(android.content.Intent.EXTRA_SUBJECT, feedbackTitle);
		// The body has lines for player type, app version and player version, then one device line
		// of the form model; OS release; widthxheight;.
		String strTemp = "OPPO " + PlayerManager.getmConnecttedPlayer().getType() + "\n" 
					+ act.getString(R.string.about_feedback_app_ver) + VersionManager.getLocalVersion() + "\n" 
					+ act.getString(R.string.about_feedback_player_ver) + PlayerManager.mPlayerVersion + "\n"
					+ act.getString(R.string.about_feedback_dev_info) + android.os.Build.MODEL + "; " + android.os.Build.VERSION.RELEASE
					+ "; " + ScreenSizeManager.getScreenWidth() + "x" + ScreenSizeManager.getScreenHeight() + ";";
		data.putExtra(android.content.Intent.EXTRA_TEXT, strTemp);
		data.setType("image/*");
		data.setType("message/rfc822");
		data = Intent.createChooser(data, "Choose Email Client");
		try {
			// The calling activity sees request code 100 in onActivityResult.
			act.startActivityForResult(data, 100);
		} catch (android.content.ActivityNotFoundException ex) {
			Log.d(TAG, "------->Not hava email app!" + ex);
			result = -1;
		} 	
		return result;
	}	
}
