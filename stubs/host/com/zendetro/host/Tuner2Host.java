/*
 * The host's part of the start (README): Robolectric stands in for the Android device here. It
 * starts the station backend's stand-in, creates MediaTuneService and hands its binder to
 * bindService as the system does, then starts MainActivity, prints the station rows that the
 * screen shows and writes target/screen.png. It taps nothing. The tests start the app through
 * launch() in the same way.
 */
package com.zendetro.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zendetro.backend.StationServer;
import com.zendetro.media.MediaTuneService;
import com.zendetro.tuner2.MainActivity;
import com.zendetro.tuner2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Tuner2Host {
  public static final File DATA = new File("stubs/backend/data");
  /** The service of the last launch. */
  public static MediaTuneService service;

  static {
    // As on Android, URLConnection.getContent() gives the body as a stream, images too; the
    // JVM's own handlers would turn an image into an AWT ImageProducer.
    try {
      URLConnection.setContentHandlerFactory(mimeType -> new ContentHandler() {
        @Override
        public Object getContent(URLConnection connection) throws IOException {
          return connection.getInputStream();
        }
      });
    } catch (Error alreadySet) {
      // by an earlier sandbox of this JVM
    }
  }

  /**
   * Creates MediaTuneService, hands its binder to bindService, and starts MainActivity.
   */
  public static MainActivity launch() {
    Application app = RuntimeEnvironment.getApplication();
    service = Robolectric.buildService(MediaTuneService.class).create().get();
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaTuneService.class),
        service.onBind(null));
    return Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  /**
   * Runs the main looper until done holds or the time is up; tells whether it holds.
   */
  public static boolean runUntil(long millis, BooleanSupplier done) {
    long end = System.currentTimeMillis() + millis;
    while (true) {
      shadowOf(Looper.getMainLooper()).idle();
      if (done.getAsBoolean()) {
        return true;
      }
      if (System.currentTimeMillis() > end) {
        return false;
      }
      try {
        Thread.sleep(20);
      } catch (InterruptedException ex) {
        return false;
      }
    }
  }

  @Test
  public void start() throws Exception {
    HttpServer server = StationServer.start(DATA);
    try {
      MainActivity activity = launch();
      ListView list = (ListView) activity.findViewById(R.id.station_list_view);
      runUntil(15000, () -> list.getAdapter() != null);
      // the icons load
      runUntil(2000, () -> false);
      System.out.println("Tuner2: " + list.getChildCount() + " station rows on the screen");
      for (int i = 0; i < list.getChildCount(); i++) {
        View row = list.getChildAt(i);
        System.out.println("  " + text(row, R.id.icontitle) + " | " + text(row, R.id.iconsubtitle) + " | "
            + text(row, R.id.iconbitrate));
      }

      View screen = activity.getWindow().getDecorView();
      Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
      screen.draw(new Canvas(bitmap));
      File png = new File("target/screen.png");
      try (OutputStream out = new FileOutputStream(png)) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("Tuner2: the screen is in " + png.getAbsolutePath());
    } finally {
      server.stop(0);
    }
  }

  private static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }
}
