package com.zendetro.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

public class MediaTune {

	private static final String TAG = "MediaTune";

	// Event types posted from native code
	private static final int MEDIA_NOP = 0;
	private static final int MEDIA_PREPARED = 1;
	private static final int MEDIA_PLAYBACK_COMPLETE = 2;
	private static final int MEDIA_BUFFERING_UPDATE = 3;
	private static final int MEDIA_SEEK_COMPLETE = 4;
	private static final int MEDIA_SET_VIDEO_SIZE = 5;
	private static final int MEDIA_ERROR = 100;
	private static final int MEDIA_INFO = 200;

	/**
	 * MediaTune error type
	 */
	/** Unspecified media player error.
	 * @see MediaTune.OnErrorListener
	 */
	public static final int MEDIA_ERROR_UNKNOWN = 1;

	/** Media server died.
	 * @see MediaTune.OnErrorListener
	 */
	public static final int MEDIA_ERROR_SERVER_DIED = 100;

	/** The stream's container is not valid for progressive playback.
	 * @see MediaTune.OnErrorListener
	 */
	public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;

	/**
	 * MediaTune info
	 */

	/** Unspecified media player info.
	 * @see MediaTune.OnInfoListener
	 */
	public static final int MEDIA_INFO_UNKNOWN = 1;
	/** The video track is lagging.
	 * @see MediaTune.OnInfoListener
	 */
	public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
	/** MediaTune is temporarily pausing playback internally in order to
	 * buffer more data.
	 */
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	/** MediaTune is resuming playback after filling buffers.
	 */
	public static final int MEDIA_INFO_BUFFERING_END = 702;
	/** Bad interleaving means that a media has been improperly interleaved or not
	 * interleaved at all, e.g has all the video samples first then all the audio
	 * ones. Playback may have a sync issue during streamed playback.
	 * @see MediaTune.OnInfoListener
	 */
	public static final int MEDIA_INFO_BAD_INTERLEAVING = 800;

	/** The media cannot be seeked (e.g live stream)
	 * @see MediaTune.OnInfoListener
	 */
	public static final int MEDIA_INFO_NOT_SEEKABLE = 801;

	/** A new set of metadata is available.
	 * @see MediaTune.OnInfoListener
	 */
	public static final int MEDIA_INFO_METADATA_UPDATE = 802;


  private static final String MIMETYPE_PLS_STRING = "audio/scpls";

  private EventHandler mEventHandler;
	private OnPreparedListener mOnPreparedListener;
	private OnBufferingUpdateListener mOnBufferingUpdateListener;
	private OnCompletionListener mOnCompletionListener;
	private OnSeekCompleteListener mOnSeekCompleteListener;
	private OnErrorListener mOnErrorListener;
	private OnInfoListener mOnInfoListener;

	/**
	 * Zero means no native player; EventHandler discards messages while it is zero. Native code
	 * accesses both fields by name.
	 */
	private int mNativeContext; // accessed by native methods
	private AudioTrack mAudioTrack; // accessed by native methods

	// Key Metadata
	public static final int METADATA_KEY_CD_TRACK_NUMBER = 0;
	public static final int METADATA_KEY_ALBUM = 1;
	public static final int METADATA_KEY_ARTIST = 2;
	public static final int METADATA_KEY_AUTHOR = 3;
	public static final int METADATA_KEY_COMPOSER = 4;
	public static final int METADATA_KEY_DATE = 5;
	public static final int METADATA_KEY_GENRE = 6;
	public static final int METADATA_KEY_TITLE = 7;
	public static final int METADATA_KEY_YEAR = 8;
	public static final int METADATA_KEY_DURATION = 9;
	public static final int METADATA_KEY_NUM_TRACKS = 10;
	public static final int METADATA_KEY_WRITER = 11;
	public static final int METADATA_KEY_MIMETYPE = 12;
	public static final int METADATA_KEY_ALBUMARTIST = 13;
	public static final int METADATA_KEY_DISC_NUMBER = 14;
	public static final int METADATA_KEY_COMPILATION = 15;
	public static final int METADATA_KEY_URL = 16;
	public static final int METADATA_KEY_FORMAT = 17;
	public static final int METADATA_KEY_BITRATE = 18;
	public static final int METADATA_KEY_CHANNELS = 19;
	public static final int METADATA_KEY_SAMPLERATE = 20;
	public static final int METADATA_KEY_STATION_NAME = 21;
	public static final int METADATA_KEY_STATION_GENRE = 22;
	public static final int METADATA_KEY_STATION_URL = 23;
	public static final int METADATA_KEY_STATION_BITRATE = 24;

