/*
 * Stand-in for Google's Maps v1 add-on (com.google.android.maps), which no registry serves: only
 * the members that Tuner2 calls. See the README.
 */
package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Something drawn over the map; MapView draws its overlays and passes them its taps.
 */
public abstract class Overlay {
  public void draw(Canvas canvas, MapView mapView, boolean shadow) {
  }

  /**
   * Returns true when the tap was handled, which ends its delivery.
   */
  public boolean onTap(GeoPoint p, MapView mapView) {
    return false;
  }
}
