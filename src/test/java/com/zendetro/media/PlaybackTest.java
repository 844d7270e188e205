/*
 * Plays stations end to end against the local HTTP server: through MainActivity's list and panel,
 * through MediaTuneService's own methods and start intents, and through playlists. Most checks
 * poll with await, because metadata, buffering and track changes arrive from the service's
 * threads. The player's state is read through the service's private mMediaTune field by
 * reflection, so these tests depend on that field's name.
 */
package com.zendetro.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendetro.host.Tuner2Host;
import com.zendetro.tuner2.AppTestBase;
import com.zendetro.tuner2.MainActivity;
import com.zendetro.tuner2.R;
import com.zendetro.tuner2.data.Station;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;

public class PlaybackTest extends AppTestBase {
  /**
   * Must match the port the server listens on, since the playlists built below point back at it.
   */
  private static final String BASE = "http://localhost:8765";

  @Test
  public void tappingAStationPlaysItAndThePanelFollowsTheStream() {
    MainActivity activity = Tuner2Host.launch();
    tapRow(stationList(activity), 0);
    assertEquals("Bayou Blues", text(activity, R.id.txtStation));
    // The pattern accepts 1 to 99 percent, so it only matches while the buffer is partly full.
    await("the buffering percent", () -> activity.findViewById(R.id.txtBuffering).getVisibility() == View.VISIBLE
        && text(activity, R.id.txtBuffering).matches("Buffering [1-9][0-9]?%"));
    // Once the stream reports, its own name and genre replace the feed's values in the panel.
    await("the stream's station", () -> "Bayou Blues Live".equals(text(activity, R.id.txtStation))
        && "Blues and Soul  128 kbps".equals(text(activity, R.id.txtStationDescription)));
    // Titles change as the stream plays, each shown as artist, dash, title.
    await("the first title", () -> "Delta Kings - River Road".equals(text(activity, R.id.txtArtistTitle)));
    await("the next title", () -> "Mae Carter - Midnight Train".equals(text(activity, R.id.txtArtistTitle)));
    await("the full buffer", () -> activity.findViewById(R.id.txtBuffering).getVisibility() == View.GONE);
    ImageView art = (ImageView) activity.findViewById(R.id.imgAlbumArt);
    // Compares the first pixel of the shown art with the expected colour.
    await("the album art", () -> color(art) == 0xff0277bd);
  }

  @Test
  public void thePlayButtonPausesAndResumesAndStopStopsInAnyState() {
    MainActivity activity = Tuner2Host.launch();
    tapRow(stationList(activity), 1);
    await("playing", () -> playing(Tuner2Host.service));
    View button = activity.findViewById(R.id.btnPlay);
    button.performClick();
    await("paused", () -> !playing(Tuner2Host.service));
    assertEquals(R.drawable.btn_play, shadowOf(button.getBackground()).getCreatedFromResId());
    button.performClick();
    await("playing again", () -> playing(Tuner2Host.service));
    assertEquals(R.drawable.btn_pause, shadowOf(button.getBackground()).getCreatedFromResId());

    // Pauses again, then calls stop while paused and pause after stop; either way the player must
    // end up not playing.
    button.performClick();
    Tuner2Host.service.stop();
    Tuner2Host.service.pause();
    // With a condition that never holds, runUntil only waits out its whole limit so queued work
    // can run.
    Tuner2Host.runUntil(500, () -> false);
    assertFalse(playing(Tuner2Host.service));
  }

  @Test
  public void aPlaylistPlaysItsTracksInTurnAndLoops() {
    MainActivity activity = Tuner2Host.launch();
    tapRow(stationList(activity), 2);
    MediaTuneService service = Tuner2Host.service;
    await("the first track", () -> "Windy City Jazz One".equals(text(activity, R.id.txtStation)));
    assertTrue(service.isPlayList());
    await("the second track at the first one's end", () -> "Windy City Jazz Two".equals(text(activity, R.id.txtStation)));
    await("the first track again", () -> "Windy City Jazz One".equals(station(service)));
    // while a track plays, the next stream that plays is the one that prevTrack or nextTrack chose
    StationInfo first = service.retrieveStationInfo();
    service.prevTrack();
    // Compared by reference: a new StationInfo object means the next stream has started.
    await("the stream after prevTrack", () -> service.retrieveStationInfo() != first);
    assertEquals("the last track, before the first", "Windy City Jazz Two", station(service));
    StationInfo last = service.retrieveStationInfo();
    service.nextTrack();
    await("the stream after nextTrack", () -> service.retrieveStationInfo() != last);
    assertEquals("the first track, after the last", "Windy City Jazz One", station(service));
  }

