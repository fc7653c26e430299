/*
 * Puts the location first and reads the line with split limited to four fields, so tabs in the
 * message stay in the last field. For instance, location com.sap.good.SAT, time 1000, severity 600
 * and message SATTest 5 become those four texts joined by tabs.
 */
package com.sap.tc.logging.perf;

import com.sap.tc.logging.Formatter;
import com.sap.tc.logging.FormatterType;
import com.sap.tc.logging.LogRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes a record for performance traces as tab-separated fields: location, time in milliseconds,
 * severity, message. The arguments are not written.
 */
public class PerfFormatter extends Formatter {
	private static final char SEP = '\t';

	public FormatterType getFormatterType() {
		return FormatterType.PERFFORMAT;
	}

	public String format(LogRecord record) {
		return escape(record.getLocationName(), SEP) + SEP + record.getTime() + SEP + record.getSeverity() + SEP
			+ escape(record.getMsgClear(), '\n');
	}

	protected LogRecord read(String line) {
		List fields = split(line, SEP, 4);
		return new LogRecord(Long.parseLong((String) fields.get(1)), Integer.parseInt((String) fields.get(2)),
			(String) fields.get(0), (String) fields.get(3), new ArrayList());
	}
}
