/*
 * Fetches a URL with HTTP GET and parses the body as JSON, returning the first value the tokener
 * reads; getJSONArray and getJSONObject cast that result, and fromJSONString parses a string
 * already in hand. Failures are logged and become null instead of being thrown.
 */
package com.zendetro.tuner2.data;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JSONHelper {

	private static final String TAG = "tuner2.JSONHelper";

	protected static final int HTTP_STATUS_OK = 200;
	
	public static JSONObject fromJSONString(String jsonString){
		JSONObject jsonObject = null;
		try {
			// A malformed string raises JSONException, which is logged and yields null.
			jsonObject = (JSONObject) new JSONTokener(jsonString).nextValue();
		} catch (JSONException ex){
			LogHelper.Warn(TAG, ex.getMessage());
		}
		return jsonObject;
	}

	public static Object getJSON(String url) {

		LogHelper.Warn(TAG, "Accessing url: %s", url);
		BasicHttpParams params = new BasicHttpParams();
		// Connect and socket reads each time out after 20000 ms.
		HttpConnectionParams.setConnectionTimeout(params, 20000);
		HttpConnectionParams.setSoTimeout(params, 20000);
		
		DefaultHttpClient httpClient = new DefaultHttpClient(params);
		BasicHttpContext httpContext = new BasicHttpContext();
		HttpGet httpGet = new HttpGet();

		try {
			httpGet.setURI(new URI(url));
			HttpResponse response = httpClient.execute(httpGet, httpContext);
			
			// Any status other than 200, or a blank body, falls through to return null.
			if (HTTP_STATUS_OK == response.getStatusLine().getStatusCode()) {
				//we got webcontent
				String entity = EntityUtils.toString(response.getEntity());
				if (entity != null && !"".equals(entity.trim())) {					
					return new JSONTokener(entity).nextValue();
				}
			}

		} catch (Exception ex) {

			LogHelper.Error(TAG, ex.getMessage());
			ex.printStackTrace();

		} finally {
			// Runs in finally so the client made for this call is shut down whether parsing
			// succeeded or threw.
			httpClient.getConnectionManager().shutdown();
		}

		return null;
	}

	/**
	 * Returns an array of JSONObject
	 * Expects a JSON encoded array
	 * 
	 * @param url
	 */
	public static JSONArray getJSONArray(String url) {				
		Object json = getJSON(url);
		// A non-null result must be a JSONArray; a JSON object here throws ClassCastException to
		// the caller.
		return json != null ? (JSONArray)json : null;
	}
	
	
	/**
	 * Accepts a json request address and returns a JSONObject
	 * @param jsonRequestString
	 */
	public static JSONObject getJSONObject(String jsonRequestString){
		
		try {
			Object json = getJSON(jsonRequestString);
			// Unlike getJSONArray, a failed cast is caught here and gives null.
			return json != null ? (JSONObject)json : null;
		} catch (Exception ex){ 
			ex.printStackTrace();
		}
		
		return null;
	}
	

}// JSONHelper
