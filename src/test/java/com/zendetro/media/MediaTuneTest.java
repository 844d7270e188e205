/*
 * Feeds events to MediaTune through its static postEventFromNative method by reflection, passing
 * the tune inside a weak reference along with the event code and fixed extras. The main looper is
 * then idled so the posted messages are handled. The tests check that an unhandled error also
 * fires completion, and that reset and release discard events still queued.
 */
package com.zendetro.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.ref.WeakReference;

/**
 * Posts events as the engine does and checks which listeners MediaTune calls.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTuneTest {
  /**
   * Event codes given to postEventFromNative; they must match the codes MediaTune dispatches on.
   */
  private static final int MEDIA_PLAYBACK_COMPLETE = 2;
  private static final int MEDIA_ERROR = 100;
  private final MediaTune tune = new MediaTune();
  private int completions;
  private int errors;

  /**
   * Each call replaces both listeners; the error listener's return value tells MediaTune whether
   * the error was handled.
   */
  private void listen(boolean handleErrors) {
    tune.setOnCompletionListener(mp -> completions++);
    tune.setOnErrorListener((mp, what, extra) -> {
      errors++;
      return handleErrors;
    });
  }

  private void post(int what) {
    ReflectionHelpers.callStaticMethod(MediaTune.class, "postEventFromNative",
        ClassParameter.from(Object.class, new WeakReference<MediaTune>(tune)), ClassParameter.from(int.class, what),
        ClassParameter.from(int.class, MediaTune.MEDIA_ERROR_UNKNOWN), ClassParameter.from(int.class, 0),
        ClassParameter.from(Object.class, null));
  }

  @Test
  public void anErrorAlsoCompletesUnlessItIsHandled() {
    listen(false);
    post(MEDIA_ERROR);
    // Posted events wait on the main looper, so no listener runs until it is idled.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, errors);
    assertEquals(1, completions);

    listen(true);
    post(MEDIA_ERROR);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(2, errors);
    // Completions stays at 1 because a handled error doesn't add one.
    assertEquals(1, completions);
  }

  @Test
  public void resetAndReleaseDropPendingEvents() {
    listen(false);
    post(MEDIA_PLAYBACK_COMPLETE);
    // Reset comes while the completion is still queued, so the idle below must find nothing to
    // deliver.
    tune.reset();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0, completions);

    post(MEDIA_PLAYBACK_COMPLETE);
    tune.release();
    post(MEDIA_ERROR);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0, completions + errors);
  }
}
