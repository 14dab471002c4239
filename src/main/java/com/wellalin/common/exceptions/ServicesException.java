package com.wellalin.common.exceptions;

/**
 * This class represents any exception during a services call.
 */
public class ServicesException extends BaseException {

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = -6125240595762157738L;

	/**
	 * @param msg The detailed error message
	 */
	public ServicesException(String msg) {
		super(msg);
	}   
	
	/**
	 * @param msg The detailed error message
	 * @param cause The exception that caused this one
	 */
	public ServicesException(String msg, Throwable cause) {
		// Prefer this form when wrapping a lower-level failure.
		super(msg, cause);
	}

	/**
	 * @param cause The exception that caused this one
	 */
	public ServicesException(Throwable cause) {
		// For when the cause alone describes the failure.
		super(cause);
	}	

}
