/*
 * Models a tune reached through a URL, which is either a single stream or a PLS-style key=value
 * playlist, and keeps a cursor over its tracks. prepare() must run before track navigation. It
 * downloads and parses the playlist via parsePlaylist, or wraps the URL as the only track. It then
 * sets the cursor to the first track, or to -1 if there are none, and marks the tune prepared so
 * repeat calls return at once. nextTrack, prevTrack and setTrack move mCurrentTrack, with -1
 * meaning no current track, and the track getters read mTracks at that index. setUrl clears all of
 * this so the next prepare() starts again.
 */
package com.zendetro.media;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class TuneInfo implements Parcelable {
	private static final String TAG = "TuneInfo";
	
    public static final String TUNEINFO_TYPE =
        "TUNEINFO_TYPE";

    
	public static final int OK = 0;
	
	private String mTuneUrl;
	private int mTuneMimeType;
	private boolean mIsPlaylist;
	private ArrayList<TrackInfo> mTracks;
	/**
	 * Kept equal to mTracks.size() by setUrl, prepare and parsePlaylist, and used as the bound for
	 * every index check.
	 */
	private int mNumberOfTracks;
	/**
	 * Index into mTracks, or -1 when there is no current track: before preparing, for an empty
	 * playlist, or after stepping past an end with looping off.
	 */
	private int mCurrentTrack;
	/**
	 * Set to true by both constructors and by setUrl, so nextTrack and prevTrack wrap around the
	 * ends.
	 */
	private boolean mLoopingPlaylist;
	private boolean mPrepared;
	
	/**
	 * setUrl does not reset this, so station info outlives a URL change until setStationInfo
	 * replaces it.
	 */
	private StationInfo mStationInfo = 
	    new StationInfo(null, null, null, null);
	
	
	/**
	 * The type is MediaTune.MIMETYPE_UNKNOWN or MediaTune.MIMETYPE_PLS. A new tune starts
	 * unprepared, with looping on and no current track.
	 */
	public TuneInfo(String url, int tuneMimeType) {
		mTuneUrl = url;
		mTuneMimeType = tuneMimeType;
	    mTracks = new ArrayList<TrackInfo>();
		mNumberOfTracks = 0;
		mCurrentTrack = -1;
		mLoopingPlaylist = true;
		mPrepared = false;
	}
	
	/**
	 * Same as the two-argument constructor with an unknown type, so prepare() can detect a
	 * playlist only from the URL text.
	 */
	public TuneInfo(String url) {
		mTuneUrl = url;
		mTuneMimeType = MediaTune.MIMETYPE_UNKNOWN;
	    mTracks = new ArrayList<TrackInfo>();
		mNumberOfTracks = 0;
		mCurrentTrack = -1;
		mLoopingPlaylist = true;
		mPrepared = false;
	}
	
	/**
	 * Clearing mPrepared forces the next prepare() to fetch and parse again; mIsPlaylist is left
	 * stale but prepare() sets it on both success paths.
	 */
	public void setUrl(String url, int tuneMimeType) {
		mTuneUrl = url;
		mTuneMimeType = tuneMimeType;
	    mTracks = new ArrayList<TrackInfo>();
		mNumberOfTracks = 0;
		mCurrentTrack = -1;
		mLoopingPlaylist = true;
		mPrepared = false;
	}
	
	public void setUrl(String url) {
		mTuneUrl = url;
		mTuneMimeType = MediaTune.MIMETYPE_UNKNOWN;
	    mTracks = new ArrayList<TrackInfo>();
		mNumberOfTracks = 0;
		mCurrentTrack = -1;
		mLoopingPlaylist = true;
		mPrepared = false;
	}
	
	public String getTuneUrl() {
	    return mTuneUrl;
	}
	
    public boolean prepare() {
        BufferedReader in;
        
    	if (mPrepared) {
            // No need to prepare twice
        	
        	return true;
        }
        
        // Read the playlist if there is one
        if ((mTuneUrl.indexOf(".pls") > -1) ||
        	(mTuneUrl.indexOf("format=pls") > -1) ||
        	(mTuneMimeType == MediaTune.MIMETYPE_PLS)) {
            try {
                // Any failure to build the URL or open its stream returns false with mPrepared
                // still false, so prepare() can be retried.
                URL uri = new URL(mTuneUrl);
                URLConnection con = uri.openConnection();
   
                in =
                    new BufferedReader(new InputStreamReader(con.getInputStream()));
            } 
            catch (MalformedURLException e) { //  Bad URL
            	
                return false; 
            }
            catch (IOException e) {
            	
                return false; 
            }
    
            // The reader is closed whether or not parsing succeeded; a failing close is ignored.
            boolean parsed = parsePlaylist(in);
            try {
                in.close();
            } catch (IOException e) {
            }
            // On a parse error mPrepared stays false, though mTracks may still hold the tracks
            // parsed before the error.
            if (!parsed) {
                return false;
            }

            if (mNumberOfTracks == 0) {
            	// Empty playlist!
            	
            	mCurrentTrack = -1;
            }
            else {
            	mCurrentTrack = 0;
            }
           
            mIsPlaylist = true;
        }
        else {
        	// No playlist. Add URL as song and set number of tracks to 1
        	
            mTracks.add(new TrackInfo(mTuneUrl, null, null, -1));
        	mNumberOfTracks = 1;
            
        	mCurrentTrack = 0;
            
        	// In single-stream mode setTrack always returns false, while with looping on nextTrack
        	// and prevTrack keep returning 0 (0+1 equals the count 1, so it wraps to 0).
        	mIsPlaylist = false;
        }

        mPrepared = true;
        
        return true;
    }
    
    public boolean isPlaylist() {
    	return mIsPlaylist;
    }
 
    public int getNumberOfTracks() {
    	return mNumberOfTracks;
    }
    
    /**
     * Splits each line into key and value; the key's prefix picks the field, and the digits after
     * the prefix give the track number. Fields gather until the number changes, and then the
     * finished track is appended. For example, File1=a, Title1=x, File2=b appends track (a, x)
     * when File2 is read, and track b is appended after the loop.
     */
    boolean parsePlaylist(BufferedReader in) {
        int trackNum = 0;
        String trackFileUrl = null;
        String trackArtist  = null;
        String trackTitle   = null;
        String trackSong	= null;
        int    trackLength  = -1;
        
        // Clearing first keeps a retried prepare() from appending duplicates.
        mTracks.clear();
        mNumberOfTracks = 0;
        
        int currentTrack = 0;
        try {
            String line;

            while ((line = in.readLine()) != null) {
                line = line.trim();
            	
                // The limit of 2 splits only at the first '=', so "File1 = a=b" gives key "File1"
                // and value "a=b"; lines such as a "[playlist]" header match no prefix and are
                // skipped.
                String keyValuePair[] = line.split("\\s*=\\s*", 2);   
                String value;
                
                // Get what type of item it is and the track number
                int trackNumOffset;
                final int ITEM_TYPE_FILE = 0;
                final int ITEM_TYPE_TITLE = 1;
                final int ITEM_TYPE_ARTIST = 2;
                final int ITEM_TYPE_SONG = 3;
                final int ITEM_TYPE_LENGTH = 4;
                int keyType;
                
                // Matching is case-insensitive, and trackNumOffset is the prefix length, so the
                // remaining text is the track number.
                if (keyValuePair[0].toLowerCase().startsWith("file")) {
                	trackNumOffset = 4;	
                	keyType = ITEM_TYPE_FILE;
                }
                else if (keyValuePair[0].toLowerCase().startsWith("title")) {
                	trackNumOffset = 5;	
                	keyType = ITEM_TYPE_TITLE;
                }
                else if (keyValuePair[0].toLowerCase().startsWith("artist")) {
                	trackNumOffset = 6;	
                	keyType = ITEM_TYPE_ARTIST;
                }
                else if (keyValuePair[0].toLowerCase().startsWith("song")) {
                	trackNumOffset = 4;	
                	keyType = ITEM_TYPE_SONG;
                }
                else if (keyValuePair[0].toLowerCase().startsWith("length")) {
                	trackNumOffset = 6;	
                	keyType = ITEM_TYPE_LENGTH;
                }
                else {
                	if (keyValuePair[0].toLowerCase().startsWith("numberofentries")) {
                		// The entry count is parsed but not used
                		Integer.parseInt(keyValuePair[1]);
                	}
                	continue; // Unknown entity
                }
                
                // For "Title12", substring(5) is "12", giving track 12; a non-numeric suffix
                // throws and parsePlaylist returns false.
                currentTrack = Integer.parseInt(keyValuePair[0].substring(trackNumOffset));

                // A track is emitted each time the number changes, so each track's entries must be
                // consecutive; tracks keep the order in which they are read.
                if (currentTrack != trackNum) {
                	// New track
                	
                	if (trackNum != 0) {
                		// Add the track
                		
                		if (trackSong != null)
                			mTracks.add(new TrackInfo(trackFileUrl, trackSong, trackArtist, trackLength));
                		else
                			mTracks.add(new TrackInfo(trackFileUrl, trackTitle, trackArtist, trackLength));
                		
                		mNumberOfTracks++;
                	}
                	
                	trackNum = currentTrack;
                	
                	// reset track items (the file URL is kept)
                	
                	trackArtist  = null;
                	// A track with no File entry therefore reuses the previous track's URL.
                	trackTitle   = null;
                	trackSong	 = null;
                	trackLength  = -1;
                }
                
                value = keyValuePair[1];
                
                switch (keyType) {
                    case ITEM_TYPE_FILE:
                    		trackFileUrl = value;
                    		
                    		break;
                    
                    case ITEM_TYPE_ARTIST:
                    		trackArtist = value;
                    	
                    		break;
                    
                    case ITEM_TYPE_SONG:
            		    trackSong = value;
                    	
                		break;

                    case ITEM_TYPE_TITLE:
                		trackTitle = value;
                	
                		break;

                    case ITEM_TYPE_LENGTH:
                		// A non-numeric length aborts the whole parse through the catch below.
                		trackLength = Integer.parseInt(value);
                	
                		break;
                        
                    default:
                    	break;
                }
            }    
            
            // Add the last track
            if (trackNum != 0) {
                // The final track has no following number change to trigger it, so it is appended
                // here.
                if (trackSong != null)
    			    mTracks.add(new TrackInfo(trackFileUrl, trackSong, trackArtist, trackLength));
                else
            	    mTracks.add(new TrackInfo(trackFileUrl, trackTitle, trackArtist, trackLength));
            	
            	mNumberOfTracks++;
            }
        }
        
        catch (IOException | NumberFormatException e) {
            // Tracks appended before the error remain, with mNumberOfTracks matching them.
            e.printStackTrace();
           
            return false;
        }
        
        
        return true;
    }
  
    public int getTrack() {
    	return mCurrentTrack;
    }
    
    /**
     * Only playlists accept a jump, and only to 0 .. count-1; with 3 tracks, setTrack(3) returns
     * false and leaves the cursor alone.
     */
    public boolean setTrack(int track) {
    	boolean success = false;
    	
    	if (mIsPlaylist) {
    		// Set the current track
    		
    		if (track < mNumberOfTracks && track >= 0) {
    			mCurrentTrack = track;
    			
    			success = true;
    		}
    	}
    	
    	return success;
    }
    
    // Returns track number
    public int nextTrack() {
    	// With 3 tracks and looping on, track 2 becomes 3, which equals the count, so it wraps to
    	// 0; with no current track it returns -1 and changes nothing.
    	int track = -1;
    	
    	if (mCurrentTrack != -1) {
    		mCurrentTrack++;
    		
    		if (mCurrentTrack == mNumberOfTracks) {
    			if (mLoopingPlaylist)
    			    mCurrentTrack = 0;
    		    else
    			    mCurrentTrack = -1;
    		}
    		
    		track = mCurrentTrack;
    	}
    	
    	return track;
    }

    // Returns track number
    public int prevTrack() {
    	// From track 0 with looping on, it wraps to count-1, so with 3 tracks it returns 2.
    	int track = -1;
    	
    	if (mCurrentTrack != -1) {
    		if (mCurrentTrack == 0) {
    			if (mLoopingPlaylist)
        			mCurrentTrack = mNumberOfTracks - 1;
    			else
    				mCurrentTrack = -1;
    		}
    		else {
    			mCurrentTrack--;
    		}
    	
    		track = mCurrentTrack;
    	}
    	
    	return track;
    }
    
    public String getTrackUrl() {
    	return (mCurrentTrack == -1)?null:mTracks.get(mCurrentTrack).getTrackUrl();
    }
    
    public String getTrackUrl(int track) {
    	// The bounds check uses mNumberOfTracks, so before prepare() any index gives null.
    	return (track < 0 || track >= mNumberOfTracks)?
    		null:mTracks.get(track).getTrackUrl();
    }
    
    public TrackInfo getTrackInfo() {
    	return (mCurrentTrack == -1)?null:mTracks.get(mCurrentTrack);
    }
    
    /**
     * Copies only descriptive metadata into the current track; its URL, length and stream URL are
     * kept, and nothing happens when there is no current track.
     */
    public void setTrackInfo(TrackInfo trackInfo) {
        if (mCurrentTrack != -1) {
            TrackInfo ti = mTracks.get(mCurrentTrack);
            ti.setArtist(trackInfo.getArtist());
            ti.setTitle(trackInfo.getTitle());
            ti.setFormat(trackInfo.getFormat());
            ti.setBitrate(trackInfo.getBitrate());
            ti.setChannels(trackInfo.getChannels());
            ti.setSampleRate(trackInfo.getSampleRate());
        }
    }
    
    public StationInfo getStationInfo() {
    	return mStationInfo;
    }
    
    public void setStationInfo(StationInfo stationInfo) {
    	mStationInfo = stationInfo;
    }

    
    public int describeContents() {
            return 0;
    }

    // No fields are written to the parcel
    public void writeToParcel(Parcel dest, int flags) {
    }
}
