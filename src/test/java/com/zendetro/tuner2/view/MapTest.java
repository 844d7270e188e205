/*
 * Tests CustomMapView: tapping a station's pin opens a popup that plays the station, pans are
 * reported only past a distance, and each zoom change is reported once. The first test launches
 * the whole app through Tuner2Host.launch against the local server. The others build a bare
 * 320x160 map and set its private zoomLevel by reflection; the zoom test shows that a draw pass is
 * what triggers zoom reports.
 */
package com.zendetro.tuner2.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.zendetro.host.Tuner2Host;
import com.zendetro.tuner2.AppTestBase;
import com.zendetro.tuner2.MainActivity;
import com.zendetro.tuner2.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class MapTest extends AppTestBase {

  @Test
  public void aTappedPinShowsItsStationsPopupWhichPlaysTheStation() {
    MainActivity activity = Tuner2Host.launch();
    // The feed holds three stations; waiting for three rows means their pins are on the map.
    await("the list", () -> stationList(activity).getChildCount() == 3);
    CustomMapView map = (CustomMapView) activity.findViewById(R.id.tunermap);
    draw(map);

    // GeoPoint takes microdegrees: 37.77, -122.42.
    tapPin(map, new GeoPoint(37770000, -122420000));
    View popup = map.findViewById(R.id.popuptitle);
    assertEquals("Golden Gate Classical", text(map, R.id.popuptitle));
    assertShowsOnTheMap(map, popup);
    // a point in the map's lower half puts the popup at its top
    assertNotEquals(0, ((RelativeLayout.LayoutParams) ((View) popup.getParent()).getLayoutParams())
        .getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
    ((View) popup.getParent()).performClick();
    assertNull(map.findViewById(R.id.popuptitle));
    // The station counts as playing once both the screen's label and the service report it by
    // name.
    await("the station playing", () -> "Golden Gate Classical".equals(text(activity.getWindow().getDecorView(),
        R.id.txtStation)) && Tuner2Host.service.retrieveStationInfo() != null
        && Tuner2Host.service.retrieveStationInfo().getName() != null);

    tapPin(map, new GeoPoint(41880000, -87630000));
    assertEquals("Windy City Jazz", text(map, R.id.popuptitle));
    assertShowsOnTheMap(map, map.findViewById(R.id.popuptitle));
    // The disclosure button plays the station too; its label changes straight away.
    map.findViewById(R.id.disclosurebutton).performClick();
    assertEquals("Windy City Jazz", text(activity.getWindow().getDecorView(), R.id.txtStation));
  }

  @Test
  public void onlyPansOverThirtyMetresSinceTheLastReportedOneAreReported() {
    CustomMapView map = new CustomMapView(RuntimeEnvironment.getApplication(), (AttributeSet) null);
    map.layout(0, 0, 320, 160);
    // At zoom 20, 100 px are about 15 m, the scale used by the drags below.
    ReflectionHelpers.setField(map, "zoomLevel", 20);
    List<Double> pans = new ArrayList<Double>();
    map.setOnMapActionListener((mapView, action, value) -> {
      if (action == CustomMapView.ACTION_PAN) {
        pans.add(value);
      }
    });
    // 100 px at zoom 20 are about 15 m
    drag(map, 100);
    // 15 m is under the 30 m threshold, so nothing is reported.
    assertEquals(0, pans.size());
    drag(map, 150);
    // Distance counts from the last reported point: 100 + 150 = 250 px, about 37 m, reported as
    // 0.037.
    assertEquals(1, pans.size());
    assertEquals(0.037, pans.get(0), 0.002);
    drag(map, 100);
    // Only 100 px, about 15 m, since that report, so there is no new one.
    assertEquals(1, pans.size());
  }

  @Test
  public void aZoomChangeIsReportedOnce() {
    CustomMapView map = new CustomMapView(RuntimeEnvironment.getApplication(), (AttributeSet) null);
    map.layout(0, 0, 320, 160);
    List<Integer> zooms = new ArrayList<Integer>();
    map.setOnMapZoomListener((mapView, zoom) -> zooms.add(zoom));
    // Two draws at the starting zoom give one report of 3; two more after zoomLevel becomes 5 give
    // one report of 5.
    draw(map);
    draw(map);
    ReflectionHelpers.setField(map, "zoomLevel", 5);
    draw(map);
    draw(map);
    assertArrayEquals(new Object[] { 3, 5 }, zooms.toArray());
  }

  /** After a layout pass, the whole popup can be seen within the map. */
  private static void assertShowsOnTheMap(View map, View title) {
    View popup = (View) title.getParent();
    // A zero-time runUntil idles the main looper once, running the pending layout.
    Tuner2Host.runUntil(0, () -> false);
    Rect onMap = new Rect();
    Rect visible = new Rect();
    map.getGlobalVisibleRect(onMap);
    assertTrue("popup " + popup.getWidth() + "x" + popup.getHeight(),
        popup.getHeight() > 0 && popup.getGlobalVisibleRect(visible));
    // The popup lies inside the map's visible area and isn't clipped top or bottom.
    assertTrue(onMap.contains(visible) && visible.height() == popup.getHeight());
  }

  private static void draw(View view) {
    view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
  }

  /** A tap just above the point, on the marker that stands on it. */
  private static void tapPin(MapView map, GeoPoint point) {
    Point pin = map.getProjection().toPixels(point, null);
    // boundCenterBottom puts the marker's bottom edge on the point, and Rect.contains excludes the
    // bottom edge, so the tap goes 10 px higher.
    touch(map, MotionEvent.ACTION_DOWN, pin.x, pin.y - 10);
    touch(map, MotionEvent.ACTION_UP, pin.x, pin.y - 10);
  }

  private static void drag(MapView map, int dy) {
    // Every drag starts at the same spot, so dy alone sets how far it moves.
    touch(map, MotionEvent.ACTION_DOWN, 160, 20);
    touch(map, MotionEvent.ACTION_MOVE, 160, 20 + dy);
    touch(map, MotionEvent.ACTION_UP, 160, 20 + dy);
  }

  private static void touch(View view, int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    // The down time and event time are both the current time, and metaState is 0.
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
  }
}
