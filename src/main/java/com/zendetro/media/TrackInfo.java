/*
 * Holds the metadata for one audio track: the track URL, title, artist and length, plus stream
 * URL, format, bitrate, channel count and sample rate, which are kept as strings. The
 * four-argument constructor sets the first four fields, and the plain getters and setters read and
 * replace every field without checks.
 */
package com.zendetro.media;

import android.os.Parcel;
import android.os.Parcelable;

public class TrackInfo implements Parcelable {
	private String mUrl;
	private String mTitle;
	private String mArtist;
	/**
	 * Length as given by the caller; TuneInfo passes -1 when no length is known, for a bare stream
	 * URL or a playlist entry without a Length line.
	 */
	private int mLength;
	private String mStreamUrl;
	private String mFormat;
	private String mBitrate;
	private String mChannels;
	private String mSampleRate;
	
	public TrackInfo(String url, String title, String artist, int length) {
		mUrl = url;
		mTitle = title;
		mArtist = artist;
		mLength = length;
		// Stream details start as empty strings or "0" so the getters never return null for them
		// before a setter runs.
		mStreamUrl = "";
		mFormat = "";
		mBitrate = "0";
		mChannels = "0";
		mSampleRate = "0";
	}
	
	public String getTrackUrl() {
	    return mUrl;
	}
	public String getTitle() {
	    return mTitle;
	}
	public String getArtist() {
		return mArtist;
	}
	public int getLength() {
		return mLength;
	}
	public String getStreamUrl() {
		return mStreamUrl;
	}
	public String getFormat() {
		return mFormat;
	}
	public String getBitrate() {
		return mBitrate;
	}
	public String getChannels() {
		return mChannels;
	}
	public String getSampleRate() {
		return mSampleRate;
	}

	public void setTrackUrl(String url) {
		mUrl = url;
	}
	public void setTitle(String title) {
	    mTitle = title;
	}
	public void setArtist(String artist) {
		mArtist = artist;
	}
	public void setLength(int length) {
		mLength = length;
	}
	public void setStreamUrl(String url) {
		mStreamUrl = url;
	}
	public void setFormat(String format) {
		mFormat = format;
	}
	public void setBitrate(String bitrate) {
		mBitrate = bitrate;
	}
	public void setChannels(String channels) {
		mChannels = channels;
	}
	public void setSampleRate(String sampleRate) {
		mSampleRate = sampleRate;
	}

	
    public int describeContents() {
            return 0;
    }

    // No fields are written to the parcel
    public void writeToParcel(Parcel dest, int flags) {
    }

	}
