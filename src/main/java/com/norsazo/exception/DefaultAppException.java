package com.norsazo.exception;

/**
 * Thrown while a page is loaded; the detail names what failed.
 */
public final class DefaultAppException extends Exception {
	public DefaultAppException(String detail) {
		super(detail);
	}

	public String getDetail() {
		return getMessage();
	}
}
