package com.norsazo.exception;

/**
 * A page could not be had from where it was asked for.
 */
public final class NetworkException extends Exception {
	public NetworkException(String detail) {
		super(detail);
	}

	public String getDetail() {
		return getMessage();
	}
}
