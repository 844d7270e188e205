/*
 * Stand-in for Google's Maps v1 add-on (com.google.android.maps), which no registry serves: only
 * the members that Tuner2 calls. It draws no tiles and fetches nothing: a plain background under
 * its overlays and its child views. See the README.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A map centre and zoom level, moved by dragging. A touch that doesn't drag is a tap, passed to
 * the overlays. Child views are laid out with RelativeLayout.LayoutParams.
 */
public class MapView extends RelativeLayout {
  private GeoPoint mapCenter = new GeoPoint(39000000, -98000000);
  private int zoomLevel = 3;
  private final List<Overlay> overlays = new ArrayList<Overlay>();
  private final int touchSlop;
  private float lastX;
  private float lastY;
  private boolean dragging;

  public MapView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MapView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    setBackgroundColor(Color.rgb(200, 222, 190));
  }

  public MapView(Context context, String apiKey) {
    this(context, null, 0);
  }

  public GeoPoint getMapCenter() {
    return mapCenter;
  }

  public int getZoomLevel() {
    return zoomLevel;
  }

  public List<Overlay> getOverlays() {
    return overlays;
  }

  /**
   * Equirectangular: 256 * 2^zoom pixels for 360 degrees, on both axes, the centre in the middle.
   */
  public Projection getProjection() {
    final double pixelsPerE6 = 256 * Math.pow(2, zoomLevel) / 360 / 1e6;
    final GeoPoint center = mapCenter;
    final int midX = getWidth() / 2;
    final int midY = getHeight() / 2;
    return new Projection() {
      @Override
      public Point toPixels(GeoPoint in, Point out) {
        Point pt = out != null ? out : new Point();
        pt.set((int) Math.round(midX + (in.getLongitudeE6() - center.getLongitudeE6()) * pixelsPerE6),
            (int) Math.round(midY - (in.getLatitudeE6() - center.getLatitudeE6()) * pixelsPerE6));
        return pt;
      }

      @Override
      public GeoPoint fromPixels(int x, int y) {
        return new GeoPoint((int) Math.round(center.getLatitudeE6() - (y - midY) / pixelsPerE6),
            (int) Math.round(center.getLongitudeE6() + (x - midX) / pixelsPerE6));
      }
    };
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    for (Overlay overlay : overlays) {
      overlay.draw(canvas, this, false);
    }
    super.dispatchDraw(canvas);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
    case MotionEvent.ACTION_DOWN:
      lastX = ev.getX();
      lastY = ev.getY();
      dragging = false;
      return true;
    case MotionEvent.ACTION_MOVE:
      float dx = ev.getX() - lastX;
      float dy = ev.getY() - lastY;
      if (dragging || Math.hypot(dx, dy) > touchSlop) {
        dragging = true;
        mapCenter = getProjection().fromPixels(Math.round(getWidth() / 2 - dx), Math.round(getHeight() / 2 - dy));
        lastX = ev.getX();
        lastY = ev.getY();
        invalidate();
      }
      return true;
    case MotionEvent.ACTION_UP:
      if (!dragging) {
        GeoPoint p = getProjection().fromPixels(Math.round(ev.getX()), Math.round(ev.getY()));
        for (int i = overlays.size() - 1; i >= 0; i--) {
          if (overlays.get(i).onTap(p, this)) {
            break;
          }
        }
        invalidate();
      }
      return true;
    default:
      return super.onTouchEvent(ev);
    }
  }
}
