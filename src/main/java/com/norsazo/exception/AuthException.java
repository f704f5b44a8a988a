package com.norsazo.exception;

/**
 * A page could not be read: its content is not a page or could not be parsed.
 */
public final class AuthException extends Exception {
	public AuthException(String detail) {
		super(detail);
	}

	public String getDetail() {
		return getMessage();
	}
}
