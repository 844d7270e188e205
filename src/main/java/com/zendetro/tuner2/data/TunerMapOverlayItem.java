package com.zendetro.tuner2.data;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

/**
 * @description Custom OverlayItem that can hold a Station object as well that is part of
 *              GoogleMaps.
 * 
 */
public class TunerMapOverlayItem extends OverlayItem {
  private Station _station;

  /**
   * station may be null; toString falls back to the base output in that case.
   */
  public TunerMapOverlayItem(GeoPoint point, String title, String snippet,
      Station station) {
    super(point, title, snippet);
    _station = station;
  }

  public Station getStation() {
    return _station;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.google.android.maps.OverlayItem#toString()
   */
  @Override
  public String toString() {
    if (_station != null) {
      return String.format("GeoPoint: %s, Station: %s", this.getPoint(),
          _station.toString());
    }
    return super.toString();
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.google.android.maps.OverlayItem#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object o) {
    // Two items are equal when their stations are equal, whatever their points. This item's
    // station must be non-null here.
    if (o instanceof TunerMapOverlayItem) {
      TunerMapOverlayItem item = (TunerMapOverlayItem) o;
      return _station.equals(item.getStation());
    }
    return super.equals(o);
  }
}
