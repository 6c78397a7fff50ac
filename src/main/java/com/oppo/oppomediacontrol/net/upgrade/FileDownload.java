/*
 * Downloads one URL to a local file on a background thread and reports start, progress, completion
 * or an error code through an optional listener. start() spawns a thread that runs
 * downloadFileThread(), which opens the output file (creating its last directory level if needed),
 * opens an HttpURLConnection and copies the response in 4 KB chunks. stop() runs on the caller's
 * thread and shares the stream fields and mStopped with the worker, so closing the streams ends
 * the blocked copy loop. The byte count and stream fields are never reset, so each instance tracks
 * one download.
 */
package com.oppo.oppomediacontrol.net.upgrade;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class FileDownload {
	private static final String TAG = "FileDownload";
	
	private static final int FLUSH_LEN = 1*1024*1024; // 1M
	
	private String mFileFullNameString = null;
	private String mUrlString = null;
	
	private HttpURLConnection mHttpURLConnection = null;
	private OutputStream mFileOutputStream = null;
	private InputStream mUrlInputStream = null;
	
	/**
	 * Content length from the server, -1 when the response gives none; it is passed to
	 * OnDownloadStart unchanged.
	 */
	private int mFileSize = 0;
	private int mCurReadSize = 0;
	
	private OnDownloadStateChangedListener mOnDownloadStateChangedListener = null;
	
	private Thread downloadFileThread = null;
	/**
	 * Volatile because stop() sets it on the caller's thread while the worker reads it at end of
	 * stream.
	 */
	private volatile boolean mStopped = false;
	
	public FileDownload(String url, String fileFullName){
		mFileFullNameString = fileFullName;
		mUrlString = url;
	}
	
	public void start()
	{
		// Each call makes a new thread and overwrites downloadFileThread, so stop() interrupts
		// only the latest one.
		downloadFileThread = new Thread(){
			public void run() {
				super.run();
				downloadFileThread();
			}
		};
		downloadFileThread.start();
	}
	
	public void stop()
	{
		Log.i(TAG, "<stop> start");
		// Closing the streams makes the download thread's read or write fail, or its read find the
		// stream's end, which then counts as stopped, not complete
		mStopped = true;
		closeStream();
		if( downloadFileThread != null ){
			downloadFileThread.interrupt();
		}
	}
	
	public void setOnDownloadStateChangedListener(OnDownloadStateChangedListener listener){
		mOnDownloadStateChangedListener = listener;
	}
	
	/**
	 * Every listener callback runs on this worker thread. A null URL or path gives
	 * ERR_CODE_PARAM_ERR, an unopenable file ERR_CODE_LOCAL_ERR, and no connection
	 * ERR_CODE_URL_CONNECTION_ERR. Any later IOException, including the one thrown after stop(),
	 * gives ERR_CODE_OTHER.
	 */
	private void downloadFileThread(){
		int readSize = 0;
		
		Log.i(TAG, "<downloadFileThread> start");
		
		if( null == mUrlString ){
			Log.e(TAG, "<downloadFileThread> mUrlString is null");
			if( null != mOnDownloadStateChangedListener ){
				mOnDownloadStateChangedListener.OnDownloadErr(OnDownloadStateChangedListener.ERR_CODE_PARAM_ERR);
			}
			return ;
		}
		if( null == mFileFullNameString ){
			Log.e(TAG, "<downloadFileThread> mFileFullNameString is null");
			if( null != mOnDownloadStateChangedListener ){
				mOnDownloadStateChangedListener.OnDownloadErr(OnDownloadStateChangedListener.ERR_CODE_PARAM_ERR);
			}
			return ;
		}
		
		try {
			// The file is opened before connecting, so a bad path fails with no network traffic;
			// FileOutputStream truncates an existing file.
			mFileOutputStream = getFileOutputStream(mFileFullNameString);
			if( null == mFileOutputStream ){
				Log.e(TAG, "<downloadFileThread> getFileOutputStream of " + mFileFullNameString + " failed" );
				if( null != mOnDownloadStateChangedListener ){
					mOnDownloadStateChangedListener.OnDownloadErr(OnDownloadStateChangedListener.ERR_CODE_LOCAL_ERR);
				}
				return ;
			}
			
			Log.i(TAG, "<downloadFileThread> mUrlString = " + mUrlString);
			HttpURLConnection conn = getUrlConnection(mUrlString);
			if( null == conn ){
				Log.e(TAG, "<downloadFileThread> getUrlConnection of " + mUrlString + " failed" );
				if( null != mOnDownloadStateChangedListener ){
					mOnDownloadStateChangedListener.OnDownloadErr(OnDownloadStateChangedListener.ERR_CODE_URL_CONNECTION_ERR);
				}
				return ;
			}
			
			// This sends the request and throws IOException when it fails, which lands in the
			// catch below.
			mUrlInputStream = conn.getInputStream();
			if( null == mUrlInputStream ){
				Log.e(TAG, "<downloadFileThread> getUrlInputStream of " + mUrlString + " failed" );
				if( null != mOnDownloadStateChangedListener ){
					mOnDownloadStateChangedListener.OnDownloadErr(OnDownloadStateChangedListener.ERR_CODE_URL_CONNECTION_ERR);
				}
				return ;
			}
			
			mFileSize = conn.getContentLength();
			
			Log.i(TAG, "<downloadFileThread> the size of " + mFileFullNameString + " is " + mFileSize);
			
			if( null != mOnDownloadStateChangedListener ){
				mOnDownloadStateChangedListener.OnDownloadStart(mFileSize);
			}
			
			Log.i(TAG, "<downloadFileThread> start downlaod " + mUrlString + " to " + mFileFullNameString);
			
			while(true){
				// read may fill fewer than 4096 bytes, so only readSize bytes are written. For
				// example, reads of 4096, 4096 and 1808 bytes report progress 4096, 8192 and
				// 10000, then -1 ends the loop.
				byte[] buf = new byte[4096];
				readSize = mUrlInputStream.read(buf, 0, 4096);
				
				// End of stream looks the same whether the download finished or stop() closed the
				// stream, so the flag decides between completion and an error.
				if( -1 == readSize ){
					if( mStopped ){
						throw new IOException("download stopped");
					}
					mFileOutputStream.flush();
					
					Log.i(TAG, "<downloadFileThread> downlaod " + mUrlString + " to " + mFileFullNameString + " succeed");
					
					if( null != mOnDownloadStateChangedListener ){
						mOnDownloadStateChangedListener.OnDownloadComplete();
					}
					break;
				}else{
					mFileOutputStream.write(buf, 0, readSize);
					mCurReadSize += readSize;
					
					if( null != mOnDownloadStateChangedListener ){
						mOnDownloadStateChangedListener.OnDownloadProgressChanged(mCurReadSize);
					}
				}
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			if( null != mOnDownloadStateChangedListener ){
				mOnDownloadStateChangedListener.OnDownloadErr(OnDownloadStateChangedListener.ERR_CODE_OTHER);
			}
		}
		closeStream();
		
	}
	
	/**
	 * Returns the text before the last '/', so "/sdcard/up/a.bin" gives "/sdcard/up". A name with
	 * no '/' (index -1) or only a leading one (index 0, as in "/a.bin") gives null, which then
	 * makes createDir fail.
	 */
	private static String getFilePath(String fileFullName){
		String filePath = null;
		
		if( null == fileFullName ){
			Log.e(TAG, "<getFilePath> start");
			return filePath;
		}
		
		int fileNamePos = fileFullName.lastIndexOf('/');
		if( 0 >= fileNamePos ){
			Log.e(TAG, "<getFilePath> " + fileFullName + " is not full name of file");
			return filePath;
		}
		
		filePath = fileFullName.substring(0, fileNamePos);
		
		return filePath;
	}
	
	/**
	 * mkdir makes only the last level, so the parent must already exist. It returns true when
	 * something already exists at the path or the directory was just made.
	 */
	private static boolean createDir(String dirName){
		boolean isDirCreate = false;
		
		if( null == dirName ){
			Log.e(TAG, "<createDir> dirName is null");
			return isDirCreate;
		}
		
		File file = new File(dirName);
		if( !file.exists() ){
			Log.i(TAG, "<createDir> " + dirName + " not exists, so create dir");
			isDirCreate = file.mkdir();
			if( false == isDirCreate ){
				Log.e(TAG, "<createDir> create dir " + dirName + " failed");
				return isDirCreate;
			}
		}else{
			Log.i(TAG, "<createDir> " + dirName + " alreay exists, do not create dir again");
		}
		
		isDirCreate = true;
		
		return isDirCreate;
	}
	
	/**
	 * Returns null for a null name, a directory failure or a file that can't be opened. A
	 * createNewFile failure is only logged, so the FileOutputStream constructor makes the final
	 * decision.
	 */
	public static OutputStream getFileOutputStream(String fileFullName){
		OutputStream fileOutputStream = null;
		
		if( null == fileFullName ){
			Log.e(TAG, "<getFileOutputStream> fileFullName is null");
			return fileOutputStream;
		}
		
		String filePathString = getFilePath(fileFullName);
		
		boolean fileDir = createDir(filePathString);
		if( false == fileDir ){
			Log.e(TAG, "<getFileOutputStream> createDir fail");
			return fileOutputStream;
		}
		
		File file = new File(fileFullName);
		if( !file.exists() ){
			Log.i(TAG, "<getFileOutputStream> " + fileFullName + " not exists, so create file");
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		try {
			fileOutputStream = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		return fileOutputStream;
	}
	
	/**
	 * Only builds the connection object; the request is sent later by getInputStream. A malformed
	 * URL is logged and gives null.
	 */
	private HttpURLConnection getUrlConnection(String urlStr){
		HttpURLConnection urlConnection = null;

		if( null == urlStr ){
			Log.e(TAG, "<getUrlConnection> urlStr is null");
			return urlConnection;
		}
		
		String encodeUrlStr = urlStr;
		try {
			Log.e(TAG, "<getUrlConnection> encodeUrlStr = " + encodeUrlStr);
			URL url = new URL(encodeUrlStr);
			urlConnection = (HttpURLConnection) url.openConnection();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return urlConnection;
	}

	@SuppressWarnings("unused")
	private String urlEncode(String urlString){
		String encodeUrlString = null;
		
		if( null == urlString ){
			return encodeUrlString;
		}
		
		try {
			int off = 7; // locate the end "http://" 
			int firstSlashIndex = urlString.indexOf('/', off);
			String[] fullPathSplit = urlString.substring(firstSlashIndex + 1).split("/");
			encodeUrlString = urlString.substring(0, firstSlashIndex);
			for (String s : fullPathSplit) {
				encodeUrlString += "/" + URLEncoder.encode(s, "UTF-8");
			}
			encodeUrlString = encodeUrlString.replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Log.i(TAG, "<urlEncode> " + encodeUrlString);
		
		return encodeUrlString;
	}
	
	/**
	 * Called by both stop() and the worker to close whichever streams are open; the fields keep
	 * their references afterwards.
	 */
	private void closeStream(){
		if( null != mUrlInputStream ){
			try {
				mUrlInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if( null != mFileOutputStream ){
			try {
				mFileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