	// MIME Type for PlayLists
	public static final int MIMETYPE_UNKNOWN = 0;
	public static final int MIMETYPE_PLS = 1;

	// ---------------------------------------
	// Constructor
	public MediaTune() {
		// Events go to the creating thread's looper if it has one, otherwise to the main looper.
		// If neither exists, mEventHandler stays null and postEventFromNative drops every event.
		Looper looper = Looper.myLooper();
		if (looper != null) {
			mEventHandler = new EventHandler(this, looper);
		} else {
			looper = Looper.getMainLooper();
			if (looper != null) {
				mEventHandler = new EventHandler(this, looper);
			} else {
				mEventHandler = null;
			}
		}
    // Native code keeps only a weak reference, so it does not keep this object reachable; once the
    // object is collected, events stop being posted. The platform SDK level is also passed to
    // native setup.
    native_setup(new WeakReference<MediaTune>(this), Build.VERSION.SDK_INT);
	}

	@Override
	protected void finalize() {
		native_finalize();
	}

	// Called from native code to create the output AudioTrack
	private AudioTrack CreateAudioTrack(int samplerate, int channels, int framesize) throws Exception {
		mAudioTrack = new AudioTrack(
				AudioManager.STREAM_MUSIC,
				samplerate,
				(channels == 1) ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO,
				AudioFormat.ENCODING_PCM_16BIT,
				framesize,
				AudioTrack.MODE_STREAM);

		// A track that fails to set up can be left uninitialized rather than throwing. The state
		// check turns that into an Exception for the native caller. mAudioTrack still holds the
		// failed track afterwards.
		if (mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED)
			throw new Exception(String.format("Error initializing AudioTrack: %d", mAudioTrack.getState()));

		return mAudioTrack;
	}

	// ------------------------------------------------------------------------------------------
	// DataSource loading
	public native void setDataSource(String path)
			throws IOException, IllegalArgumentException, IllegalStateException;

	public native void setDataSource (String url, Map<String,String> headers)
			throws IOException, IllegalArgumentException, IllegalStateException;

	// -------------------------------------------------------------------------------------------
	// Standard MediaPlayer functions
	public native void setLooping(boolean looping);
	public native boolean isLooping();
	public native boolean isPlaying() ;
	public native void prepare() throws IOException, IllegalStateException;
	public native void prepareAsync() throws IllegalStateException;
	public native void seekTo(int msec) throws IllegalStateException;
	public native void setVolume(float leftVolume, float rightVolume);
	public native int getDuration();
	public native int getCurrentPosition();
	public native String extractMetadata(int key);

  private native final void native_setup(Object mediatune_this,int sdk_version);
	private final native void native_finalize();
	private native void _start() throws IllegalStateException ;
	private native void _stop() throws IllegalStateException ;
	private native void _pause() throws IllegalStateException ;
	private native int  native_suspend_resume(boolean isSuspend);
	private native void _release();
	private native void _reset();

	private static final native void native_init();

	// Load shared Libraries for native
	static {
    System.loadLibrary("mtutils");
		System.loadLibrary("mtmedia");
    System.loadLibrary("mtmedia_jni");
		// native_init is declared in the libraries loaded above, so it can only run after they
		// load.
		native_init();
	}

	public void start() throws IllegalStateException { _start(); }
	public void stop() throws IllegalStateException { _stop(); }
	public void pause() throws IllegalStateException { _pause(); }
	/**
	 * Listeners are cleared before the native release, so events delivered afterwards reach no
	 * callback.
	 */
	public void release() {
		mOnPreparedListener = null;
		mOnBufferingUpdateListener = null;
		mOnCompletionListener = null;
		mOnSeekCompleteListener = null;
		mOnErrorListener = null;
		mOnInfoListener = null;
		_release();
	}
	/**
	 * Pending events are removed after the native reset, so callbacks left over from the previous
	 * source are not delivered.
	 */
	public void reset() {
		_reset();
		mEventHandler.removeCallbacksAndMessages(null);
	}

