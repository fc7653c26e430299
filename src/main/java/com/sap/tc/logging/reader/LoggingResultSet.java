/*
 * ReadableLog.read builds one per call; the list is kept as given, so getSize always equals the
 * size of getResults.
 */
package com.sap.tc.logging.reader;

import com.sap.tc.logging.interfaces.ILoggingResultSet;

import java.util.List;

/**
 * The records of one read and the error that ended it early, if any.
 */
class LoggingResultSet implements ILoggingResultSet {
	private final List results;
	private final Exception exception;

	/**
	 * exception is null when the read ended without a parse error.
	 */
	LoggingResultSet(List results, Exception exception) {
		this.results = results;
		this.exception = exception;
	}

	public Exception getException() {
		return exception;
	}

	public int getSize() {
		return results.size();
	}

	public List getResults() {
		return results;
	}
}
