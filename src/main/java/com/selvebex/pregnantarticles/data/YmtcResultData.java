/*
 * Pairs an error flag and a result string with an int error type. It only stores these values and
 * checks nothing.
 */
package com.selvebex.pregnantarticles.data;

public class YmtcResultData {
	private boolean isError;
	private String resultString;
	private int error_type;
	
	/**
	 * The error-type constants are the consecutive values 87513 to 87517. The constructor and the
	 * setter accept any int, not only these values.
	 */
	public static final int ERROR_EMPTY = 87513;
	public static final int ERROR_INPUT = 87514;
	public static final int ERROR_AUTHORIZED = 87515;
	public static final int ERROR_SPAM = 87516;
	public static final int ERROR_UNKNOW = 87517;
	
	public YmtcResultData() {
		super();
	}
	/**
	 * Stores each argument as given, and nothing ties isError to error_type.
	 */
	public YmtcResultData(boolean isError, String resultString,int error_type) {
		super();
		this.isError = isError;
		this.resultString = resultString;
		this.error_type = error_type;
	}
	
	public int getError_type() {
		return error_type;
	}
	public void setError_type(int error_type) {
		this.error_type = error_type;
	}
	public boolean isError() {
		return isError;
	}
	public void setError(boolean isError) {
		this.isError = isError;
	}
	public String getResultString() {
		return resultString;
	}
	public void setResultString(String resultString) {
		this.resultString = resultString;
	}

	
	
}
