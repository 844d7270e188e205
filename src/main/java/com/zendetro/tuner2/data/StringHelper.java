package com.zendetro.tuner2.data;

public class StringHelper {

	/**
	 * Removes HTML tags, keeping the text between them: "<b>Jazz</b> FM" gives "Jazz FM".
	 */
	public static String stripHTML(String html){
		return html.replaceAll("<[^>]*>", "");
	}
}
