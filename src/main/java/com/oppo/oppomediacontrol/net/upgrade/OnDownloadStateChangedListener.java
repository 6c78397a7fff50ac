/*
 * Callback contract for FileDownload, which calls these events from its worker thread and passes
 * one of these codes to OnDownloadErr.
 */
package com.oppo.oppomediacontrol.net.upgrade;

public interface OnDownloadStateChangedListener {
	public static final int ERR_CODE_PARAM_ERR = 0;
	public static final int ERR_CODE_LOCAL_ERR = 1;
	public static final int ERR_CODE_URL_CONNECTION_ERR = 2;
	public static final int ERR_CODE_GET_FILE_SIZE_ERR = 3;
	public static final int ERR_CODE_OTHER = 4;
	
	public void OnDownloadStart(int fileSize);
	public void OnDownloadProgressChanged(int currentSize);
	public void OnDownloadComplete();
	public void OnDownloadErr(int errCode);
}
