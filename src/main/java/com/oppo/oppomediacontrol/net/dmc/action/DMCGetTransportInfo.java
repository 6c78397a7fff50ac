package com.oppo.oppomediacontrol.net.dmc.action;

import java.util.TimerTask;

/**
 * The repeating AVTransport GetTransportInfo poll, in the pattern of DMCGetPositionInfo. The app
 * only ever stops it (ActionManager); nothing in it starts one, so the task stays null.
 */
public class DMCGetTransportInfo {

	private static TimerTask mTimerTask; // 定时重复任务

	/* Action:GetTransportInfo,停止定时重复任务 */
	public static void stopGetTransportInfoRepeat() {
		if (mTimerTask != null) {
			mTimerTask.cancel(); // 取消定时重复任务
			mTimerTask = null;
		}
	}
}