  //
  // Suspend and resume native playback
  //
  public boolean suspend() {
    // A negative native result means failure, and queued events are then kept. On success, all
    // pending events are discarded.
    if ( native_suspend_resume(true) < 0 ) {
      return false;
    } else {
      mEventHandler.removeCallbacksAndMessages(null);
      return true;
    }
  }
  public boolean resume() {
    // Returns false only on a negative native result.
    if ( native_suspend_resume(false) < 0 ) {
      return false;
    } else {
      if ( isPlaying() ) {
      }
      return true;
    }
  }

  // -------------------------------------------------------------------------------------------
	// Standard MediaTune Listeners

	/**
	 * Interface definition for a callback to be invoked when the media
	 * source is ready for playback.
	 */
	public interface OnPreparedListener
	{
		/**
		 * Called when the media file is ready for playback.
		 *
		 * @param mp the MediaTune that is ready for playback
		 */
		void onPrepared(MediaTune mp);
	}
	/**
	 * Register a callback to be invoked when the media file
	 * is loaded and ready to go.
	 * @param listener the callback that will be run
	 */
	public void setOnPreparedListener(OnPreparedListener listener)
	{
		mOnPreparedListener = listener;
	}

	/**
	 * Interface definition for a callback to be invoked when playback of
	 * a media source has completed.
	 */
	public interface OnCompletionListener
	{
		/**
		 * Called when the end of a media source has been reached
		 * during playback.
		 *
		 * @param mp the MediaTune that reached the end of the file
		 */
		void onCompletion(MediaTune mp);
	}

	/**
	 * Register a callback to be invoked when the end of a media source
	 * has been reached during playback.
	 * @param listener the callback that will be run
	 */
	public void setOnCompletionListener(OnCompletionListener listener)
	{
		mOnCompletionListener = listener;
	}

	/**
	 * Interface definition of a callback to be invoked indicating buffering
	 * status of a media resource being streamed over the network.
	 */
	public interface OnBufferingUpdateListener
	{
		/**
		 * Called to update status in buffering a media stream received through
		 * progressive HTTP download. The received buffering percentage
		 * indicates how much of the content has been buffered or played.
		 *
		 * @param mp      the MediaTune the update pertains to
		 * @param percent the percentage (0-100) of the content
		 *                that has been buffered or played thus far
		 */
		void onBufferingUpdate(MediaTune mp, int percent);
	}

