/*
 * Holds one station's details (name, description, stream URL, three icon URLs, genre, bitrate,
 * purchase and history links, and a latitude/longitude pair) and converts them to and from JSON.
 * The JSONObject constructor reads the feed's snake_case keys, while toString writes, and
 * fromJSONString reads back, a camelCase form. Most string setters and constructors pass values
 * through ifnull, which trims, strips HTML and maps blank or "null" to empty. Equality uses id,
 * name and bitrate; ordering uses name only.
 */
package com.zendetro.tuner2.data;

import com.google.android.maps.GeoPoint;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Station implements Serializable, Comparable<Station> {

	private static final long serialVersionUID = -7929760162850737302L;
	private static final String TAG = "tuner2.Station";
	
	private String _description = "";
	private String _icon = "";
	private String _mediumIcon = "";
	private String _largeIcon = "";
	private int    _id = 0;
	private String _name = "";
	private String _url = "";
	private String _genre = "";	
	private int _bitrate = 0;	
	private String _purchaseUrl = "";
	private String _historyUrl = "";
	/**
	 * Index 0 is latitude and index 1 longitude, as getGeoPoint and toString read them.
	 */
	private double[] _point; // lat / long

	public Station(JSONObject jsonObject) {
		try {

			int id = jsonObject.getInt("station_id");
			int bitrate = jsonObject.getInt("bitrate");
			String name = jsonObject.getString("name");
			String description = jsonObject.getString("description");
			String url = jsonObject.getString("url");
			String icon = jsonObject.getString("icon");
			String mediumIcon = jsonObject.getString("medium_icon");
			String largeIcon = jsonObject.getString("large_icon");
			String genre = jsonObject.getString("genre");
			// Only purchase_url and song_history_url are optional; a missing required key throws
			// JSONException, caught below, and since all reads come before any assignment every
			// field keeps its initial value.
			String purchaseUrl = (jsonObject.has("purchase_url")) ? jsonObject.getString("purchase_url"): "";
			String historyUrl = (jsonObject.has("song_history_url")) ? jsonObject.getString("song_history_url") : "";
			double[] coords = { 0, 0 };
			
			// the feed delivers the coordinates in reverse order
			if (jsonObject.has("point")){
				JSONArray jsonCoordinatesArray = jsonObject.getJSONArray("point");
				// Swaps the feed's two elements so element 1 lands at index 0; example: point
				// [-122.4, 37.5] becomes {37.5, -122.4}.
				coords = new double[] { jsonCoordinatesArray.getDouble(1), jsonCoordinatesArray.getDouble(0) };
			}
			
			this._id = id;
			this._name = ifnull(name, "");
			this._description = ifnull(description, "");
			this._url = ifnull(url, "");
			this._icon = ifnull(icon, "");
			this._mediumIcon = ifnull(mediumIcon, "");
			this._largeIcon = ifnull(largeIcon, "");
			this._genre = ifnull(genre, "");
			this._bitrate = bitrate;
			this._purchaseUrl = ifnull(purchaseUrl, "");
			this._historyUrl = ifnull(historyUrl, "");
			this._point = coords;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public Station(int id, String name, String description, String url, String iconUrl, String mediumIconUrl, String largeIconUrl, String genre){
		// Bitrate, purchase and history URLs keep their field defaults of 0 and empty.
		this._point = new double[] { 0, 0 };
		this._id = id;
		this._name = ifnull(name, "");
		this._description = ifnull(description, "");
		this._url = ifnull(url, "");
		this._icon = ifnull(iconUrl, "");
		this._mediumIcon = ifnull(mediumIconUrl, "");
		this._largeIcon = ifnull(largeIconUrl, "");
		this._genre = ifnull(genre, "");
	}
	
	public Station(int id, String name, String description, String url, String iconUrl, String mediumIconUrl, String largeIconUrl, String genre, double[] point){
		this(id, name, description, url, iconUrl, mediumIconUrl, largeIconUrl, genre);
		// point is stored as given, with no copy or check.
		this._point = point;
	}	

	public Station(int id, String name, String description, String url, String iconUrl, String mediumIconUrl, String largeIconUrl, String genre, int bitrate, String purchaseUrl, String historyUrl, double[] point){
		this(id, name, description, url, iconUrl, mediumIconUrl, largeIconUrl, genre);
		this._bitrate = bitrate;
		this._point = point;
		// Unlike name and URL fields, these two are assigned raw without ifnull, so null or
		// untrimmed values are kept.
		this._purchaseUrl = purchaseUrl;
		this._historyUrl = historyUrl;
	}
	
	public static Station fromJSONString(String json){
		if (json == null) return null; // check if string is null
		if ("".equals(json.trim())) return null; // check if string is empty
		
		try {
			
			// Expects the camelCase layout toString produces; id, name, description, url and
			// iconUrl are required, the rest default.
			JSONObject station = (JSONObject)new JSONTokener(json).nextValue();
			
			int bitrate = (station.has("bitrate")) ? station.getInt("bitrate") : 0;
			String mediumIconUrl = (station.has("mediumIconUrl")) ? station.getString("mediumIconUrl") : "";
			String largeIconUrl = (station.has("largeIconUrl")) ? station.getString("largeIconUrl") : "";
			String genre = (station.has("genre")) ? station.getString("genre") : "";
			String purchaseUrl = (station.has("purchaseUrl")) ? station.getString("purchaseUrl") : "";
			String historyUrl = (station.has("historyUrl")) ? station.getString("historyUrl") : "";
			double[] coords = { 0, 0 };
			
			if (station.has("point")){
				JSONArray jsonCoordinatesArray = station.getJSONArray("point");
				// Order is kept as stored, unlike the feed constructor, because toString already
				// writes [lat, lng].
				coords = new double[] { jsonCoordinatesArray.getDouble(0), jsonCoordinatesArray.getDouble(1) };
			}
			
			return new Station(
					station.getInt("id"), 
					station.getString("name"), 
					station.getString("description"), 
					station.getString("url"), 
					station.getString("iconUrl"), 
					mediumIconUrl, 
					largeIconUrl,
					genre,
					bitrate,
					purchaseUrl,
					historyUrl,
					coords);
			
		} catch (JSONException e) {
			LogHelper.Warn(TAG, e.getMessage());
		}
		
		return null;		
	}
	
	
	private String ifnull(String val, String def){
		// Example: "  <b>Jazz</b> " is trimmed and then passed to StringHelper.stripHTML, while "
		// null " and "   " both return def.
		return (val == null || "".equals(val.trim()) || "null".equals(val.trim())) ? def : StringHelper.stripHTML(val.trim()); 
	}
	
	public String getDescription() {
		return _description;
	}
	
	public String getIconUrl() {
		return _icon;
	}
	
	public String getMediumIconUrl(){
		return _mediumIcon;
	}

	public String getLargeIconUrl(){
		return _largeIcon;
	}

	public int getId() {
		return _id;
	}

	public String getName() {
		return _name;
	}

	public double[] getPoint() {
		return _point;
	}

	public GeoPoint getGeoPoint() {
		// GeoPoint takes microdegrees, so 37.5 becomes 37500000, with the int cast truncating
		// toward zero.
		int lat = (int)(_point[0] * 1E6);
		int lng = (int)(_point[1] * 1E6);
		return new GeoPoint(lat, lng);
	}
	
	public String getUrl() {
		return _url;
	}
	
	public String getGenre() {
		return _genre;
	}
	
	public int getBitrate() {
		return _bitrate;
	}
	
	public String getBitrateAsKbps(){		
		// Example: 128 gives "128 kbps"; zero or a negative bitrate gives an empty string.
		return (_bitrate > 0) ? String.format("%d kbps", _bitrate) : "";		
	}
	
	public String getPurchaseUrl() {
		return _purchaseUrl;
	}
	
	public String getHistoryUrl() {
		return _historyUrl;
	}
	
	public void setDescription(String description){
		this._description = ifnull(description, "");
	}
	
	public void setIconUrl(String iconUrl){
		this._icon = ifnull(iconUrl, "");
	}
	
	public void setMediumIconUrl(String iconUrl){
		this._mediumIcon = ifnull(iconUrl, "");
	}
	
	public void setLargeIconUrl(String iconUrl){
		this._largeIcon = ifnull(iconUrl, "");
	}
	
	public void setId(int id){
		this._id = id;
	}
	
	public void setName(String name){
		this._name = ifnull(name, "");
	}

	public void setPoint(double[] point){
		this._point = point;
	}
	
	public void setUrl(String url){
		this._url = ifnull(url, "");
	}
	
	/**
	 * The genre, purchase and history setters bypass ifnull and store the value as given.
	 */
	public void setGenre(String genre){
		this._genre = genre;
	}
	
	public void setBitrate(int bitrate){
		this._bitrate = bitrate;
	}

	public void setPurchaseUrl(String purchaseUrl){
		this._purchaseUrl = purchaseUrl;
	}

	public void setHistoryUrl(String historyUrl) {
		this._historyUrl = historyUrl;
	}
	
	@Override
	public String toString() {		
		// Strings are escaped with JSONObject.quote and Locale.US keeps a period as the decimal
		// point, so fromJSONString can parse the output; %f writes six decimal places.
		return String.format(Locale.US, "{ \"id\": %d, \"name\": %s, \"description\": %s, \"url\": %s, \"iconUrl\": %s, \"mediumIconUrl\": %s, \"largeIconUrl\": %s, \"genre\": %s, \"bitrate\" : %d, \"purchaseUrl\": %s, \"historyUrl\": %s, \"point\": [ %f, %f ] }", 
				_id, JSONObject.quote(_name), JSONObject.quote(_description), JSONObject.quote(_url), JSONObject.quote(_icon), JSONObject.quote(_mediumIcon), JSONObject.quote(_largeIcon), JSONObject.quote(_genre), _bitrate, JSONObject.quote(_purchaseUrl), JSONObject.quote(_historyUrl), _point[0], _point[1]);
	}

	@Override
	public int compareTo(Station another) {
		// Case-sensitive String ordering, so "Zeta" sorts before "alpha".
		return this._name.compareTo(another.getName());
	}
	
	
	@Override
    public boolean equals(Object object) {
        boolean sameSame = false;
        if (object != null && object instanceof Station) {
        	Station other = (Station) object;
            // Two stations with the same id, name and bitrate are equal even if their URLs or
            // point differ.
            sameSame = (this._id == other.getId() && other.getName().equals(this._name) && other.getBitrate() == this._bitrate );
        }
        return sameSame;
    }
}
