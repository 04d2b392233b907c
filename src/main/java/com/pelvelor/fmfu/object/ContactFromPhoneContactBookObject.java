/*
 * Plain holder for one phone-book entry, keeping ID, PHONENUMBER, TYPE and CONTACTNAME as strings
 * behind getters and setters with no validation.
 */
package com.pelvelor.fmfu.object;

public class ContactFromPhoneContactBookObject {

	/**
	 * All four fields start as empty strings rather than null.
	 */
	String ID = "";
	String PHONENUMBER = "";
	String TYPE = "";
	String CONTACTNAME = "";

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getPHONENUMBER() {
		return PHONENUMBER;
	}

	public void setPHONENUMBER(String pHONENUMBER) {
		PHONENUMBER = pHONENUMBER;
	}

	public String getTYPE() {
		return TYPE;
	}

	public void setTYPE(String tYPE) {
		TYPE = tYPE;
	}

	public String getCONTACTNAME() {
		return CONTACTNAME;
	}

	public void setCONTACTNAME(String cONTACTNAME) {
		CONTACTNAME = cONTACTNAME;
	}

}
