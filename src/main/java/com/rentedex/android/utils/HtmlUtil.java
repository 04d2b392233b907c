/*
 * Replaces each newline with an HTML line break tag.
 */
package com.rentedex.android.utils;

public class HtmlUtil {
	public static String stringWithNewLinesAsBRs(String aString) {
		return aString.replace("\n", "<br />");
	}
}
