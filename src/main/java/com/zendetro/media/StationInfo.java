/*
 * Holds a radio station's name, genre, URL and bitrate as mutable strings, any of which may be
 * null.
 */
package com.zendetro.media;

import android.os.Parcel;
import android.os.Parcelable;

public class StationInfo implements Parcelable {

	private String mName;
	private String mGenre;
	private String mUrl;
	private String mBitrate;

	// Constructor
	public StationInfo(String name, String genre, String url,String bitrate)
	{
		// MediaTuneService passes all nulls here and fills the fields through the setters.
		this.mUrl = url;
		this.mName = name;
		this.mGenre = genre;
		this.mBitrate = bitrate;
	}

	public String getUrl() { return mUrl; }
	public String getName() { return mName; }
	public String getGenre() { return mGenre; }
	public String getBitrate() { return mBitrate; }

	public void setUrl(String url) { this.mUrl = url; }
	public void setName(String name) { this.mName = name; }
	public void setGenre(String genre) { this.mGenre = genre; }
	public void setBitrate(String bitrate) { this.mBitrate = bitrate; }

	/**
	 * Returns 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
	}
}