  @Test
  public void aStreamThatBreaksMovesOnToTheNextTrack() {
    // Sends 100 bytes, then throws, so the stream breaks partway through the response.
    server.createContext("/streams/broken", exchange -> {
      exchange.sendResponseHeaders(200, 0);
      exchange.getResponseBody().write(new byte[100]);
      exchange.getResponseBody().flush();
      throw new IllegalStateException("the stream breaks");
    });
    // The broken stream is listed first and a working one second, so reaching the second shows the
    // service moved on.
    server.createContext("/playlists/broken.pls", exchange -> {
      byte[] pls = ("File1=" + BASE + "/streams/broken\nFile2=" + BASE + "/streams/jazz2\n")
          .getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, pls.length);
      exchange.getResponseBody().write(pls);
      exchange.close();
    });
    // Built without the activity, so the service is driven directly.
    MediaTuneService service = Robolectric.buildService(MediaTuneService.class).create().get();
    service.play(new TuneInfo(BASE + "/playlists/broken.pls"));
    await("the track after the broken one", () -> "Windy City Jazz Two".equals(station(service)));
  }

  @Test
  public void startIntentsPlayPauseReplayAndStopAndTheServiceEndsItsPlayer() {
    ServiceController<MediaTuneService> controller = Robolectric.buildService(MediaTuneService.class).create();
    MediaTuneService service = controller.get();
    Intent play = new Intent(MediaTuneService.SERVICE_PLAY);
    // Only the first PLAY carries a TuneInfo extra; later PLAY intents have none and play what is
    // already loaded.
    service.onStartCommand(play.putExtra(TuneInfo.TUNEINFO_TYPE, new TuneInfo(BASE + "/streams/classical")), 0, 1);
    await("playing", () -> playing(service) && "Golden Gate Classical".equals(station(service)));
    service.onStartCommand(new Intent(MediaTuneService.SERVICE_PAUSE), 0, 2);
    await("paused", () -> !playing(service));
    service.onStartCommand(new Intent(MediaTuneService.SERVICE_PLAY), 0, 3);
    await("playing again", () -> playing(service));
    service.onStartCommand(new Intent(MediaTuneService.SERVICE_STOP), 0, 4);
    await("stopped", () -> !playing(service));

    service.onStartCommand(new Intent(MediaTuneService.SERVICE_PLAY), 0, 5);
    await("playing when the service ends", () -> playing(service));
    // Taken before destroy so the player can still be checked once the service is gone.
    MediaTune tune = ReflectionHelpers.getField(service, "mMediaTune");
    controller.destroy();
    assertFalse(tune.isPlaying());
  }

  @Test
  public void aStationWhoseStreamOrPlaylistCantBeOpenedLeavesThePlayerStopped() {
    MainActivity activity = Tuner2Host.launch();
    // Lets the launch settle before the failing stations are played.
    Tuner2Host.runUntil(200, () -> false);
    // One station whose stream is missing, then one whose playlist is missing.
    activity.onPopupClick(new Station(9, "Gone", "", BASE + "/streams/nowhere", "", "", "", ""));
    activity.onPopupClick(new Station(9, "Gone", "", BASE + "/playlists/nowhere.pls", "", "", "", ""));
    Tuner2Host.runUntil(1000, () -> false);
    assertFalse(playing(Tuner2Host.service));
    // The panel keeps the feed name of the station chosen last.
    assertEquals("Gone", text(activity, R.id.txtStation));
    tapRow(stationList(activity), 1);
    await("a good station after them", () -> playing(Tuner2Host.service));
  }

  private static boolean playing(MediaTuneService service) {
    // Reads the private player field by reflection, as the service exposes no playing state.
    return ((MediaTune) ReflectionHelpers.getField(service, "mMediaTune")).isPlaying();
  }

  private static String station(MediaTuneService service) {
    return service.retrieveStationInfo() == null ? null : service.retrieveStationInfo().getName();
  }

  private static String text(MainActivity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }
}
