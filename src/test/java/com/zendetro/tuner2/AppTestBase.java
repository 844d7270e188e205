/*
 * Gives each app test a fresh StationServer serving Tuner2Host.DATA, and helpers that wait on the
 * host's looper, hold the feed, report which dialog is showing and read list rows and views. The
 * screen-size qualifier and native graphics mode fix the layout and let drawn bitmaps be read
 * pixel by pixel. Subclasses may replace the server field, and stopServer stops whichever server
 * it holds last.
 */
package com.zendetro.tuner2;

import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zendetro.backend.StationServer;
import com.zendetro.host.Tuner2Host;
import com.zendetro.tuner2.fragments.Tuner2DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as the host does (Tuner2Host.launch, on its screen) against the backend's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTestBase {
  protected HttpServer server;

  @Before
  public void startServer() throws IOException {
    // Started before each test, so every test begins with a live server, even one that stops it
    // later.
    server = StationServer.start(Tuner2Host.DATA);
  }

  @After
  public void stopServer() {
    server.stop(0);
  }

  protected static void await(String what, BooleanSupplier done) {
    // A false result from runUntil within 15000 fails with the name of what was awaited.
    assertTrue("timed out waiting for " + what, Tuner2Host.runUntil(15000, done));
  }

  /**
   * Holds the feed's answer until the latch opens.
   */
  protected CountDownLatch holdFeed() {
    CountDownLatch latch = new CountDownLatch(1);
    // Replaces the server's handler for the feed path, so the app's fetch blocks on the server
    // side until the test counts the latch down; an interrupted wait returns without sending a
    // response.
    server.createContext("/stations.json", exchange -> {
      try {
        latch.await();
      } catch (InterruptedException ex) {
        return;
      }
      Path feed = Tuner2Host.DATA.toPath().resolve("stations.json");
      // The length sent matches the file's size, so the response body is read to its end.
      exchange.sendResponseHeaders(200, Files.size(feed));
      Files.copy(feed, exchange.getResponseBody());
      exchange.close();
    });
    return latch;
  }

  /**
   * The dialog that shows, or -1.
   */
  protected static int shownDialog(FragmentActivity activity) {
    Fragment f = activity.getSupportFragmentManager().findFragmentByTag(Tuner2DialogFragment.TAG);
    // A dialog counts only if the fragment exists, has built its dialog and that dialog is
    // showing; a dismissed one gives -1.
    if (f == null || ((Tuner2DialogFragment) f).getDialog() == null
        || !((Tuner2DialogFragment) f).getDialog().isShowing()) {
      return -1;
    }
    return f.getArguments().getInt(Tuner2DialogFragment.WHICH_DIALOG);
  }

  protected static ListView stationList(MainActivity activity) {
    return (ListView) activity.findViewById(R.id.station_list_view);
  }

  /**
   * Taps the row at position once the list shows it.
   */
  protected static void tapRow(final ListView list, final int position) {
    // Rows exist only after the feed has loaded and the list has laid them out.
    await("row " + position, () -> list.getChildCount() > position);
    // The position doubles as the row id.
    list.performItemClick(list.getChildAt(position), position, position);
  }

  /**
   * The first pixel of the bitmap that the view shows, or 0 when it shows none.
   */
  protected static int color(ImageView view) {
    // Only bitmap drawables are read; any other drawable gives 0.
    return view.getDrawable() instanceof BitmapDrawable
        ? ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0) : 0;
  }

  protected static String text(View view, int id) {
    return ((TextView) view.findViewById(id)).getText().toString();
  }
}
