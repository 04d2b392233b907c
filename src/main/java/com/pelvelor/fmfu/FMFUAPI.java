/*
 * Holds the fixed endpoint URLs, status codes, query-parameter keys and sid/functionid pairs for
 * the service's web requests. Alongside them, makeParamString turns a key/value map into a query
 * string. All fields are package-private static strings, so other classes in the package read them
 * directly, as FMFUAbout does with the subscription page URLs.
 */
package com.pelvelor.fmfu;

import java.util.HashMap;
import java.util.Iterator;

public class FMFUAPI {
	// URL
	static String FMFU_DOMAIN = "http://wsp4.operator.example/i_cps/ipass";
	static String FMFU_FOR_CHECKING_ENTERING_NUMBER_IS_3HK_DOMAIN = "http://wsp4.operator.example/i_cps/ifun";
	
	/**
	 * Help, charges and terms pages come in an English (en_US) and a Traditional Chinese (zh_TW)
	 * form. The Chinese help entry points to a different page than the English one.
	 */
	static String FMFU_HELP_URL_EN = "http://mobile.operator.example/loc/pages/help.jsp?lang=en_US";
	static String FMFU_CHARGES_URL_EN = "http://mobile.operator.example/loc/pages/charges.jsp?lang=en_US";
	static String FMFU_TERMS_URL_EN = "http://mobile.operator.example/loc/pages/terms.jsp?lang=en_US";
	static String FMFU_HELP_URL_TC = "http://mobile.operator.example/loc/pages/video.jsp?lang=zh_TW";
	static String FMFU_CHARGES_URL_TC = "http://mobile.operator.example/loc/pages/charges.jsp?lang=zh_TW";
	static String FMFU_TERMS_URL_TC = "http://mobile.operator.example/loc/pages/terms.jsp?lang=zh_TW";
	
	static String CHECK_NETWORK_3G_URL = "http://m1.operator.example/iphone_chk_msisdn";
	static String FMFU_WIFI_LOGIN_EN = "http://www.operator.example/download/iPhoneApps/fmfu/fmfu.html";
	static String FMFU_WIFI_LOGIN_TC = "http://www.operator.example/download/iPhoneApps/fmfu/fmfu.html";
	/**
	 * These two URLs already carry their sid and functionid and end in "msisdn=", so a number
	 * appended to them becomes the msisdn value. Their sid/functionid values match the
	 * URL_FMFU_PARTY_ID_* and URL_FMFU_CHECKREG_* pairs below.
	 */
	static String FMFU_PARTY_URL = "http://wsp4.operator.example/i_cps/ipass?sid=FMFU_PARTYID&functionid=loginFmfuUser&msisdn=";
	static String FMFU_REG_URL = "http://wsp4.operator.example/i_cps/ipass?sid=FMFU_CHKREG&functionid=checkUserSubscriptionFMFU&msisdn=";
	/**
	 * Subscription intro pages. FMFUAbout opens the CN one when the saved locale is Traditional
	 * Chinese and the EN one otherwise.
	 */
	static String FMFU_SUB_URL_EN = "http://mobile.operator.example/loc/pages/subintro.jsp?lang=en_US";
	static String FMFU_SUB_URL_CN = "http://mobile.operator.example/loc/pages/subintro.jsp?lang=zh_TW";
	static String FMFU_ADV_BANNER_URL = "http://f361.operator.example:9899/fmfu_adv/adv_result.xml";
	static String FMFU_TNC_URL = "http://wsp5.operator.example/fmfu_adv/disclaimer.xml";
	
	/**
	 * Country calling code as plain digits, with no leading '+'.
	 */
	static String COUNTRY_CODE = "852";
	
	// STATUS CODE
	static String STATUS_CODE_SUCCESS = "1000";
	/**
	 * Status codes are strings, so they must be compared as text, not as numbers. The failure code
	 * is "-1".
	 */
	static String STATUS_CODE_USER_NOT_EXIST = "1012";	
	static String STATUS_CODE_USER_EXIST = "1013";
	static String STATUS_CODE_FAIL = "-1";
	static String CODE_LOCATION_REQUEST_SUCCESS = "2000";
	
	// STATIC MSG
	static String NOT_3_USER_CODE = "Not 3";
	/**
	 * Disclosure flags are the text "1" and "0", not booleans.
	 */
	static String CODE_DISCLOSE = "1";
	static String CODE_NON_DISCLOSE = "0";
	
