/*
 * Stand-in for MediaTune's native media engine (libmtutils, libmtmedia, libmtmedia_jni), a
 * renderer that can't be had here: a Robolectric shadow of MediaTune, named in
 * robolectric.properties. It decodes and plays no sound. It opens the stream it is given, reads
 * the station from the icy- headers and the track titles from the stream's metadata, and posts
 * the engine's events through MediaTune's own postEventFromNative, as the native code does. See
 * the README.
 */
package com.zendetro.media;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(MediaTune.class)
public class ShadowMediaTune {
  // MediaTune's event types
  private static final int MEDIA_PLAYBACK_COMPLETE = 2;
  private static final int MEDIA_BUFFERING_UPDATE = 3;
  private static final int MEDIA_ERROR = 100;
  private static final int MEDIA_INFO = 200;
  /** Bytes that fill the first buffer, the one whose percent is posted. */
  static final int BUFFER_SIZE = 8192;
  private static final Pattern STREAM_TITLE = Pattern.compile("StreamTitle='(.*?)';");

  @RealObject
  private MediaTune realTune;
  private Object weakThis;
  private String url;
  private Map<String, String> headers;
  /** The open stream; null when there is none. A reader whose stream is no longer this one ends. */
  private volatile HttpURLConnection connection;
  /** The stream that has a reader. */
  private HttpURLConnection reading;
  private volatile boolean playing;
  private final Map<Integer, String> metadata = new ConcurrentHashMap<Integer, String>();

  /** Loads no library. */
  @Implementation
  protected static void __staticInitializer__() {
  }

  @Implementation
  protected void native_setup(Object mediatuneThis, int sdkVersion) {
    weakThis = mediatuneThis;
    ReflectionHelpers.setField(realTune, "mNativeContext", 1);
  }

  @Implementation
  protected void setDataSource(String url, Map<String, String> headers) {
    this.url = url;
    this.headers = headers;
  }

  /**
   * Opens the stream; an address that can't be opened or doesn't answer 200 throws IOException.
   */
  @Implementation
  protected void prepare() throws IOException {
    HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
    for (Map.Entry<String, String> header : headers.entrySet()) {
      con.setRequestProperty(header.getKey(), header.getValue());
    }
    if (con.getResponseCode() != 200) {
      con.disconnect();
      throw new IOException("HTTP " + con.getResponseCode() + " for " + url);
    }
    metadata.clear();
    keep(MediaTune.METADATA_KEY_STATION_NAME, con.getHeaderField("icy-name"));
    keep(MediaTune.METADATA_KEY_STATION_GENRE, con.getHeaderField("icy-genre"));
    keep(MediaTune.METADATA_KEY_STATION_BITRATE, con.getHeaderField("icy-br"));
    keep(MediaTune.METADATA_KEY_FORMAT, con.getContentType());
    connection = con;
  }

  /**
   * Starts or resumes reading the prepared stream; without one it does nothing.
   */
  @Implementation
  protected synchronized void _start() {
    final HttpURLConnection con = connection;
    if (con == null) {
      return;
    }
    playing = true;
    notifyAll();
    if (reading != con) {
      reading = con;
      Thread reader = new Thread(new Runnable() {
        @Override
        public void run() {
          read(con);
        }
      }, "MediaTune stand-in");
      reader.setDaemon(true);
      reader.start();
    }
  }

  @Implementation
  protected synchronized void _pause() {
    playing = false;
  }

  @Implementation
  protected void _stop() {
    close();
  }

  @Implementation
  protected void _reset() {
    close();
    metadata.clear();
  }

  /** Ends the stream; the player posts no more events. */
  @Implementation
  protected void _release() {
    _reset();
  }

  @Implementation
  protected boolean isPlaying() {
    return playing;
  }

  /**
   * What was read from the stream; null for what wasn't.
   */
  @Implementation
  protected String extractMetadata(int key) {
    return metadata.get(key);
  }

  /**
   * Reads the stream while playing: the buffering percent while the first buffer fills, the
   * titles from the metadata blocks, then completion at its end or an error when a read fails. A
   * stream that was stopped or reset ends with no event.
   */
  private void read(HttpURLConnection con) {
    int what = MEDIA_PLAYBACK_COMPLETE;
    int error = 0;
    try (InputStream in = con.getInputStream()) {
      int metaint = con.getHeaderFieldInt("icy-metaint", 0);
      byte[] audio = new byte[metaint > 0 ? metaint : 4096];
      int filled = 0;
      int buffered = 0;
      for (int n; awaitPlaying(con) && (n = in.read(audio, filled, audio.length - filled)) != -1;) {
        if (buffered < BUFFER_SIZE) {
          buffered = Math.min(BUFFER_SIZE, buffered + n);
          post(con, MEDIA_BUFFERING_UPDATE, buffered * 100 / BUFFER_SIZE);
        }
        filled += n;
        if (filled == audio.length && metaint > 0) {
          readMetadata(con, in);
        }
        filled %= audio.length;
      }
    } catch (IOException ex) {
      what = MEDIA_ERROR;
      error = MediaTune.MEDIA_ERROR_UNKNOWN;
    }
    synchronized (this) {
      if (connection == con) {
        post(con, what, error);
        playing = false;
        connection = null;
      }
    }
  }

  private void readMetadata(HttpURLConnection con, InputStream in) throws IOException {
    int length = in.read() * 16;
    if (length <= 0) {
      return;
    }
    byte[] block = new byte[length];
    new DataInputStream(in).readFully(block);
    Matcher m = STREAM_TITLE.matcher(new String(block, StandardCharsets.UTF_8));
    if (m.find()) {
      String streamTitle = m.group(1);
      int dash = streamTitle.indexOf(" - ");
      if (dash < 0) {
        metadata.remove(MediaTune.METADATA_KEY_ARTIST);
      }
      else {
        metadata.put(MediaTune.METADATA_KEY_ARTIST, streamTitle.substring(0, dash));
      }
      metadata.put(MediaTune.METADATA_KEY_TITLE, dash < 0 ? streamTitle : streamTitle.substring(dash + 3));
      post(con, MEDIA_INFO, MediaTune.MEDIA_INFO_METADATA_UPDATE);
    }
  }

  /**
   * Waits while paused; false once the stream was stopped or reset.
   */
  private synchronized boolean awaitPlaying(HttpURLConnection con) {
    try {
      while (!playing && connection == con) {
        wait();
      }
    } catch (InterruptedException ex) {
      return false;
    }
    return connection == con;
  }

  /**
   * Posts as the native code does, while con is still the player's stream.
   */
  private void post(HttpURLConnection con, int what, int arg1) {
    if (connection == con) {
      ReflectionHelpers.callStaticMethod(MediaTune.class, "postEventFromNative",
          ClassParameter.from(Object.class, weakThis), ClassParameter.from(int.class, what),
          ClassParameter.from(int.class, arg1), ClassParameter.from(int.class, 0),
          ClassParameter.from(Object.class, null));
    }
  }

  private void keep(int key, String value) {
    if (value != null) {
      metadata.put(key, value);
    }
  }

  private synchronized void close() {
    playing = false;
    if (connection != null) {
      connection.disconnect();
      connection = null;
    }
    notifyAll();
  }
}
