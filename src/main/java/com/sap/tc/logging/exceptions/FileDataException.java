/*
 * ReadableLog.createFileReadLog throws it when neither path nor path.1 is a file.
 */
package com.sap.tc.logging.exceptions;

/**
 * Thrown when a path holds no log file to read.
 */
public class FileDataException extends DataException {

	public FileDataException(String message) {
		super(message);
	}
}
