package com.zendetro.tuner2.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.zendetro.tuner2.R;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows list icons: a bitmap from the memory cache at once, else one loaded off the UI thread from
 * the disk cache or the web, set on the UI thread while the view still shows that address.
 */
public class BackgroundImageLoader {
	
	private FileHelper.MemoryCache memoryCache;
	private FileHelper.DiskCache diskCache;
	/**
	 * The address each view shows last, so a recycled row never gets an earlier row's icon.
	 */
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private Handler handler = new Handler(Looper.getMainLooper());
	
	public BackgroundImageLoader(Context context){
		FileHelper fileHelper = new FileHelper();
		memoryCache = fileHelper.new MemoryCache();
		diskCache = fileHelper.new DiskCache(context);
	}
	
	/**
	 * A failed load leaves the placeholder on the view.
	 */
	public void DisplayImage(final String url, final ImageView imageView){
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null){
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.no_art);
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			
			@Override
			public void run() {
				final Bitmap loaded = getBitmap(url);
				if (loaded == null) return;
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						memoryCache.put(url, loaded);
						if (url.equals(imageViews.get(imageView))) imageView.setImageBitmap(loaded);
					}
				});
			}
		});
	}
	
	/**
	 * Decodes the disk cache's file for the address, downloading it there first when it doesn't
	 * decode. Null when neither works.
	 */
	private Bitmap getBitmap(String url){
		File file = diskCache.getFile(url);
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap == null){
			bitmap = FileHelper.loadImageFromWeb(url);
			if (bitmap != null) FileHelper.writeImageFile(bitmap, file);
		}
		return bitmap;
	}
}
