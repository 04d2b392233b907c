/*
 * Keeps process-wide state that screens share through the Application object: selected contacts,
 * contact lists, server messages, address and location strings, and session values such as phone
 * number and party ID. Each value has a plain getter and setter with no checks, and setters keep
 * the caller's object rather than a copy. onCreate starts a background handler thread, turns off
 * HTTP keep-alive and reads the first-launch flag from the database-backed preferences, which
 * getPreferences creates on first use. resetLocale rereads the stored language and applies it to
 * the base context's resources.
 */
package com.pelvelor.fmfu;

import android.app.Application;
import android.content.res.Configuration;
import android.os.HandlerThread;
import android.os.Looper;

import com.dbpreferences.DatabaseBasedSharedPreferences;
import com.pelvelor.fmfu.object.AdvBanner;
import com.pelvelor.fmfu.object.ContactFromPhoneContactBookObject;
import com.pelvelor.fmfu.object.FMFUContactUserObject;

import java.util.ArrayList;
import java.util.Locale;

public class FMFUApplication extends Application {
	/**
	 * There is no setter here, so isShowLog returns whatever this field holds, which is false from
	 * construction.
	 */
	boolean showLog = false;
	public boolean isShowLog() {
		return showLog;
	}
	
	//Private Preferences
	private DatabaseBasedSharedPreferences preferences;
	
	String phoneNumber;
	String partyID;
	String networkType;
	String checkPackageSubscribe;
	/**
	 * The address, location and message strings start as empty strings rather than null, so
	 * readers can call string methods on them before anything is set.
	 */
	String addressString = "";
	String locationString = "";
	
	String returnMessage = "";
	String addressReturnMessage = "";
	
	String upperNumberSaved = "";
	String bottomNumberSaved = "";
	
	/**
	 * Stays null until setAdvBannerList is called; the setter keeps the caller's list itself, so
	 * later changes to that list show through the getter.
	 */
	ArrayList<AdvBanner> advBannerList ;
	
	public ArrayList<AdvBanner> getAdvBannerList() {
		return advBannerList;
	}

	public void setAdvBannerList(ArrayList<AdvBanner> advBannerList) {
		this.advBannerList = advBannerList;
	}

	public String getAddressReturnMessage() {
		return addressReturnMessage;
	}

	public void setAddressReturnMessage(String addressReturnMessage) {
		this.addressReturnMessage = addressReturnMessage;
	}

	public String getUpperNumberSaved() {
		return upperNumberSaved;
	}

	public void setUpperNumberSaved(String upperNumberSaved) {
		this.upperNumberSaved = upperNumberSaved;
	}

	public String getBottomNumberSaved() {
		return bottomNumberSaved;
	}

	public void setBottomNumberSaved(String bottomNumberSaved) {
		this.bottomNumberSaved = bottomNumberSaved;
	}

	/**
	 * Contacts chosen for the schedule and locate searches; both stay null until a screen sets
	 * them.
	 */
	FMFUContactUserObject searchScheduleObject;
	FMFUContactUserObject searchLocateObject;
	
	//SCHEDULE SEARCH SCHEDULE
	public FMFUContactUserObject getSearchScheduleObject() {
		return searchScheduleObject;
	}

	public void setSearchScheduleObject(FMFUContactUserObject searchScheduleObject) {
		this.searchScheduleObject = searchScheduleObject;
	}

	public FMFUContactUserObject getSearchLocateObject() {
		return searchLocateObject;
	}

	public void setSearchLocateObject(FMFUContactUserObject searchLocateObject) {
		this.searchLocateObject = searchLocateObject;
	}

	//True until the stored first-launch flag says otherwise
	boolean firstTimeLaunchFMFU = true;
	public boolean isFirstTimeLaunchFMFU() {
		return firstTimeLaunchFMFU;
	}

	public void setFirstTimeLaunchFMFU(boolean firstTimeLaunchFMFU) {
		this.firstTimeLaunchFMFU = firstTimeLaunchFMFU;
	}

	public String getReturnMessage() {
		return returnMessage;
	}

	public void setReturnMessage(String returnMessage) {
		this.returnMessage = returnMessage;
	}

	public String getLocationString() {
		return locationString;
	}

	//which scene started the current flow
	int from = 0 ;
	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public void setLocationString(String locationString) {
		this.locationString = locationString;
	}

	public String getAddressString() {
		return addressString;
	}

	public void setAddressString(String addressString) {
		this.addressString = addressString;
	}

	public String getCheckPackageSubscribe() {
		return checkPackageSubscribe;
	}

	public void setCheckPackageSubscribe(String checkPackageSubscribe) {
		this.checkPackageSubscribe = checkPackageSubscribe;
	}

