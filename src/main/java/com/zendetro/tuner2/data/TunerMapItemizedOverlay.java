package com.zendetro.tuner2.data;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.zendetro.tuner2.R;

import java.util.ArrayList;

/**
 *
 * @description Handles the creation/rendering of the Overlay icons for MapView.
 */
public class TunerMapItemizedOverlay extends ItemizedOverlay<TunerMapOverlayItem> {
  private static final String TAG = "TunerMapItemizedOverlay";
  /**
   * The base class reads this list only through size() and createItem. populate() must run after
   * every change to it.
   */
  protected ArrayList<TunerMapOverlayItem> _overlays = new ArrayList<TunerMapOverlayItem>();
  protected Drawable _marker;
  protected Activity _activity;
  protected MapView _mapView;
  protected MapViewPopupPanelCallback _callback = null;
  protected PopupPanel _panel;
  
  /*
   * Callback interface that is fired when the user clicks on the bubble.
   */
  public interface MapViewPopupPanelCallback {
    public void onPopupClick(final Station s);
  }
  
  public TunerMapItemizedOverlay(Drawable defaultMarker, MapView mapView, Activity activity,
      MapViewPopupPanelCallback callback) {
    super(defaultMarker);
    _marker = defaultMarker;
    _mapView = mapView;
    _activity = activity;
    _callback = callback;
    _panel = new PopupPanel(R.layout.map_popup_view);
  }
  
  public void addOverlay(TunerMapOverlayItem overlay) {
    _overlays.add(overlay);
    // This repopulates once per call, so adding n items one at a time repopulates n times. Items
    // are not drawn or tappable until populate runs.
    this.populate();
  }
  
  @Override
  protected TunerMapOverlayItem createItem(int i) {
    // return an instance of overlayitem
    return _overlays.get(i);
  }
  
  @Override
  public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    // Sets the marker bounds so the bottom centre of the image sits on the geo point.
    boundCenterBottom(_marker);
    super.draw(canvas, mapView, shadow);
  }
  
  /*
   * Convenience method to remove the panel from the view if it is there.
   */
  public void hideMapPopup() {
    _panel.hide();
  }
  
  @Override
  protected boolean onTap(int i) {
    TunerMapOverlayItem item = this.getItem(i);
    GeoPoint geo = item.getPoint();
    Point pt = _mapView.getProjection().toPixels(geo, null);
    View view = _panel.getView();
    // Clicking anywhere on the panel acts like the disclosure button. The station is read from the
    // button's tag, which is set below before the panel is shown.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ImageView button = (ImageView) v.findViewById(R.id.disclosurebutton);
        Station s = (Station) button.getTag();
        LogHelper.Warn(TAG, s.toString());
        // we can safely hide the panel here because the station is attached
        // to the tag of the disclosure button. We can access it from there
        // and pass it on to our callback.
        _panel.hide();
        
        if (_callback != null) {
          _callback.onPopupClick(s);
        }
      }
    });
    
    TextView txtView = (TextView) view.findViewById(R.id.popuptitle);
    txtView.setText(item.getStation().getName());
    
    // there is a button for tapping for more information, tag
    // the station to it and also set an onClick listener
    ImageView button = (ImageView) view.findViewById(R.id.disclosurebutton);
    button.setTag(item.getStation());
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Station s = (Station) v.getTag();
        _panel.hide();
        if (_callback != null) {
          _callback.onPopupClick(s);
        }
      }
    });
    
    // The panel goes to the top when the tapped point is in the lower half of the map. For
    // example, with height 800 and y 500: 1000 > 800, so it shows at the top.
    _panel.show(pt.y * 2 > _mapView.getHeight());
    
    LogHelper.Warn(TAG, "Point is: %d, station is: %s", pt.y, item.getStation().toString());
    
    // Returning true consumes the tap.
    return true;
  }
  
  public void setOverlayItems(ArrayList<TunerMapOverlayItem> overlays) {
    // Replaces the list by reference; later changes to the caller's list are seen here.
    _overlays = overlays;
    this.populate();
  }
  
  public int size() {
    return _overlays.size();
  }
  
  /**
   * The popup is inflated once and reused for every tap. isVisible records whether it is currently
   * attached to the map.
   */
  class PopupPanel {
    private View popup;
    private boolean isVisible = false;
    
    PopupPanel(int resource) {
      // Passing _mapView with false takes its layout parameters without attaching the view.
      popup = _activity.getLayoutInflater().inflate(resource, _mapView, false);
    }
    
    View getView() {
      return popup;
    }
    
    void show(boolean alignTop) {
      DisplayMetrics metrics = _activity.getResources().getDisplayMetrics();
      int screenWidth = metrics.widthPixels;
      // Width is the screen width less 10 px.
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth - 10,
          RelativeLayout.LayoutParams.WRAP_CONTENT);
      if (alignTop) {
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.setMargins(0, 100, 0, 0);
      }
      else {
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins(0, 100, 0, 60);
      }
      
      // The popup must be detached first. Adding a view that already has a parent throws
      // IllegalStateException.
      hide();
      _mapView.addView(popup, params);
      isVisible = true;
    }
    
    void hide() {
      // Does nothing when the popup is not attached, so calling it twice is harmless.
      if (isVisible) {
        isVisible = false;
        ((ViewGroup) popup.getParent()).removeView(popup);
      }
    }
  }
}
