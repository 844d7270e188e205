/*
 * Plays TuneInfo items through one MediaTune instance and runs every playback operation on a
 * single HandlerThread. The public methods (play, pause, stop, nextTrack, prevTrack) and
 * onStartCommand post SERVICE_COMMAND or SERVICE_INTENT messages to ServiceHandler, which calls
 * the underscore methods in posting order on that worker thread. Those methods share mState and
 * mTuneInfo. MediaTune is built in onCreate on the main thread, so its listener callbacks arrive
 * there and forward metadata and buffering to the registered listeners. Clients reach the instance
 * through LocalBinder, and onCreate must have run before any command is posted because it creates
 * serviceHandler.
 */
package com.zendetro.media;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MediaTuneService extends Service
    implements MediaTune.OnPreparedListener, MediaTune.OnBufferingUpdateListener, MediaTune.OnCompletionListener,
    MediaTune.OnErrorListener, MediaTune.OnInfoListener {

	private static final String TAG     		    = "MediaTuneService";
	/**
	 * Values for mState: INITIALIZED after construction or any reset in _play, PLAYING after a
	 * successful start, PAUSED and STOPPED set by _pause and _stop.
	 */
	private static final int    INITIALIZED 	    = 1;
  private static final int    PLAYING 	        = 2;
  private static final int    PAUSED 	          = 3;
	private static final int    STOPPED 		      = 4;

	/**
	 * Action strings compared with equals against Intent.getAction() in onHandleIntent.
	 */
	public static final String SERVICE_PLAY 	= "com.zendetro.media.tune.PLAY";
	public static final String SERVICE_PAUSE 	= "com.zendetro.media.tune.PAUSE";
	public static final String SERVICE_STOP 	= "com.zendetro.media.tune.STOP";
  public static final String SERVICE_NEXT   = "com.zendetro.media.tune.NEXT";
  public static final String SERVICE_PREV   = "com.zendetro.media.tune.PREV";

  private static final String SERVICE_PREFIX  = "com.zendetro.media.tune.";
  /**
   * SERVICE_COMMAND and SERVICE_INTENT go in Message.what and pick the branch in ServiceHandler;
   * the COMMAND_* codes go in arg1 of SERVICE_COMMAND messages.
   */
  private static final int    SERVICE_COMMAND = 1;
  private static final int    SERVICE_INTENT  = 2;
  private static final int    COMMAND_PLAY    = 1;
  private static final int    COMMAND_PAUSE   = 2;
  private static final int    COMMAND_STOP    = 3;
  private static final int    COMMAND_NEXTTRACK = 4;
  private static final int    COMMAND_PREVTRACK = 5;

	private int 			 		  mState;
	private boolean 			  mLoopPlaylist;
  private MediaTune       mMediaTune;
  /**
   * Kept across commands so play() with no argument can replay it and next/prev can step through
   * its tracks.
   */
  private TuneInfo        mTuneInfo;            // Current STATION obj
  private OnMediaInfoListener mOnMediaInfoListener;
  private OnBufferingListener mOnBufferingListener;
  private TelephonyManager  telephonyManager;   // For TelephonyManager to detect call state changes
  private PhoneStateListener listener;
  /**
   * Set by ServiceHandler on the worker thread from the startId of the latest onStartCommand.
   */
  private int startId;
  private Looper serviceLooper;
  private ServiceHandler serviceHandler;

  /**
   * mBinder is final, so it has to be assigned here rather than in onCreate.
   */
  public MediaTuneService() {
    super();
    mState = INITIALIZED;
    mLoopPlaylist = true;
    this.mBinder = new LocalBinder();
  }

  /**
   * Runs on the worker thread. Only the play, pause and stop actions are handled here. Play reads
   * its TuneInfo from the TuneInfo.TUNEINFO_TYPE extra; if the extra is absent, null is passed and the
   * current tune is replayed.
   */
  protected void onHandleIntent(Intent intent) {
    // onStartCommand returns START_STICKY, so the system may redeliver a null intent after
    // restarting the service; that case is skipped.
    if ( intent != null )
    {
      final String action = intent.getAction();
      if (action.equals(SERVICE_PLAY)) {
        TuneInfo tuneInfo = intent.getParcelableExtra(TuneInfo.TUNEINFO_TYPE);
        _play(tuneInfo);
      } else if (action.equals(SERVICE_PAUSE)) {
        _pause();
      } else if (action.equals(SERVICE_STOP)) {
        _stop();
      }
    }
  }

  /**
   * Maps a COMMAND_* code to its underscore method; tuneInfo is only used for COMMAND_PLAY, and
   * unknown codes do nothing.
   */
  private void onHandleCommand(int cmd, TuneInfo tuneInfo) {
    if (cmd == COMMAND_PLAY) {
      _play(tuneInfo);
    } else if ( cmd == COMMAND_PAUSE ) {
      _pause();
    } else if ( cmd == COMMAND_STOP ) {
      _stop();
    } else if ( cmd == COMMAND_NEXTTRACK ) {
      _nexttrack();
    } else if ( cmd == COMMAND_PREVTRACK ) {
      _prevtrack();
    }
  }

  //
  // Calling Service Commands
  //
  public void play(TuneInfo tuneInfo) {
    // Posting instead of calling _play directly makes the setDataSource and prepare sequence run
    // on the worker thread, in order with other queued commands.
    Message msg = serviceHandler.obtainMessage();
    msg.arg1 = COMMAND_PLAY;
    msg.obj = tuneInfo;
    msg.what = SERVICE_COMMAND;
    serviceHandler.sendMessage(msg);
  }

  /**
   * A null obj makes _play keep mTuneInfo and replay it.
   */
  public void play() {
    Message msg = serviceHandler.obtainMessage();
    msg.arg1 = COMMAND_PLAY;
    msg.obj = null;
    msg.what = SERVICE_COMMAND;
    serviceHandler.sendMessage(msg);
  }

  //
  // Playing back a TuneInfo object
  //
  public void _play(TuneInfo tuneInfo)
	{
    // Only the .pls branch below continues the loop; every other path returns, so this caps nested
    // playlist resolution at 5 passes, after which the method ends without playing or resetting.
    int tries = 5;

    // The TuneInfo comparison is by reference, so play() with null while the current tune is
    // playing still passes this guard and restarts it; only the same object, a playing player and
    // mState PLAYING together skip everything.
    if ( mMediaTune != null && (!mMediaTune.isPlaying() || mState != PLAYING || tuneInfo != mTuneInfo)) {
      // Take over a new TuneInfo
      if ( tuneInfo != null )
      {
        // A null argument leaves the current mTuneInfo in place.
        if ( tuneInfo != mTuneInfo ) {
          mTuneInfo = tuneInfo;
        }
      }
      // Some checks if tuneinfo, trackinfo and stationinfo are valid
      if ( mTuneInfo == null ) {
        Log.e(TAG,"TuneInfo is not valid");
      } else {
        if ( mTuneInfo.getTuneUrl() != null) {
          while(tries-- > 0) {
            // Initialize status
            if (mTuneInfo.prepare()) {
              // Zero tracks after a successful prepare is treated like a failed prepare: reset and
              // stop trying.
              if (mTuneInfo.getNumberOfTracks() > 0) {

                if ( mTuneInfo.isPlaylist() ) {
                  // Refresh Track and Player info on media service
                  if ( mOnMediaInfoListener != null )
                    mOnMediaInfoListener.onMediaInfo(MediaTune.MEDIA_INFO_METADATA_UPDATE, 0);
                }
                // A track URL ending in .pls or containing format=pls is itself a playlist, so it
                // becomes the tune URL and the next pass prepares it.
                if (mTuneInfo.getTrackUrl().indexOf(".pls") > -1 ||
                    mTuneInfo.getTrackUrl().indexOf("format=pls") > -1) {
                  // Loop again until we fetched a valid Track playlist
                  mTuneInfo.setUrl(mTuneInfo.getTrackUrl());
                } else {
                  try {
                    // MediaTune.reset also clears its pending event messages, so callbacks from
                    // the previous source are not delivered after the switch; mState drops to
                    // INITIALIZED so a failure below never leaves it at PLAYING.
                    mMediaTune.reset();
                    mState = INITIALIZED;
                    Map<String, String> headers = new HashMap<String, String>();
                    // The Icy-MetaData header asks ICY (Shoutcast-style) stream servers to
                    // interleave metadata into the audio stream.
                    headers.put("Icy-MetaData", "1");
                    mMediaTune.setDataSource(mTuneInfo.getTrackUrl(), headers);
                    mMediaTune.prepare();
                    // Station metadata is read only after prepare, once the stream headers have
                    // been received.
                    _getStationInfo();
                    if ( mOnMediaInfoListener != null )
                      mOnMediaInfoListener.onMediaInfo(MediaTune.MEDIA_INFO_METADATA_UPDATE, 0);
                    mMediaTune.start();
                    mState = PLAYING;
                    return;
                  } catch (Exception e) {
                    // Any failure is logged and ends the attempt without a retry, with mState left
                    // at INITIALIZED.
                    Log.e(TAG, "error: " + e.getMessage(), e);
                    return;
                  }
                }
              } else {
                mMediaTune.reset();
                mState = INITIALIZED;
                return;
              }
            } else {
              mMediaTune.reset();
              mState = INITIALIZED;
              return;
            }
          }
        } else {
          Log.e(TAG,"TuneInfo URL is not valid");
        }
      }
    }
  }

  //
  // Move to previous/next track
  //
  public void prevTrack() {
    Message msg = serviceHandler.obtainMessage();
    msg.arg1 = COMMAND_PREVTRACK;
    msg.what = SERVICE_COMMAND;
    serviceHandler.sendMessage(msg);
  }

  public void nextTrack() {
    Message msg = serviceHandler.obtainMessage();
    msg.arg1 = COMMAND_NEXTTRACK;
    msg.what = SERVICE_COMMAND;
    serviceHandler.sendMessage(msg);
  }

  /**
   * Only acts on playlists, and only if setTrack accepts the number from nextTrack. _stop is
   * needed because mTuneInfo itself is passed to _play, whose guard would otherwise skip a player
   * that is still PLAYING the same TuneInfo object.
   */
  private void _nexttrack() {
    // Is current tuneinfo available
    if ( mTuneInfo != null && mTuneInfo.isPlaylist() ) {
      // Increase/decrease track number
      int tracknr = mTuneInfo.nextTrack();
      // Does this track exist and set to tuneinfo
      if ( mTuneInfo.setTrack(tracknr) ) {
        // Set new url
        if ( mTuneInfo.getTrackUrl().indexOf(".pls") > -1 ||
             mTuneInfo.getTrackUrl().indexOf("format=pls") > -1 ) {
          mTuneInfo.setUrl(mTuneInfo.getTrackUrl());
        }
        // Stop the current track, so _play plays the new one
        _stop();
        // Play
        _play(mTuneInfo);
      }
    }
  }

  /**
   * Mirror of _nexttrack, stepping backwards with prevTrack.
   */
  private void _prevtrack() {
    // Is current tuneinfo available
    if ( mTuneInfo != null && mTuneInfo.isPlaylist() ) {
      // Increase/decrease track number
      int tracknr = mTuneInfo.prevTrack();
      // Does this track exist and set to tuneinfo
      if ( mTuneInfo.setTrack(tracknr) ) {
        // Set new url
        if ( mTuneInfo.getTrackUrl().indexOf(".pls") > -1 ||
             mTuneInfo.getTrackUrl().indexOf("format=pls") > -1 ) {
          mTuneInfo.setUrl(mTuneInfo.getTrackUrl());
        }
        // Stop the current track, so _play plays the new one
        _stop();
        // Play
        _play(mTuneInfo);
      }
    }
  }

  //
  // Pause playing the current tuneinfo
  //
  public void pause() {
    Message msg = serviceHandler.obtainMessage();
    msg.arg1 = COMMAND_PAUSE;
    msg.what = SERVICE_COMMAND;
    serviceHandler.sendMessage(msg);
  }

  /**
   * Acts as a toggle: in PLAYING or PAUSED state a playing player is paused and a non-playing one
   * is started again, so a second pause() resumes. In INITIALIZED or STOPPED state nothing
   * happens.
   */
  public void _pause() {
    if (mMediaTune != null && (mState == PLAYING || mState == PAUSED)) {
			if( mMediaTune.isPlaying() ) {
				mMediaTune.pause();
        mState = PAUSED;
			} else {
				// Last MediaPlayer Action: started, so starting again resumes
				mMediaTune.start();
        mState = PLAYING;
			}
		}
	}

  //
  //  Stop player
  //
  public void stop() {
    Message msg = serviceHandler.obtainMessage();
    msg.arg1 = COMMAND_STOP;
    msg.what = SERVICE_COMMAND;
    serviceHandler.sendMessage(msg);
  }

  /**
   * Stops without resetting; the next _play performs the reset before setting a new source.
   */
  public void _stop() {
    if (mMediaTune != null ) {
      mMediaTune.stop();
      mState = STOPPED;
    }
	}

	/**
	 * MediaTune is built here on the main thread, so its EventHandler binds to the main looper,
	 * and the five listener callbacks run there while commands run on the worker thread.
	 */
	@Override
	public void onCreate() {
		// Called by the system when the service is first created
		super.onCreate();
		// Create our MediaPlayer
		mMediaTune = new MediaTune();
		mMediaTune.setOnBufferingUpdateListener(this);
		mMediaTune.setOnCompletionListener(this);
		mMediaTune.setOnErrorListener(this);
    mMediaTune.setOnInfoListener(this);
		mMediaTune.setOnPreparedListener(this);

    Log.i(TAG,"MediaTune service created");

    telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    listener = new PhoneStateListener() {
      @Override
      public void onCallStateChanged(int state, String incomingNumber) {
      }
    };
    telephonyManager.listen(listener,PhoneStateListener.LISTEN_CALL_STATE);
    // The worker thread and serviceHandler must exist before any public command or onStartCommand
    // posts a message.
    HandlerThread thread = new HandlerThread("MediaTuneService:WorkerThread");
    thread.start();

    serviceLooper = thread.getLooper();
    serviceHandler = new ServiceHandler(serviceLooper);
		mTuneInfo = null;
	}

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // The intent and its startId are handed to the worker thread instead of being handled on the
    // main thread.
    super.onStart(intent, startId);
    Message msg = serviceHandler.obtainMessage();
    msg.arg1 = startId;
    msg.obj = intent;
    msg.what = SERVICE_INTENT;
    serviceHandler.sendMessage(msg);
    return START_STICKY;
  }

	@Override
	public IBinder onBind(Intent intent)
	{
		return mBinder;
	}

	@Override
	public void onDestroy() {
		// Releasing inside synchronized(this) nulls mMediaTune; quitting the looper afterwards
		// drops any commands still queued.
		super.onDestroy();
		synchronized (this) {
			if (mMediaTune != null) {
				mMediaTune.release();
				mMediaTune = null;
			}
			if (mTuneInfo != null) {
				mTuneInfo = null;
			}
		}
    serviceLooper.quit();
    // Clear telephone status listener
    telephonyManager.listen(listener ,PhoneStateListener.LISTEN_NONE);
	}

	// -----------------------------------------------------------------------------

	@Override
	public void onPrepared(MediaTune mp) {
	}

	@Override
	public void onBufferingUpdate(MediaTune mp, int percent) {
    // Forwards the percentage unchanged; without a listener the update is dropped.
    if ( mOnBufferingListener != null )
      mOnBufferingListener.onBuffering(percent);
	}

	@Override
	public void onCompletion(MediaTune mp) {
    // nextTrack posts a command, so advancing happens on the worker thread and not inside this
    // main-thread callback.
    if (mTuneInfo != null && mTuneInfo.isPlaylist() )
    {
      nextTrack();
    }
	}

	@Override
	public boolean onError(MediaTune mp, int what, int extra) {
		// Returning false makes MediaTune's handler call onCompletion next, so an asynchronous
		// error in a playlist moves on to the next track.
		return false;
	}

	@Override
	public boolean onInfo(MediaTune mp, int what, int extra) {
    boolean succes = false;
    // Builds a fresh TrackInfo from six stream metadata keys and replaces the one stored in
    // mTuneInfo.
    if ( what == MediaTune.MEDIA_INFO_METADATA_UPDATE ) {
      TrackInfo track = new TrackInfo(null,null,null,-1);
      track.setArtist(mMediaTune.extractMetadata(MediaTune.METADATA_KEY_ARTIST));
      track.setTitle(mMediaTune.extractMetadata(MediaTune.METADATA_KEY_TITLE));
      track.setFormat(mMediaTune.extractMetadata(MediaTune.METADATA_KEY_FORMAT));
      track.setBitrate(mMediaTune.extractMetadata(MediaTune.METADATA_KEY_BITRATE));
      track.setChannels(mMediaTune.extractMetadata(MediaTune.METADATA_KEY_CHANNELS));
      track.setSampleRate(mMediaTune.extractMetadata(MediaTune.METADATA_KEY_SAMPLERATE));
      // Add updated trackinfo to tuneinfo
      mTuneInfo.setTrackInfo(track);
    }
    // Returns true only when a listener received the event, whatever the event type.
    if (mOnMediaInfoListener != null) {
      mOnMediaInfoListener.onMediaInfo(what,extra);
      succes = true;
    }
		return succes;
	}

  public void setOnMediaInfoListener(OnMediaInfoListener listener) {
    this.mOnMediaInfoListener = listener;
  }

  public void setOnBufferingListener(OnBufferingListener listener) {
    this.mOnBufferingListener = listener;
  }

	//
	// Local binder
	//
	private final IBinder mBinder;

	// This is The IBinder that is returned to the activity when is connects to the service
	public class LocalBinder extends Binder {
		/**
		 * Hands bound clients this service instance so they can call its public methods directly.
		 */
		public MediaTuneService getService() {
	    	// Return this service instance so clients can call public methods
	        return MediaTuneService.this;
		}
  }

	public boolean isPlayList() {
		if ( mTuneInfo == null ) return false;
		return mTuneInfo.isPlaylist();
	}

	public TrackInfo retrieveTrackInfo() {
		return (mTuneInfo != null ? mTuneInfo.getTrackInfo() : null);
	}

	/**
	 * Replaces the station info with name, genre and bitrate read from the prepared stream; its
	 * URL stays null.
	 */
	public void _getStationInfo() {
		if ( mTuneInfo != null )
		{
			StationInfo stationInfo = new StationInfo(null,null,null,null);
			stationInfo.setName(mMediaTune.extractMetadata(MediaTune.METADATA_KEY_STATION_NAME));
      stationInfo.setGenre(mMediaTune.extractMetadata(MediaTune.METADATA_KEY_STATION_GENRE));
      stationInfo.setBitrate(mMediaTune.extractMetadata(MediaTune.METADATA_KEY_STATION_BITRATE));
			mTuneInfo.setStationInfo(stationInfo);
		}
	}

	public StationInfo retrieveStationInfo() {
		return (mTuneInfo != null ? mTuneInfo.getStationInfo() : null);
	}

  public interface OnMediaInfoListener {
    void onMediaInfo(int what, int extra );
  }

  public interface OnBufferingListener {
    void onBuffering(int percent);
  }

  /**
   * Runs on the worker looper, handling each message in posting order, one at a time.
   */
  private final class ServiceHandler extends Handler {
    public ServiceHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      if ( msg.what == SERVICE_INTENT ) {
        // The startId is recorded before the intent is dispatched to onHandleIntent.
        startId = msg.arg1;
        Intent intent = (Intent) msg.obj;
        onHandleIntent(intent);
      } else
      if ( msg.what == SERVICE_COMMAND ) {
        int cmd = msg.arg1;
        TuneInfo tuneinfo = (TuneInfo) msg.obj;
        onHandleCommand(cmd,tuneinfo);
      }
    }
  }
}