	public String getNetworkType() {
		return networkType;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPartyID() {
		return partyID;
	}

	public void setPartyID(String partyID) {
		this.partyID = partyID;
	}
	
	int position = 0;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
	/**
	 * Hands a chosen contact from one screen to the next: a screen sets it, then starts the next
	 * activity. FMFUFollowMe, for example, stores the tapped row through setFollowMeObj before it
	 * opens FMFUFollowMeDetails.
	 */
	FMFUContactUserObject followMeObj;
	FMFUContactUserObject followYouObj;
	
	public FMFUContactUserObject getFollowMeObj() {
		return followMeObj;
	}

	public void setFollowMeObj(FMFUContactUserObject followMeObj) {
		this.followMeObj = followMeObj;
	}

	public FMFUContactUserObject getFollowYouObj() {
		return followYouObj;
	}

	public void setFollowYouObj(FMFUContactUserObject followYouObj) {
		this.followYouObj = followYouObj;
	}

	/**
	 * All four lists stay null until their setter runs, so readers must handle null. FMFUFollowMe,
	 * for example, replaces a null allow list with an empty one.
	 */
	ArrayList<FMFUContactUserObject> fmfuContactUserObjectsList = null ;
	
	ArrayList<FMFUContactUserObject> fmfuContactUserObjectsAllowList = null ;
	ArrayList<FMFUContactUserObject> fmfuScheduleContactUserObjectsList = null ;

	
ArrayList<ContactFromPhoneContactBookObject> contactFromPhoneContactBookObjectsList = null ;

	

	public ArrayList<FMFUContactUserObject> getFmfuScheduleContactUserObjectsList() {
		return fmfuScheduleContactUserObjectsList;
	}

	public void setFmfuScheduleContactUserObjectsList(
			ArrayList<FMFUContactUserObject> fmfuScheduleContactUserObjectsList) {
		this.fmfuScheduleContactUserObjectsList = fmfuScheduleContactUserObjectsList;
	}

	public ArrayList<FMFUContactUserObject> getFmfuContactUserObjectsAllowList() {
		return fmfuContactUserObjectsAllowList;
	}

	public void setFmfuContactUserObjectsAllowList(
			ArrayList<FMFUContactUserObject> fmfuContactUserObjectsAllowList) {
		this.fmfuContactUserObjectsAllowList = fmfuContactUserObjectsAllowList;
	}

	public ArrayList<ContactFromPhoneContactBookObject> getContactFromPhoneContactBookObjectsList() {
		return contactFromPhoneContactBookObjectsList;
	}

	public void setContactFromPhoneContactBookObjectsList(
			ArrayList<ContactFromPhoneContactBookObject> contactFromPhoneContactBookObjectsList) {
		this.contactFromPhoneContactBookObjectsList = contactFromPhoneContactBookObjectsList;
	}

	public ArrayList<FMFUContactUserObject> getFmfuContactUserObjectsList() {
		return fmfuContactUserObjectsList;
	}

	public void setFmfuContactUserObjectsList(
			ArrayList<FMFUContactUserObject> fmfuContactUserObjectsList) {
		this.fmfuContactUserObjectsList = fmfuContactUserObjectsList;
	}

	/**
	 * The thread is created with the application object but is started only in onCreate, and
	 * getHandlerThreadLooper depends on that start.
	 */
	private HandlerThread handlerThread = new HandlerThread(
			"FMFUApplicationHandlerThread");

	@Override
    public void onCreate() {
		super.onCreate();
		
		// Started at once so the looper exists for later getHandlerThreadLooper calls;
		// HandlerThread.getLooper waits for the looper once the thread is alive and returns null
		// before the thread starts.
		handlerThread.start();
		
		// Sets the JVM-wide property that stops HttpURLConnection from reusing connections, so
		// each request opens a new connection.
		System.setProperty("http.keepAlive", "false");

		// On a fresh install the key is missing, so the default of true makes the first launch
		// count as first-time. The flag turns false only after false is stored under this exact
		// key.
		boolean isFirsttime = getPreferences().getBoolean("isFirstTimeLanuchTheApp", true);
		setFirstTimeLaunchFMFU(isFirsttime);
	}
	
	/**
	 * Creates the preferences object on the first call and returns the same instance on every
	 * later call; onCreate is normally the first caller.
	 */
	public DatabaseBasedSharedPreferences getPreferences() {

		if (this.preferences == null)
			this.preferences = new DatabaseBasedSharedPreferences(this);

		return preferences;

	}

	/**
	 * Replaces the cached instance outright, and the next getPreferences returns it; passing null
	 * makes the next getPreferences build a new instance.
	 */
	public void setPreferences(DatabaseBasedSharedPreferences preferences) {
		this.preferences = preferences;
	}

	/**
	 * Only two outcomes are possible. The stored "locale" string must equal
	 * Locale.TRADITIONAL_CHINESE.toString(), which is "zh_TW", to select Traditional Chinese; a
	 * missing value, "zh_CN" or any other string falls back to English.
	 */
	public void resetLocale(){
		Configuration config = getBaseContext().getResources().getConfiguration();

		Locale locale;

		String localeLang = getPreferences().getString("locale", null);

		if( localeLang != null && localeLang
				.compareTo( Locale.TRADITIONAL_CHINESE.toString() ) == 0 )
			locale = Locale.TRADITIONAL_CHINESE;
		else
			locale= Locale.ENGLISH;

		// Setting both the configuration and the JVM default keeps resource lookups and
		// default-locale formatting in the same language; updateConfiguration then applies the
		// change to the base context's resources.
		config.locale = locale;
		Locale.setDefault(locale);
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

	}
	
	/**
	 * Returns the looper of the thread started in onCreate, for callers that build a Handler to
	 * run work off the main thread.
	 */
	public Looper getHandlerThreadLooper() {
		return handlerThread.getLooper();
	}
}
