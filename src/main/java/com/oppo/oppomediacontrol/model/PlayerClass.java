package com.oppo.oppomediacontrol.model;

import android.util.Log;

/*
 * player class for udp */
public class PlayerClass {

	private static final String TAG = "PlayerClass";
	// 1 name
	private String name;
	// 2 type
	private String type;
	// 3 ip and port
	private String strIp;
	private String strPort;
	private int intIp;
	private int intPort;
	public String bdSource;
	private boolean isConected;
	
    private boolean isChecked = false;
	public static final String mBDFlag = "REPORT ADDRESS TO OREMOTE:";
	private static final String udpFlag203 = "UDP-203";

	public PlayerClass() {

	}
	
	// 当生成对象时,由广播内容自动初始化对象
	public PlayerClass(String bdSource) {
		// bdSource must not be null. A part the parsers cannot find comes back as "". intIp and
		// intPort stay 0.
		this.bdSource = bdSource.toString();
		this.name = PlayerClass.ParseSourceGetPlayerName(bdSource);
		this.type = PlayerClass.ParseSourceGetPlayerType(bdSource);
		this.strIp = PlayerClass.ParseSourceGetPlayerIp(bdSource);
		this.strPort = PlayerClass.ParseSourceGetPlayerPort(bdSource);
	}
	
	public boolean isUdpPlayer(){
		// type must be set first, because the no-argument constructor leaves it null. Matching
		// ignores case.
		return (type.equalsIgnoreCase("UDP-203") || type.equalsIgnoreCase("UDP-205"));
	}
	public boolean isBdpPlayer(){
		return (type.equalsIgnoreCase("BDP-103") 
				|| type.equalsIgnoreCase("BDP-103D") 
				|| type.equalsIgnoreCase("BDP-105") 
				|| type.equalsIgnoreCase("BDP-105D")
				|| type.equalsIgnoreCase("BDT-101"));
	}

	// 1:source contained or not
	// contained -> return pos
	// not contained -> return -1
	public static int HasBdflagInSource(String source) {
		// Returns the first match. Only start positions below sLen - sFlag are scanned, so the
		// 26-character flag must be followed by at least one character. A source no longer than
		// the flag gives -1.
		int backPos = -1;
		int sLen = source.length();
		int sFlag = PlayerClass.mBDFlag.length();
		int len = sLen - sFlag;
		if (len >= 0) {
			for (int i = 0; i < len; i++) {

				if (PlayerClass.mBDFlag.compareTo(source.substring(i, i
						+ sFlag)) == 0) {
					backPos = i;
					break;
				}
			}
		} else {
			
			Log.i(TAG, "no bdflag");
		}

		return backPos;
	}

	// 2:Parse Source and return the Name
	public static String ParseSourceGetPlayerName(String source) {
		// BDP or UDP
		int Pos1 = 0;
		/* get name end pos */
		int endPos = PlayerClass.HasBdflagInSource(source);
		if (endPos < 1) {
			return "";
		}
		// The character just before the flag is treated as a separator and left out of the name.
		// The '_' search covers only this shortened range.
		String tmpName = source.substring(0, endPos - 1);
		for (int i = 0; i < tmpName.length(); i++) {
			if (source.charAt(i) == '_') {
				Pos1 = i;
				break;
			}
		}
		
		int startPos = Pos1 + 1;
		if (startPos > endPos - 1) {
			return "";
		}

		return source.substring(startPos, endPos - 1);
	}

	// 3:Parse Source and return the Type
	public static String  ParseSourceGetPlayerType(String source) {
		// BDP or UDP
		int Pos1 = 0;

		/* Get the First '_' appear firstly */
		for (int i = 0; i != source.length(); i++) {
			if (source.charAt(i) == '_') {
				Pos1 = i;
				break;
			}
		}

		// With no '_', Pos1 is 0 and the type is "". The literal tests "udp203" (no hyphen) and
		// "udp-205" (with hyphen) override it, ignoring case.
		String tmpType = source.substring(0, Pos1);
		if(source.toLowerCase().contains("udp203")){
			tmpType = PlayerClass.udpFlag203;
		}else if(source.toLowerCase().contains("udp-205")){
			tmpType = "UDP-205";
		}

		return tmpType;

	}
	
	/* Parse Source and return the Ip */
	public static String ParseSourceGetPlayerIp(String source) {
		/* get name end pos */
		int endPos = PlayerClass.HasBdflagInSource(source);

		/* get mBDFlag length */
		int offSet = PlayerClass.mBDFlag.length();

		if (endPos < 0) {
			return "";
		}

		/* the first pos of ip */
		int startPos = endPos + offSet + 1;

		/* find colum pos */
		int clomPos = (startPos <= source.length()) ? source.indexOf(':', startPos) : -1;
		if (clomPos < 0) {
			return "";
		}

		/* the ending pos ip */
		endPos = clomPos;

		return source.substring(startPos, endPos);

	}

	// 5:Parse Source and return the Port
	public static String ParseSourceGetPlayerPort(String source) {
		/* get name end pos */
		int endPos = PlayerClass.HasBdflagInSource(source);

		/* get mBDFlag length */
		int offSet = PlayerClass.mBDFlag.length();

		if (endPos < 0) {
			return "";
		}

		/* the first pos of ip */
		int startPos = endPos + offSet + 1;

		/* find colum pos */
		int clomPos = (startPos <= source.length()) ? source.indexOf(':', startPos) : -1;
		if (clomPos < 0) {
			return "";
		}
		/* the first pos of port */
		int portStart = clomPos + 1;

		/* the ending pos of port: the '\0' terminator, otherwise the last char */
		endPos = portStart;
		while (endPos < source.length()) {
			if (source.charAt(endPos++) == '\0') {
				break;
			}
		}
		// endPos sits one past the '\0', or at the length when there is none. Stepping back only
		// when a '\0' was found drops it and keeps the last character otherwise: "...:48360\0" and
		// "...:48360" both give "48360".
		if (endPos > portStart && source.charAt(endPos - 1) == '\0') {
			endPos--;
		}
		if (endPos < portStart) {
			return "";
		}

		return source.substring(portStart, endPos);
	}

	// 6:ParseHttpResponse and return the MSGLEN
	public static int ParseHttpResponseGetMsglength(String source) {

		/* Get the information length */
		int infoLen = 0;
		int i = 0;
		// Counts the characters before the first '\0', or the whole length if there is none.
		while (i < source.length() && source.charAt(i++) != '\0') {
			++infoLen;
		}

		return infoLen;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getstrIp() {
		return strIp;
	}

	public void setstrIp(String strIp) {
		this.strIp = strIp;
	}

	public String getstrPort() {
		return strPort;
	}

	public void setstrPort(String strPort) {
		this.strPort = strPort;
	}

	public int getintIp() {
		return intIp;
	}

	public void setintIp(int intIp) {
		this.intIp = intIp;
	}

	public int getintPort() {
		return intPort;
	}

	public void setintPort(int intPort) {
		this.intPort = intPort;
	}

	public String getbdSource() {
		return bdSource;
	}

	public void setbdSource(String bdSource) {
		this.bdSource = bdSource;
	}

	public boolean isConected() {
		return isConected;
	}

	public void setConected(boolean isConected) {
		this.isConected = isConected;
	}
	
	public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

}
