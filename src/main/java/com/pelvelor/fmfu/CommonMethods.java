/*
 * Static helpers for reading a stream or URL into a string, checking the network, naming phone
 * number types, formatting schedule times and applying the saved language. The time formatting and
 * the locale reset both read the "locale" preference and compare it with Traditional Chinese,
 * treating every other value as English. Both need that preference set, because a missing value
 * reaches compareTo as null.
 */
package com.pelvelor.fmfu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.rentedex.android.utils.ConnectionHelper;
import com.pelvelor.fmfu.object.ScheduleItemObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Locale;

public class CommonMethods {
	/**
	 * Decodes the stream as UTF-8 in 1024-char chunks. A null stream gives "". The stream is
	 * closed in finally even when a read throws, and the exception still propagates.
	 */
	public static String convertStreamToString(InputStream is)
			throws IOException {
		String result = "";
		if (is != null) {
			Writer writer = new StringWriter();

			char[] buffer = new char[1024];
			try {
				Reader reader = new BufferedReader(new InputStreamReader(is,
						"UTF-8"));
				int n;
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
			} finally {

				is.close();
			}
			result = writer.toString();
		} else {
			result = "";
		}
		return result;

	}

	/**
	 * On IOException the exception's toString() text is returned in place of the response body.
	 */
	public static String openConnectionGetString(String url) {
		String result = "";
		try {
			InputStream inputStream = ConnectionHelper
					.OpenHttpConnection(url);
			result = convertStreamToString(inputStream);
		} catch (IOException e) {
			result = e.toString();

		}
		return result;

	}


	/**
	 * Returns true only when there is active network info and it reports connected.
	 */
	public static Boolean checkConnection(Activity act){
		ConnectivityManager conMgr = (ConnectivityManager)act.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()){
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Expects the type code as a decimal string, as from String.valueOf(Phone.TYPE_MOBILE). Any
	 * unmatched code gives "Cannot find reference".
	 */
	public static String phoneNumberType(String input){
		if(input.equals(String.valueOf(Phone.TYPE_HOME))){
			return "HOME";
		}
		else if(input.equals(String.valueOf(Phone.TYPE_MOBILE)))
			return "MOBILE";
		else if(input.equals(String.valueOf(Phone.TYPE_COMPANY_MAIN)))
			return "COMPANY_MAIN";
		else if(input.equals(String.valueOf(Phone.TYPE_WORK)))
			return "WORK";
		else if(input.equals(String.valueOf(Phone.TYPE_WORK_MOBILE)))
			return "WORK_MOBILE";
		else if(input.equals(String.valueOf(Phone.TYPE_WORK_PAGER)))
			return "WORK_PAGER";
		else if(input.equals(String.valueOf(Phone.TYPE_FAX_HOME)))
			return "FAX_HOME";
		else if(input.equals(String.valueOf(Phone.TYPE_FAX_WORK)))
			return "FAX_WORK";
		else if(input.equals(String.valueOf(Phone.TYPE_PAGER)))
			return "PAGER";
		else if(input.equals(String.valueOf(Phone.TYPE_OTHER)))
			return "OTHER";
		else if(input.equals(String.valueOf(Phone.TYPE_OTHER_FAX)))
			return "OTHER_FAX";
		else
			return "Cannot find reference";
	}
	
	/**
	 * Joins the items' times with " , " into 12-hour text, e.g. "930" and "1845" become "9:30" +
	 * am and "6:45" + pm. A null list gives "", and a time that is not an integer throws
	 * NumberFormatException.
	 */
	public static String getTimeStringFromNumbers(ArrayList<ScheduleItemObject> tempScheduleList, FMFUApplication application) {
		SharedPreferences prf = application.getPreferences();
		String language = prf.getString("locale", null);
		String resultReturn = "";

		if (tempScheduleList != null) {
			for (int i = 0; i < tempScheduleList.size(); i++) {

				// times are stored as plain numbers in HHMM form, e.g. "930" or "1845"
				String tempTimeStr = tempScheduleList.get(i).getTime();
				int tempTime = Integer.parseInt(tempTimeStr);
				String ampm = "";

				// Below 1200 is am. From 1200 to 1259 the time keeps its digits with pm, e.g.
				// "1230" stays "12:30". From 1300 on, 1200 is taken off.
				if (tempTime < 1200) {
					ampm = application.getResources().getString(R.string.am);
				} else {
					ampm = application.getResources().getString(R.string.pm);
					if (tempTime >= 1300) {
						tempTime = tempTime - 1200;
						tempTimeStr = String.valueOf(tempTime);
					}
				}
				// Padding to three digits lets the hour and minute split work for small values,
				// e.g. "5" becomes "005" and shows as "0:05".
				while (tempTimeStr.length() < 3) {
					tempTimeStr = "0" + tempTimeStr;
				}

				// In Traditional Chinese the am/pm marker goes before the time; otherwise it goes
				// after.
				if (language.compareTo(Locale.TRADITIONAL_CHINESE.toString()) == 0) {
					if (i == 0) {
						// Three digits mean a one-digit hour ("645" becomes "6:45"), and four mean
						// a two-digit hour ("1230" becomes "12:30").
						if (tempTimeStr.length() == 3) {
							resultReturn = resultReturn + ampm + tempTimeStr.substring(0, 1) + ":" + tempTimeStr.substring(1);
						} else {
							resultReturn = resultReturn + ampm + tempTimeStr.substring(0, 2) + ":" + tempTimeStr.substring(2);
						}
					} else if (tempTimeStr.length() == 3) {
						resultReturn = resultReturn + " , " + ampm
								+ tempTimeStr.substring(0, 1) + ":"
								+ tempTimeStr.substring(1);
					} else {
						resultReturn = resultReturn + " , " + ampm
								+ tempTimeStr.substring(0, 2) + ":"
								+ tempTimeStr.substring(2);
					}
				} else {
					if (i == 0) {
						if (tempTimeStr.length() == 3) {
							resultReturn = resultReturn + tempTimeStr.substring(0, 1) + ":" + tempTimeStr.substring(1) + ampm;
						} else {
							resultReturn = resultReturn + tempTimeStr.substring(0, 2) + ":" + tempTimeStr.substring(2) + ampm;
						}
					} else if (tempTimeStr.length() == 3) {
						resultReturn = resultReturn + " , "
								+ tempTimeStr.substring(0, 1) + ":"
								+ tempTimeStr.substring(1) + ampm;
					} else {
						resultReturn = resultReturn + " , "
								+ tempTimeStr.substring(0, 2) + ":"
								+ tempTimeStr.substring(2) + ampm;
					}
				}

			}

		} else {
			resultReturn = "";
		}
		return resultReturn;
	}

	/**
	 * Sets both the JVM default locale and the base context's resource configuration, so later
	 * resource lookups use the saved language.
	 */
	public static void resetLocale(FMFUApplication application){
		Configuration conf = application.getBaseContext()
				.getResources().getConfiguration();
		Locale loc;
		SharedPreferences prf = application.getPreferences();
		String localeLang = prf.getString("locale", null);
		if (localeLang.compareTo(Locale.TRADITIONAL_CHINESE.toString()) == 0) {
			loc = Locale.TRADITIONAL_CHINESE;
		} else {
			loc = Locale.ENGLISH;
		}
		conf.locale = loc;
		Locale.setDefault(loc);
		application.getBaseContext().getResources()
				.updateConfiguration(
						conf,
						application.getBaseContext()
								.getResources().getDisplayMetrics());
		
		
	}
}
