/*
 * Builds and shows a dialog for connecting to a player by a typed IP address. The dialog is held
 * in a static field, so the static showConnectionFailes reaches the dialog built by the latest
 * constructor call and can switch it to its failure hint while it is still open.
 * showConnectionFailes therefore needs a constructor call to have happened first.
 */
package com.oppo.oppomediacontrol.view.more;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.PlayerManager;
import com.oppo.oppomediacontrol.widget.MCDialogClass;

/**
 * 处理更多multiroom的 ip连接弹窗
 */
public class MoreIpConnectDialog {
	private static final String TAG = "MoreIpConnectDialog";

	static MCDialogClass dialog = null;

	public static String ipAdress; // 输入框IP地址

	static boolean isShow;
	Context mContext = null;

	public MoreIpConnectDialog(Context context) {
		mContext = context;
		initDialogView();
	}

	void initDialogView() {
		dialog = new MCDialogClass(mContext, 2);
		dialog.setTitle(mContext.getString(R.string.player_ipconnect_title));
		dialog.setInputVisible(true);
		dialog.setBottomHintVisible(false);
		dialog.setLoadingbarVisibility(false);
		dialog.setMainContentVisible(false);

		dialog.setOnInputClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.getInputView().setCursorVisible(true);// 再次点击显示光标
			}
		});

		dialog.setBtnLeftText(mContext.getString(R.string.util_cancel));

		dialog.setOnLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setBtnRightText(mContext.getString(R.string.player_connect_ip));

		dialog.setOnRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 判断当前连接的地址和当前输入的地址是否相同
				ipAdress = dialog.getInputText();
				// Entering the address already connected just closes the dialog; any other address
				// shows the loading bar, hides the keyboard and starts PlayerManager.ipConnect.
				if (ipAdress.equals(PlayerManager.getmConnecttedPlayer().getstrIp())) {
					dialog.dismiss();
				} else {
					// Visibility is set before showLoadingbar, the same pair order used for the
					// bottom hint in showConnectionFailes.
					dialog.setLoadingbarVisibility(true); // 重置进度条状态
					dialog.showLoadingbar(true);
					dialog.getInputView().clearFocus();
					dialog.getInputView().setCursorVisible(false);
					InputMethodManager imm = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(dialog.getInputView()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					PlayerManager.ipConnect(ipAdress);
				}
			}
		});

		dialog.show();
		// Hidden right after show, so the bar stays off for a new dialog until Connect is clicked.
		dialog.showLoadingbar(false); // 隐藏进度条
		// 延时自动弹出软键盘
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs 100 ms after show, so the input view is on screen when the keyboard is
				// requested.
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(dialog.getInputView(), 0);
			}
		}, 100);

	}

	public static void showConnectionFailes() {
		Log.i(TAG, "showConnectionFailes isShow:" + dialog.isShowing());

		// Does nothing once the dialog is dismissed; otherwise the dialog stays open with the hint
		// and the loading bar hidden, so the user can retry.
		if (dialog.isShowing()) {
			// 弹出失败提示，弹窗不消失
			dialog.setBottomHintVisible(true);
			dialog.showBottomHint(true);
			dialog.setLoadingbarVisibility(false);
			dialog.showLoadingbar(false);
		}
	}
}
