package com.zendetro.tuner2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

/**
 * @description Subclass of MapView that handles panning/zooming events.
 */
public class CustomMapView extends MapView {

  public static final String TAG = "CustomMapView";
  public static final int ACTION_PAN = 0;
  public static final int ACTION_ZOOM = 1;
  /**
   * -1 differs from any level MapView reports, so the first draw always fires the zoom callbacks.
   */
  private int currentZoomLevel = -1;
  private GeoPoint currentMapCenter = null;
  /**
   * Distance in kilometres, so a pan must move the centre more than 30 m to be reported.
   */
  private static final double MIN_CHANGE_DISTANCE = 0.03;
  /**
   * Mean Earth radius in kilometres, so distances come out in kilometres.
   */
  public static final double EARTH_RADIUS = 6371;
  private OnMapPanListener panListener;
  private OnMapZoomListener zoomListener;
  private OnMapActionListener actionListener;

  public static interface OnMapPanListener {
    public void onMapPan(MapView mapView);
  }

  public static interface OnMapZoomListener {
    public void onMapZoom(MapView mapView, int zoom);
  }

  public static interface OnMapActionListener {
    public void onMapAction(MapView mapView, int actionType, double value);
  }

  public CustomMapView(Context context, AttributeSet attrs) {
    super(context, attrs);
    currentMapCenter = this.getMapCenter();
  }

  public CustomMapView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    currentMapCenter = this.getMapCenter();
  }

  public CustomMapView(Context context, String apiKey) {
    super(context, apiKey);
    currentMapCenter = this.getMapCenter();
  }

  /**
   * Convenience method to calculate how many kilometers between two GeoPoints.
   * 
   * @param startP
   * @param endP
   * @return the distance in kilometers, or 0 if either point is null
   */
  public static double DistanceBetweenGeoPoints(GeoPoint startP, GeoPoint endP) {
    // Haversine great-circle distance. For example, two points 1 degree of latitude apart on the
    // same longitude give about 111.19 km.
    double dist = 0;
    if ((startP != null) && (endP != null)) {
      // GeoPoint stores millionths of a degree, so 45500000 becomes 45.5 degrees.
      double lat1 = startP.getLatitudeE6() / 1e6;
      double lat2 = endP.getLatitudeE6() / 1e6;
      double lon1 = startP.getLongitudeE6() / 1e6;
      double lon2 = endP.getLongitudeE6() / 1e6;
      double dLat = Math.toRadians(lat2 - lat1);
      double dLon = Math.toRadians(lon2 - lon1);
      double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
      + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
      * Math.sin(dLon / 2) * Math.sin(dLon / 2);
      double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
      dist = c * EARTH_RADIUS;
    }
    return dist;
  }

  public void setOnMapPanListener(OnMapPanListener listener) {
    panListener = listener;
  }

  public void setOnMapZoomListener(OnMapZoomListener listener) {
    zoomListener = listener;
  }

  public void setOnMapActionListener(OnMapActionListener listener) {
    actionListener = listener;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    boolean ret = true;
    // determine how big the change is between this pan and the last time our
    // pan listener was called
    if (ev.getAction() == MotionEvent.ACTION_UP) {
      double chgDistance = 0;
      if (currentMapCenter != null) {
        chgDistance = CustomMapView.DistanceBetweenGeoPoints(
            currentMapCenter, this.getMapCenter());
      }
      // if the change was big enough, tell whoever is watching we panned,
      // along with the total change
      if ((currentMapCenter == null) || (chgDistance > MIN_CHANGE_DISTANCE)) {
        // The baseline moves only when a pan is reported.
        currentMapCenter = this.getMapCenter();
        if (panListener != null) {
          panListener.onMapPan(this);
        }
        if (actionListener != null) {
          // The value passed here is the distance moved, in kilometres.
          actionListener.onMapAction(this, ACTION_PAN, chgDistance);
        }
      }
    }
    // call MapView's onTouchEvent because we don't want to hide its behavior
    try {
      ret = super.onTouchEvent(ev);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return ret;
  }

  @Override
  public void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    // if the zoom level changed, tell our listener
    if (this.getZoomLevel() != currentZoomLevel) {
      currentZoomLevel = this.getZoomLevel();
      if (zoomListener != null) {
        zoomListener.onMapZoom(this, currentZoomLevel);
      }
      if (actionListener != null) {
        actionListener.onMapAction(this, ACTION_ZOOM, currentZoomLevel);
      }
    }
  }
}