	/**
	 * Register a callback to be invoked when the status of a network
	 * stream's buffer has changed.
	 * @param listener the callback that will be run.
	 */
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener)
	{
		mOnBufferingUpdateListener = listener;
	}

	/**
	 * Interface definition of a callback to be invoked indicating
	 * the completion of a seek operation.
	 */
	public interface OnSeekCompleteListener
	{
		/**
		 * Called to indicate the completion of a seek operation.
		 *
		 * @param mp the MediaTune that issued the seek operation
		 */
		public void onSeekComplete(MediaTune mp);
	}

	/**
	 * Register a callback to be invoked when a seek operation has been
	 * completed.
	 * @param listener the callback that will be run
	 */
	public void setOnSeekCompleteListener(OnSeekCompleteListener listener)
	{
		mOnSeekCompleteListener = listener;
	}

	/**
	 * Interface definition of a callback to be invoked when there
	 * has been an error during an asynchronous operation (other errors
	 * will throw exceptions at method call time).
	 */
	public interface OnErrorListener
	{
		/**
		 * Called to indicate an error.
		 *
		 * @param mp    the MediaTune the error pertains to
		 * @param what  the type of error that has occurred:
		 * <ul>
		 * <li>{@link #MEDIA_ERROR_UNKNOWN}
		 * <li>{@link #MEDIA_ERROR_SERVER_DIED}
		 * </ul>
		 * @param extra an extra code, specific to the error. Typically
		 * implementation dependant.
		 * @return True if the method handled the error, false if it didn't.
		 * Returning false, or not having an OnErrorListener at all, will
		 * cause the OnCompletionListener to be called.
		 */
		boolean onError(MediaTune mp, int what, int extra);
	}
	/**
	 * Register a callback to be invoked when an error has happened
	 * during an asynchronous operation.
	 * @param listener the callback that will be run
	 */
	public void setOnErrorListener(OnErrorListener listener)
	{
		mOnErrorListener = listener;
	}

	/**
	 * Interface definition of a callback to be invoked to communicate some
	 * info and/or warning about the media or its playback.
	 */
	public interface OnInfoListener
	{
		/**
		 * Called to indicate an info or a warning.
		 *
		 * @param mp    the MediaTune the info pertains to.
		 * @param what  the type of info or warning.
		 * <ul>
		 * <li>{@link #MEDIA_INFO_VIDEO_TRACK_LAGGING}
		 * <li>{@link #MEDIA_INFO_BUFFERING_START}
		 * <li>{@link #MEDIA_INFO_BUFFERING_END}
		 * <li>{@link #MEDIA_INFO_BAD_INTERLEAVING}
		 * <li>{@link #MEDIA_INFO_NOT_SEEKABLE}
		 * <li>{@link #MEDIA_INFO_METADATA_UPDATE}
		 * </ul>
		 * @param extra an extra code, specific to the info. Typically
		 * implementation dependant.
		 * @return True if the method handled the info, false if it didn't.
		 */
		boolean onInfo(MediaTune mp, int what, int extra);
	}

	/**
	 * Register a callback to be invoked when an info/warning is available.
	 * @param listener the callback that will be run
	 */
	public void setOnInfoListener(OnInfoListener listener) {
		mOnInfoListener = listener;
	}

	/**
	 * Native code calls this with the weak reference it got from native_setup, possibly on a
	 * native thread. Posting through the handler moves delivery onto the handler's looper thread.
	 * The event is dropped if this object has been collected or no handler exists. The name and
	 * signature must not change, because native code looks the method up by them.
	 */
	private static void postEventFromNative(Object mediatuner_ref,
																					int what, int arg1, int arg2, Object obj) {
		MediaTune mp = (MediaTune)((WeakReference)mediatuner_ref).get();
		if (mp == null) {
			return;
		}
		if (mp.mEventHandler != null) {
			Message m = mp.mEventHandler.obtainMessage(what, arg1, arg2, obj);
			mp.mEventHandler.sendMessage(m);
		}
	}
	// ---------------------------------------------------------------------------------------------

	private class EventHandler extends Handler {
		private MediaTune mMediaPlayer;

		public EventHandler(MediaTune mp, Looper looper) {
			super(looper);
			mMediaPlayer = mp;
		}

		@Override
		public void handleMessage(Message msg) {
			// Zero means the native player is gone, so events still queued for it are discarded
			// with a warning.
			if (mMediaPlayer.mNativeContext == 0) {
				Log.w(TAG, "mediaplayer went away with unhandled events");
				return;
			}
			switch(msg.what) {

				case MEDIA_NOP: // interface test message - ignore
					break;

				case MEDIA_PREPARED:
					if (mOnPreparedListener != null)
						mOnPreparedListener.onPrepared(mMediaPlayer);
					return;

				case MEDIA_PLAYBACK_COMPLETE:
					if (mOnCompletionListener != null)
						mOnCompletionListener.onCompletion(mMediaPlayer);
					return;

				// arg1 carries the buffering percentage.
				case MEDIA_BUFFERING_UPDATE:
					if (mOnBufferingUpdateListener != null)
						mOnBufferingUpdateListener.onBufferingUpdate(mMediaPlayer, msg.arg1);
					return;

				case MEDIA_SEEK_COMPLETE:
					if (mOnSeekCompleteListener != null)
						mOnSeekCompleteListener.onSeekComplete(mMediaPlayer);
					return;

				// arg1 is the error type and arg2 the extra code. If onError returns true,
				// completion is not signalled. If it returns false, or there is no error listener,
				// onCompletion runs as well.
				case MEDIA_ERROR:
					Log.e(TAG, "Error (" + msg.arg1 + "," + msg.arg2 + ")");
					boolean error_was_handled = false;
					if (mOnErrorListener != null) {
						error_was_handled = mOnErrorListener.onError(mMediaPlayer, msg.arg1, msg.arg2);
					}
					// The error listener's result decides whether completion also fires.
					if (mOnCompletionListener != null && ! error_was_handled) {
						mOnCompletionListener.onCompletion(mMediaPlayer);
					}
					return;

				case MEDIA_INFO:
					// The listener's return value is ignored.
					if (mOnInfoListener != null) {
						mOnInfoListener.onInfo(mMediaPlayer, msg.arg1, msg.arg2);
					}
					// No real default action so far.
					return;

				default:
					Log.e(TAG, "Unknown message type " + msg.what);
					return;
			}
		}
	}
}