	// URL PARAM KEYS
	static String URL_SID = "sid";
	/**
	 * Key spelling and case must be kept exactly as written. Some keys are lower case (msisdn) and
	 * others mixed case (MSISDN, AccountID), and keys that differ only in case are different keys.
	 */
	static String URL_FUNCTIONID = "functionid";
	static String URL_MSISDN = "msisdn";
	static String URL_PARTYID = "partyid";
	static String URL_LANG = "lang";
	static String URL_NETWORKTYPE = "networktype";
	static String URL_ACCOUNTID = "AccountID";
	static String URL_USERID = "UserID";
	static String URL_PASSWD = "Passwd";
	static String URL_SERVICEID = "ServiceID";
	static String URL_CHECK_ENTERING_NUMBER_IS_3HK_MSISDN = "MSISDN";
	static String URL_CONTACT_MSISDN = "contactNum";
	static String URL_NONDISCLOSE = "nonDisclosure";
	static String URL_REFERENCEID = "referenceid";
	static String URL_REQUEST_CONTACT_LIST_USER_SEQ = "requestContactListUserSeq";
	
	static String URL_LOOP = "loop";
	static String URL_TIME = "time";
	/**
	 * Only the index-0 forms of the per-entry keys are defined here.
	 */
	static String URL_SEQ0 = "seq0";			// loop number 0
	static String URL_CONTACTNAME0 = "contactName0";
	static String URL_CONTACTNUM0 = "contactNum0";
	static String URL_STATUS0 = "status0";
	
    
	/**
	 * The Traditional Chinese language value is the text "CN", not a locale string such as zh_TW.
	 */
	static String URL_TC = "CN";
	static String URL_EN = "EN";
	
	/**
	 * Boolean request values are sent as the text "true" and "false".
	 */
	static String URL_TRUE = "true";
	static String URL_FALSE = "false";
	
	// SID
	static String URL_FMFU_PARTY_ID_SID = "FMFU_PARTYID";
	/**
	 * Each operation is named by a pair of values: an sid under URL_SID and a functionid under
	 * URL_FUNCTIONID. FMFU_PARTY_URL above shows the pattern as
	 * sid=FMFU_PARTYID&functionid=loginFmfuUser.
	 */
	static String URL_FMFU_PARTY_ID_FUNCTIONID = "loginFmfuUser";
	static String URL_FMFU_CHECKPACKAGE_SID = "FMFU_ChkPack";
	static String URL_FMFU_CHECKPACKAGE_FUNCTIONID = "checkUserSubscriptionFMFUPkg";
	static String URL_FMFU_CHECKREG_SID = "FMFU_CHKREG";
	static String URL_FMFU_CHECKREG_FUNCTIONID = "checkUserSubscriptionFMFU";
	static String URL_FMFU_MAKEREG_SID = "FMFU_MakReg";
	static String URL_FMFU_MAKEREG_FUNCTIONID = "subscribeFmfuService";
	static String URL_FMFU_PACKAGE_SUBSCRIBE_SID = "FMFU_SubPack";
	static String URL_FMFU_PACKAGE_SUBSCRIBE_FUNCTIONID = "subscribeFmfuServicePkg";
	static String URL_FMFU_GET_CONTACT_LIST_SID = "FMFU_GetConList";
	static String URL_FMFU_GET_CONTACT_LIST_FUNCTIONID = "queryContactList";	
	/**
	 * The entered-number check works differently from the other operations. Instead of a
	 * functionid it sends account, user, password and service values under the URL_ACCOUNTID,
	 * URL_USERID, URL_PASSWD and URL_SERVICEID keys, and the number goes under
	 * URL_CHECK_ENTERING_NUMBER_IS_3HK_MSISDN.
	 */
	static String URL_FMFU_CHECK_ENTERING_NUMBER_IS_3HK_SID = "DipOperatorId";
	static String URL_FMFU_CHECK_ENTERING_NUMBER_IS_3HK_ACCOUNTID = "YOUR_ACCOUNT_ID";
	static String URL_FMFU_CHECK_ENTERING_NUMBER_IS_3HK_USERID = "YOUR_USER_ID";
	static String URL_FMFU_CHECK_ENTERING_NUMBER_IS_3HK_PASSWD = "YOUR_PASSWORD";
	static String URL_FMFU_CHECK_ENTERING_NUMBER_IS_3HK_SERVICEID = "DIP";
	static String URL_FMFU_SEND_INVITATION_SID = "FMFU_SendInv";
	static String URL_FMFU_SEND_INVITATION_FUNCTIONID = "sendInvitation";
	static String URL_FMFU_INSERT_CONTACT_LIST_SID = "FMFU_InsConList";
	static String URL_FMFU_INSERT_CONTACT_LIST_FUNCTIONID = "addContactList";
	static String URL_FMFU_GET_ALLOW_CONTACT_LIST_SID = "FMFU_GetAllList";
	static String URL_FMFU_GET_ALLOW_CONTACT_LIST_FUNCTIONID = "queryAllowList";
	static String URL_FMFU_CHECK_DISCLOSURE_SID = "FMFU_GetDisStat";
	static String URL_FMFU_CHECK_DISCLOSURE_FUNCTIONID = "checkNondisclose";
	static String URL_FMFU_UPDATE_DISCLOSE_STATUS_SID = "FMFU_UpdDisStat";
	static String URL_FMFU_UPDATE_DISCLOSE_STATUS_FUNCTIONID = "updateNondisclose";
	static String URL_FMFU_GET_ADDRESS_SID = "FMFU_GetAddress";
	static String URL_FMFU_GET_ADDRESS_FUNCTIONID = "getAddress";
	static String URL_FMFU_GET_ADDRESS_BY_REFERENCE_SID = "FMFU_GetAddressByRef";
	static String URL_FMFU_GET_ADDRESS_BY_REFERENCE_FUNCTIONID = "getAddressByReference";
	
