/*
 * Wraps a set of HTTP services. Each public method builds a query map, fetches an XML reply with
 * Connection.OpenHttpConnection, walks it with a pull parser, and then writes the results into the
 * shared FMFUApplication object or returns them. Most requests start from getHashMap, which reads
 * the phone number, party ID, network type and language preference from that application object.
 * getPartyId is the call here that fills in the party ID and network type that getHashMap sends.
 * In most replies a "result" element (status code first, message second) gates the reading of
 * later elements. Each request method catches any exception from fetching or parsing, logs it and
 * keeps what it had gathered.
 */
package com.pelvelor.fmfu;

import android.app.Activity;
import android.util.Log;
import android.view.Display;

import com.pelvelor.fmfu.object.AdvBanner;
import com.pelvelor.fmfu.object.FMFUContactUserObject;
import com.pelvelor.fmfu.object.ScheduleItemObject;
import com.pelvelor.fmfu.object.TNCObject;
import com.util.Connection;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class FMFUConfig {
	
	/**
	 * Get FollowMe and FindMe user party ID
	 * @param act
	 * @return true if the service returns success or user not exist
	 */
	public static boolean getPartyId(Activity act) {
		// getOK becomes true on a success or user-not-exist code. It is both the return value and
		// the gate for reading the fmfuUser element, so a reply that puts fmfuUser before result
		// leaves the party ID untouched.
		boolean getOK = false;
		/*** Parse the XML for the party ID and Network Type ***/
		FMFUApplication appclass = (FMFUApplication)act.getApplication();
		/*** Throw in URL params ***/
		HashMap<String, String> param = new HashMap<String, String>();
		// The map is built by hand rather than with getHashMap, because the party ID and network
		// type that getHashMap would add are the values this call fetches. Only the service ID,
		// the function ID and the MSISDN (COUNTRY_CODE plus the stored phone number) are sent.
		param.put(FMFUAPI.URL_SID, FMFUAPI.URL_FMFU_PARTY_ID_SID);
		param.put(FMFUAPI.URL_FUNCTIONID, FMFUAPI.URL_FMFU_PARTY_ID_FUNCTIONID);
		param.put(FMFUAPI.URL_MSISDN, FMFUAPI.COUNTRY_CODE+appclass.getPhoneNumber());
		if(appclass.isShowLog()){
			String urlstr = FMFUAPI.FMFU_DOMAIN + FMFUAPI.makeParamString(param);
			Log.d("fmfu_url", "get party id: " + urlstr);
		}
		// The URL is rebuilt inside the try instead of reusing urlstr, because urlstr exists only
		// when logging is on.
		try{
			String url = FMFUAPI.FMFU_DOMAIN + FMFUAPI.makeParamString(param);
			InputStream is = Connection.OpenHttpConnection(url);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpParser = factory.newPullParser();
			xpParser.setInput(is,"utf-8");
			// The loop acts only on START_TAG events; text and end tags pass by untouched.
			// Attributes are read by position, not by name, so the server must keep their order.
			int eventType = xpParser.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG :
					// contains matches any tag whose name includes "result". The exact attribute
					// count of 4 guards the positional reads of attribute 0 (status code) and
					// attribute 1 (message).
					if(xpParser.getName().contains("result")){
						if(xpParser.getAttributeCount()==4){
							// The message is stored whatever the status, so getReturnMessage
							// reflects the latest reply even when it reports a failure.
							appclass.setReturnMessage(xpParser.getAttributeValue(1));
							if(xpParser.getAttributeValue(0).equals(FMFUAPI.STATUS_CODE_SUCCESS)||xpParser.getAttributeValue(0).equals(FMFUAPI.STATUS_CODE_USER_NOT_EXIST)){
								getOK =true;
							}
						}
					}else if(xpParser.getName().contains("fmfuUser")&&getOK){
						if(xpParser.getAttributeCount()==3){
							// A party ID of -1 leaves the previously stored party ID and network
							// type in place. A non-numeric value makes parseInt throw, which jumps
							// to the catch and stops the parse.
							if(Integer.parseInt(xpParser.getAttributeValue(1))!=-1){
								appclass.setPartyID(xpParser.getAttributeValue(1));
								appclass.setNetworkType(xpParser.getAttributeValue(2));
							}
						}
					}
					break;
				}
				eventType = xpParser.next();
			}
		}catch(Exception e){
			// Network, parser and parse errors all end here, and getOK keeps the value it had
			// reached. A reply cut off after a successful result element therefore still returns
			// true.
			Log.d("fmfu", "Exception get party id :"+e.toString());
		}

		if(appclass.isShowLog()){
			Log.d("fmfu_statusmessage", "get party id :" +appclass.getReturnMessage());
		}
		return 	getOK;
	}

	/**
	 * Get FollowMe and FindMe user check If Registed
	 * @param act
	 * @return true if the user is not subscribed or does not exist
	 */
	public static boolean checkNotRegistration(Activity act) {
		// Two cases give true: a success code whose message equals FMFU_MSG_USER_NOT_SUBSCRIBED,
		// or a user-not-exist code. Any other success message, any other code, or a failed fetch
		// gives false.
		boolean resultReturn = false;
		/*** Parse the XML for the user not exist and the user not registered ***/
		FMFUApplication appclass = (FMFUApplication)act.getApplication();
		/*** Throw in URL params ***/
		HashMap<String, String> param = getHashMap(act);
		param.put(FMFUAPI.URL_SID, FMFUAPI.URL_FMFU_CHECKREG_SID);
		param.put(FMFUAPI.URL_FUNCTIONID, FMFUAPI.URL_FMFU_CHECKREG_FUNCTIONID);
		
		if(appclass.isShowLog()){
			String urlstr = FMFUAPI.FMFU_DOMAIN + FMFUAPI.makeParamString(param);
			Log.d("fmfu_url", "getCheckRegistration: " + urlstr);
		}
		
		try{
			String url = FMFUAPI.FMFU_DOMAIN  + FMFUAPI.makeParamString(param);
			InputStream is = Connection.OpenHttpConnection(url);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpParser = factory.newPullParser();
			xpParser.setInput(is,"utf-8");
			int eventType = xpParser.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG :
					if(xpParser.getName().contains("result")){
						if(xpParser.getAttributeCount()==4){
							appclass.setReturnMessage(xpParser.getAttributeValue(1));
							if(xpParser.getAttributeValue(0).equals(FMFUAPI.STATUS_CODE_SUCCESS)){
								// On a success code it is the message text, not a separate code,
								// that separates a not-subscribed user from a subscribed one, so
								// this comparison is exact.
								if(xpParser.getAttributeValue(1).equals(FMFUAPI.FMFU_MSG_USER_NOT_SUBSCRIBED)){
									resultReturn = true;
								}
							}else if(xpParser.getAttributeValue(0).equals(FMFUAPI.STATUS_CODE_USER_NOT_EXIST)){
								resultReturn = true;
							}
						}
					}
					break;
				}
				eventType = xpParser.next();
			}
		}catch(Exception e){
			Log.d("fmfu", "Exception getCheckPackageSubscribe : " + e.toString());
		}
		
		if(appclass.isShowLog()){
			Log.d("fmfu_statusmessage", "getCheckPackageSubscribe:" + appclass.getReturnMessage());
		}
		return resultReturn;
	}
	
	/**
	 * Get FollowMe and FindMe user make a registration
	 * @param act
	 * @return true if the service returns user exist
	 */
	public static boolean makeRegistration(Activity act) {
		// Only a status code equal to STATUS_CODE_USER_EXIST yields true; the plain success code
		// does not count here.
		boolean isRegistration = false;
		/*** Parse the XML for the registration status ***/
		FMFUApplication appclass = (FMFUApplication)act.getApplication();
		/*** Throw in URL params ***/
		HashMap<String, String> param = getHashMap(act);
		param.put(FMFUAPI.URL_SID, FMFUAPI.URL_FMFU_MAKEREG_SID);
		param.put(FMFUAPI.URL_FUNCTIONID, FMFUAPI.URL_FMFU_MAKEREG_FUNCTIONID);

		if(appclass.isShowLog()){
			String urlstr = FMFUAPI.FMFU_DOMAIN + FMFUAPI.makeParamString(param);
			Log.d("fmfu_url", "getCheckRegistration: " + urlstr);
		}

		try{
			String url = FMFUAPI.FMFU_DOMAIN + FMFUAPI.makeParamString(param);
			InputStream is = Connection.OpenHttpConnection(url);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpParser = factory.newPullParser();
			xpParser.setInput(is,"utf-8");
			int eventType = xpParser.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG :
					if(xpParser.getName().contains("result")){
						if(xpParser.getAttributeCount()==4){
							appclass.setReturnMessage(xpParser.getAttributeValue(1));
							if(xpParser.getAttributeValue(0).equals(FMFUAPI.STATUS_CODE_USER_EXIST)){
								isRegistration = true;
							}
						}
					}
					break;
				}
				eventType = xpParser.next();
			}
		}catch(Exception e){
			Log.d("fmfu", "Exception make reg : " + e.toString());
		}

		if(appclass.isShowLog()){
			Log.d("fmfu_statusmessage", "make reg:" + appclass.getReturnMessage());
		}
		return isRegistration;
	}
	

	
	/**
	 * Get FollowMe and FindMe user subscrib package
	 * @param act
	 */
	public static void getCheckPackageSubscribe(Activity act) {

		/*** Parse the XML for the package subscription ***/
		FMFUApplication appclass = (FMFUApplication)act.getApplication();
		/*** Throw in URL params ***/
		HashMap<String, String> param = getHashMap(act);
		// Nothing is returned; results reach callers through the application object. The return
		// message is always stored, and the package-subscribe value only on a success code.
		param.put(FMFUAPI.URL_SID, FMFUAPI.URL_FMFU_CHECKPACKAGE_SID);
		param.put(FMFUAPI.URL_FUNCTIONID, FMFUAPI.URL_FMFU_CHECKPACKAGE_FUNCTIONID);

		if(appclass.isShowLog()){
			String urlstr = FMFUAPI.FMFU_DOMAIN + FMFUAPI.makeParamString(param);
			Log.d("fmfu_url", "getCheckPackageSubscribe: " + urlstr);
		}
		
		try{
			String url = FMFUAPI.FMFU_DOMAIN  + FMFUAPI.makeParamString(param);
			InputStream is = Connection.OpenHttpConnection(url);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpParser = factory.newPullParser();
			xpParser.setInput(is,"utf-8");
			int eventType = xpParser.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG :
					if(xpParser.getName().contains("result")){
						if(xpParser.getAttributeCount()==4){
							appclass.setReturnMessage(xpParser.getAttributeValue(1));
							if(xpParser.getAttributeValue(0).equals(FMFUAPI.STATUS_CODE_SUCCESS)){
								// The same attribute 1 that was just stored as the return message
								// is also saved as the package subscription value.
								appclass.setCheckPackageSubscribe(xpParser.getAttributeValue(1));
							}
						}
					}
					break;
				}
				eventType = xpParser.next();
			}
		}catch(Exception e){
			Log.d("fmfu", "Exception getCheckPackageSubscribe : " + e.toString());
		}
		
		if(appclass.isShowLog()){
			Log.d("fmfu_statusmessage", "getCheckPackageSubscribe:" + appclass.getReturnMessage());
		}
		
	}
	
	/**
	 * get FollowMe and FindMe user who packaget subscrib
	 * @param act
	 */
	public static void getPackageSubscribe(Activity act) {
		/*** Parse the XML ***/
		FMFUApplication appclass = (FMFUApplication)act.getApplication();
		/*** Throw in URL params ***/
		HashMap<String, String> param = getHashMap(act);
		// Only the return message is kept from this reply.
		param.put(FMFUAPI.URL_SID, FMFUAPI.URL_FMFU_PACKAGE_SUBSCRIBE_SID);
		param.put(FMFUAPI.URL_FUNCTIONID, FMFUAPI.URL_FMFU_PACKAGE_SUBSCRIBE_FUNCTIONID);

		if(appclass.isShowLog()){
			String urlstr = FMFUAPI.FMFU_DOMAIN + FMFUAPI.makeParamString(param);
			Log.d("fmfu_url", "getPackageSubscribe: " + urlstr);
		}

		try{
			String url = FMFUAPI.FMFU_DOMAIN  + FMFUAPI.makeParamString(param);
			InputStream is = Connection.OpenHttpConnection(url);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpParser = factory.newPullParser();
			xpParser.setInput(is,"utf-8");
			int eventType = xpParser.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG :
					if(xpParser.getName().contains("result")){
						if(xpParser.getAttributeCount()==4){
							appclass.setReturnMessage(xpParser.getAttributeValue(1));
							if(xpParser.getAttributeValue(0).contains(FMFUAPI.STATUS_CODE_SUCCESS)){


							}
						}
					}
					break;
				}
				eventType = xpParser.next();
			}
		}catch(Exception e){
			Log.d("fmfu", "Exception getPackageSubscribe : " + e.toString());
		}

		if(appclass.isShowLog()){
			Log.d("fmfu_statusmessage", "getPackageSubscribe:" + appclass.getReturnMessage());
		}
	}
	
	/**
	 * Get follow me or find me contact list
	 * @param act
	 */
	public static void getContactList(Activity act) {
		/*** Parse the XML ***/
		FMFUApplication appclass = (FMFUApplication)act.getApplication();
		/*** Throw in URL params ***/
		HashMap<String, String> param = getHashMap(act);
		param.put(FMFUAPI.URL_SID, FMFUAPI.URL_FMFU_GET_CONTACT_LIST_SID);
		param.put(FMFUAPI.URL_FUNCTIONID, FMFUAPI.URL_FMFU_GET_CONTACT_LIST_FUNCTIONID);

		if(appclass.isShowLog()){
			String urlstr = FMFUAPI.FMFU_DOMAIN + FMFUAPI.makeParamString(param);
			Log.d("fmfu_url", "getContactList: " + urlstr);
		}

		// getOK gates creation of the list. The list stays null unless a success result comes
		// before a contactlist element with exactly 2 attributes.
		boolean getOK = false;
		ArrayList<FMFUContactUserObject> fmfuContactUserObjectsList = null;
		try{
			String url = FMFUAPI.FMFU_DOMAIN  + FMFUAPI.makeParamString(param);
			InputStream is = Connection.OpenHttpConnection(url);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpParser = factory.newPullParser();
			xpParser.setInput(is,"utf-8");
			int eventType = xpParser.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG :
					if(xpParser.getName().contains("result")){
						if(xpParser.getAttributeCount()==4){
							appclass.setReturnMessage(xpParser.getAttributeValue(1));
							if(xpParser.getAttributeValue(0).contains(FMFUAPI.STATUS_CODE_SUCCESS)){
								getOK =true;
							}
						}
					}else if(xpParser.getName().contains("contactlist")){
						if(getOK){
							if(xpParser.getAttributeCount()==2){
								// A new list is created for each matching contactlist element, so
								// in a reply with two such elements only the contacts after the
								// last one survive.
								fmfuContactUserObjectsList = new ArrayList<FMFUContactUserObject>();
							}
						}
					}else if(xpParser.getName().contains("contactuser")){
						// The contact is appended before its attribute count is checked, so a
						// contactuser element without exactly 4 attributes still adds an object
						// with no fields set.
						FMFUContactUserObject fmfuContactUserObject = new FMFUContactUserObject();
						fmfuContactUserObjectsList.add(fmfuContactUserObject);
						if(xpParser.getAttributeCount()==4){
							fmfuContactUserObject.setContactname(xpParser.getAttributeValue(0));
							// substring(3) drops the first three characters of the returned
							// number; for example "abc12345678" becomes "12345678". Methods such
							// as removeContactList put FMFUAPI.COUNTRY_CODE back in front when the
							// number is sent again.
							fmfuContactUserObject.setContactnum(xpParser.getAttributeValue(1).substring(3));
							fmfuContactUserObject.setSeq(xpParser.getAttributeValue(2));
							fmfuContactUserObject.setRank(xpParser.getAttributeValue(3));
						}
					}
					break;
				}
				eventType = xpParser.next();
			}
		}catch(Exception e){
			Log.d("fmfu", "Exception getContactList : " + e.toString());
		}
		// A null list means no contactlist was accepted, and the stored contact list is kept
		// rather than cleared. An empty list, from a contactlist with no contactuser elements,
		// does replace it.
		if(fmfuContactUserObjectsList!=null){
			appclass.setFmfuContactUserObjectsList(fmfuContactUserObjectsList);
		}
		if(appclass.isShowLog()){
			Log.d("fmfu_statusmessage", "getContactList:" + appclass.getReturnMessage());
		}
	}
	
	/**
	 * check input number is 3 HK or not
	 * @param act
	 * @return true if the number is a 3 HK user
	 */
	public static boolean checkIs3HKUser(Activity act,String number) {
		// This check talks to a separate domain with its own account, user, password and service
		// IDs instead of getHashMap's fields.
		boolean resultReturn = false;
		/*** Parse the XML ***/
		FMFUApplication appclass = (FMFUApplication)act.getApplication();
		/*** Throw in URL params ***/
		HashMap<String, String> param = new HashMap<String, String>();
		param.put(FMFUAPI.URL_SID, FMFUAPI.URL_FMFU_CHECK_ENTERING_NUMBER_IS_3HK_SID);
		param.put(FMFUAPI.URL_ACCOUNTID, FMFUAPI.URL_FMFU_CHECK_ENTERING_NUMBER_IS_3HK_ACCOUNTID);
		param.put(FMFUAPI.URL_USERID, FMFUAPI.URL_FMFU_CHECK_ENTERING_NUMBER_IS_3HK_USERID);
		param.put(FMFUAPI.URL_PASSWD, FMFUAPI.URL_FMFU_CHECK_ENTERING_NUMBER_IS_3HK_PASSWD);
		param.put(FMFUAPI.URL_SERVICEID, FMFUAPI.URL_FMFU_CHECK_ENTERING_NUMBER_IS_3HK_SERVICEID);
		
		
		// The number is sent exactly as given, without the COUNTRY_CODE prefix that the other
		// number-taking methods add.
		param.put(FMFUAPI.URL_CHECK_ENTERING_NUMBER_IS_3HK_MSISDN, number);

		if(appclass.isShowLog()){
			/*** Keep the password out of the log ***/
			HashMap<String, String> logParam = new HashMap<String, String>(param);
			logParam.remove(FMFUAPI.URL_PASSWD);
			String urlstr = FMFUAPI.FMFU_FOR_CHECKING_ENTERING_NUMBER_IS_3HK_DOMAIN + FMFUAPI.makeParamString(logParam);
			Log.d("fmfu_url","checkIs3HKUser :"+ urlstr);
		}

		try{
			String url = FMFUAPI.FMFU_FOR_CHECKING_ENTERING_NUMBER_IS_3HK_DOMAIN  + FMFUAPI.makeParamString(param);
			InputStream is = Connection.OpenHttpConnection(url);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpParser = factory.newPullParser();
			xpParser.setInput(is,"utf-8");
			int eventType = xpParser.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG :
					if(xpParser.getName().contains("result")){
						// This service's result element has 3 attributes, not the 4 that the other
						// services use.
						if(xpParser.getAttributeCount()==3){
							appclass.setReturnMessage(xpParser.getAttributeValue(1));
							if(xpParser.getAttributeValue(0).equals(FMFUAPI.STATUS_CODE_SUCCESS)){
								// A success reply counts as true unless its message equals
								// NOT_3_USER_CODE. A non-success code, a missing result element or
								// a failed fetch leaves false.
								if(xpParser.getAttributeValue(1).equals(FMFUAPI.NOT_3_USER_CODE)){
									resultReturn = false;
								}else{
									resultReturn = true;
								}
							}
						}
					}
					break;
				}
				eventType = xpParser.next();
			}
		}catch(Exception e){
			Log.d("fmfu", "Exception checkIs3HKUser : " + e.toString());
		}

		if(appclass.isShowLog()){
			Log.d("fmfu_statusmessage", "checkIs3HKUser:" + appclass.getReturnMessage());
		}
		return 	resultReturn;
	}
	
	/**
	 * send an invitation to the given number
	 * @param act
	 * @param number
	 * @return the success text or the service message on success, otherwise empty
	 */
	public static String sendInvitation(Activity act,String number) {
		// The result stays empty unless the result element carries a success code, so callers can
		// test for an empty string to detect failure.
		String resultReturn = "";
		/*** Parse the XML ***/
		FMFUApplication appclass = (FMFUApplication)act.getApplication();
		/*** Throw in URL params ***/
		HashMap<String, String> param = getHashMap(act);
		param.put(FMFUAPI.URL_SID, FMFUAPI.URL_FMFU_SEND_INVITATION_SID);
		param.put(FMFUAPI.URL_FUNCTIONID, FMFUAPI.URL_FMFU_SEND_INVITATION_FUNCTIONID);
		// The invited number is prefixed with COUNTRY_CODE here; the caller passes it without one.
		param.put(FMFUAPI.URL_CONTACT_MSISDN,FMFUAPI.COUNTRY_CODE +number);

		if(appclass.isShowLog()){
			String urlstr = FMFUAPI.FMFU_DOMAIN + FMFUAPI.makeParamString(param);
			Log.d("fmfu_url","sendInvitation :"+ urlstr);
		}

		try{
			String url = FMFUAPI.FMFU_DOMAIN  + FMFUAPI.makeParamString(param);
			InputStream is = Connection.OpenHttpConnection(url);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpParser = factory.newPullParser();
			xpParser.setInput(is,"utf-8");
			int eventType = xpParser.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG :
					if(xpParser.getName().contains("result")){
						if(xpParser.getAttributeCount()==4){
							appclass.setReturnMessage(xpParser.getAttributeValue(1));
							if(xpParser.getAttributeValue(0).equals(FMFUAPI.STATUS_CODE_SUCCESS)){
								resultReturn = xpParser.getAttributeValue(1);
							}
						}
					}
					break;
				}
				eventType = xpParser.next();
			}
		}catch(Exception e){
			Log.d("fmfu", "Exception sendInvitation : " + e.toString());
		}

		if(appclass.isShowLog()){
			Log.d("fmfu_statusmessage", "sendInvitation:" + appclass.getReturnMessage());
		}
		// Only this exact server message is swapped for the localized send_sms_success string
		// (compareTo returns 0 only on an exact match). Any other success message is returned as
		// the server sent it, and failure stays empty.
		if(resultReturn.compareTo("Invitation send out successful")==0){
			resultReturn=act.getString(R.string.send_sms_success);
		}
		return 	resultReturn;
	}
	
	/**
	 * get allow contact list
	 * @param act
	 */
	public static void getAllowContactList(Activity act) {
		/*** Parse the XML ***/
		FMFUApplication appclass = (FMFUApplication)act.getApplication();
		/*** Throw in URL params ***/
		HashMap<String, String> param = getHashMap(act);
		param.put(FMFUAPI.URL_SID, FMFUAPI.URL_FMFU_GET_ALLOW_CONTACT_LIST_SID);
		param.put(FMFUAPI.URL_FUNCTIONID, FMFUAPI.URL_FMFU_GET_ALLOW_CONTACT_LIST_FUNCTIONID);

		if(appclass.isShowLog()){
			String urlstr = FMFUAPI.FMFU_DOMAIN + FMFUAPI.makeParamString(param);
			Log.d("fmfu_url", "getAllowContactList :" + urlstr);
		}

		// The gating is the same as in getContactList, but the list element is "allowlist" and
		// each contactuser needs 5 attributes. The fifth is the status that updateAllowList later
		// toggles.
		boolean getOK = false;
		ArrayList<FMFUContactUserObject> fmfuContactUserObjectsAllowList = null;
		try{
			String url = FMFUAPI.FMFU_DOMAIN  + FMFUAPI.makeParamString(param);
			InputStream is = Connection.OpenHttpConnection(url);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpParser = factory.newPullParser();
			xpParser.setInput(is,"utf-8");
			int eventType = xpParser.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG :
					if(xpParser.getName().contains("result")){
						if(xpParser.getAttributeCount()==4){
							appclass.setReturnMessage(xpParser.getAttributeValue(1));
							if(xpParser.getAttributeValue(0).contains(FMFUAPI.STATUS_CODE_SUCCESS)){
								getOK = true;
							}
						}
					}else if(xpParser.getName().contains("allowlist")){
						if(getOK){
							if(xpParser.getAttributeCount()==2){
								fmfuContactUserObjectsAllowList = new ArrayList<FMFUContactUserObject>();
							}
						}
					}else if(xpParser.getName().contains("contactuser")){
						FMFUContactUserObject fmfuContactUserObject = new FMFUContactUserObject();
						// As in getContactList, the object is added before the 5-attribute check,
						// so a short element still yields an empty entry.
						fmfuContactUserObjectsAllowList.add(fmfuContactUserObject);
						if(xpParser.getAttributeCount()==5){
							fmfuContactUserObject.setContactname(xpParser.getAttributeValue(0));
							// The same three-character prefix is stripped as in getContactList.
							fmfuContactUserObject.setContactnum(xpParser.getAttributeValue(1).substring(3));
							fmfuContactUserObject.setSeq(xpParser.getAttributeValue(2));
							fmfuContactUserObject.setRank(xpParser.getAttributeValue(3));
							fmfuContactUserObject.setStatus(xpParser.getAttributeValue(4));
						}
					}
					break;
				}
				eventType = xpParser.next();
			}
		}catch(Exception e){
			Log.d("fmfu", "Exception getAllowContactList : " + e.toString());
		}
		// If no allowlist was accepted, the stored allow list is kept; an accepted list, even an
		// empty one, replaces it.
		if(fmfuContactUserObjectsAllowList!=null){
			appclass.setFmfuContactUserObjectsAllowList(fmfuContactUserObjectsAllowList);
		}
		if(appclass.isShowLog()){
			Log.d("fmfu_statusmessage", "getAllowContactList:" + appclass.getReturnMessage());
		}
	}
	
	/**
	 * check disclose status is true or false
	 * @param act
	 * @return true or false
	 */
	public static boolean checkDiscloseStatus(Activity act) {
		// Returns true only when the non-disclosure element's single attribute equals
		// CODE_NON_DISCLOSE. A failed request, a non-success code or a missing element all return
		// false, so false alone does not tell an error apart from a disclosed status.
		boolean resultReturn=false;
		/*** Parse the XML ***/
		FMFUApplication appclass = (FMFUApplication)act.getApplication();
		/*** Throw in URL params ***/
		HashMap<String, String> param = getHashMap(act);
		param.put(FMFUAPI.URL_SID, FMFUAPI.URL_FMFU_CHECK_DISCLOSURE_SID);
		param.put(FMFUAPI.URL_FUNCTIONID, FMFUAPI.URL_FMFU_CHECK_DISCLOSURE_FUNCTIONID);

		if(appclass.isShowLog()){
			String urlstr = FMFUAPI.FMFU_DOMAIN + FMFUAPI.makeParamString(param);
			Log.d("fmfu_url", "checkDiscloseStatus :" + urlstr);
		}

		boolean getOK = false;
		try{
			String url = FMFUAPI.FMFU_DOMAIN  + FMFUAPI.makeParamString(param);
			InputStream is = Connection.OpenHttpConnection(url);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpParser = factory.newPullParser();
			xpParser.setInput(is,"utf-8");
			int eventType = xpParser.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG :
					if(xpParser.getName().contains("result")){
						if(xpParser.getAttributeCount()==4){
							appclass.setReturnMessage(xpParser.getAttributeValue(1));
							if(xpParser.getAttributeValue(0).equals(FMFUAPI.STATUS_CODE_SUCCESS)){
								getOK = true;
							}else{
								// A non-success result resets the gate, so the ndisclosurelist
								// element is read only after a success result.
								getOK = false;
							}
						}
					}else if(xpParser.getName().contains("ndisclosurelist")){
						if(getOK){
							if(xpParser.getAttributeCount()==1){
								// Exact comparison: any other value, including a differently cased
								// one, counts as disclosed.
								if(xpParser.getAttributeValue(0).equals(FMFUAPI.CODE_NON_DISCLOSE)){
										resultReturn = true;
								}else{
									resultReturn = false;
								}
							}
						}
					}
					break;
				}
				eventType = xpParser.next();
			}
		}catch(Exception e){
			Log.d("fmfu", "Exception checkDiscloseStatus : " + e.toString());
		}

		if(appclass.isShowLog()){
			Log.d("fmfu_statusmessage", "checkDiscloseStatus:" + appclass.getReturnMessage());
		}
		return resultReturn;
	}
	
	/**
	 * update the disclouse status to True or false
	 * @param act
	 * @param isCheck
	 * @return the service message on success, otherwise empty
	 */
	public static String updateDiscloseStatus(Activity act,boolean isCheck) {

		// The server message is returned on success; any failure returns an empty string.
		String resultReturn="";
		/*** Parse the XML ***/
		FMFUApplication appclass = (FMFUApplication)act.getApplication();
		/*** Throw in URL params ***/
		HashMap<String, String> param = getHashMap(act);
		param.put(FMFUAPI.URL_SID, FMFUAPI.URL_FMFU_UPDATE_DISCLOSE_STATUS_SID);
		param.put(FMFUAPI.URL_FUNCTIONID, FMFUAPI.URL_FMFU_UPDATE_DISCLOSE_STATUS_FUNCTIONID);
		// isCheck maps straight onto the non-disclose flag: true sends URL_TRUE and false sends
		// URL_FALSE. The boolean from checkDiscloseStatus has the same sense, since it is true for
		// the non-disclose code.
		if(isCheck){
			param.put(FMFUAPI.URL_NONDISCLOSE, FMFUAPI.URL_TRUE);
		}else{
			param.put(FMFUAPI.URL_NONDISCLOSE, FMFUAPI.URL_FALSE);
		}
		if(appclass.isShowLog()){
			String urlstr = FMFUAPI.FMFU_DOMAIN + FMFUAPI.makeParamString(param);
			Log.d("fmfu_url", "updateDiscloseStatus :" + urlstr);
		}

		try{
			String url = FMFUAPI.FMFU_DOMAIN  + FMFUAPI.makeParamString(param);
			InputStream is = Connection.OpenHttpConnection(url);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpParser = factory.newPullParser();
			xpParser.setInput(is,"utf-8");
			int eventType = xpParser.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG :
					if(xpParser.getName().contains("result")){
						if(xpParser.getAttributeCount()==4){
							appclass.setReturnMessage(xpParser.getAttributeValue(1));
							if(xpParser.getAttributeValue(0).equals(FMFUAPI.STATUS_CODE_SUCCESS)){
								resultReturn = xpParser.getAttributeValue(1);

							}
						}
					}
					break;
				}
				eventType = xpParser.next();
			}
		}catch(Exception e){
			Log.d("fmfu", "Exception getCheckPackageSubscribe : " + e.toString());
		}

		if(appclass.isShowLog()){
			Log.d("fmfu_statusmessage", "getCheckPackageSubscribe:" + appclass.getReturnMessage());
		}
		return resultReturn;
		
	}
	
	/*** The get address service ***/
	public static String getAddress(Activity act,String number) {
		// One of three values comes back: attribute 2 of the location element on success, the
		// server message on a STATUS_CODE_FAIL code, or an empty string otherwise.
		boolean getOK = false;
		String returnResult = "";
		/*** Parse the XML ***/
		FMFUApplication appclass = (FMFUApplication)act.getApplication();
		/*** Throw in URL params ***/
		HashMap<String, String> param = getHashMap(act);
		param.put(FMFUAPI.URL_SID, FMFUAPI.URL_FMFU_GET_ADDRESS_SID);
		param.put(FMFUAPI.URL_FUNCTIONID, FMFUAPI.URL_FMFU_GET_ADDRESS_FUNCTIONID);
		// Like the other contact calls, the number is sent with COUNTRY_CODE in front.
		param.put(FMFUAPI.URL_CONTACT_MSISDN, FMFUAPI.COUNTRY_CODE+number);
		if(appclass.isShowLog()){
			String urlstr = FMFUAPI.FMFU_DOMAIN + FMFUAPI.makeParamString(param);
			Log.d("fmfu_url", "getAddress :" + urlstr);
		}

		try{
			String url = FMFUAPI.FMFU_DOMAIN  + FMFUAPI.makeParamString(param);
			InputStream is = Connection.OpenHttpConnection(url);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpParser = factory.newPullParser();
			xpParser.setInput(is,"utf-8");
			int eventType = xpParser.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG :
					if(xpParser.getName().contains("result")){
						if(xpParser.getAttributeCount()==4){
							appclass.setReturnMessage(xpParser.getAttributeValue(1));
							if(xpParser.getAttributeValue(0).contains(FMFUAPI.STATUS_CODE_SUCCESS)){
								getOK = true;
							}else if(xpParser.getAttributeValue(0).contains(FMFUAPI.STATUS_CODE_FAIL)){
								returnResult = xpParser.getAttributeValue(1);
							}
						}
					}else if(xpParser.getName().contains("location-reqeust")){
						if(getOK){
							if(xpParser.getAttributeCount()==3){
								returnResult = xpParser.getAttributeValue(2);
							}
						}
					}
					break;
				}
				eventType = xpParser.next();
			}
		}catch(Exception e){
			Log.d("fmfu", "Exception getAddress : " + e.toString());
		}

		if(appclass.isShowLog()){
			Log.d("fmfu_statusmessage", "getAddress:" + appclass.getReturnMessage());
		}
		return returnResult;
	}
	
	
	
	
	
	
	/**
	 * get address by ref ID
	 * @param act
	 * @param addressReference
	 * @param number
	 * @return true if the location request succeeded
	 */
	public static boolean getAddressByReference(Activity act,String addressReference,String number) {
		// Success is judged by CODE_LOCATION_REQUEST_SUCCESS, not STATUS_CODE_SUCCESS. The address
		// itself goes to setAddressString, and the boolean only reports whether the request
		// succeeded.
		boolean getOK = false;
		/*** Parse the XML ***/
		FMFUApplication appclass = (FMFUApplication)act.getApplication();
		/*** Throw in URL params ***/
		HashMap<String, String> param = getHashMap(act);
		param.put(FMFUAPI.URL_SID, FMFUAPI.URL_FMFU_GET_ADDRESS_BY_REFERENCE_SID);
		param.put(FMFUAPI.URL_FUNCTIONID, FMFUAPI.URL_FMFU_GET_ADDRESS_BY_REFERENCE_FUNCTIONID);
		param.put(FMFUAPI.URL_CONTACT_MSISDN, FMFUAPI.COUNTRY_CODE+number);
		// The reference is sent unchanged as the caller gave it, while the contact number gets
		// COUNTRY_CODE.
		param.put(FMFUAPI.URL_REFERENCEID, addressReference);
		if(appclass.isShowLog()){
			String urlstr = FMFUAPI.FMFU_DOMAIN + FMFUAPI.makeParamString(param);
			Log.d("fmfu_url", urlstr);
		}

		try{
			String url = FMFUAPI.FMFU_DOMAIN  + FMFUAPI.makeParamString(param);
			InputStream is = Connection.OpenHttpConnection(url);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpParser = factory.newPullParser();
			xpParser.setInput(is,"utf-8");
			int eventType = xpParser.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG :
					if(xpParser.getName().contains("result")){
						if(xpParser.getAttributeCount()==4){
							appclass.setReturnMessage(xpParser.getAttributeValue(1));
							if(xpParser.getAttributeValue(0).contains(FMFUAPI.CODE_LOCATION_REQUEST_SUCCESS)){
								getOK = true;
								appclass.setReturnMessage(xpParser.getAttributeValue(1));
							}
						}
					}else if(xpParser.getName().contains("location-reqeust")){
						if(getOK){
							if(xpParser.getAttributeCount()==3){
								appclass.setAddressString(xpParser.getAttributeValue(1));
							}
						}else{
							// Without a success result, attribute 1 of the location element
							// becomes the address return message. It is read without the
							// 3-attribute check that the success branch uses.
							appclass.setAddressReturnMessage(xpParser.getAttributeValue(1));
						}
					}
					break;
				}
				eventType = xpParser.next();
			}
		}catch(Exception e){
			Log.d("fmfu", "Exception getAddressByReference : " + e.toString());
		}

		if(appclass.isShowLog()){
			Log.d("fmfu_statusmessage", "getAddressByReference:" + appclass.getReturnMessage());
		}
		return getOK;
	}
	
	
	
	
	
	/**
	 * get location
	 * @param act
	 * @param number
	 * @return the location reference, or empty
	 */
	public static String getLocate(Activity act,String number) {
		// This follows getAddress, but a failure code returns an empty string instead of the
		// server message. On success, attribute 2 of the location element is returned as the
		// reference.
		boolean getOK = false;
		String returnResult = "";
		/*** Parse the XML ***/
		FMFUApplication appclass = (FMFUApplication)act.getApplication();
		/*** Throw in URL params ***/
		HashMap<String, String> param = getHashMap(act);
		param.put(FMFUAPI.URL_SID, FMFUAPI.URL_FMFU_GET_LOCATE_SID);
		param.put(FMFUAPI.URL_FUNCTIONID, FMFUAPI.URL_FMFU_GET_LOCATE_FUNCTIONID);
		param.put(FMFUAPI.URL_CONTACT_MSISDN, FMFUAPI.COUNTRY_CODE+number);
		if(appclass.isShowLog()){
			String urlstr = FMFUAPI.FMFU_DOMAIN + FMFUAPI.makeParamString(param);
			Log.d("fmfu_url", urlstr);
		}

		try{
			String url = FMFUAPI.FMFU_DOMAIN  + FMFUAPI.makeParamString(param);
			InputStream is = Connection.OpenHttpConnection(url);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpParser = factory.newPullParser();
			xpParser.setInput(is,"utf-8");
			int eventType = xpParser.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG :
					if(xpParser.getName().contains("result")){
						if(xpParser.getAttributeCount()==4){
							appclass.setReturnMessage(xpParser.getAttributeValue(1));
							if(xpParser.getAttributeValue(0).contains(FMFUAPI.STATUS_CODE_SUCCESS)){
								getOK = true;
							}
						}
					}else if(xpParser.getName().contains("location-reqeust")){
						if(getOK){
							if(xpParser.getAttributeCount()==3){
								returnResult = xpParser.getAttributeValue(2);
							}else{
								// A location element without 3 attributes resets the result to
								// empty, so a later malformed element overrides an earlier value.
								returnResult = "";
							}
						}
					}
					break;
				}
				eventType = xpParser.next();
			}
		}catch(Exception e){
			Log.d("fmfu", "Exception getLocate : " + e.toString());
		}

		if(appclass.isShowLog()){
			Log.d("fmfu_statusmessage", "getLocate:" + appclass.getReturnMessage());
		}
		return returnResult;
	}
	
	/**
	 * get location by ref id
	 * @param act
	 * @param addressReference
	 * @param number
	 * @return true if the location request succeeded
	 */
	public static boolean getLocateByReference(Activity act,String addressReference,String number) {
		// The flow is the same as getAddressByReference, but attribute 1 goes to
		// setLocationString. Apart from the return message, nothing is recorded on failure.
		boolean getOK = false;
		/*** Parse the XML ***/
		FMFUApplication appclass = (FMFUApplication)act.getApplication();
		/*** Throw in URL params ***/
		HashMap<String, String> param = getHashMap(act);
		param.put(FMFUAPI.URL_SID, FMFUAPI.URL_FMFU_GET_LOCATE_BY_REFERENCE_SID);
		param.put(FMFUAPI.URL_FUNCTIONID, FMFUAPI.URL_FMFU_GET_LOCATE_BY_REFERENCE_FUNCTIONID);
		param.put(FMFUAPI.URL_CONTACT_MSISDN, FMFUAPI.COUNTRY_CODE+number);
		param.put(FMFUAPI.URL_REFERENCEID, addressReference);
		if(appclass.isShowLog()){
			String urlstr = FMFUAPI.FMFU_DOMAIN + FMFUAPI.makeParamString(param);
			Log.d("fmfu_url", "getLocateByReference :" + urlstr);
		}

		try{
			String url = FMFUAPI.FMFU_DOMAIN  + FMFUAPI.makeParamString(param);
			InputStream is = Connection.OpenHttpConnection(url);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpParser = factory.newPullParser();
			xpParser.setInput(is,"utf-8");
			int eventType = xpParser.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG :
					if(xpParser.getName().contains("result")){
						if(xpParser.getAttributeCount()==4){
							appclass.setReturnMessage(xpParser.getAttributeValue(1));
							if(xpParser.getAttributeValue(0).contains(FMFUAPI.CODE_LOCATION_REQUEST_SUCCESS)){
								getOK = true;
							}
						}
					}else if(xpParser.getName().contains("location-reqeust")){
						if(getOK){
							if(xpParser.getAttributeCount()==3){
								// The location text is stored only on success with exactly 3
								// attributes; otherwise the previously stored location string
								// stays.
								appclass.setLocationString(xpParser.getAttributeValue(1));
							}
						}
					}
					break;
				}
				eventType = xpParser.next();
			}
		}catch(Exception e){
			Log.d("fmfu", "Exception getLocateByReference : " + e.toString());
		}

		if(appclass.isShowLog()){
			Log.d("fmfu_statusmessage", "getLocateByReference:" + appclass.getReturnMessage());
		}
		return getOK;
	}
	
	/*** The get Schedule list service ***/
	public static void getScheduledList(Activity act) {
		/*** Parse the XML ***/
		FMFUApplication appclass = (FMFUApplication)act.getApplication();
		/*** Throw in URL params ***/
		HashMap<String, String> param = getHashMap(act);
		param.put(FMFUAPI.URL_SID, FMFUAPI.URL_FMFU_GET_SCHEDULED_LIST_SID);
		param.put(FMFUAPI.URL_FUNCTIONID, FMFUAPI.URL_FMFU_GET_SCHEDULED_LIST_FUNCTIONID);

		if(appclass.isShowLog()){
			String urlstr = FMFUAPI.FMFU_DOMAIN + FMFUAPI.makeParamString(param);
			Log.d("fmfu_url", "getScheduledList :" + urlstr);
		}

		// The lists nest: contacts go in one list, and a contact may own a schedule list.
		// scheduleItemObjectsList points at the list of the most recent contact whose schedule
		// length was not "0", and each schedule-item element is appended there.
		boolean getOK = false;
		ArrayList<FMFUContactUserObject> fmfuScheduleContactUserObjectsList = null;
		ArrayList<ScheduleItemObject> scheduleItemObjectsList = null;
		try{
			String url = FMFUAPI.FMFU_DOMAIN  + FMFUAPI.makeParamString(param);
			InputStream is = Connection.OpenHttpConnection(url);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpParser = factory.newPullParser();
			xpParser.setInput(is,"utf-8");
			int eventType = xpParser.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG :
					if(xpParser.getName().contains("result")){
						if(xpParser.getAttributeCount()==4){
							appclass.setReturnMessage(xpParser.getAttributeValue(1));
							if(xpParser.getAttributeValue(0).contains(FMFUAPI.STATUS_CODE_SUCCESS)){
								getOK =true;
							}
						}
					}else if(xpParser.getName().contains("contactlist")){
						if(getOK){
							if(xpParser.getAttributeCount()==2){
								fmfuScheduleContactUserObjectsList = new ArrayList<FMFUContactUserObject>();
							}
						}
					}else if(xpParser.getName().contains("contactuser")){
						FMFUContactUserObject fmfuContactUserObject = new FMFUContactUserObject();
						fmfuScheduleContactUserObjectsList.add(fmfuContactUserObject);
						if(xpParser.getAttributeCount()==5){
							fmfuContactUserObject.setContactname(xpParser.getAttributeValue(0));
							fmfuContactUserObject.setContactnum(xpParser.getAttributeValue(1).substring(3));
							// The attribute order differs from getContactList: index 2 is the
							// schedule length, 3 the sequence value and 4 the rank.
							fmfuContactUserObject.setSeq(xpParser.getAttributeValue(3));
							fmfuContactUserObject.setRank(xpParser.getAttributeValue(4));
							fmfuContactUserObject.setSchedulelength(xpParser.getAttributeValue(2));
							// Example: contact A with length "2" followed by items t1 and t2, then
							// contact B with length "0", leaves A with [t1, t2] and B with no
							// schedule list. The length is compared as text, not parsed as a
							// number.
							if(!fmfuContactUserObject.getSchedulelength().equals("0")){
								scheduleItemObjectsList = new ArrayList<ScheduleItemObject>();
								fmfuContactUserObject.setScheduleItemObjectList(scheduleItemObjectsList);
							}
						}
					}else if(xpParser.getName().contains("schedule-item")){
						// An item is appended before its attribute count is checked; attribute 0
						// is the time and attribute 1 the item rank.
						ScheduleItemObject scheduleItemObject = new ScheduleItemObject();
						scheduleItemObjectsList.add(scheduleItemObject);
						if(xpParser.getAttributeCount()==2){
							scheduleItemObject.setTime(xpParser.getAttributeValue(0));
							scheduleItemObject.setItemrank(xpParser.getAttributeValue(1));
						}
					}
					break;
				}
				eventType = xpParser.next();
			}
		}catch(Exception e){
			Log.d("fmfu", "Exception getContactList : " + e.toString());
		}
		// As with the other list calls, the stored schedule list is replaced only when a
		// contactlist element was accepted.
		if(fmfuScheduleContactUserObjectsList!=null){
			appclass.setFmfuScheduleContactUserObjectsList(fmfuScheduleContactUserObjectsList);
		}
		if(appclass.isShowLog()){
			Log.d("fmfu_statusmessage", "getScheduledList:" + appclass.getReturnMessage());
		}

	}
	
	/**
	 * update the schedule of a contact
	 * @param act
	 * @param fmfuContactUserObject
	 * @param timeTag parameter names of the schedule items
	 * @param timeValue values matching timeTag
	 * @return true if the request succeeded
	 */
	public static boolean updateSchedule(Activity act,
			FMFUContactUserObject fmfuContactUserObject, 
			String[] timeTag, String[] timeValue) {
		// The map is built by hand like in getPartyId, so no language parameter is sent. The
		// contact is identified by its sequence value.
		boolean getOK = false;
		FMFUApplication appclass = (FMFUApplication)act.getApplication();
		/*** Parse the XML ***/
		/*** Throw in URL params ***/
		HashMap<String, String> param = new HashMap<String, String>();
		param.put(FMFUAPI.URL_SID, FMFUAPI.URL_FMFU_UPDATE_SCHEDULE_LIST_SID);
		param.put(FMFUAPI.URL_FUNCTIONID, FMFUAPI.URL_FMFU_UPDATE_SCHEDULE_LIST_FUNCTIONID);
		param.put(FMFUAPI.URL_MSISDN, FMFUAPI.COUNTRY_CODE+appclass.getPhoneNumber());
		param.put(FMFUAPI.URL_NETWORKTYPE, appclass.getNetworkType());
		param.put(FMFUAPI.URL_PARTYID, appclass.getPartyID());
		param.put(FMFUAPI.URL_REQUEST_CONTACT_LIST_USER_SEQ, fmfuContactUserObject.getSeq());
		// URL_LOOP tells the server how many schedule pairs follow. If timeTag holds duplicate
		// names, the map keeps only the last value for each, and the count can then exceed the
		// pairs actually sent.
		param.put(FMFUAPI.URL_LOOP, ""+timeTag.length);

		// timeValue needs at least timeTag.length entries. This loop runs outside the try, so a
		// shorter array throws to the caller.
		for(int i = 0;i<timeTag.length;i++){
			param.put(timeTag[i], timeValue[i]);
		}

		if(appclass.isShowLog()){
			String urlstr = FMFUAPI.FMFU_DOMAIN + FMFUAPI.makeParamString(param);
			Log.d("fmfu_url", "updateSchedule :" + urlstr);
		}

		try{
			String url = FMFUAPI.FMFU_DOMAIN  + FMFUAPI.makeParamString(param);
			InputStream is = Connection.OpenHttpConnection(url);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpParser = factory.newPullParser();
			xpParser.setInput(is,"utf-8");
			int eventType = xpParser.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG :
					if(xpParser.getName().contains("result")){
						if(xpParser.getAttributeCount()==4){
							appclass.setReturnMessage(xpParser.getAttributeValue(1));
							// Success uses the location-request code. The location element that
							// follows is matched, but nothing from it is stored.
							if(xpParser.getAttributeValue(0).contains(FMFUAPI.CODE_LOCATION_REQUEST_SUCCESS)){
								getOK =true;
							}
						}
					}else if(xpParser.getName().contains("location-reqeust")){
						if(getOK){
							if(xpParser.getAttributeCount()==3){

							}
						}
					}
					break;
				}
				eventType = xpParser.next();
			}
		}catch(Exception e){
			Log.d("fmfu", "Exception updateSchedule : " + e.toString());
		}

		if(appclass.isShowLog()){
			Log.d("fmfu_statusmessage", "updateSchedule :" + appclass.getReturnMessage());
		}
		return getOK;
	}

	/**
	 * insert a contact to server
	 * @param act
	 * @param number
	 * @param contactName
	 * @return boolean
	 */
	public static boolean insertContactList(Activity act,String number,String contactName) {

		FMFUApplication appclass = (FMFUApplication)act.getApplication();
		/*** Parse the XML ***/
		/*** Throw in URL params ***/
		HashMap<String, String> param = getHashMap(act);
		param.put(FMFUAPI.URL_SID, FMFUAPI.URL_FMFU_INSERT_CONTACT_LIST_SID);
		param.put(FMFUAPI.URL_FUNCTIONID, FMFUAPI.URL_FMFU_INSERT_CONTACT_LIST_FUNCTIONID);
		try{
			// The name is URL-encoded before it goes into the map. If encoding throws, the name
			// parameter is left out and the request is sent without it.
			param.put(FMFUAPI.URL_CONTACTNAME0, URLEncoder.encode(contactName,"utf-8"));
		}catch(Exception e){

		}
		param.put(FMFUAPI.URL_CONTACTNUM0, FMFUAPI.COUNTRY_CODE+number);

		String urlstr = FMFUAPI.FMFU_DOMAIN + FMFUAPI.makeParamString(param);
		Log.d("fmfu_url","insertContactList :"+ urlstr);


		boolean getOK = false;
		try{
			String url = FMFUAPI.FMFU_DOMAIN  + FMFUAPI.makeParamString(param);
			InputStream is = Connection.OpenHttpConnection(url);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpParser = factory.newPullParser();
			xpParser.setInput(is,"utf-8");
			int eventType = xpParser.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG :
					if(xpParser.getName().contains("result")){
						if(xpParser.getAttributeCount()==4){
							appclass.setReturnMessage(xpParser.getAttributeValue(1));
							// Both branches store the same message; only getOK differs, and it is
							// what the caller sees.
							if(xpParser.getAttributeValue(0).equals(FMFUAPI.STATUS_CODE_SUCCESS)){
								getOK = true;
								appclass.setReturnMessage(xpParser.getAttributeValue(1));
							}else{
								getOK = false;
								appclass.setReturnMessage(xpParser.getAttributeValue(1));
							}
						}
					}
					break;
				}
				eventType = xpParser.next();
			}
		}catch(Exception e){
			Log.d("fmfu", "Exception insertContactList : " + e.toString());
		}

		if(appclass.isShowLog()){
			Log.d("fmfu_statusmessage", "insertContactList :" + appclass.getReturnMessage());
		}
		return getOK;
	}

	/**
	 * update contact
	 * @param act
	 * @param fmfuContactUserObject
	 * @param number
	 * @param Update_contactName
	 * @return boolean
	 */
	public static boolean updateContactList(Activity act,FMFUContactUserObject fmfuContactUserObject,String number,String Update_contactName) {

		// On success the passed object is changed in place to the new name and number, as given
		// without a country code, and stored with setFollowYouObj. On failure it is left as it
		// was.
		FMFUApplication appclass = (FMFUApplication)act.getApplication();
		/*** Parse the XML ***/
		/*** Throw in URL params ***/
		HashMap<String, String> param = getHashMap(act);
		param.put(FMFUAPI.URL_SID, FMFUAPI.URL_FMFU_UPDATE_CONTACT_LIST_SID);
		param.put(FMFUAPI.URL_FUNCTIONID, FMFUAPI.URL_FMFU_UPDATE_CONTACT_LIST_FUNCTIONID);
		try{
			param.put(FMFUAPI.URL_CONTACTNAME0, URLEncoder.encode(Update_contactName,"utf-8"));
		}catch(Exception e){

		}
		param.put(FMFUAPI.URL_CONTACTNUM0, FMFUAPI.COUNTRY_CODE+number);
		// The existing object's sequence value is sent along with the new name and number.
		param.put(FMFUAPI.URL_SEQ0, fmfuContactUserObject.getSeq());

		if(appclass.isShowLog()){
			String urlstr = FMFUAPI.FMFU_DOMAIN + FMFUAPI.makeParamString(param);
			Log.d("fmfu_url", "updateContactList :" + urlstr);
		}

		boolean getOK = false;
		try{
			String url = FMFUAPI.FMFU_DOMAIN  + FMFUAPI.makeParamString(param);
			InputStream is = Connection.OpenHttpConnection(url);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpParser = factory.newPullParser();
			xpParser.setInput(is,"utf-8");
			int eventType = xpParser.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG :
					if(xpParser.getName().contains("result")){
						if(xpParser.getAttributeCount()==4){
							appclass.setReturnMessage(xpParser.getAttributeValue(1));
							if(xpParser.getAttributeValue(0).contains(FMFUAPI.STATUS_CODE_SUCCESS)){
								getOK = true;
								// The fields are updated only after the server reports success, so
								// the local object reflects what the server accepted.
								fmfuContactUserObject.setContactname(Update_contactName);
								fmfuContactUserObject.setContactnum(number);
								appclass.setFollowYouObj(fmfuContactUserObject);
							}
						}
					}
					break;
				}
				eventType = xpParser.next();
			}
		}catch(Exception e){
			Log.d("fmfu", "Exception updateContact : " + e.toString());
		}

		if(appclass.isShowLog()){
			Log.d("fmfu_statusmessage", "updateContact :" + appclass.getReturnMessage());
		}
		return getOK;
	}	


	/**
	 * remove a contact from server
	 * @param act
	 * @param fmfuContactUserObject
	 * @return the service message on success, otherwise empty
	 */
	public static String removeContactList(Activity act,FMFUContactUserObject fmfuContactUserObject) {

		// The server message is returned on success and an empty string otherwise.
		String returnMessage="";

		FMFUApplication appclass = (FMFUApplication)act.getApplication();
		/*** Parse the XML ***/
		/*** Throw in URL params ***/
		HashMap<String, String> param = getHashMap(act);
		param.put(FMFUAPI.URL_SID, FMFUAPI.URL_FMFU_REMOVE_CONTACT_LIST_SID);
		param.put(FMFUAPI.URL_FUNCTIONID, FMFUAPI.URL_FMFU_REMOVE_CONTACT_LIST_FUNCTIONID);
		try{
			param.put(FMFUAPI.URL_CONTACTNAME0, URLEncoder.encode(fmfuContactUserObject.getContactname(),"utf-8"));
		}catch(Exception e){

		}
		// Stored numbers lack the country code, so it is put in front again here.
		param.put(FMFUAPI.URL_CONTACTNUM0, FMFUAPI.COUNTRY_CODE+fmfuContactUserObject.getContactnum());
		param.put(FMFUAPI.URL_SEQ0, fmfuContactUserObject.getSeq());

		if(appclass.isShowLog()){
			String urlstr = FMFUAPI.FMFU_DOMAIN + FMFUAPI.makeParamString(param);
			Log.d("fmfu_url", "removeContactList :" + urlstr);
		}

		try{
			String url = FMFUAPI.FMFU_DOMAIN  + FMFUAPI.makeParamString(param);
			InputStream is = Connection.OpenHttpConnection(url);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpParser = factory.newPullParser();
			xpParser.setInput(is,"utf-8");
			int eventType = xpParser.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG :
					if(xpParser.getName().contains("result")){
						if(xpParser.getAttributeCount()==4){
							appclass.setReturnMessage(xpParser.getAttributeValue(1));
							if(xpParser.getAttributeValue(0).contains(FMFUAPI.STATUS_CODE_SUCCESS)){
								returnMessage = xpParser.getAttributeValue(1);
							}
						}
					}
					break;
				}
				eventType = xpParser.next();
			}
		}catch(Exception e){
			Log.d("fmfu", "Exception removeContactList : " + e.toString());
		}

		if(appclass.isShowLog()){
			Log.d("fmfu_statusmessage", "removeContactList :" + appclass.getReturnMessage());
		}
		return returnMessage;
	}

	/**
	 * add new allow list
	 * @param act
	 * @param number
	 * @param contactName
	 * @return boolean
	 */
	public static boolean insertAllowContactList(Activity act,String number,String contactName) {

		FMFUApplication appclass = (FMFUApplication)act.getApplication();
		/*** Parse the XML ***/
		/*** Throw in URL params ***/
		HashMap<String, String> param = getHashMap(act);
		param.put(FMFUAPI.URL_SID, FMFUAPI.URL_FMFU_INSERT_ALLOW_LIST_SID);
		param.put(FMFUAPI.URL_FUNCTIONID, FMFUAPI.URL_FMFU_INSERT_ALLOW_LIST_FUNCTIONID);
		try{
			param.put(FMFUAPI.URL_CONTACTNAME0, URLEncoder.encode(contactName,"utf-8"));
		}catch(Exception e){

		}
		param.put(FMFUAPI.URL_CONTACTNUM0, FMFUAPI.COUNTRY_CODE+number);

		if(appclass.isShowLog()){
			String urlstr = FMFUAPI.FMFU_DOMAIN + FMFUAPI.makeParamString(param);
			Log.d("fmfu_url", "insertAllowContactList :" + urlstr);
		}

		// The return value follows the last accepted result element: true on a success code, false
		// on any other code or a failed fetch.
		boolean getOK = false;
		try{
			String url = FMFUAPI.FMFU_DOMAIN  + FMFUAPI.makeParamString(param);
			InputStream is = Connection.OpenHttpConnection(url);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpParser = factory.newPullParser();
			xpParser.setInput(is,"utf-8");
			int eventType = xpParser.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG :
					if(xpParser.getName().contains("result")){
						if(xpParser.getAttributeCount()==4){
							appclass.setReturnMessage(xpParser.getAttributeValue(1));
							if(xpParser.getAttributeValue(0).equals(FMFUAPI.STATUS_CODE_SUCCESS)){
								getOK = true;
							}else{
								getOK = false;
							}
						}
					}
					break;
				}
				eventType = xpParser.next();
			}
		}catch(Exception e){
			Log.d("fmfu", "Exception insertAllowContactList : " + e.toString());
		}

		if(appclass.isShowLog()){
			Log.d("fmfu_statusmessage", "insertAllowContactList :" + appclass.getReturnMessage());
		}
		return getOK;
	}
	
	/**
	 * update allow list
	 * @param act
	 * @param fmfuContactUserObject
	 * @return boolean
	 */
	public static boolean updateAllowList(Activity act,FMFUContactUserObject fmfuContactUserObject) {

		boolean getOK = false;
		FMFUApplication appclass = (FMFUApplication)act.getApplication();
		/*** Parse the XML ***/
		/*** Throw in URL params ***/
		HashMap<String, String> param = getHashMap(act);
		param.put(FMFUAPI.URL_SID, FMFUAPI.URL_FMFU_UPDATE_ALLOW_LIST_SID);
		param.put(FMFUAPI.URL_FUNCTIONID, FMFUAPI.URL_FMFU_UPDATE_ALLOW_LIST_FUNCTIONID);
		// The request sends the opposite of the current status: a status containing "0" sends "1",
		// and anything else sends "0". For example, "0" sends "1" and "1" sends "0".
		if(fmfuContactUserObject.getStatus().contains("0")){
			param.put(FMFUAPI.URL_STATUS0, "1");
		}else{
			param.put(FMFUAPI.URL_STATUS0, "0");
		}
		try{
			param.put(FMFUAPI.URL_CONTACTNAME0, URLEncoder.encode(fmfuContactUserObject.getContactname(),"utf-8"));
		}catch(Exception e){

		}
		param.put(FMFUAPI.URL_CONTACTNUM0, FMFUAPI.COUNTRY_CODE+fmfuContactUserObject.getContactnum());
		param.put(FMFUAPI.URL_SEQ0, fmfuContactUserObject.getSeq());

		if(appclass.isShowLog()){
			String urlstr = FMFUAPI.FMFU_DOMAIN + FMFUAPI.makeParamString(param);
			Log.d("fmfu_url", "updateAllowList :" + urlstr);
		}

		try{
			String url = FMFUAPI.FMFU_DOMAIN  + FMFUAPI.makeParamString(param);
			InputStream is = Connection.OpenHttpConnection(url);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpParser = factory.newPullParser();
			xpParser.setInput(is,"utf-8");
			int eventType = xpParser.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG :
					if(xpParser.getName().contains("result")){
						if(xpParser.getAttributeCount()==4){
							appclass.setReturnMessage(xpParser.getAttributeValue(1));
							if(xpParser.getAttributeValue(0).equals(FMFUAPI.STATUS_CODE_SUCCESS)){
								getOK = true;
								// The local object is flipped only after a success reply, so it
								// matches what was sent. It then becomes the FollowMe object.
								if(fmfuContactUserObject.getStatus().equals("0")){
									fmfuContactUserObject.setStatus("1");
								}else{
									fmfuContactUserObject.setStatus("0");
								}
								appclass.setFollowMeObj(fmfuContactUserObject);
							}else{
								getOK = false;
							}
						}
					}
					break;
				}
				eventType = xpParser.next();
			}
		}catch(Exception e){
			Log.d("fmfu", "Exception updateAllowList : " + e.toString());
		}

		if(appclass.isShowLog()){
			Log.d("fmfu_statusmessage", "updateAllowList :" + appclass.getReturnMessage());
		}
		return getOK;
	}

	/**
	 * update new allow list
	 * @param act
	 * @param fmfuContactUserObject
	 * @param contactNum
	 * @param contactName
	 * @return boolean
	 */
	public static boolean updateAllowListContent(Activity act,FMFUContactUserObject fmfuContactUserObject,String contactNum,String contactName) {

		boolean getOK = false;
		FMFUApplication appclass = (FMFUApplication)act.getApplication();
		/*** Parse the XML ***/
		/*** Throw in URL params ***/
		HashMap<String, String> param = getHashMap(act);
		// This uses the same service and function IDs as updateAllowList, but sends the current
		// status unchanged, so only the name and number differ.
		param.put(FMFUAPI.URL_SID, FMFUAPI.URL_FMFU_UPDATE_ALLOW_LIST_SID);
		param.put(FMFUAPI.URL_FUNCTIONID, FMFUAPI.URL_FMFU_UPDATE_ALLOW_LIST_FUNCTIONID);
		// Because the status is passed through as it stands, this call never toggles the allow
		// flag.
		param.put(FMFUAPI.URL_STATUS0, fmfuContactUserObject.getStatus());
		
		try{
			param.put(FMFUAPI.URL_CONTACTNAME0, URLEncoder.encode(contactName,"utf-8"));
		}catch(Exception e){

		}
		param.put(FMFUAPI.URL_CONTACTNUM0, FMFUAPI.COUNTRY_CODE+contactNum);
		param.put(FMFUAPI.URL_SEQ0, fmfuContactUserObject.getSeq());

		if(appclass.isShowLog()){
			String urlstr = FMFUAPI.FMFU_DOMAIN + FMFUAPI.makeParamString(param);
			Log.d("fmfu_url", "updateAllowListContent :" + urlstr);
		}

		try{
			String url = FMFUAPI.FMFU_DOMAIN  + FMFUAPI.makeParamString(param);
			InputStream is = Connection.OpenHttpConnection(url);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpParser = factory.newPullParser();
			xpParser.setInput(is,"utf-8");
			int eventType = xpParser.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG :
					if(xpParser.getName().contains("result")){
						if(xpParser.getAttributeCount()==4){
							appclass.setReturnMessage(xpParser.getAttributeValue(1));
							if(xpParser.getAttributeValue(0).equals(FMFUAPI.STATUS_CODE_SUCCESS)){
								getOK = true;
								fmfuContactUserObject.setContactname(contactName);
								fmfuContactUserObject.setContactnum(contactNum);
								appclass.setFollowMeObj(fmfuContactUserObject);
							}else{
								getOK = false;
							}
						}
					}
					break;
				}
				eventType = xpParser.next();
			}
		}catch(Exception e){
			Log.d("fmfu", "Exception updateAllowListContent : " + e.toString());
		}

		if(appclass.isShowLog()){
			Log.d("fmfu_statusmessage", "updateAllowListContent :" + appclass.getReturnMessage());
		}
		return getOK;
	}
	
	/**
	 * remove allow list
	 * @param act
	 * @param fmfuContactUserObject
	 * @return boolean
	 */
	public static boolean removeAllowList(Activity act,FMFUContactUserObject fmfuContactUserObject) {

		FMFUApplication appclass = (FMFUApplication)act.getApplication();
		/*** Parse the XML ***/
		/*** Throw in URL params ***/
		HashMap<String, String> param = getHashMap(act);
		param.put(FMFUAPI.URL_SID, FMFUAPI.URL_FMFU_DELETE_ALLOW_LIST_SID);
		param.put(FMFUAPI.URL_FUNCTIONID, FMFUAPI.URL_FMFU_DELETE_ALLOW_LIST_FUNCTIONID);
		// The entry is sent with its encoded name, its number with COUNTRY_CODE and its sequence
		// value, all taken from the passed object.
		try{
			param.put(FMFUAPI.URL_CONTACTNAME0, URLEncoder.encode(fmfuContactUserObject.getContactname(),"utf-8"));
		}catch(Exception e){

		}
		param.put(FMFUAPI.URL_CONTACTNUM0, FMFUAPI.COUNTRY_CODE+fmfuContactUserObject.getContactnum());
		param.put(FMFUAPI.URL_SEQ0, fmfuContactUserObject.getSeq());

		if(appclass.isShowLog()){
			String urlstr = FMFUAPI.FMFU_DOMAIN + FMFUAPI.makeParamString(param);
			Log.d("fmfu_url", "removeAllowList :" + urlstr);
		}

		boolean getOK = false;
		try{
			String url = FMFUAPI.FMFU_DOMAIN  + FMFUAPI.makeParamString(param);
			InputStream is = Connection.OpenHttpConnection(url);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpParser = factory.newPullParser();
			xpParser.setInput(is,"utf-8");
			int eventType = xpParser.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG :
					if(xpParser.getName().contains("result")){
						if(xpParser.getAttributeCount()==4){
							appclass.setReturnMessage(xpParser.getAttributeValue(1));
							if(xpParser.getAttributeValue(0).contains(FMFUAPI.STATUS_CODE_SUCCESS)){
								getOK = true;
							}else{
								getOK = false;
							}
						}
					}
					break;
				}
				eventType = xpParser.next();
			}
		}catch(Exception e){
			Log.d("fmfu", "Exception removeAllowList : " + e.toString());
		}

		if(appclass.isShowLog()){
			Log.d("fmfu_statusmessage", "removeAllowList :" + appclass.getReturnMessage());
		}
		return getOK;
	}
	
	/**
	 * get TNC
	 * @param act
	 * @return the TNC items sorted by rank, or null
	 */
	public static ArrayList<TNCObject> getTNC(Activity act) {
		
		// The list stays null unless a "disclaimer" element appears, which lets the caller tell no
		// terms fetched (null) from none listed (empty).
		ArrayList<TNCObject> tncObjectList = null;
		FMFUApplication appclass = (FMFUApplication)act.getApplication();
		// The base URL comes from the disclaimer element and is copied into every content item
		// that follows it. It stays empty if that element lacks exactly 2 attributes.
		String httpURL = "";
		
		try{
			String url = FMFUAPI.FMFU_TNC_URL;
			InputStream is = Connection.OpenHttpConnection(url);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpParser = factory.newPullParser();
			xpParser.setInput(is,"utf-8");
			int eventType = xpParser.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG :
						if(xpParser.getName().contains("disclaimer")){
							// Each disclaimer element starts a new list, dropping items gathered
							// before it.
							tncObjectList = new ArrayList<TNCObject>();
							if(xpParser.getAttributeCount() == 2){
								httpURL = xpParser.getAttributeValue(0);
								
							}
						}else if(xpParser.getName().contains("content")){
							TNCObject tncObject = new TNCObject();
							tncObject.setHttpURL(httpURL);
							// Attributes are read by position: 0 goes to setMsgEN, 1 to setMsgTC,
							// and 2 is the rank.
							tncObject.setMsgEN(xpParser.getAttributeValue(0));
							tncObject.setMsgTC(xpParser.getAttributeValue(1));
							int tempRank = -1;
							try{
								// A missing or non-numeric rank leaves -1, so such items come last
								// after the reversal below.
								tempRank = Integer.parseInt(xpParser.getAttributeValue(2));
							}catch(Exception e){
								
							}
							tncObject.setRank(tempRank);
							if(tncObject!=null){
								tncObjectList.add(tncObject);
							}
						}
						break;
				}
				eventType = xpParser.next();
			}
		}catch(Exception e){
			Log.d("fmfu", "Exception getTNC :"+e.toString());
		}
		
		ArrayList<TNCObject> tncObjectListSorted;
		if(tncObjectList != null){
			tncObjectListSorted = new ArrayList<TNCObject>();
			
			// The ranks are sorted on their own, then used to pick the items in rank order.
			int[] ranks = new int[tncObjectList.size()];
			for(int i = 0;i<ranks.length;i++){
				ranks[i] = tncObjectList.get(i).getRank();
			}
			mergeSort(ranks, 0, ranks.length-1);
			// Example: items A, B and C with ranks 2, 1 and 2 give sorted ranks [1, 2, 2]. Rank 1
			// adds B, the first 2 adds A then C, and the second 2 adds nothing, giving [B, A, C].
			for(int tempInt : ranks){
				for(TNCObject tempTNCObject : tncObjectList){
					// items of one rank are all added at its first place, once
					if(tempTNCObject.getRank() == tempInt && !tncObjectListSorted.contains(tempTNCObject)){
						tncObjectListSorted.add(tempTNCObject);
					}
				}
			}

			if(appclass.isShowLog()){
				Log.d("fmfu_statusmessage", "tnc size ="+tncObjectListSorted.size());
			}

			// The reversal gives descending rank, [C, A, B] in the example, so items that share a
			// rank appear in the reverse of their order in the reply.
			Collections.reverse(tncObjectListSorted);
		}else{
			if(appclass.isShowLog()){
		        Log.d("fmfu_statusmessage", "tnc size =0");
			}
			tncObjectListSorted = null;
		}

		return tncObjectListSorted;
	}
	
	/**
	 * get advertisement banner
	 * @param act
	 */
	public static void getAdvBanner(Activity act) {
		// The display width decides which banners are kept.
		Display display = act.getWindowManager().getDefaultDisplay();
		ArrayList<AdvBanner> advBannerList = null;
		FMFUApplication appclass = (FMFUApplication)act.getApplication();
		String httpURL = "";
		
		// The locale preference decides whether the TC or the EN width is used for filtering.
		String language = appclass.getPreferences().getString("locale", null);
		
		try{
			String url = FMFUAPI.FMFU_ADV_BANNER_URL;
			InputStream is = Connection.OpenHttpConnection(url);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpParser = factory.newPullParser();
			xpParser.setInput(is,"utf-8");
			int eventType = xpParser.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG :
						if(xpParser.getName().contains("advertiesment")){
							advBannerList = new ArrayList<AdvBanner>();
							if(xpParser.getAttributeCount() == 2){
								httpURL = xpParser.getAttributeValue(0);
								
							}
						}else if(xpParser.getName().contains("content")){
							AdvBanner advBanner = new AdvBanner();
							advBanner.setHttpURL(httpURL);
							advBanner.setFileNameTC(xpParser.getAttributeValue(0));
							advBanner.setUrlTC(xpParser.getAttributeValue(1));
							advBanner.setFileNameEN(xpParser.getAttributeValue(2));
							advBanner.setUrlEN(xpParser.getAttributeValue(3));
							// parseInt on a non-numeric width or height throws, which ends the
							// parse in the catch; banners added before that point are kept.
							advBanner.setWidthTC(Integer.parseInt(xpParser.getAttributeValue(4)));
							advBanner.setWidthEN(Integer.parseInt(xpParser.getAttributeValue(5)));
							advBanner.setHeightTC(Integer.parseInt(xpParser.getAttributeValue(6)));
							advBanner.setHeightEN(Integer.parseInt(xpParser.getAttributeValue(7)));
							advBanner.setShowDate(xpParser.getAttributeValue(8));
							int tempRank = -1;
							try{
								tempRank = Integer.parseInt(xpParser.getAttributeValue(9));
							}catch(Exception e){
								
							}
							advBanner.setRank(tempRank);
							if(advBannerList!=null){
								// On a display 640 or wider, only banners wider than 320 are kept;
								// on a narrower display, only banners no wider than the display.
								// For example, a 480-wide display keeps a 480 banner and drops a
								// 500 one, while a 720-wide display drops a 320 banner and keeps a
								// 640 one.
								if(language.compareTo(Locale.TRADITIONAL_CHINESE.toString())==0){
									if(display.getWidth()>=640){
										if(advBanner.getWidthTC()>320){
											advBannerList.add(advBanner);
										}
									}else if(advBanner.getWidthTC()<= display.getWidth()){
										advBannerList.add(advBanner);
									}
								}else{
									if(display.getWidth()>=640){
										if(advBanner.getWidthEN()>320){
											advBannerList.add(advBanner);
										}
									}else if(advBanner.getWidthEN()<= display.getWidth()){
										advBannerList.add(advBanner);
									}
								}
							}
						}
						break;
				}
				eventType = xpParser.next();
			}
		}catch(Exception e){
			Log.d("fmfu", "Exception getAdvBanner :"+e.toString());
		}
		
		if(advBannerList != null){
			
			// The banners are sorted the same way as in getTNC, ending in descending rank, and
			// rankless banners (-1) come last.
			ArrayList<AdvBanner> advBannerListSorted = new ArrayList<AdvBanner> ();
			int[] ranks = new int[advBannerList.size()];
			for(int i = 0;i<ranks.length;i++){
				ranks[i] = advBannerList.get(i).getRank();
			}
			mergeSort(ranks, 0, ranks.length-1);
			for(int tempInt : ranks){
				for(AdvBanner tempAdvBanner : advBannerList){
					if(tempAdvBanner.getRank() == tempInt && !advBannerListSorted.contains(tempAdvBanner)){
						advBannerListSorted.add(tempAdvBanner);
					}
				}
			}
			Collections.reverse(advBannerListSorted);
			// The banner list is stored only when an advertiesment element was found; otherwise
			// the previous list stays.
			appclass.setAdvBannerList(advBannerListSorted);
		}
		if(appclass.isShowLog()){
			Log.d("fmfu_statusmessage", "adv banner size :"+appclass.getAdvBannerList().size());
		}
	}

	
	/**
	 * merge sort
	 * @param array
	 * @param lo
	 * @param n
	 */
	public static void mergeSort(int array[],int lo, int n)
    { 
          // Sorts array[lo..n] ascending in place, where n is the last index, not a count. Each
          // half is sorted recursively, then the halves are merged without a second array by
          // shifting elements right. An empty array gives n = -1, so low < high fails and nothing
          // runs.
          int low = lo;
          int high = n;
          if(low<high)
         {
                 int middle=(low+high)/2;
                 mergeSort(array,low,middle);
                 mergeSort(array,middle+1,high);
                 int end_low=middle;
                 int start_high=middle+1;
                 // The loop ends when start_high passes high. After each insertion, end_low and
                 // start_high both move up one, because the left part has grown by one element.
                 while((lo<=end_low)&&(start_high<=high))
                {
                    // If the left element is smaller, it is already in place and low advances.
                    // Otherwise the right element is inserted before it.
                    if(array[low]<array[start_high])
                         low++;
                    else
                   {
                                   // Example with [3, 1], lo = 0, n = 1: 3 < 1 fails, so 1 is
                                   // saved, 3 shifts to index 1 and 1 goes to index 0, giving [1,
                                   // 3]. start_high then passes high and the loop ends.
                                   int temp=array[start_high];
                                   for(int k=start_high-1;k>=low;k--)
                             {
                                   array[k+1]=array[k];
                             }

                             array[low]=temp;
               
                             low++;
                             end_low++;
                             start_high++;
                     }
                 }
         }
   }

	/**
	 * get a basic hashMap
	 * @param act
	 * @return param with surrounding info
	 */
	public static HashMap<String, String> getHashMap(Activity act) {
		// This builds the base parameters shared by most requests. Callers add the service and
		// function IDs on top, and any later put with one of these keys overwrites the value.
		FMFUApplication appclass = (FMFUApplication)act.getApplication();
		String language = appclass.getPreferences().getString("locale", null);
		String lang;
		// Any locale other than the Traditional Chinese one (Locale.TRADITIONAL_CHINESE, "zh_TW")
		// selects English.
		if(language.compareTo(Locale.TRADITIONAL_CHINESE.toString())==0){
			lang = FMFUAPI.URL_TC;
		}else{
			lang = FMFUAPI.URL_EN;
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put(FMFUAPI.URL_NETWORKTYPE,appclass.getNetworkType());
		params.put(FMFUAPI.URL_LANG, lang);
		params.put(FMFUAPI.URL_PARTYID,appclass.getPartyID());
		// The stored phone number goes out with COUNTRY_CODE in front, the same form that
		// getPartyId sends.
		params.put(FMFUAPI.URL_MSISDN, FMFUAPI.COUNTRY_CODE + appclass.getPhoneNumber());
		
		return params;
	}
}
