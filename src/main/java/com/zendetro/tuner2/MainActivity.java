/*
 * Runs the app's one screen: onCreate binds MediaTuneService and starts an AsyncTask that fetches
 * the station feed behind a dialog, then showStations builds both the list adapter and the map
 * pins from the same sorted stations. A row tap or a map popup tap goes through play, which resets
 * the player panel, caches the large icon and hands a TuneInfo to the service once it is bound.
 * The service then reports stream metadata and buffering on its own threads, and each callback
 * moves to the UI thread before touching views. _currentStation is shared by the panel and the
 * song history loader, and play sets it before the service is told to play.
 */
package com.zendetro.tuner2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendetro.media.MediaTuneService;
import com.zendetro.media.StationInfo;
import com.zendetro.media.TrackInfo;
import com.zendetro.media.TuneInfo;
import com.zendetro.tuner2.data.FileHelper;
import com.zendetro.tuner2.data.JSONHelper;
import com.zendetro.tuner2.data.LogHelper;
import com.zendetro.tuner2.data.OnImageSavedListener;
import com.zendetro.tuner2.data.Station;
import com.zendetro.tuner2.data.StationComparator;
import com.zendetro.tuner2.data.Tuner2ListAdapter;
import com.zendetro.tuner2.data.TunerMapItemizedOverlay;
import com.zendetro.tuner2.data.TunerMapOverlayItem;
import com.zendetro.tuner2.fragments.Tuner2DialogFragment;
import com.zendetro.tuner2.view.CustomMapView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The station list, the player panel and the map. The feed loads off the UI thread behind the
 * splash; the station plays through MediaTuneService.
 */
