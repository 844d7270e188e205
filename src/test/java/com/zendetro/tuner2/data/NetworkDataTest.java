/*
 * Tests JSONHelper's fetches against the local server and BackgroundImageLoader's order of
 * sources: a placeholder at once, then the web, memory and disk. Stopping the server part way
 * through shows that a later icon can only come from the disk cache.
 */
package com.zendetro.tuner2.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.ImageView;

import com.zendetro.host.Tuner2Host;
import com.zendetro.tuner2.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

public class NetworkDataTest extends AppTestBase {
  private static final String BASE = "http://localhost:8765";
  private static final int JAZZ = 0xff6a1b9a;
  private static final int BLUES = 0xff0277bd;
  private static final int PLACEHOLDER = 0xffbdbdbd;
  private final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void getJsonGivesTheValueOnlyForA200WithABody() {
    assertEquals(3, JSONHelper.getJSONArray(BASE + "/stations.json").length());
    assertEquals("River Road", JSONHelper.getJSONArray(BASE + "/history/1.json").optJSONObject(0).optString("title"));
    // A 404 gives null rather than an error.
    assertNull(JSONHelper.getJSON(BASE + "/missing.json"));
    // A 200 whose body is only whitespace must also give null.
    server.createContext("/blank", exchange -> {
      byte[] body = " \n".getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    assertNull(JSONHelper.getJSON(BASE + "/blank"));
    // an array is no object
    assertNull(JSONHelper.getJSONObject(BASE + "/stations.json"));
  }

  @Test
  public void iconsComeFromMemoryAtOnceAndFromTheDiskCacheWithoutTheWeb() {
    BackgroundImageLoader loader = new BackgroundImageLoader(context);
    ImageView first = new ImageView(context);
    loader.DisplayImage(BASE + "/icons/jazz.png", first);
    // DisplayImage doesn't block: straight after the call the view shows the placeholder.
    assertEquals(PLACEHOLDER, color(first));
    await("the icon", () -> color(first) == JAZZ);

    ImageView second = new ImageView(context);
    loader.DisplayImage(BASE + "/icons/jazz.png", second);
    // No await: the same loader gives a second view the icon from memory at once.
    assertEquals(JAZZ, color(second));

    server.stop(0);
    ImageView third = new ImageView(context);
    // A new loader starts with empty memory and the server is down, so the icon can only come from
    // the disk copy written by the first load.
    new BackgroundImageLoader(context).DisplayImage(BASE + "/icons/jazz.png", third);
    await("the icon from the disk cache", () -> color(third) == JAZZ);
  }

  @Test
  public void aFailedLoadLeavesThePlaceholderAndARecycledViewGetsNoEarlierIcon() {
    BackgroundImageLoader loader = new BackgroundImageLoader(context);
    ImageView missing = new ImageView(context);
    loader.DisplayImage(BASE + "/icons/missing.png", missing);
    ImageView recycled = new ImageView(context);
    loader.DisplayImage(BASE + "/icons/blues.png", recycled);
    // The recycled view is asked for the missing icon last, so the earlier blues load must not
    // land on it.
    loader.DisplayImage(BASE + "/icons/missing.png", recycled);

    // Once a fresh view shows blues at once, the blues load has finished, and any delivery to the
    // recycled view would already have been posted.
    await("the blues icon in memory", () -> {
      ImageView probe = new ImageView(context);
      loader.DisplayImage(BASE + "/icons/blues.png", probe);
      return color(probe) == BLUES;
    });
    // Runs the main looper for another 300 ms so that late posted results land before the checks.
    Tuner2Host.runUntil(300, () -> false);
    assertEquals(PLACEHOLDER, color(missing));
    assertEquals(PLACEHOLDER, color(recycled));
  }
}
