/*
 * Callback receiving the saved image's file URI string, or null on failure.
 */
package com.zendetro.tuner2.data;

public interface OnImageSavedListener {
	abstract void onImageSaved(String imagePath);
}
