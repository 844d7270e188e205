/*
 * Callback that receives a downloaded Bitmap, or null when loading failed.
 */
package com.zendetro.tuner2.data;

import android.graphics.Bitmap;

public interface OnBitmapLoadedListener {
	abstract void onBitmapLoaded(Bitmap bitmap);
}
