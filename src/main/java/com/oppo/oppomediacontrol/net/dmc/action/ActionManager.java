/*
 * Stops the repeating position and transport-info requests together, or either one alone, by
 * calling DMCGetPositionInfo and DMCGetTransportInfo.
 */
package com.oppo.oppomediacontrol.net.dmc.action;

public class ActionManager {
	public static void stopRepeatAction(){
		stopGetPositionAction();
		stopGetTransportInfoAction();
	}
	public static void stopGetPositionAction(){
		DMCGetPositionInfo.stopGetPositionInfoRepeat();
	}
	
	public static void stopGetTransportInfoAction(){
		DMCGetTransportInfo.stopGetTransportInfoRepeat();
	}
}