	static String URL_FMFU_GET_LOCATE_SID = "FMFU_GetLocate";
	static String URL_FMFU_GET_LOCATE_FUNCTIONID = "getLocate";
	static String URL_FMFU_GET_LOCATE_BY_REFERENCE_SID = "FMFU_GetLocateByRef";
	static String URL_FMFU_GET_LOCATE_BY_REFERENCE_FUNCTIONID = "getLocateByReference";
	
	
	static String URL_FMFU_GET_SCHEDULED_LIST_SID = "FMFU_GetSchList";
	static String URL_FMFU_GET_SCHEDULED_LIST_FUNCTIONID = "querySchedule";

	static String URL_FMFU_UPDATE_SCHEDULE_LIST_SID = "FMFU_UpdSchList";
	static String URL_FMFU_UPDATE_SCHEDULE_LIST_FUNCTIONID = "updateSchedule";
	
	static String URL_FMFU_UPDATE_CONTACT_LIST_SID = "FMFU_UpdConList";
	static String URL_FMFU_UPDATE_CONTACT_LIST_FUNCTIONID = "editContactList";
	static String URL_FMFU_REMOVE_CONTACT_LIST_SID = "FMFU_DelConList";
	static String URL_FMFU_REMOVE_CONTACT_LIST_FUNCTIONID = "deleteContactList";
	static String URL_FMFU_INSERT_ALLOW_LIST_SID = "FMFU_InsAllList";
	static String URL_FMFU_INSERT_ALLOW_LIST_FUNCTIONID = "addAllowList";
	static String URL_FMFU_UPDATE_ALLOW_LIST_SID = "FMFU_UpdAllList";
	static String URL_FMFU_UPDATE_ALLOW_LIST_FUNCTIONID = "editAllowList";
	static String URL_FMFU_DELETE_ALLOW_LIST_SID = "FMFU_DelAllList";
	static String URL_FMFU_DELETE_ALLOW_LIST_FUNCTIONID = "deleteAllowList";
	
	
	/**
	 * This text differs from the "Package Service" text that FMFUAbout.aboutButton4 searches for,
	 * so the two checks are not interchangeable.
	 */
	static String FMFU_MSG_USER_NOT_SUBSCRIBED = "User has not subscribed FMFU Service";

	
	
	
	/**
	 * Builds "?k1=v1&k2=v2" from the map. A null or empty map gives "". Keys and values are
	 * concatenated exactly as given, and a null value appears as the text null. The pair order
	 * follows HashMap iteration order, not insertion order.
	 */
	public static String makeParamString(HashMap<String,String> params){
		String paramString = "";
		if(params != null){
			Iterator<String> keys = params.keySet().iterator();
			// The flag makes only the first pair get '?' and every later pair get '&'. For
			// example, {sid=A, msisdn=9} gives "?sid=A&msisdn=9" or "?msisdn=9&sid=A", depending
			// on iteration order.
			boolean isFirstKey = true;
			while(keys.hasNext()){
				String key = keys.next();
				if(isFirstKey){
					isFirstKey = false;
					paramString = paramString + "?";
				} else {
					paramString = paramString + "&";
				}
				paramString = paramString + key + "=" + params.get(key);
			}
		}
		return paramString;
	}
}
