/*
 * Stand-in for Google's Maps v1 add-on (com.google.android.maps), which no registry serves: only
 * the members that Tuner2 calls. See the README.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Draws a marker at each item's point and turns a tap on a marker into onTap(index).
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
  private final Drawable defaultMarker;
  private final ArrayList<Item> items = new ArrayList<Item>();

  public ItemizedOverlay(Drawable defaultMarker) {
    this.defaultMarker = defaultMarker;
  }

  protected abstract Item createItem(int i);

  public abstract int size();

  /**
   * Reads the items afresh through size() and createItem(i).
   */
  protected final void populate() {
    items.clear();
    for (int i = 0; i < size(); i++) {
      items.add(createItem(i));
    }
  }

  public final Item getItem(int position) {
    return items.get(position);
  }

  /**
   * Sets the bounds so that the marker's bottom centre sits on its point.
   */
  protected static Drawable boundCenterBottom(Drawable marker) {
    int width = marker.getIntrinsicWidth();
    int height = marker.getIntrinsicHeight();
    marker.setBounds(-width / 2, -height, width - width / 2, 0);
    return marker;
  }

  @Override
  public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    Point pt = new Point();
    for (Item item : items) {
      mapView.getProjection().toPixels(item.getPoint(), pt);
      canvas.save();
      canvas.translate(pt.x, pt.y);
      defaultMarker.draw(canvas);
      canvas.restore();
    }
  }

  /**
   * The marker drawn last, which lies on top, is hit first.
   */
  @Override
  public boolean onTap(GeoPoint p, MapView mapView) {
    Projection projection = mapView.getProjection();
    Point tap = projection.toPixels(p, null);
    Point pt = new Point();
    for (int i = items.size() - 1; i >= 0; i--) {
      projection.toPixels(items.get(i).getPoint(), pt);
      if (defaultMarker.getBounds().contains(tap.x - pt.x, tap.y - pt.y)) {
        return onTap(i);
      }
    }
    return false;
  }

  protected boolean onTap(int index) {
    return false;
  }
}
