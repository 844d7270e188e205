/*
 * Stand-in for Tuner2's station backend and its stream server, which can't be had here: a small
 * HTTP server on this machine (the JDK's com.sun.net.httpserver). It serves the feed, the song
 * histories, the playlists and the icons from the files in stubs/backend/data, and the streams that
 * stubs/backend/data/streams describes, as a stream server does. See the README.
 */
package com.zendetro.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.Executors;

public class StationServer {
  /** The port that the app's feed_url and the data's addresses name. */
  public static final int PORT = 8765;
  /** Audio bytes between two metadata blocks. */
  static final int METAINT = 1024;
  static final int BLOCKS_PER_TITLE = 4;
  static final long BLOCK_MILLIS = 250;

  /**
   * Starts serving the data folder on localhost. Stop it with stop(0).
   */
  public static HttpServer start(final File data) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
    server.createContext("/", exchange -> serveFile(exchange, data));
    server.createContext("/streams/", exchange -> serveStream(exchange, data));
    server.setExecutor(Executors.newCachedThreadPool(runnable -> {
      Thread thread = new Thread(runnable, "StationServer");
      thread.setDaemon(true);
      return thread;
    }));
    server.start();
    return server;
  }

  private static void serveFile(HttpExchange exchange, File data) throws IOException {
    File file = new File(data, exchange.getRequestURI().getPath());
    if (!file.isFile() || !file.getCanonicalPath().startsWith(data.getCanonicalPath())) {
      notFound(exchange);
      return;
    }
    String name = file.getName();
    exchange.getResponseHeaders().set("Content-Type", name.endsWith(".json") ? "application/json"
        : name.endsWith(".png") ? "image/png" : name.endsWith(".pls") ? "audio/x-scpls" : "text/plain");
    exchange.sendResponseHeaders(200, file.length());
    try (OutputStream out = exchange.getResponseBody()) {
      Files.copy(file.toPath(), out);
    }
  }

  /**
   * A stream as a stream server sends it: the station in icy- headers, then audio (silence here),
   * with a StreamTitle block after every METAINT bytes when the request asks for metadata. Each
   * title of the stream's file plays for BLOCKS_PER_TITLE blocks, then the stream ends.
   */
  private static void serveStream(HttpExchange exchange, File data) throws IOException {
    String name = exchange.getRequestURI().getPath().substring("/streams/".length());
    File file = new File(data, "streams/" + name + ".properties");
    if (name.contains("/") || !file.isFile()) {
      notFound(exchange);
      return;
    }
    Properties stream = new Properties();
    try (InputStream in = new FileInputStream(file)) {
      stream.load(in);
    }
    boolean metadata = "1".equals(exchange.getRequestHeaders().getFirst("Icy-MetaData"));
    exchange.getResponseHeaders().set("Content-Type", stream.getProperty("type"));
    exchange.getResponseHeaders().set("icy-name", stream.getProperty("name"));
    exchange.getResponseHeaders().set("icy-genre", stream.getProperty("genre"));
    exchange.getResponseHeaders().set("icy-br", stream.getProperty("bitrate"));
    if (metadata) {
      exchange.getResponseHeaders().set("icy-metaint", String.valueOf(METAINT));
    }
    exchange.sendResponseHeaders(200, 0);
    try (OutputStream out = exchange.getResponseBody()) {
      for (String title : stream.getProperty("titles").split("\\|")) {
        for (int block = 0; block < BLOCKS_PER_TITLE; block++) {
          out.write(new byte[METAINT]);
          if (metadata) {
            out.write(block == 0 ? metadataBlock(title) : new byte[1]);
          }
          out.flush();
          Thread.sleep(BLOCK_MILLIS);
        }
      }
    } catch (InterruptedException | IOException ex) {
      // the player went away
    }
  }

  /**
   * The length byte (in 16-byte units), then StreamTitle='...'; padded with zeros.
   */
  static byte[] metadataBlock(String title) {
    byte[] text = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
    int units = (text.length + 15) / 16;
    byte[] block = new byte[1 + units * 16];
    block[0] = (byte) units;
    System.arraycopy(text, 0, block, 1, text.length);
    return block;
  }

  private static void notFound(HttpExchange exchange) throws IOException {
    exchange.sendResponseHeaders(404, -1);
    exchange.close();
  }
}