public class MainActivity extends FragmentActivity implements DialogInterface.OnClickListener,
    AdapterView.OnItemClickListener, TunerMapItemizedOverlay.MapViewPopupPanelCallback,
    MediaTuneService.OnMediaInfoListener, MediaTuneService.OnBufferingListener {
  private ListView _stationList;
  private CustomMapView _mapView;
  private TunerMapItemizedOverlay _mapOverlay;
  private TextView _txtStation;
  private TextView _txtStationDescription;
  private TextView _txtArtistTitle;
  private TextView _txtBuffering;
  private ImageView _imgAlbumArt;
  private Button _btnPlay;
  /**
   * Held so onPostExecute can dismiss the dialog that loadStations showed for that fetch.
   */
  private Tuner2DialogFragment _loadingDialog;
  /**
   * Null until onServiceConnected and again after a disconnect; play and togglePause skip the
   * service while it is null.
   */
  private MediaTuneService _service;
  /**
   * Set by play; showStationInfo reads it for fallback values and loadStationSongHistory for the
   * history address.
   */
  private Station _currentStation;
  /**
   * Only picks the play button's drawable; play resets it to false.
   */
  private boolean _paused;

  /**
   * Registers the activity as both listeners as soon as the binding comes up, so metadata and
   * buffering from the service reach this screen.
   */
  private final ServiceConnection _connection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
      _service = ((MediaTuneService.LocalBinder) binder).getService();
      _service.setOnMediaInfoListener(MainActivity.this);
      _service.setOnBufferingListener(MainActivity.this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      _service = null;
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LogHelper.IsDebuggable(this);
    setContentView(R.layout.main);
    _stationList = (ListView) findViewById(R.id.station_list_view);
    _mapView = (CustomMapView) findViewById(R.id.tunermap);
    _txtStation = (TextView) findViewById(R.id.txtStation);
    _txtStationDescription = (TextView) findViewById(R.id.txtStationDescription);
    _txtArtistTitle = (TextView) findViewById(R.id.txtArtistTitle);
    _txtBuffering = (TextView) findViewById(R.id.txtBuffering);
    _imgAlbumArt = (ImageView) findViewById(R.id.imgAlbumArt);
    _btnPlay = (Button) findViewById(R.id.btnPlay);

    _stationList.setOnItemClickListener(this);
    _btnPlay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        togglePause();
      }
    });
    findViewById(R.id.btnHistory).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showTunerDialog(Tuner2DialogFragment.DIALOG_SONG_HISTORY);
      }
    });
    // The overlay is created and added to the map once here; later loads only replace its items
    // through setOverlayItems.
    _mapOverlay = new TunerMapItemizedOverlay(getResources().getDrawable(R.drawable.map_pin), _mapView,
        this, this);
    _mapView.getOverlays().add(_mapOverlay);

    // Binding is asynchronous, so _service stays null until onServiceConnected; a play before then
    // updates the panel but sends nothing to the service.
    bindService(new Intent(this, MediaTuneService.class), _connection, Context.BIND_AUTO_CREATE);
    // The first load shows the splash; a retry from the network dialog uses the progress dialog
    // instead (see onClick).
    loadStations(Tuner2DialogFragment.DIALOG_SPLASH);
  }

  @Override
  protected void onDestroy() {
    // Pairs with the bindService call in onCreate.
    unbindService(_connection);
    super.onDestroy();
  }

  /**
   * Opens the address in the browser.
   */
  public static void BrowseToUrl(Activity activity, String url) {
    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
  }

  /**
   * Every dialog is shown under the same fragment tag, which the tests use to find the one
   * currently showing.
   */
  private Tuner2DialogFragment showTunerDialog(int whichDialog) {
    Tuner2DialogFragment dlg = Tuner2DialogFragment.newInstance(whichDialog, this);
    dlg.show(getSupportFragmentManager(), Tuner2DialogFragment.TAG);
    return dlg;
  }

  /**
   * Fetches the feed off the UI thread with the given loading dialog showing until it ends. A
   * feed that can't be loaded brings up the network dialog, whose Retry comes to onClick.
   */
  private void loadStations(int loadingDialog) {
    // Shown before the task starts so it covers the whole fetch; onPostExecute dismisses it on
    // both outcomes.
    _loadingDialog = showTunerDialog(loadingDialog);
    new AsyncTask<String, Void, ArrayList<Station>>() {
      @Override
      protected ArrayList<Station> doInBackground(String... url) {
        // A null array means the fetch or parse failed; returning null is the signal that
        // onPostExecute turns into the network dialog.
        JSONArray feed = JSONHelper.getJSONArray(url[0]);
        if (feed == null) {
          return null;
        }
        ArrayList<Station> stations = new ArrayList<Station>();
        for (int i = 0; i < feed.length(); i++) {
          Station s = new Station(feed.optJSONObject(i));
          // a station that failed to parse keeps no point
          if (s.getPoint() != null) {
            stations.add(s);
          }
        }
        // Sorting here fixes the order in which both the list rows and the map pins are built.
        Collections.sort(stations, new StationComparator());
        return stations;
      }

      @Override
      protected void onPostExecute(ArrayList<Station> stations) {
        // Dismissed before either branch, so the loading dialog doesn't stay up over the list or
        // the network dialog.
        _loadingDialog.dismiss();
        if (stations == null) {
          showTunerDialog(Tuner2DialogFragment.DIALOG_NETWORK_DISCONNECTED);
        }
        else {
          showStations(stations);
        }
      }
    }.execute(getString(R.string.feed_url));
  }

  private void showStations(ArrayList<Station> stations) {
    ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    ArrayList<TunerMapOverlayItem> pins = new ArrayList<TunerMapOverlayItem>();
    for (Station s : stations) {
      // The first column holds the station's string form, which onItemClick reads back with
      // Station.fromJSONString, so toString and fromJSONString must stay in step.
      rows.add(row(s.toString(), s.getUrl(), s.getName(), s.getDescription(), s.getBitrateAsKbps(),
          s.getIconUrl()));
      // A point of exactly 0,0 counts as no location: such a station is listed but gets no pin.
      // For example [0, 0] is skipped while [0, 12.5] still gets one.
      if (s.getPoint()[0] != 0 || s.getPoint()[1] != 0) {
        pins.add(new TunerMapOverlayItem(s.getGeoPoint(), s.getName(), s.getDescription(), s));
      }
    }
    _stationList.setAdapter(new Tuner2ListAdapter(this, rows));
    _mapOverlay.setOverlayItems(pins);
    // Redraws the map so the replaced pins show at once.
    _mapView.invalidate();
  }

  /**
   * A row of Tuner2ListAdapter.
   */
  private static Map<String, String> row(String station, String url, String title, String subtitle,
      String bitrate, String icon) {
    // The keys must match what Tuner2ListAdapter reads; the song history reuses this shape with an
    // empty station and bitrate.
    Map<String, String> row = new HashMap<String, String>();
    row.put("station", station);
    row.put("url", url);
    row.put("title", title);
    row.put("subtitle", subtitle);
    row.put("bitrate", bitrate);
    row.put("icon", icon);
    return row;
  }

  /**
   * Retry on the network dialog.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Any button of the network dialog lands here and starts a fresh load, this time behind the
    // progress dialog rather than the splash.
    loadStations(Tuner2DialogFragment.DIALOG_PROGRESS);
  }

  /**
   * A station row: the row keeps its station's JSON form as its text.
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    // The station is rebuilt from the row's hidden text rather than looked up by position, so it
    // doesn't depend on the adapter's order.
    TextView txtRowId = (TextView) v.findViewById(R.id.iconrowid);
    play(Station.fromJSONString(txtRowId.getText().toString()));
  }

  @Override
  public void onPopupClick(Station s) {
    play(s);
  }

  private void play(Station s) {
    _currentStation = s;
    _paused = false;
    _btnPlay.setBackgroundResource(R.drawable.btn_pause);
    _txtArtistTitle.setText("");
    // Null makes each panel field fall back to the feed's values for the station set above, until
    // the stream reports its own.
    showStationInfo(null);
    _imgAlbumArt.setImageResource(R.drawable.default_art);
    // If caching fails, imagePath is null and the default art set above stays; the saved path is a
    // URI string, so only its path part is decoded.
    FileHelper.cacheImageFromWeb(s.getLargeIconUrl(), this, new OnImageSavedListener() {
      @Override
      public void onImageSaved(String imagePath) {
        if (imagePath != null) {
          _imgAlbumArt.setImageBitmap(BitmapFactory.decodeFile(Uri.parse(imagePath).getPath()));
        }
      }
    });
    // While unbound the panel shows the station, but nothing plays.
    if (_service != null) {
      _service.play(new TuneInfo(s.getUrl()));
    }
  }

  /**
   * The play button pauses and resumes, and shows which it does next.
   */
  private void togglePause() {
    // Does nothing before the first play or while unbound, so the button can't change for a player
    // that has nothing loaded.
    if (_service == null || _currentStation == null) {
      return;
    }
    _service.pause();
    // The same pause call serves both directions; only this flag decides which drawable shows
    // next.
    _paused = !_paused;
    _btnPlay.setBackgroundResource(_paused ? R.drawable.btn_play : R.drawable.btn_pause);
  }

  /**
   * What the stream tells of its station, else what the feed does.
   */
  private void showStationInfo(StationInfo info) {
    if (info == null) {
      // An all-null StationInfo lets every field below take the feed's fallback through one code
      // path.
      info = new StationInfo(null, null, null, null);
    }
    _txtStation.setText(orElse(info.getName(), _currentStation.getName()));
    // A stream bitrate of 128 gives "128 kbps"; without one, the feed's own formatted bitrate is
    // used.
    String bitrate = info.getBitrate() != null ? info.getBitrate() + " kbps" : _currentStation.getBitrateAsKbps();
    // Genre and bitrate are joined by two spaces, as in "Blues and Soul  128 kbps".
    _txtStationDescription.setText(orElse(info.getGenre(), _currentStation.getGenre()) + "  " + bitrate);
  }

  private static String orElse(String value, String fallback) {
    // Treats null and the empty string alike, so an empty field from the stream never blanks out
    // the feed's value.
    return value == null || "".equals(value) ? fallback : value;
  }

  /**
   * Called on the service's threads.
   */
  @Override
  public void onMediaInfo(int what, int extra) {
    // The callback's arguments are not used; each call re-reads both station and track info from
    // the service when the Runnable runs.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        showStationInfo(_service.retrieveStationInfo());
        TrackInfo track = _service.retrieveTrackInfo();
        // A track without a title leaves the previous line in place; without an artist only the
        // title shows, otherwise it reads "artist - title".
        if (track != null && track.getTitle() != null) {
          _txtArtistTitle.setText(track.getArtist() == null ? track.getTitle() : track.getArtist() + " - "
              + track.getTitle());
        }
      }
    });
  }

  @Override
  public void onBuffering(final int percent) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // The label shows below 100 and hides at 100 or more; for 42 it reads the buffering
        // string, a space, then "42%".
        _txtBuffering.setVisibility(percent < 100 ? View.VISIBLE : View.GONE);
        _txtBuffering.setText(getString(R.string.buffering) + " " + percent + "%");
      }
    });
  }

  /**
   * Fills the song history dialog's list off the UI thread from the current station's
   * song_history_url. A song's purchase_url is the row's url.
   */
  public void loadStationSongHistory(final ListView lv) {
    // Nothing loads before a station is chosen or when the feed gave it an empty history address;
    // the dialog's list then stays as it was.
    if (_currentStation == null || "".equals(_currentStation.getHistoryUrl())) {
      return;
    }
    new AsyncTask<String, Void, ArrayList<Map<String, String>>>() {
      @Override
      protected ArrayList<Map<String, String>> doInBackground(String... url) {
        ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        JSONArray songs = JSONHelper.getJSONArray(url[0]);
        // A failed fetch leaves songs null and the loop doesn't run, so the list gets an empty
        // adapter.
        for (int i = 0; songs != null && i < songs.length(); i++) {
          JSONObject song = songs.optJSONObject(i);
          // The title goes in the title column, the artist in the subtitle and the purchase
          // address in url; optString gives empty text for a missing key.
          rows.add(row("", song.optString("purchase_url"), song.optString("title"), song.optString("artist"),
              "", song.optString("icon")));
        }
        return rows;
      }

      @Override
      protected void onPostExecute(ArrayList<Map<String, String>> rows) {
        // onPostExecute runs on the UI thread, so the adapter can be set on the dialog's list
        // directly.
        lv.setAdapter(new Tuner2ListAdapter(MainActivity.this, rows));
      }
    }.execute(_currentStation.getHistoryUrl());
  }
}
