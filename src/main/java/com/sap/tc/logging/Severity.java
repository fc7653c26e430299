package com.sap.tc.logging;

/**
 * Severities of log records: a controller writes a record whose severity is at least its own.
 */
public class Severity {

	/** A controller's severity by default, above every record's: it writes nothing. */
	public static final int NONE = Integer.MAX_VALUE;
}
