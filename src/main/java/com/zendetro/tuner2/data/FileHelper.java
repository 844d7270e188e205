package com.zendetro.tuner2.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

public class FileHelper {
	
	private static final String TAG = "tuner2.FileHelper";
	
	public static final String CACHE_PREFIX = "tuner2_";
	
	/**
	 * Converts a potential url into a local path friendly file name 
	 * 
	 * @param url - /folderA/folderB/file name.jpg
	 */
	public static String cleanFileName(String url){
		String fileName = null;	
		if (url != null){
			
			File file = new File(url);
			String name = file.getName();	
			// A dot at index 0 does not start an extension, so ".hidden" keeps no extension and
			// becomes "hidden".
			String ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')+1).toLowerCase(Locale.US) : "";
			name = name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
			
			name = name.replaceAll("[^a-zA-Z0-9\\-_]", "") + ( "".equals(ext) ? "" : "." + ext );
			
			fileName = name;
		}
		
		return fileName;
	}
	
	
	/**
	 * Loads an image from a web url. Work is performed on a separate thread 
	 * and the resulting bitmap is returned via callback.
	 * 
	 * @param url
	 * @param callback
	 */
	public static void loadImageFromWeb(String url, OnBitmapLoadedListener callback){
		DownloadImageTask task = new DownloadImageTask(callback);		
		task.execute(url);			
	}
	
	
	/**
	 * Loads an image from a web url and returns a bitmap 
	 * 
	 * @param url
	 * @return Bitmap
	 */
	public static Bitmap loadImageFromWeb(String url) {
		LogHelper.Warn(TAG, "Downloading image: " + url);		
		Bitmap bitmap = null;
		try {
			URL imageUri = new URL(url);
			InputStream in = (InputStream) imageUri.getContent();
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception ex) {
			LogHelper.Warn(TAG, ex.getMessage());
		}
		return bitmap;
	}

	
	/**
	 * Loads an image from a web url and writes a cache copy to a temp directory then returns a File Uri path,
	 * or null when there is no cached copy
	 * 
	 * @param ctx - Context to attempt saving the file to
	 * @param url - the web address of the file
	 */
	public static String cacheImageFromWeb(String url, Context ctx) {		
		String cachedImage = null;
		try {
			File file = new File(ctx.getCacheDir().getAbsolutePath() + File.separator + CACHE_PREFIX + Integer.toHexString(url.hashCode()) + "_" + cleanFileName(url));
			if (!file.exists()){
				// check if the file exists, then download the image
				Bitmap bmp = loadImageFromWeb(url);
				if (bmp != null){
					LogHelper.Warn(TAG, "Caching File: " + file.getAbsolutePath());
					writeImageFile(bmp, file);					
				}
			}
			if (file.exists()) cachedImage = Uri.fromFile(file).toString();
			
		} catch (Exception ex) {
			LogHelper.Warn(TAG, ex.getMessage());
		}
		return cachedImage;
	}
	
	
	/**
	 * Loads an image from the web and writes or references the saved copy to the applications cache directory
	 * 
	 * @param url - the image path
	 * @param ctx - an instance of the application context
	 * @param callback - the completion handler once the file is written
	 */
	public static void cacheImageFromWeb(String url, Context ctx, OnImageSavedListener callback) {
		String filename = ctx.getCacheDir().getAbsolutePath() + File.separator + CACHE_PREFIX + Integer.toHexString(url.hashCode()) + "_" + cleanFileName(url);
		File file = new File(filename);
		saveImageForUrl(file, url, ctx, callback);
	}
	
	/**
	 * Loads an image from the web and writes or references the saved copy to the applications files directory
	 * 
	 * @param url - the image path
	 * @param ctx - an instance of the application context
	 * @param callback - the completion handler once the file is written
	 */
	public static void saveImageFromWeb(String url, Context ctx, OnImageSavedListener callback) {
		String filename = Integer.toHexString(url.hashCode()) + "_" + new File(url).getName();
		File file = ctx.getFileStreamPath(filename);
		saveImageForUrl(file, url, ctx, callback);
	}
	
	/**
	 * Downloads an image and saves it at the specified location. The callback is nullable and must be
	 * evaluated before it can be used.
	 * 
	 * @param imageFile - the file for writing the image
	 * @param url - the web path to the image
	 * @param ctx - the current applications context 
	 * @param callback - the completion handler after the image has been saved
	 */
	protected static void saveImageForUrl(final File imageFile, String url, final Context ctx, final OnImageSavedListener callback) {		
		LogHelper.Warn(TAG, "Downloading or opening existing file: " + url);
		try {
			
			if (!imageFile.exists() && !imageFile.isDirectory()){				
				
				// check if the file exists, then download the image				
				loadImageFromWeb(url, new OnBitmapLoadedListener() {
					
					@Override
					public void onBitmapLoaded(Bitmap bitmap) {
						if (bitmap != null){
							LogHelper.Warn(TAG, "Caching File: " + imageFile.getAbsolutePath());					
							writeImageFile(bitmap, imageFile);					
						}
						if (callback != null) callback.onImageSaved(bitmap != null ? Uri.fromFile(imageFile).toString() : null);
					}
				});
			} else {
				if (callback != null) callback.onImageSaved(Uri.fromFile(imageFile).toString());
			}
			
		} catch (Exception ex) {
			LogHelper.Warn(TAG, ex.getMessage());
			if (callback != null) callback.onImageSaved(null);
		}
		
	}
	
	
	/**
	 * Clears out the application cache folder of all files.
	 * 
	 * @param ctx - the applications context instance
	 */
	public static void clearApplicationCache(Context ctx) {
		removeAllFiles(ctx.getCacheDir());
	}	
	
