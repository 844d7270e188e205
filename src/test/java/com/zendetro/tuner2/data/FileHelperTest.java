/*
 * Checks FileHelper's file-name cleaning, its downloading of images into the app's cache or files
 * directory, and its clearing of the cache. Images come from the local HTTP server on port 8765,
 * which serves the icons from Tuner2Host.DATA. The image test depends on its order: copies made
 * while the server runs are the ones that the offline calls at its end must find.
 */
package com.zendetro.tuner2.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.zendetro.host.Tuner2Host;
import com.zendetro.tuner2.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

public class FileHelperTest extends AppTestBase {
  /**
   * An icon that the data folder serves; its cached and saved copies are checked by their first
   * pixel.
   */
  private static final String LARGE = "http://localhost:8765/icons/blues_large.png";
  /**
   * First pixel of blues_large.png as BitmapFactory decodes it; a file with this pixel holds that
   * image.
   */
  private static final int BLUES = 0xff0277bd;
  /**
   * First pixel of jazz_large.png, the image that the mirror handler serves.
   */
  private static final int JAZZ = 0xff6a1b9a;
  private final Context context = RuntimeEnvironment.getApplication();

  /**
   * The first pixel of the image at a file's path or file: address.
   */
  private static int pixel(String file) {
    // Uri.parse(...).getPath() turns a file: address into a path and keeps a bare path as it is,
    // so both forms of result can be decoded.
    return BitmapFactory.decodeFile(Uri.parse(file).getPath()).getPixel(0, 0);
  }

  @Test
  public void cleanFileNameKeepsSafeCharactersAndALowerCaseExtension() {
    // The name comes from the last path segment, the space and '!' are dropped and the extension
    // is lower-cased.
    assertEquals("Myfile-1_a.jpg", FileHelper.cleanFileName("http://h/a/My file-1_a!.JPG"));
    // The leading dot is dropped, so no hidden file name results.
    assertEquals("hidden", FileHelper.cleanFileName(".hidden"));
    assertNull(FileHelper.cleanFileName(null));
  }

  @Test
  public void imagesAreCachedOrSavedOnceAndReusedWithoutTheWeb() {
    // The one-argument form returns a file: address, and the file must sit directly in
    // getCacheDir().
    File cached = new File(Uri.parse(FileHelper.cacheImageFromWeb(LARGE, context)).getPath());
    assertEquals(context.getCacheDir(), cached.getParentFile());
    assertEquals(BLUES, pixel(cached.getPath()));

    String[] saved = new String[2];
    FileHelper.saveImageFromWeb(LARGE, context, path -> saved[0] = path);
    await("the saved image", () -> saved[0] != null);
    assertEquals(context.getFilesDir(), new File(Uri.parse(saved[0]).getPath()).getParentFile());
    // "" + path turns a null result into the text "null", so the await also ends when the download
    // fails.
    FileHelper.cacheImageFromWeb("http://localhost:8765/icons/missing.png", context, path -> saved[1] = "" + path);
    await("the failed download", () -> saved[1] != null);
    assertEquals("null", saved[1]);

    // another address whose path ends in the same file name has its own copy
    server.createContext("/mirror/", exchange -> {
      byte[] png = Files.readAllBytes(new File(Tuner2Host.DATA, "icons/jazz_large.png").toPath());
      exchange.getResponseHeaders().set("Content-Type", "image/png");
      exchange.sendResponseHeaders(200, png.length);
      exchange.getResponseBody().write(png);
      exchange.close();
    });
    String mirror = "http://localhost:8765/mirror/blues_large.png";
    assertEquals(JAZZ, pixel(FileHelper.cacheImageFromWeb(mirror, context)));
    // Cleared so that the await below waits for this callback and not the earlier one.
    saved[1] = null;
    FileHelper.saveImageFromWeb(mirror, context, path -> saved[1] = path);
    await("the mirror's saved image", () -> saved[1] != null);
    assertEquals(JAZZ, pixel(saved[1]));
    // The mirror's save must not overwrite the earlier saved blues file.
    assertEquals(BLUES, pixel(saved[0]));

    // Once the server stops, every download fails, so equal results show that both cache forms
    // reuse the file on disk.
    server.stop(0);
    assertEquals(Uri.fromFile(cached).toString(), FileHelper.cacheImageFromWeb(LARGE, context));
    FileHelper.cacheImageFromWeb(LARGE, context, path -> saved[1] = path);
    // No await here: on a cache hit the callback has already run before the call returns.
    assertEquals(Uri.fromFile(cached).toString(), saved[1]);
  }

  @Test
  public void clearingRemovesCachedImagesOrTheWholeCache() throws Exception {
    File dir = context.getCacheDir();
    // Only names carrying CACHE_PREFIX count as cached images; other.jpg has an image extension
    // but no prefix.
    File jpeg = new File(dir, FileHelper.CACHE_PREFIX + "a.jpg");
    File png = new File(dir, FileHelper.CACHE_PREFIX + "b.png");
    File other = new File(dir, "other.jpg");
    File nested = new File(dir, "sub/dir/file");
    nested.getParentFile().mkdirs();
    for (File f : new File[] { jpeg, png, other, nested }) {
      // createNewFile gives false for an existing file, so this also shows that the cache held
      // none of them.
      assertTrue(f.createNewFile());
    }
    FileHelper.clearCachedImages(context);
    assertFalse(jpeg.exists() || png.exists());
    assertTrue(other.exists() && nested.exists());

    FileHelper.clearApplicationCache(context);
    // The whole tree goes, including the now-empty sub directory.
    assertFalse(other.exists() || nested.exists() || new File(dir, "sub").exists());
  }
}
