/*
 * A checked exception that carries a message, a cause or both, so callers must declare or catch
 * it.
 */
package com.wellalin.common.exceptions;

/**
 * Base of the library's checked exceptions.
 */
public class BaseException extends Exception {

	private static final long serialVersionUID = 2846405311458417186L;

	public BaseException(String msg) {
		super(msg);
	}

	public BaseException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public BaseException(Throwable cause) {
		super(cause);
	}
}
