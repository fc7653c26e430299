/*
 * The date and the time form two space-separated fields, so read splits at most five ways: date,
 * time, severity, the location with its colon, and the message. The message's spaces stay in that
 * last field.
 */
package com.sap.tc.logging;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a record for people to read: "date time severity location: message". The arguments are
 * not written.
 */
public class TraceFormatter extends Formatter {
	/**
	 * Uses the system time zone both ways, so a line read under another zone parses to a shifted
	 * time.
	 */
	private static final DateTimeFormatter TIME =
		DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS").withZone(ZoneId.systemDefault());

	public FormatterType getFormatterType() {
		return FormatterType.TRACEFORMAT;
	}

	public String format(LogRecord record) {
		// The location escapes spaces so they cannot split it; the message needs no such escape,
		// being the last field.
		return TIME.format(Instant.ofEpochMilli(record.getTime())) + " " + record.getSeverity() + " "
			+ escape(record.getLocationName(), ' ') + ": " + escape(record.getMsgClear(), '\n');
	}

	protected LogRecord read(String line) {
		List fields = split(line, ' ', 5);
		String location = (String) fields.get(3);
		if (!location.endsWith(":")) throw new IllegalArgumentException(line);
		return new LogRecord(TIME.parse(fields.get(0) + " " + fields.get(1), Instant::from).toEpochMilli(),
			Integer.parseInt((String) fields.get(2)), location.substring(0, location.length() - 1),
			(String) fields.get(4), new ArrayList());
	}
}
