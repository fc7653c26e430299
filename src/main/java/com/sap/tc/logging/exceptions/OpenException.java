/*
 * ReadableLog.open throws it when the header is missing or its class cannot serve as a Formatter.
 */
package com.sap.tc.logging.exceptions;

import java.io.IOException;

/**
 * Thrown when a log cannot be opened for reading, for instance when its header names no formatter.
 */
public class OpenException extends IOException {

	public OpenException(String message) {
		super(message);
	}
}
