/*
 * Background loader that fetches one bitmap from a URL and hands it to whichever targets were set.
 * The Device's icon is set on the worker thread, then the ImageView and listener get the result on
 * the UI thread.
 */
package com.oppo.oppomediacontrol.net.upnp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

import org.cybergarage.upnp.Device;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
	private ImageView bmImage;
	private Device device;
	private IIconDownloadListener mIconDownloadListener;
	
	public void setListener(IIconDownloadListener l){
	    mIconDownloadListener = l;
	}

	public DownloadImageTask(ImageView bmImage) {
		this.bmImage = bmImage;
		this.device = null;
	}

	public DownloadImageTask(Device dev) {
		this.device = dev;
		this.bmImage = null;
	}
	
	public DownloadImageTask() {
		this.bmImage = null;
		this.device = null;
	}
	
	public void setDevice(Device dev){
	    this.device = dev;
	}


	@Override
	protected Bitmap doInBackground(String... urls) {
		Log.i("download asynctask ", "doinbackground");
		// Only the first URL is used. Any failure while opening or decoding leaves the bitmap
		// null, and the stream is closed in finally either way.
		String urldisplay = urls[0];
		Bitmap mIcon11 =null;
		InputStream in = null;
		Log.d("doinbackground", "the urldisplay is" + urldisplay);
		try {
			in = new URL(urldisplay).openStream();
			mIcon11 = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// The device receives the result even when it is null.
		if (device != null) {
			device.setIconBitmap(mIcon11);
		}
		return mIcon11;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// A null result leaves the ImageView unchanged, but the listener is still called with
		// null.
		if(bmImage != null && result != null){
			bmImage.setImageBitmap(result);
		}
		Log.i("download asynctask ", "onPostExecute");
		if (mIconDownloadListener != null){
            mIconDownloadListener.onIconDownloaded(result);
		}
	}
	
	public interface IIconDownloadListener{
	    public void onIconDownloaded(Bitmap bitmap);
	}
}
