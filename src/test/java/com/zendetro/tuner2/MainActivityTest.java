/*
 * Runs MainActivity against the local server and checks the start-up splash, the station rows, the
 * song history dialog and its purchase links, the retry path after a network failure, and the
 * ProgressView ring. Each test launches through Tuner2Host and waits with await for the background
 * loads, using the dialog and row helpers of AppTestBase.
 */
package com.zendetro.tuner2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendetro.backend.StationServer;
import com.zendetro.host.Tuner2Host;
import com.zendetro.tuner2.data.LogHelper;
import com.zendetro.tuner2.data.Station;
import com.zendetro.tuner2.fragments.Tuner2DialogFragment;
import com.zendetro.tuner2.view.ProgressView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;

public class MainActivityTest extends AppTestBase {

  @Test
  public void startFollowsTheDebuggableFlagAndShowsTheSplashWhileTheFeedLoads() {
    // The feed is held so the splash is still showing when it is checked.
    CountDownLatch feed = holdFeed();
    // Set to true first so the false below shows that the launch itself reset it.
    LogHelper.LOGGING_ENABLED = true;
    MainActivity activity = Tuner2Host.launch();
    assertTrue(RuntimeEnvironment.getApplication() instanceof Tuner2Application);
    // the manifest doesn't make the app debuggable
    assertFalse(LogHelper.LOGGING_ENABLED);
    assertEquals(Tuner2DialogFragment.DIALOG_SPLASH, shownDialog(activity));
    feed.countDown();
    // Three rows, one for each station in the feed; the splash must be gone by then.
    await("the list", () -> stationList(activity).getChildCount() == 3);
    assertEquals(-1, shownDialog(activity));
  }

  @Test
  public void theFeedIsListedByNameWithEachRowsStationUrlAndIcon() {
    MainActivity activity = Tuner2Host.launch();
    ListView list = stationList(activity);
    await("the list", () -> list.getChildCount() == 3);
    String[] names = { "Bayou Blues", "Golden Gate Classical", "Windy City Jazz" };
    for (int i = 0; i < names.length; i++) {
      assertEquals(names[i], text(list.getChildAt(i), R.id.icontitle));
    }
    View row = list.getChildAt(0);
    assertEquals("Blues from New Orleans", text(row, R.id.iconsubtitle));
    assertEquals("128 kbps", text(row, R.id.iconbitrate));
    TextView rowId = (TextView) row.findViewById(R.id.iconrowid);
    // The row's hidden text parses back to the whole station, including its id and history
    // address, while the stream address sits in the view's tag.
    Station station = Station.fromJSONString(rowId.getText().toString());
    assertEquals(1, station.getId());
    assertEquals("http://localhost:8765/history/1.json", station.getHistoryUrl());
    assertEquals("http://localhost:8765/streams/blues", rowId.getTag());
    ImageView icon = (ImageView) row.findViewById(R.id.iconimg);
    await("the station's icon", () -> color(icon) == 0xff0277bd);
  }

  @Test
  public void songHistoryListsTheStationsSongsAndOpensTheirPurchaseUrls() {
    MainActivity activity = Tuner2Host.launch();
    tapRow(stationList(activity), 0);
    activity.findViewById(R.id.btnHistory).performClick();
    await("the history", () -> shownDialog(activity) == Tuner2DialogFragment.DIALOG_SONG_HISTORY);
    // The dialog has its own window, so its list is found from the dialog, not the activity.
    ListView songs = (ListView) dialog(activity).findViewById(R.id.song_history_list_view);
    await("two songs", () -> songs.getChildCount() == 2);
    assertEquals("River Road", text(songs.getChildAt(0), R.id.icontitle));
    assertEquals("Delta Kings", text(songs.getChildAt(0), R.id.iconsubtitle));

    songs.performItemClick(songs.getChildAt(0), 0, 0);
    Intent browse = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browse.getAction());
    assertEquals("http://localhost:8765/store/river-road", browse.getDataString());

    // The second song has no purchase address, so a toast shows instead and no activity starts.
    songs.performItemClick(songs.getChildAt(1), 1, 1);
    assertEquals(activity.getString(R.string.no_purchase_url), ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
  }

  @Test
  public void retryLoadsTheFeedBehindTheProgressDialogOnceTheNetworkIsBack() throws Exception {
    // With the server stopped, the first fetch fails and the network dialog comes up.
    server.stop(0);
    MainActivity activity = Tuner2Host.launch();
    await("the network dialog", () -> shownDialog(activity) == Tuner2DialogFragment.DIALOG_NETWORK_DISCONNECTED);
    assertEquals(0, stationList(activity).getChildCount());

    // A new server is started and its feed held, so the progress dialog can be seen before the
    // list arrives.
    server = StationServer.start(Tuner2Host.DATA);
    CountDownLatch feed = holdFeed();
    ((AlertDialog) dialog(activity)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Idling runs the load that the click started, which shows the progress dialog.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Tuner2DialogFragment.DIALOG_PROGRESS, shownDialog(activity));
    assertNotNull(find(dialog(activity).getWindow().getDecorView(), ProgressView.class));
    feed.countDown();
    await("the list", () -> stationList(activity).getChildCount() == 3);
    assertEquals(-1, shownDialog(activity));
  }

  @Test
  public void theProgressRingDrawsInItsDefaultColoursRestartsAndRunsOnlyWhileAttached() {
    MainActivity activity = Tuner2Host.launch();
    ProgressView ring = new ProgressView(activity, null);
    // Stopping first and starting again checks that the animation restarts from a stopped state.
    ring.stopAnimation();
    ring.startAnimation();
    int size = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
    ring.measure(size, size);
    ring.layout(0, 0, 100, 100);
    Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.BLACK);
    ring.draw(new Canvas(bitmap));
    // white, fading clockwise from near 3 o'clock to transparent
    assertTrue(Color.red(bitmap.getPixel(75, 50)) > 200);

    ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
    window.addView(ring);
    window.removeView(ring);
    // Detaching clears the timer, and attaching again makes a new one.
    assertNull(ReflectionHelpers.getField(ring, "animationTimer"));
    window.addView(ring);
    assertNotNull(ReflectionHelpers.getField(ring, "animationTimer"));
    window.removeView(ring);
  }

  private static android.app.Dialog dialog(MainActivity activity) {
    return ((Tuner2DialogFragment) activity.getSupportFragmentManager()
        .findFragmentByTag(Tuner2DialogFragment.TAG)).getDialog();
  }

  /**
   * Searches the view tree depth first and returns the first view of the given type, or null.
   */
  private static <T extends View> T find(View view, Class<T> type) {
    if (type.isInstance(view)) {
      return type.cast(view);
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      T found = find(((ViewGroup) view).getChildAt(i), type);
      if (found != null) {
        return found;
      }
    }
    return null;
  }
}
