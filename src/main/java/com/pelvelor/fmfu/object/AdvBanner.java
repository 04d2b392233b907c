/*
 * Plain data holder for one banner: a shared httpURL, paired TC and EN file names, URLs, widths
 * and heights, plus a rank and a showDate, each read and written through a getter and setter with
 * no checks or conversion.
 */
package com.pelvelor.fmfu.object;

public class AdvBanner {
	/**
	 * String fields start as empty strings and int fields as 0, so a freshly built banner returns
	 * "" or 0 from every getter until a setter stores something else, including null.
	 */
	String httpURL = "";
	String fileNameTC = "";
	String fileNameEN = "";
	String urlTC = "";
	String urlEN = "";
	int widthTC = 0;
	int widthEN = 0;
	int heightTC = 0;
	int heightEN = 0;
	int rank = 0;
	/**
	 * showDate is kept as free text; nothing here parses or validates its format.
	 */
	String showDate = "";

	public String getShowDate() {
		return showDate;
	}

	public void setShowDate(String showDate) {
		this.showDate = showDate;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public AdvBanner() {
		super();
	}

	public String getHttpURL() {
		return httpURL;
	}

	public void setHttpURL(String httpURL) {
		this.httpURL = httpURL;
	}

	public String getFileNameTC() {
		return fileNameTC;
	}

	public void setFileNameTC(String fileNameTC) {
		this.fileNameTC = fileNameTC;
	}

	public String getFileNameEN() {
		return fileNameEN;
	}

	public void setFileNameEN(String fileNameEN) {
		this.fileNameEN = fileNameEN;
	}

	public String getUrlTC() {
		return urlTC;
	}

	public void setUrlTC(String urlTC) {
		this.urlTC = urlTC;
	}

	public String getUrlEN() {
		return urlEN;
	}

	public void setUrlEN(String urlEN) {
		this.urlEN = urlEN;
	}

	public int getWidthTC() {
		return widthTC;
	}

	public void setWidthTC(int widthTC) {
		this.widthTC = widthTC;
	}

	public int getWidthEN() {
		return widthEN;
	}

	public void setWidthEN(int widthEN) {
		this.widthEN = widthEN;
	}

	public int getHeightTC() {
		return heightTC;
	}

	public void setHeightTC(int heightTC) {
		this.heightTC = heightTC;
	}

	public int getHeightEN() {
		return heightEN;
	}

	public void setHeightEN(int heightEN) {
		this.heightEN = heightEN;
	}
}