	/**
	 * Clears all files from the application cache directory that have been downloaded from tuner2 and cached
	 * 
	 * @param ctx - the applications context instance
	 */
	public static void clearCachedImages(Context ctx) {
		
		try {
			FilenameFilter filter = new FilenameFilter()
			{
				public boolean accept(File dir, String filename)
				{ return filename.startsWith(CACHE_PREFIX); }
			};			
			
			File cacheFolder = ctx.getCacheDir();			
			File[] files = cacheFolder.listFiles(filter);
			for (File file : files){
				if (file.isFile()) file.delete();
			}			
	
		} catch (Exception ex){
			LogHelper.Warn(TAG, ex.getMessage());
		}
	}
	
	
	/**
	 * Recursively removes all files and sub-folders beneath a given folder
	 * 
	 * @param dir
	 */
	protected static void removeAllFiles(File dir) {
		try {
			File[] files = dir.listFiles();
			for (File file : files) {
				// Children go first because File.delete fails on a directory that is not empty.
				if (file.isDirectory()) {
					removeAllFiles(file);
					continue;
				}
				file.delete();
			}
			dir.delete();
		} catch (Exception ex) {
			LogHelper.Warn(TAG, ex.getMessage());
		}
	}
	
	/**
	 * Writes an image file to disk from an in-memory bitmap 
	 * 
	 * @param bmp - BitMap
	 * @param file - File Path
	 */
	protected static void writeImageFile(Bitmap bmp, File file){		
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
			try {
				bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			LogHelper.Warn(TAG, e.getMessage());
		} catch (IOException e) {
			LogHelper.Warn(TAG, e.getMessage());
		}		
	}
	
	
	
	/**
	 * A simple disk cache util
	 */
	public class DiskCache {
		private final static String TAG = "tuner2.DiskCache";
		
		protected File cacheDir;		
		
		public DiskCache(Context context)
		{
		    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
		        cacheDir = new File(Environment.getExternalStorageDirectory(), TAG);
		    } else {
		        cacheDir = context.getCacheDir();
		    }		    
		    if (!cacheDir.exists()){
		    	cacheDir.mkdirs();
		    }
		}		
		
		/**
		 * Gets the cached file for a given URI
		 * @param uri
		 */
		public File getFile(String uri){
			File f = null;
			try {				
				// the URL-encoded address serves as the file name
				String filename = URLEncoder.encode(uri, "UTF-8");
		        f = new File(cacheDir, filename);		        
			} catch (UnsupportedEncodingException e) {
				LogHelper.Error(TAG, e.getMessage());
			}
	        return f; 
		}

		/**
		 * Deletes only the top-level entries, so non-empty subdirectories remain.
		 */
		public void clear() {
			File[] files = cacheDir.listFiles();
			for (File f : files){				
				f.delete();
			}			
		}
	}
	
	
	/**
	 * A memory cache utility
	 */
	public class MemoryCache {
	    protected HashMap<String, SoftReference<Bitmap>> cache=new HashMap<String, SoftReference<Bitmap>>();
	    
	    /**
	     * Gets a bitmap for later use 
	     * 
	     * @param id
	     */
	    public Bitmap get(String id){
	        if(!cache.containsKey(id)){
	        	return null;
	        }
	        SoftReference<Bitmap> ref = cache.get(id);
	        return ref.get();
	    }
	    
	    /**
	     * Adds a bitmap to the memory cache
	     * 
	     * @param id
	     * @param bitmap
	     */
	    public void put(String id, Bitmap bitmap){
	        cache.put(id, new SoftReference<Bitmap>(bitmap));
	    }

	    /**
	     * Clears the cache of the current images
	     */
	    public void clear() {
	        cache.clear();
	    }
	}

	
	/**
	 * Copies from one stream to another. 
	 */
	public static void copyStream(InputStream is, OutputStream os) throws IOException
	{
	    final int buffer_size=1024;
	    byte[] bytes=new byte[buffer_size];
	    for(;;){
	      int count=is.read(bytes, 0, buffer_size);
	      if(count==-1) break;
	      os.write(bytes, 0, count);
	    }
	}

}
