/*
 * Holds the five fields of a record as given; the argument list is kept by reference, not copied,
 * so formatters see exactly what the writer passed.
 */
package com.sap.tc.logging;

import java.util.List;

/**
 * One record written to a log, or read back from one.
 */
public class LogRecord {
	/**
	 * Milliseconds since the epoch: System.currentTimeMillis when written, the parsed value when
	 * read.
	 */
	private final long time;
	private final int severity;
	private final String locationName;
	private final String msgClear;
	/**
	 * Strings after a ListFormatter read, whatever their type when written; empty after the other
	 * layouts.
	 */
	private final List argObjs;

	/**
	 * @param locationName name of the controller that wrote the record, with its sublocation
	 * @param argObjs the message's arguments, never null
	 */
	public LogRecord(long time, int severity, String locationName, String msgClear, List argObjs) {
		this.time = time;
		this.severity = severity;
		this.locationName = locationName;
		this.msgClear = msgClear;
		this.argObjs = argObjs;
	}

	public long getTime() {
		return time;
	}

	public int getSeverity() {
		return severity;
	}

	public String getLocationName() {
		return locationName;
	}

	public String getMsgClear() {
		return msgClear;
	}

	public List getArgObjs() {
		return argObjs;
	}
}
