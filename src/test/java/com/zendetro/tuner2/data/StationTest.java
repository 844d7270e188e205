/*
 * Checks how a Station is built from a feed entry, how it survives toString and fromJSONString,
 * and its equality, ordering and geo point. Runs under Robolectric with the Android org.json and
 * needs no server. The saved form uses its own keys, such as id and iconUrl, not the feed's.
 */
package com.zendetro.tuner2.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StationTest {
  /**
   * The name holds markup and an entity, description is the text "null", medium_icon is empty, the
   * url holds '&', and point gives longitude before latitude.
   */
  private static final String FEED_STATION = "{ \"station_id\": 7, \"bitrate\": 128, \"name\": \" <b>Jazz</b> &amp; Blues FM \","
      + " \"description\": \"null\", \"url\": \"http://h/s?id=7&fmt=mp3\", \"icon\": \"http://h/i.png\", \"medium_icon\": \"\","
      + " \"large_icon\": \"http://h/l.png\", \"genre\": \"Jazz\", \"purchase_url\": \"http://h/buy\","
      + " \"song_history_url\": \"http://h/history\", \"point\": [ -87.5, 41.25 ] }";

  @Test
  public void aFeedStationKeepsItsFieldsThroughItsJsonForm() throws Exception {
    Station feed = new Station(new JSONObject(FEED_STATION));
    // tags stripped and entities decoded, "null" and blanks give ""
    assertEquals("Jazz & Blues FM", feed.getName());
    assertEquals("", feed.getDescription());
    // the feed gives longitude first
    assertArrayEquals(new double[] { 41.25, -87.5 }, feed.getPoint(), 0);

    // toString gives the JSON text that fromJSONString reads back, and equality holds across the
    // round trip.
    Station copy = Station.fromJSONString(feed.toString());
    assertEquals(feed, copy);
    assertEquals("http://h/s?id=7&fmt=mp3", copy.getUrl());
    assertEquals("http://h/i.png", copy.getIconUrl());
    assertEquals("http://h/l.png", copy.getLargeIconUrl());
    assertEquals("Jazz", copy.getGenre());
    assertEquals("http://h/buy", copy.getPurchaseUrl());
    assertEquals("http://h/history", copy.getHistoryUrl());
    assertArrayEquals(feed.getPoint(), copy.getPoint(), 1e-6);
    // A bitrate of 128 reads as "128 kbps".
    assertEquals("128 kbps", copy.getBitrateAsKbps());

    // a locale that writes a decimal comma, and quotes and a backslash in a text
    Locale locale = Locale.getDefault();
    // The German locale writes 41.25 as "41,25", and the point must still read back, so the saved
    // form can't depend on the default locale.
    Locale.setDefault(Locale.GERMANY);
    try {
      assertArrayEquals(feed.getPoint(), Station.fromJSONString(feed.toString()).getPoint(), 1e-6);
      // The eight-argument form; quotes and a backslash in the name must be escaped in the JSON
      // text.
      Station quoted = new Station(2, "Say \"Hi\" \\ FM", "", "u", "", "", "", "");
      assertEquals("Say \"Hi\" \\ FM", Station.fromJSONString(quoted.toString()).getName());
    } finally {
      // Restored in finally so that later tests keep their locale.
      Locale.setDefault(locale);
    }
  }

  @Test
  public void aFeedStationMissingARequiredKeyKeepsNothing() throws Exception {
    JSONObject json = new JSONObject(FEED_STATION);
    // Without genre the entry is incomplete: the name is "", the id 0 and the point null.
    json.remove("genre");
    Station station = new Station(json);
    assertEquals("", station.getName());
    assertEquals(0, station.getId());
    assertNull(station.getPoint());
  }

  @Test
  public void fromJsonStringGivesNullForNoStationAndDefaultsForOptionalKeys() {
    // null, blank text and an object without name and url all give no station.
    assertNull(Station.fromJSONString(null));
    assertNull(Station.fromJSONString("  "));
    assertNull(Station.fromJSONString("{ \"id\": 1 }"));
    Station station = Station.fromJSONString(
        "{ \"id\": 1, \"name\": \"A\", \"description\": \"\", \"url\": \"u\", \"iconUrl\": \"\" }");
    // Missing optional keys give "" and the point (0, 0).
    assertEquals("", station.getBitrateAsKbps());
    assertEquals("", station.getHistoryUrl());
    assertArrayEquals(new double[] { 0, 0 }, station.getPoint(), 0);
  }

  @Test
  public void stationsAreEqualByIdNameAndBitrate() {
    // The second station differs in description, url, icons, genre, purchase url, history url and
    // point, yet is equal.
    Station a = new Station(1, "A", "one", "u1", "", "", "", "Jazz", 64, "", "", new double[] { 1, 2 });
    assertEquals(a, new Station(1, "A", "two", "u2", "i", "", "", "Blues", 64, "p", "h", new double[] { 3, 4 }));
    // Only the bitrate differs, 64 against 96.
    assertFalse(a.equals(new Station(1, "A", "one", "u1", "", "", "", "Jazz", 96, "", "", new double[] { 1, 2 })));
    assertFalse(a.equals(new Station(2, "A", "one", "u1", "", "", "", "Jazz", 64, "", "", new double[] { 1, 2 })));
    assertFalse(a.equals("A"));
    // Same id, so the names decide: "A" comes before "B".
    assertTrue(new StationComparator().compare(a, new Station(1, "B", "", "", "", "", "", "")) < 0);
  }

  @Test
  public void theGeoPointIsInMicrodegreesTruncated() {
    // -74.0060009 times 1e6 is -74006000.9, which truncates toward zero to -74006000; rounding
    // would give -74006001.
    Station station = new Station(1, "A", "", "", "", "", "", "", new double[] { 40.7128, -74.0060009 });
    assertEquals(40712800, station.getGeoPoint().getLatitudeE6());
    assertEquals(-74006000, station.getGeoPoint().getLongitudeE6());
  }
}
