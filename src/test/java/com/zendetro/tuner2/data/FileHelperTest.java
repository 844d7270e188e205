package com.zendetro.tuner2.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.zendetro.tuner2.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class FileHelperTest extends AppTestBase {
  private static final String LARGE = "http://localhost:8765/icons/blues_large.png";
  private final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void cleanFileNameKeepsSafeCharactersAndALowerCaseExtension() {
    assertEquals("Myfile-1_a.jpg", FileHelper.cleanFileName("http://h/a/My file-1_a!.JPG"));
    assertEquals("hidden", FileHelper.cleanFileName(".hidden"));
    assertNull(FileHelper.cleanFileName(null));
  }

  @Test
  public void imagesAreCachedOrSavedOnceAndReusedWithoutTheWeb() {
    File cached = new File(context.getCacheDir(), FileHelper.CACHE_PREFIX + "blues_large.png");
    assertEquals(Uri.fromFile(cached).toString(), FileHelper.cacheImageFromWeb(LARGE, context));
    assertEquals(0xff0277bd, BitmapFactory.decodeFile(cached.getPath()).getPixel(0, 0));

    String[] saved = new String[2];
    FileHelper.saveImageFromWeb(LARGE, context, path -> saved[0] = path);
    await("the saved image", () -> saved[0] != null);
    assertEquals(Uri.fromFile(context.getFileStreamPath("blues_large.png")).toString(), saved[0]);
    FileHelper.cacheImageFromWeb("http://localhost:8765/icons/missing.png", context, path -> saved[1] = "" + path);
    await("the failed download", () -> saved[1] != null);
    assertEquals("null", saved[1]);

    server.stop(0);
    assertEquals(Uri.fromFile(cached).toString(), FileHelper.cacheImageFromWeb(LARGE, context));
    FileHelper.cacheImageFromWeb(LARGE, context, path -> saved[1] = path);
    assertEquals(Uri.fromFile(cached).toString(), saved[1]);
  }

  @Test
  public void clearingRemovesCachedJpegsOrTheWholeCache() throws Exception {
    File dir = context.getCacheDir();
    File jpeg = new File(dir, FileHelper.CACHE_PREFIX + "a.jpg");
    File png = new File(dir, FileHelper.CACHE_PREFIX + "b.png");
    File other = new File(dir, "other.jpg");
    File nested = new File(dir, "sub/dir/file");
    nested.getParentFile().mkdirs();
    for (File f : new File[] { jpeg, png, other, nested }) {
      assertTrue(f.createNewFile());
    }
    FileHelper.clearCachedImages(context);
    assertFalse(jpeg.exists());
    assertTrue(png.exists() && other.exists() && nested.exists());

    FileHelper.clearApplicationCache(context);
    assertFalse(png.exists() || other.exists() || nested.exists() || new File(dir, "sub").exists());
  }
}
