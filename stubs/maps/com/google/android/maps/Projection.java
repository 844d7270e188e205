/*
 * Stand-in for Google's Maps v1 add-on (com.google.android.maps), which no registry serves: only
 * the members that Tuner2 calls. See the README.
 */
package com.google.android.maps;

import android.graphics.Point;

/**
 * Turns GeoPoints into pixels of the map view and back, for its centre and zoom level.
 */
public interface Projection {
  /**
   * Fills out, or a new Point when out is null, and returns it.
   */
  Point toPixels(GeoPoint in, Point out);

  GeoPoint fromPixels(int x, int y);
}
