/*
 * Formatter.parse throws it for a line of another layout, and ReadableLog throws it for unreadable
 * files.
 */
package com.sap.tc.logging.exceptions;

import java.io.IOException;

/**
 * Thrown when a log's records cannot be read or parsed.
 */
public class DataException extends IOException {

	public DataException(String message) {
		super(message);
	}
}
