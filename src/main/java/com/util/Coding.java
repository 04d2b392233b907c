package com.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class Coding {
	/**
	 * Takes the "Mobile=" pair of the carrier's redirect, split at "=", whose first element the
	 * caller has set to the value, and gives that value percent-decoded. Null gives null.
	 */
	public static String getResult(String[] result) {
		if (result == null) {
			return null;
		}
		try {
			return URLDecoder.decode(result[0], "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
