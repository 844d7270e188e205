/*
 * Downloads one image off the UI thread: doInBackground opens the first URL given, decodes its
 * stream into a Bitmap and closes the stream, then onPostExecute hands the result to the listener
 * set at construction, passing null when no URL was given or any step failed.
 */
package com.zendetro.tuner2.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

/**
 * Asynchronously downloads a bitmap image
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
	
	private static final String TAG = "DownloadImageTask";
	
	private OnBitmapLoadedListener callback = null;	
	
	public DownloadImageTask(OnBitmapLoadedListener listener){
		this.callback = listener;
	}

	@Override
	protected Bitmap doInBackground(String... uri) {
		// Only uri[0] is used; any further arguments are ignored.
		if (uri.length <= 0) return null;
		
		LogHelper.Warn(TAG, "Downloading image: " + uri[0]);	
		
		try {
			URL url = new URL(uri[0]);
			InputStream in = (InputStream) url.getContent();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		}
		catch (Exception ex) {
			LogHelper.Warn(TAG, ex.getMessage());
		}

		return null;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);		
		if (callback != null){
			callback.onBitmapLoaded(result);
		}
	}
}
