/*
 * Unchecked exception that SimpleOAuthHttp throws, with the signpost exception as cause, when a
 * consumer fails to sign a request.
 */
package com.wellalin.common.http.exception;

public class SimpleOAuthHttpSignException extends RuntimeException {

	private static final long serialVersionUID = -2298118194533983627L;
	
	public SimpleOAuthHttpSignException() {
		super();
	}

	public SimpleOAuthHttpSignException(String message, Throwable cause) {
		super(message, cause);
	}

	public SimpleOAuthHttpSignException(String message) {
		super(message);
	}

	public SimpleOAuthHttpSignException(Throwable cause) {
		super(cause);
	}
	
}
