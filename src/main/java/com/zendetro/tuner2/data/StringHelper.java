package com.zendetro.tuner2.data;

import android.text.Html;

public class StringHelper {

	/**
	 * Gives the text as a reader of the HTML sees it, tags removed and entities decoded:
	 * "<b>Jazz</b> &amp; Blues" gives "Jazz & Blues".
	 */
	public static String stripHTML(String html){
		return Html.fromHtml(html).toString();
	}
}
