package com.norsazo.core.exception;

/**
 * A page command failed; the detail names the command.
 */
public final class CommandException extends Exception {
	public CommandException(String detail) {
		super(detail);
	}

	public String getDetail() {
		return getMessage();
	}
}
