/*
 * Holds a httpURL, TC and EN messages and a rank behind plain getters and setters.
 */
package com.pelvelor.fmfu.object;

public class TNCObject {

	String httpURL = "";
	/**
	 * Unlike httpURL, msgTC and msgEN start as null, so callers may get null back before they are
	 * set.
	 */
	String msgTC;
	String msgEN;
	int rank;

	public String getHttpURL() {
		return httpURL;
	}

	public void setHttpURL(String httpURL) {
		this.httpURL = httpURL;
	}

	public String getMsgEN() {
		return msgEN;
	}

	public void setMsgEN(String msgEN) {
		this.msgEN = msgEN;
	}

	public String getMsgTC() {
		return msgTC;
	}

	public void setMsgTC(String msgTC) {
		this.msgTC = msgTC;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

}
