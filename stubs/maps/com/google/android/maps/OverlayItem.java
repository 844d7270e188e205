/*
 * Stand-in for Google's Maps v1 add-on (com.google.android.maps), which no registry serves: only
 * the members that Tuner2 calls. See the README.
 */
package com.google.android.maps;

/**
 * One item of an ItemizedOverlay, at a point.
 */
public class OverlayItem {
  protected final GeoPoint mPoint;
  protected final String mTitle;
  protected final String mSnippet;

  public OverlayItem(GeoPoint point, String title, String snippet) {
    mPoint = point;
    mTitle = title;
    mSnippet = snippet;
  }

  public GeoPoint getPoint() {
    return mPoint;
  }
}
