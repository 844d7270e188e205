/*
 * Checks how TuneInfo reads PLS playlists written to a temporary folder: prepare parses the file
 * named by a file URI, and each test then reads tracks and moves the track cursor. The tests cover
 * key matching, entry numbering, cursor bounds and wrap-around, plain stream addresses, and a
 * retry after a failed read.
 */
package com.zendetro.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class TuneInfoTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private TuneInfo playlist(String pls) throws Exception {
    File file = folder.newFile("list.pls");
    Files.write(file.toPath(), pls.getBytes(StandardCharsets.UTF_8));
    TuneInfo tune = new TuneInfo(file.toURI().toString());
    // Each playlist built here must parse, so a failed prepare stops the test at once.
    assertTrue(tune.prepare());
    return tune;
  }

  @Test
  public void aPlaylistKeepsEachEntrysAdjacentKeysAndPrefersSongToTitle() throws Exception {
    // File1 has spaces around '=' and a query string, Title1 and Song1 are both set, and the
    // unrelated keys NumberOfEntries and Version are mixed in.
    TuneInfo tune = playlist("[playlist]\nNumberOfEntries=2\nFile1 = http://h/a?x=1\nTitle1=Title A\nSong1=Song A\n"
        + "Artist1=Artist A\nLength1=60\nFile2=http://h/b\nTitle2=Title B\nVersion=2\n");
    assertTrue(tune.isPlaylist());
    assertEquals(2, tune.getNumberOfTracks());
    TrackInfo first = tune.getTrackInfo();
    assertEquals("http://h/a?x=1", first.getTrackUrl());
    assertEquals("Song A", first.getTitle());
    assertEquals("Artist A", first.getArtist());
    assertEquals(60, first.getLength());
    tune.nextTrack();
    assertEquals("Title B", tune.getTrackInfo().getTitle());
  }

  @Test
  public void entriesNumberedZeroAreNeverStored() throws Exception {
    // Numbering starts at 1, so File0 is dropped and the one stored track becomes the current one.
    TuneInfo tune = playlist("File0=http://h/zero\nFile1=http://h/one\n");
    assertEquals(1, tune.getNumberOfTracks());
    assertEquals("http://h/one", tune.getTrackUrl());
  }

  @Test
  public void theCursorStaysInBoundsAndLoops() throws Exception {
    TuneInfo tune = playlist("File1=http://h/1\nFile2=http://h/2\nFile3=http://h/3\n");
    // Three tracks allow indexes 0 to 2; 3 and -1 are refused and leave the cursor at 0.
    assertFalse(tune.setTrack(3));
    assertFalse(tune.setTrack(-1));
    assertEquals(0, tune.getTrack());
    assertNull(tune.getTrackUrl(3));
    // prevTrack from 0 wraps to the last index, 2, and nextTrack from 2 wraps back to 0.
    assertEquals(2, tune.prevTrack());
    assertEquals("http://h/3", tune.getTrackUrl());
    assertEquals(0, tune.nextTrack());
    assertTrue(tune.setTrack(1));
    assertEquals("http://h/2", tune.getTrackUrl());
  }

  @Test
  public void aPlainUrlIsOneTrackThatCantBeRepositioned() {
    TuneInfo tune = new TuneInfo("http://h/stream");
    assertTrue(tune.prepare());
    assertFalse(tune.isPlaylist());
    assertEquals(1, tune.getNumberOfTracks());
    assertEquals("http://h/stream", tune.getTrackUrl());
    // A single stream refuses even index 0.
    assertFalse(tune.setTrack(0));
  }

  @Test
  public void aPlaylistThatCantBeReadFailsAndIsReadAfreshOnTheNextTry() throws Exception {
    // The file doesn't exist yet, so the first prepare fails.
    File file = new File(folder.getRoot(), "later.pls");
    TuneInfo tune = new TuneInfo(file.toURI().toString());
    assertFalse(tune.prepare());
    // the read ends at a bad length, after one track was counted
    Files.write(file.toPath(), "File1=http://h/1\nFile2=http://h/2\nLength2=long\n".getBytes(StandardCharsets.UTF_8));
    assertFalse(tune.prepare());
    Files.write(file.toPath(), "File1=http://h/1\nFile2=http://h/2\n".getBytes(StandardCharsets.UTF_8));
    assertTrue(tune.prepare());
    // Two tracks, not three, so nothing counted during the failed read was kept.
    assertEquals(2, tune.getNumberOfTracks());
  }
}
